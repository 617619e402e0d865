/*
 * Holds small Swing helpers, a file-metadata record, a text sequence generator and static
 * utilities for regex checks, e-mail checks, time strings, directory scans and a system clock
 * check. Every nested class is a non-static inner class, so each static factory builds a fresh
 * ZFPFamClazzProvider only to act as the enclosing instance, and that instance holds no state. The
 * recursive directory helpers pass one accumulator map or list down through every call and return
 * that same object. getHtmlStyle supplies the inline style that JxPaneTextLinker wraps around its
 * HTML body. The clock check returns a timestamp that a caller can pass back as lastCheckMs on its
 * next call.
 */
package sw.Fam.Modelx.zFilePackager;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;

/**
 * XXXclass ZFPFamClazzProvider
 *
 * <p>
 * Common helper functions and nested classes for ZFilePackager,
 * with factory methods for the nested classes.
 * </p>
 */
public final class ZFPFamClazzProvider {

    /**
     * XXXclass ZFilePackagerClazzInfo
     *
     * <p>
     * A Nested class for ZFilePackager Files Property Info.
     * </p>
     */
    protected final class ZFilePackagerClazzInfo implements Comparable<ZFilePackagerClazzInfo> {

        /**
         * hazCode, fileLength, zipLength and checksum must all match for compareTo to report two
         * records as the same; timestamp and timeOffset then decide the result, and ratio takes no
         * part in any comparison.
         */
        int hazCode = 0;
        long fileLength = 0;
        long zipLength = 0;
        long checksum = 0;
        long timestamp = 0;
        boolean timeOffset = false;
        
        /**
         * Only the ratio constructor sets this; records built with the first constructor keep 0.0.
         */
        double ratio = 0.0d;

        /**
         * Constructor
         *
         * @param fileLength
         * @param zipLength
         * @param hazCode
         * @param checksum
         * @param timestamp
         * @param timeOffset
         */
        protected ZFilePackagerClazzInfo(long fileLength, long zipLength, int hazCode,
                long checksum, long timestamp, boolean timeOffset) {
        
            super();
        
            this.hazCode = hazCode;
            this.fileLength = fileLength;
            this.zipLength = zipLength;
            this.checksum = checksum;
            this.timestamp = timestamp;
            this.timeOffset = timeOffset;
        }

        /**
         * Constructor
         *
         * @param fileLength
         * @param hazCode
         * @param checksum
         * @param ratio
         * @param timestamp
         * @param timeOffset
         */
        protected ZFilePackagerClazzInfo(long fileLength, int hazCode,
                long checksum, double ratio, long timestamp, boolean timeOffset) {
        
            // fileLength is passed as zipLength too, so a record built this way compares as the
            // same only to records whose zipLength equals their fileLength.
            this(fileLength, fileLength, hazCode, checksum, timestamp, timeOffset);
            this.ratio = ratio;
        }

        /**
         * compareTo()
         *
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        public int compareTo(ZFilePackagerClazzInfo o) {

            // Timestamps match either exactly or, when this record's timeOffset is set, by integer
            // division into whole-hour buckets of 3,600,000 ms; for example 7,200,000 and
            // 10,799,999 both fall in bucket 2 and count as equal, while 10,800,000 falls in
            // bucket 3. Only this record's timeOffset is read, so a.compareTo(b) and
            // b.compareTo(a) can differ when the two flags differ.
            if ( hazCode == o.hazCode &&
                 fileLength == o.fileLength && zipLength == o.zipLength && checksum == o.checksum &&
                 ((timeOffset && ((timestamp / (60 * 60 * 1000)) == (o.timestamp / (60 * 60 * 1000)))) || (timestamp == o.timestamp))
            ) {
                return 0;
            } else if (
                hazCode == o.hazCode && fileLength == o.fileLength && zipLength == o.zipLength && checksum == o.checksum && 
                timestamp <= o.timestamp
            ) {
                // Reached only when the four identity fields match but the timestamps were not
                // judged equal above, so an earlier or equal timestamp on this record gives -1.
                return -1;
            }
        
            // Any mismatch in the four identity fields returns 1 whichever way the values differ,
            // so the result separates "same file" from "different file" rather than giving a full
            // ordering.
            return 1;
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof ZFilePackagerClazzInfo) {
                // Equality follows compareTo, so with timeOffset set on the receiver two records
                // an hour bucket apart are unequal, but records within the same bucket are equal.
                if (compareTo((ZFilePackagerClazzInfo) o) == 0) {
                    return true;
                }
                return false;
            }
        
            // o is not a ZFilePackagerClazzInfo here, and Object.equals holds only for the same
            // instance, so this branch yields false for every argument, null included.
            return super.equals(o);
        }
    }

    /**
     * XXXclass ImageFileFilter
     * 
     * <p>
     * A javax.swing.filechooser.FileFilter for image types.
     * </p>
     */
    protected final class ImageFileFilter extends FileFilter {

        /**
         * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
         */
        @Override
        public boolean accept(File imgFile) {
            
            // Directories are accepted so the chooser can still navigate into folders; each file
            // name is lowercased before the suffix test, so "PHOTO.JPG" passes.
            if (    imgFile.isDirectory()                       ||
                    imgFile.getName().toLowerCase().endsWith(".gif")     || 
                    imgFile.getName().toLowerCase().endsWith(".jpeg")    ||
                    imgFile.getName().toLowerCase().endsWith(".jpg")     || 
                    imgFile.getName().toLowerCase().endsWith(".png")     ||
                    imgFile.getName().toLowerCase().endsWith(".svg")      ||
                    imgFile.getName().toLowerCase().endsWith(".blob"))
            {
                    
                return true;
            }
            
            return false;
        }
    
        /**
         * @see javax.swing.filechooser.FileFilter#getDescription()
         */
        @Override
        public String getDescription() {
            return "Image Files";
        }
    }

    /**
     * XXXclass TextIncrementer
     *
     * <p>
     * A Nested class for the Text Increment Mini-Tool.
     * </p>
     */
    protected final class TextIncrementer {

        /**
         * Stays null until the first private textIncrement call builds it, and is kept for every
         * later call on this instance.
         */
        byte[] availRotateChars = null;
        
        /**
         * Starts at the constructor value and counts up with each generated line, so it measures
         * progress toward countMax and not only the lines written by this instance.
         */
        int count = 0;
        
        /**
         * Absolute limit on count; no line is produced once count reaches it, so a start count at
         * or above it produces nothing.
         */
        int countMax = 0;
        
        String text = "";
        
        /**
         * Trimmed and prefixed to every output line; null is treated as no prefix.
         */
        String beginFixedText = "";
        
        /**
         * May be null, in which case the sequence still advances and count still rises, but
         * nothing is written.
         */
        JTextArea taTextOutput = null;
        
        
        /**
         * Constructor
         *
         * @param iText
         * @param iCount
         * @param iCountMax
         * @param iBeginFixedText
         * @param iTaTextOutput
         */
        protected TextIncrementer(String iText, int iCount, int iCountMax, String iBeginFixedText, 
                                  JTextArea iTaTextOutput) {
            super();

            this.text = iText;
            this.count = iCount;
            this.countMax = iCountMax;
            this.beginFixedText = iBeginFixedText;
            this.taTextOutput = iTaTextOutput;
        }
    
    
        /**
         * @return count of generated lines
         */
        protected int getTotalGeneratedLines() {

            // Includes the starting count passed to the constructor, so it equals that start plus
            // the lines generated.
            return count;
        }
    

        /**
         * textIncrement()
         *
         * @param textByteArr
         * @param isNumber
         * @param isUpper
         * @param isLower
         */
        private void textIncrement(byte[] textByteArr,
                                   boolean isNumber, boolean isUpper, boolean isLower) {

            // Each pass performs at most one carry and then steps the last character through the
            // rest of the alphabet. Example with digits only, text "18", count 0 and countMax 5:
            // the first pass writes "19"; the next pass carries to "20" and then writes "21", "22"
            // and "23", at which point count reaches 5 and the method returns. An empty array or a
            // count already at countMax writes nothing.
            while (textByteArr != null && textByteArr.length > 0 && count < countMax) {
                
                if (availRotateChars == null) {
                
                    // The rotation alphabet is built once, on the first call, and in ASCII order:
                    // digits, then uppercase, then lowercase. Its length is 10, 26 or 62 depending
                    // on the flags. Later passes and calls reuse it, so the flags passed afterwards
                    // are ignored.
                    availRotateChars = new byte[(isNumber ? 10 : 0) + (isUpper ? 26 : 0) + (isLower ? 26 : 0)];
                    int availIdx = 0;
                    
                    if (isNumber) {
                    
                        for (int x=0; x < 10; x++) {
                            availRotateChars[availIdx++] = (byte)(48 + x);
                        }
                    }
                    if (isUpper) {
    
                        for (int x=0; x < 26; x++) {
                            availRotateChars[availIdx++] = (byte)(65 + x);
                        }
                    }
                    if (isLower) {
    
                        for (int x=0; x < 26; x++) {
                            availRotateChars[availIdx++] = (byte)(97 + x);
                        }
                    }
                }

                boolean isEnding = true;
                
                // The sequence is exhausted when every character is the last alphabet character,
                // for example "99" with digits only or "zz" when lowercase is enabled, and the
                // method then returns without writing anything.
                for (int i=0; i < textByteArr.length; i++) {
                    
                    if (    (availRotateChars[availRotateChars.length - 1]) !=
                            (textByteArr[textByteArr.length - 1 - i]) ) 
                    {
                        
                        isEnding = false;
                        break;
                    }
                }

                if (isEnding) {

                    return;
                }
    
                boolean carriedOverDone = false;
                // Carry step: the last character wraps to the first alphabet character and the
                // carry moves left. Each position holding the last alphabet character also wraps,
                // and the first position that does not is advanced by one alphabet slot. With
                // digits and uppercase, "9Z" becomes "A0", because '9' sits at index 9 and index
                // 10 is 'A'.
                if (availRotateChars[availRotateChars.length - 1] == textByteArr[textByteArr.length - 1]) {
                    
                    textByteArr[textByteArr.length - 1] = availRotateChars[0];
                    
                    for (int i=1; !carriedOverDone && i < textByteArr.length; i++) {
                        
                        if (    availRotateChars[availRotateChars.length - 1] !=
                                textByteArr[textByteArr.length - 1 - i]) 
                        {
                            
                            // The position being advanced is not the last alphabet character, so x
                            // + 1 is still inside the alphabet.
                            for (int x=0; !carriedOverDone && x < availRotateChars.length; x++) {

                                if (textByteArr[textByteArr.length - 1 - i] == availRotateChars[x]) {
                                    
                                    textByteArr[textByteArr.length - 1 - i] = availRotateChars[x+1];
                                    carriedOverDone = true;
                                    
                                    break;
                                }
                            }
                        } else {
                            
                            textByteArr[textByteArr.length - 1 - i] = availRotateChars[0];
                        }
                    }
                    
                    // The carried value counts as one generated line, whether or not it is written
                    // out.
                    if (taTextOutput != null) {
                                
                        taTextOutput.append((beginFixedText != null ? beginFixedText.trim() : "") + new String(textByteArr) + "\n");
                    }
                        
                    ++count;
                }
                
                // Finds the alphabet index of the current last character, then writes one line for
                // every later alphabet character; countMax is checked before each write so the
                // limit is never passed mid-scan.
                int curAvailIndex = -1;
                
                for (int x=0; x < availRotateChars.length; x++) {
    
                    if (textByteArr[textByteArr.length - 1] == availRotateChars[x]) {
    
                        curAvailIndex = x;
    
                    } else if (curAvailIndex >= 0) {
    
                        if (count >= countMax) {
                            
                            return;
                        }
    
                        textByteArr[textByteArr.length - 1] = availRotateChars[x];
                        
                        if (taTextOutput != null) {
                                    
                            taTextOutput.append((beginFixedText != null ? beginFixedText.trim() : "") + new String(textByteArr) + "\n");
                        }
                        
                        curAvailIndex = x;
                        ++count;
                    }
                }
    
                // The next pass of the loop performs the next carry.
            }
        }
        
        
        /**
         * Validates the text against the options and starts the increment.
         *
         */
        protected void textIncrement(boolean isNumber, boolean isUpper, boolean isLower) {

            // Bytes come from the platform default charset; any byte outside the ASCII ranges for
            // digits (48-57), uppercase (65-90) and lowercase (97-122), including a space or the
            // bytes of a non-ASCII character, marks the text as invalid.
            byte[] textByteArr = text.getBytes();
            
            boolean hasNumber = false;
            boolean hasUpper = false;
            boolean hasLower = false;
            boolean hasInvalidAlphaNr = false;
            
            for (int i=0; i < textByteArr.length; i++) {
                
                if (    textByteArr[i] <= 57 &&
                        textByteArr[i] >= 48) {
                    
                    hasNumber = true;

                } else if ( textByteArr[i] <= 90 &&
                            textByteArr[i] >= 65) {
                      
                    hasUpper = true;

                } else if ( textByteArr[i] <= 122 &&
                            textByteArr[i] >= 97) {
                
                    hasLower = true;

                } else {
                    
                    hasInvalidAlphaNr = true;
                }
            }
            
            // Validation runs before the alphabet is built, so a rejected call leaves
            // availRotateChars unset and the count unchanged.
            if (hasInvalidAlphaNr) {
                
                throw new RuntimeException(
                    String.format("ERROR! Invalid input '%s'!\nText Generator only supports increment Alphanumeric characters!", text)
                );
            }
            
            // At least one character class must be selected, otherwise the rotation alphabet would
            // be empty.
            if (    !isNumber   &&
                    !isUpper    &&
                    !isLower) {
                
                throw new RuntimeException(
                    String.format("ERROR! Invalid input options!\nPlease select an option!", text)
                );
            }
            
            // Each of the following checks covers one flag combination and rejects text containing
            // a class that the selected alphabet lacks, because the carry step looks that
            // character up in the alphabet. Selecting all three classes needs no check.
            if (    isNumber    &&
                    !isUpper    &&
                    !isLower    &&
                    (hasUpper   || hasLower)) {
                
                throw new RuntimeException(
                    String.format("ERROR! Invalid input '%s' and options!\nText Generator supports increment Numeric characters only for this option!", text)
                );
            }
            
            if (    isNumber    &&
                    isUpper     &&
                    !isLower    &&
                    hasLower) {
                
                throw new RuntimeException(
                    String.format("ERROR! Invalid input '%s' and options!\nText Generator supports increment Uppercase & Numeric characters only for this option!", text)
                );
            }
            
            if (    isNumber    &&
                    !isUpper    &&
                    isLower     &&
                    hasUpper) {
                
                throw new RuntimeException(
                    String.format("ERROR! Invalid input '%s' and options!\nText Generator supports increment Lowercase & Numeric characters only for this option!", text)
                );
            }
            
            if (    !isNumber   &&
                    isUpper     &&
                    isLower     &&
                    hasNumber) {
                
                throw new RuntimeException(
                    String.format("ERROR! Invalid input '%s' and options!\nText Generator supports increment Uppercase & Lowercase characters only for this option!", text)
                );
            }
            
            if (    !isNumber   &&
                    !isUpper    &&
                    isLower     &&
                    (hasNumber  || hasUpper)) {
                
                throw new RuntimeException(
                    String.format("ERROR! Invalid input '%s' and options!\nText Generator supports increment Lowercase characters only for this option!", text)
                );
            }
            
            if (    !isNumber   &&
                    isUpper     &&
                    !isLower    &&
                    (hasNumber  || hasLower)) {
                
                throw new RuntimeException(
                    String.format("ERROR! Invalid input '%s' and options!\nText Generator supports increment Uppercase characters only for this option!", text)
                );
            }
            
            // Flags are forwarded, but they only shape the alphabet on the first call for this
            // instance.
            textIncrement(textByteArr, isNumber, isUpper, isLower);
        }
    }

    /**
     * XXXclass JxColor
     * 
     * <p>
     * A Nested Java Class for a named Color.
     * </p>
     */
    protected final class JxColor {

        /**
         * Display name paired with a color; toString returns the name so that list and combo box
         * renderers show it.
         */
        String gColorName = "";
        Color gColor = null;
        
        protected JxColor(String name, Color color) {
            gColorName = name;
            gColor = color;
        }
        
        protected JxColor(String name, int colorCode) {
            // The int is read as packed RGB, with red in bits 16-23, green in 8-15 and blue in
            // 0-7, and the color is fully opaque.
            this(name, new Color(colorCode));
        }
        
        String getColorName() {
            return gColorName;
        }
        
        Color getColor() {
            return gColor;
        }
    
        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
    
            return getColorName();
        }
    };

    /**
     * XXXclass JxFontStyle
     * 
     * <p>
     * A Nested Java Class for a font style with its display name.
     * </p>
     */
    protected final class JxFontStyle {
        
        /**
         * Bold is the default, kept whenever the constructor receives anything other than the
         * three single styles.
         */
        int fStyle = Font.BOLD;
        
        JxFontStyle(int fontStyle) {
            
            // Combined styles are not accepted; Font.BOLD | Font.ITALIC, which is 3, leaves the
            // style at Bold.
            if (fontStyle == Font.BOLD || fontStyle == Font.PLAIN || fontStyle == Font.ITALIC) {
                
                this.fStyle = fontStyle;
            }
        }
        
        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            
            if (fStyle == Font.BOLD) {
                
                return "Bold";
                
            } else if (fStyle == Font.PLAIN) {
                
                return "Plain";
                
            } else if (fStyle == Font.ITALIC) {
                
                return "Italic";
            }

            return "Bold";
        }
    };

    /** 
     * XXXclass JxPaneTextLinker
     * 
     * <p>
     * A Nested Java Class for javax.swing.JEditorPane with Hyper-HTML Linking support...
     * </p>
     */
    protected final class JxPaneTextLinker extends JEditorPane {
        
        private static final long serialVersionUID = 1L;
        
        protected JxPaneTextLinker(String htmlBody, boolean editable) {
            
            // getHtmlStyle is static, which lets it be called inside the super(...) argument
            // before the instance exists. It styles the body with the default label font and
            // background so the pane blends in with the labels around it.
            super("text/html", 
                        "<html><body style=\""
                        + (getHtmlStyle())
                        + "\">" 
                        + htmlBody
                        + "</body></html>"
            );
            
            addHyperlinkListener(new HyperlinkListener() {
          
                @Override
                public void hyperlinkUpdate(HyperlinkEvent e) {
                    
                    // Only clicks (ACTIVATED) open the link; hover enter and exit events are
                    // ignored.
                    if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
                        
                        try {
                            
                            // Opens the link in the desktop's default browser. Any failure, such
                            // as an unsupported desktop, a null URL or a malformed URI, is printed
                            // to standard output rather than thrown.
                            Desktop.getDesktop().browse(e.getURL().toURI());
                            
                        } catch (Exception exAbout) {
        
                            System.out.println("JxPaneTextLinker.hyperlinkUpdate(): " + exAbout);
                        }
                    }
                }
            });
            setEditable(editable);
            // Removing the border makes the pane look like plain label text.
            setBorder(null);
        }
        
    }
    
    /**
     * XXXclass JxComboBox
     * 
     * <p>
     * A Java Class based on javax.swing.JComboBox.
     * </p>
     */
    protected final class JxComboBox extends JComboBox {
        
        private static final long serialVersionUID = 2860590025190624402L;

        protected JxComboBox(DefaultComboBoxModel dcbModel) {
            
            super(dcbModel);
    
            setRenderer(new DefaultListCellRenderer() {
                
                private static final long serialVersionUID = 4394840375212833929L;

                @Override
                public void paint(Graphics g) {
                    
                    super.paint(g);
                }
            });
        }
    }
    
    /**
     * XXXclass JxImageLabel
     * 
     * <p>
     * A Java Class based on javax.swing.JLabel showing a scaled image.
     * </p>
     */
    protected final class JxImageLabel extends JLabel {
    
        private static final long serialVersionUID = 5267283560206749787L;
    
        protected JxImageLabel(ImageIcon imIcon, int width, int height) {

            // The icon is rescaled to exactly width by height with smooth scaling, so the aspect
            // ratio changes unless the caller keeps it.
            super(new ImageIcon(imIcon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH)));
        
            setHorizontalAlignment(SwingConstants.CENTER);
            // The component size is taken from the source icon's own dimensions, not from the
            // scaled width and height.
            setSize(imIcon.getIconWidth(), imIcon.getIconHeight());
        }
    
    
        public void setImageIcon(ImageIcon imIcon, int width, int height) {
        
            // Same scaling as the constructor, but the component size is left unchanged.
            setIcon(new ImageIcon(imIcon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH)));
            
            setHorizontalAlignment(SwingConstants.CENTER);
            
            repaint();
        }
    }

    /**
     * XXXclass JxHyperlinkListener
     * 
     * <p>
     * A Java Class for javax.swing.event.HyperlinkListener...
     * </p>
     */
    protected final class JxHyperlinkListener implements HyperlinkListener {

        /**
         * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
         */
        @Override
        public void hyperlinkUpdate(HyperlinkEvent e) {
            
            if (HyperlinkEvent.EventType.ACTIVATED == e.getEventType()) {
                
                try {
                    
                    // The URL is rebuilt through new URI(String). A malformed URL or a missing
                    // desktop is caught and printed, so the listener never throws.
                    Desktop.getDesktop().browse(new URI(e.getURL().toString()));

                } catch (Exception ex) {

                    System.out.println("hyperlinkUpdate(): " + ex);
                }
            }
        }
    }
    
    /**
     * XXXclass JxTextArea
     * 
     * <p>
     * A Java Class based on javax.swing.JTextArea that keeps at most a maximum number of rows.
     * </p>
     */
    protected final class JxTextArea extends JTextArea {
        
        private static final long serialVersionUID = -6640341789553832170L;
        
        /**
         * Used when the constructor receives 10 or fewer rows.
         */
        private int mMaxRows = 1000;
              
        /**
         * Constructor
         * 
         * @param maxRows
         */
        protected JxTextArea(int maxRows) {
            
            this("", maxRows);
        }
    
        /**
         * Constructor
         * 
         * @param text
         * @param maxRows
         */
        protected JxTextArea(String text, int maxRows) {
            
            super(text);

            // Only values above 10 replace the default of 1000 rows.
            if (maxRows > 10) {
                
                this.mMaxRows = maxRows;
            }
        }
    
        /**
         * @see javax.swing.JTextArea#append(java.lang.String)
         */
        @Override
        public void append(String text) {
            
            super.append(text);
    
            try {
                
                // Trims from the top so that exactly mMaxRows lines remain. Example: with a limit
                // of 1000 and 1003 lines, getLineEndOffset(2) gives the end of the third line, and
                // removing offsets 0 up to that point drops three lines.
                if (getLineCount() > mMaxRows) {
                    
                    int removedRows = getLineEndOffset(getLineCount() - mMaxRows - 1);
                    
                    replaceRange("", 0, removedRows);
                }
                
                // Keeps the view scrolled to the end of the text. Exceptions from the offset and
                // caret calls are caught and printed, so append never passes them on to the
                // caller.
                setCaretPosition(getDocument().getLength() - 1);
                
            } catch (Exception ex) {
                
                System.out.println("JxTextArea.append(): " + ex);
            }
        }
    }

    /**
     * ZFPFamClazzProvider()
     * 
     * protected Constructor
     */
    protected ZFPFamClazzProvider() {
        // Used only by the factories below, each of which builds a throwaway instance to enclose
        // the new inner object.
        super();
    }
    
    /**
     * Builds an inline CSS style from the default JLabel font and background color.
     */
    protected static final StringBuffer getHtmlStyle() {

            // A fresh JLabel supplies the look-and-feel default font and background, and the
            // result is an inline CSS string for use inside a style attribute.
            JLabel label = new JLabel(); 
            Font font = label.getFont();
            Color color = label.getBackground();
            
            StringBuffer style = new StringBuffer("font-family:" + font.getFamily() + ";");
            style.append("font-weight:" + (font.isBold() ? "bold" : "normal") + ";");
            style.append("font-size:" + font.getSize() + "pt;");
            // Background alpha is dropped; only the red, green and blue components reach the CSS.
            style.append("background-color: rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ");");
    
            return style;
    }
    
    /**
     * @param fileLength - file length
     * @param zipLength - file zip length
     * @param hazCode - file hazcode
     * @param checksum - file checksum
     * @param timestamp - file timestamp
     * @param timeOffset - file timestamp offset
     * @return ZFilePackagerClazzInfo object
     */
    protected static final ZFilePackagerClazzInfo
            createZFilePackagerClazzInfo(long fileLength, long zipLength, int hazCode,
                                        long checksum, long timestamp, boolean timeOffset)
    {

        // The inner classes need an enclosing instance, so this method creates one that is used
        // for this call only and shares nothing with other objects.
        ZFPFamClazzProvider acProvider = new ZFPFamClazzProvider();
        
        return acProvider.new ZFilePackagerClazzInfo(fileLength, zipLength, hazCode, checksum, timestamp, timeOffset);
    }
    
    /**
     * @param fileLength - file length
     * @param zipLength - file zip length
     * @param hazCode - file hazcode
     * @param checksum - file checksum
     * @param timestamp - file timestamp
     * @return ZFilePackagerClazzInfo object
     */
    protected static final ZFilePackagerClazzInfo
            createZFilePackagerClazzInfo(long fileLength, long zipLength, int hazCode,
                                        long checksum, long timestamp)
    {

        ZFPFamClazzProvider acProvider = new ZFPFamClazzProvider();
        
        // timeOffset is false, so records from this overload match only on identical timestamps.
        return acProvider.new ZFilePackagerClazzInfo(fileLength, zipLength, hazCode, checksum, timestamp, false);
    }
    
    /**
     * @param fileLength - file original length
     * @param hazCode - file hazcode
     * @param checksum - file checksum
     * @param ratio - compress ratio
     * @param timestamp - file timestamp
     * @param timeOffset - file timestamp offset
     * @return ZFilePackagerClazzInfo object
     */
    protected static final ZFilePackagerClazzInfo
            createZFilePackagerClazzInfo(long fileLength, int hazCode,
                                        long checksum,
                                        double ratio, long timestamp, boolean timeOffset)
    {

        ZFPFamClazzProvider acProvider = new ZFPFamClazzProvider();
        
        // This overload sets zipLength equal to fileLength and stores the ratio.
        return acProvider.new ZFilePackagerClazzInfo(fileLength, hazCode, checksum, ratio, timestamp, timeOffset);
    }
    
    /**
     * @param fileLength - file original length
     * @param hazCode - file hazcode
     * @param checksum - file checksum
     * @param ratio - compress ratio
     * @param timestamp - file timestamp
     * @return ZFilePackagerClazzInfo object
     */
    protected static final ZFilePackagerClazzInfo
            createZFilePackagerClazzInfo(long fileLength, int hazCode,
                                        long checksum,
                                        double ratio, long timestamp)
    {

        ZFPFamClazzProvider acProvider = new ZFPFamClazzProvider();
        
        // Same as the ratio overload above, with exact timestamp matching.
        return acProvider.new ZFilePackagerClazzInfo(fileLength, hazCode, checksum, ratio, timestamp, false);
    }
    
    /**
     * @return ImageFileFilter object
     */
    protected static final ImageFileFilter createPhotoFileFilter()
    {

        ZFPFamClazzProvider acProvider = new ZFPFamClazzProvider();
        
        return acProvider.new ImageFileFilter();
    }
    
    /**
     * @param dcbModel DefaultComboBoxModel param
     * @return JxComboBox object
     */
    protected static final JxComboBox createJxComboBox(DefaultComboBoxModel dcbModel)
    {

        ZFPFamClazzProvider acProvider = new ZFPFamClazzProvider();
        
        // The model is used as given, so the box shows whatever the caller puts into it.
        return acProvider.new JxComboBox(dcbModel);
    }
    
    /**
     * @param imIcon image param
     * @param width width param
     * @param height height param
     * @return JxImageLabel object
     */
    protected static final JxImageLabel createJxImageLabel(ImageIcon imIcon, int width, int height)
    {

        ZFPFamClazzProvider acProvider = new ZFPFamClazzProvider();
        
        return acProvider.new JxImageLabel(imIcon, width, height);
    }
    
    /**
     * @param name - color name
     * @param color - color param
     * @return JxColor object
     */
    protected static final JxColor
            createJxColor(String name, Color color)
    {
    
        ZFPFamClazzProvider acProvider = new ZFPFamClazzProvider();
        
        return acProvider.new JxColor(name, color);
    }
    
    /**
     * @param name - color name
     * @param colorCode - color code
     * @return JxColor object
     */
    protected static final JxColor
            createJxColor(String name, int colorCode)
    {
    
        ZFPFamClazzProvider acProvider = new ZFPFamClazzProvider();
        
        return acProvider.new JxColor(name, colorCode);
    }
    
    /**
     * @param fontStyle font style
     * @return JxFontStyle object
     */
    protected static final JxFontStyle
            createJxFontStyle(int fontStyle)
    {
    
        ZFPFamClazzProvider acProvider = new ZFPFamClazzProvider();
        
        return acProvider.new JxFontStyle(fontStyle);
    }
    
    /**
     * @param htmlBody HTML (text) body
     * @param editable HTML-flag Editable/non-Editable
     * @return JxPaneTextLinker object
     */
    protected static final JxPaneTextLinker
            createJxPaneTextLinker(String htmlBody, boolean editable)
    {
    
        ZFPFamClazzProvider acProvider = new ZFPFamClazzProvider();
        
        return acProvider.new JxPaneTextLinker(htmlBody, editable);
    }
    
    /**
     * @param text
     * @param maxRowsCount
     * @return JxTextArea object
     */
    protected static final JxTextArea
            createJxTextArea(String text, int maxRowsCount)
    {
    
        ZFPFamClazzProvider acProvider = new ZFPFamClazzProvider();
        
        return acProvider.new JxTextArea(text, maxRowsCount);
    }
    
    /**
     * @param iText
     * @param iCount
     * @param iCountMax
     * @param iBeginFixedText
     * @param iTaTextOutput
     * 
     * @return TextIncrementer object
     */
    protected static final TextIncrementer 
            createTextIncrement(String iText, int iCount, int iCountMax, String iBeginFixedText, JTextArea iTaTextOutput) {

            ZFPFamClazzProvider acProvider = new ZFPFamClazzProvider();

            return acProvider.new TextIncrementer(iText, iCount, iCountMax, iBeginFixedText, iTaTextOutput);
    }
    
    /**
     * @param regexPattern String regex Pattern
     * @param text String text
     * @return boolean matched
     */
    protected static final boolean matchesRegexPatternText(String regexPattern, String text)
    {
            
        // The pattern is compiled on every call, and matches() requires the whole text to fit it.
        Pattern pattern = Pattern.compile(regexPattern);
        Matcher matcher = pattern.matcher(text);

        return matcher.matches();        
    }
    
    /**
     * @param text String text
     * @return boolean matched
     */
    protected static final boolean matchesAZ09xText(String text)
    {
        
        // Digits and uppercase letters only, with at least one character: "AB12" matches, while
        // "ab12", "AB 12" and "" do not.
        return matchesRegexPatternText("^[A-Z0-9]+", text);
    }
    
    /**
     * @param text String text
     * @return true if the text is not only letters, digits and spaces
     */
    protected static final boolean matchesSpecialCharxText(String text)
    {
        
        // Because "+" needs at least one character, an empty string counts as having special
        // characters, while "Ab 12" does not.
        return !matchesRegexPatternText("^[A-Za-z0-9 ]+", text);
    }
    
    /**
     * @param email String email
     */
    protected static final void checkEmailAddr(String email) throws AddressException {
        
        // Surrounding whitespace is trimmed first, and a null email fails on trim. The constructor
        // parses the address and validate() applies the stricter checks; either step throws
        // AddressException for a bad address.
        InternetAddress emailAddr = new InternetAddress(email.trim());
        emailAddr.validate();
    }
    
    /**
     * Get Date Format
     * 
     * @return Date Format
     */
    protected static String getDateFormat()
    {

        // A new formatter is created on each call, so none is shared between threads. The default
        // time zone and locale apply, giving 8 digits: year, month and day.
        SimpleDateFormat dateFormt = new SimpleDateFormat("yyyyMMdd");

        return dateFormt.format(new Date());
    }
    
    /**
     * Get HHmmss Time Format
     * 
     * @return HHmmss Time Format
     */
    protected static String getDayTimeFormat()
    {

            // Six digits on a 24-hour clock: hours, minutes and seconds.
            SimpleDateFormat dateFormt = new SimpleDateFormat("HHmmss");

            return dateFormt.format(new Date());
    }
    
    /**
     * Get Log Time Format
     * 
     * @return Log Time Format
     */
    protected static String getLogDateFormat()
    {

            // Fourteen digits, the date and time patterns above joined together, so the result
            // sorts in time order as plain text.
            SimpleDateFormat dateFormt = new SimpleDateFormat("yyyyMMddHHmmss");

            return dateFormt.format(new Date());
    }
    
    /**
     * @param format customized String time format
     * @return Time Format
     */
    protected static String getDayTimeFormat(String format)
    {

        // The caller's pattern string goes straight to SimpleDateFormat, which throws
        // IllegalArgumentException for an invalid pattern.
        SimpleDateFormat dateFormt = new SimpleDateFormat(format);

        return dateFormt.format(new Date());
    }
    
    /**
     * @return yyyy/MM/dd::HH:mm:ss Time Format
     */
    protected static String getDisplayTimeFormat()
    {

        return getDayTimeFormat("yyyy/MM/dd::HH:mm:ss");
    }
  
    /**
     * @param elapsedSecs seconds
     * @return HH:mm:ss Time Format
     */
    protected static String getDisplayTimeFormat(long elapsedSecs)
    {
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05". Hours
        // do not wrap at 24, so 90000 seconds gives "25:00:00".
        int hrs = (int) ((elapsedSecs / 60) / 60);
        int min = (int) ((elapsedSecs / 60) % 60);
        int sec = (int) (elapsedSecs % 60);
    
        return String.format("%02d:%02d:%02d", hrs, min, sec);
    }
    
    /**
     * Sums up the length and count of all files below the given file.
     *
     * @param f file
     * @param filePropMap
     * @return Hashtable<String, Object> filePropMap
     */
    public static final Hashtable<String, Object> getTotalFilesProperties(File f, 
                                                  Hashtable<String, Object> filePropMap) {

        // The same map is threaded through every recursive call and returned. A null argument
        // starts a new map, and the keys appear only once a file is found.
        Hashtable<String, Object> fPropMap = filePropMap;
        if (fPropMap == null) {

            fPropMap = new Hashtable<String, Object>();
        }

        if (f.isFile()) {

            // "FileLength" must hold a Long and "FilesCount" an Integer; a caller-supplied map
            // with other value types under these keys fails on the cast. Example: a directory
            // holding files of 100 and 250 bytes ends with 350 and 2.
            Long fLen = (Long) fPropMap.get("FileLength");
            if (fLen == null) {

                fLen = new Long(0);
            }
            fLen += f.length();
            fPropMap.put("FileLength", fLen);

            Integer fCnt = (Integer) fPropMap.get("FilesCount");
            if (fCnt == null) {

                fCnt = new Integer(0);
            }
            fPropMap.put("FilesCount", (fCnt + 1));

            return fPropMap;

        } else if (f.isDirectory()) {

            // An unreadable directory lists as null and adds nothing, here and in the two methods
            // below.
            for (File file : ZFPFamFile.listOrNone(f.listFiles())) {

                fPropMap = getTotalFilesProperties(file, fPropMap);
            }

            return fPropMap;
        }

        // A path that is neither a file nor a directory, such as one that does not exist, returns
        // the map unchanged.
        return fPropMap;
    }

    /**
     * @param f
     * @return totalLength
     */
    public static final long getTotalFilesLength(File f) {

        // Same recursion as getTotalFilesProperties, but only the byte total is kept, and a
        // missing path gives 0.
        long totalLength = 0;
        
        if (f.isFile()) {

            return f.length();

        } else if (f.isDirectory()) {

            for (File file : ZFPFamFile.listOrNone(f.listFiles())) {

                totalLength += getTotalFilesLength(file);
            }

            return totalLength;
        }

        return totalLength;
    }

    /**
     * @param f
     * @param extList
     * @return Vector<String> extensions/File Types
     */
    public static final Vector<String> getFilesExtension(File f, Vector<String> extList) {

        Vector<String> extensions = extList;
        if (extensions == null) {

            extensions = new Vector<String>();
        }

        if (f.isFile()) {

            String fExt = f.getName();

            // A name without a dot adds nothing.
            if (fExt.lastIndexOf('.') < 0) {

                return extensions;

            } else {

                // The extension runs from the last dot and includes it, so "a.tar.gz" gives ".gz"
                // and ".bashrc" gives ".bashrc". Duplicates are checked case-sensitively, so
                // ".TXT" and ".txt" are both kept, in the order they are first seen.
                fExt = fExt.substring(fExt.lastIndexOf('.'));
                if (!extensions.contains(fExt)) {

                    extensions.add(fExt);
                }

                return extensions;
            }

        } else if (f.isDirectory()) {

            for (File file : ZFPFamFile.listOrNone(f.listFiles())) {

                extensions = getFilesExtension(file, extensions);
            }
            
            return extensions;
        }

        return extensions;
    }

    /**
     * @param yr - year
     * @param mo - all month from 1 - 12
     * @param dt - all date from 1 - 31
     * @param hrs - hours from 0 - 24
     * @param min - minutes from 0 - 60
     * @param sec - seconds from 0 - 60
     * @param lastCheckMs - last check in millisecond
     * @return current system clock in millisecond
     * @throws SecurityException when not sync/valid system input time
     */
    public static final long _____________________checkSystemClockYr2022_____(int yr, int mo, int dt, 
                                                    int hrs, int min, int sec, 
                                                    long lastCheckMs) {
    
        // Rejects out-of-range inputs and any year below the fixed minimum. The bounds are
        // inclusive, so hrs may be 24 and min or sec may be 60.
        if ( (yr < 2022) || (mo < 1 || mo > 12) || (dt < 1 || dt > 31) || 
             (hrs < 0 || hrs > 24) || (min < 0 || min > 60) || (sec < 0 || sec > 60) 
            ) {
            
            throw new SecurityException("Invalid System input time!");
        }
        
        // A positive lastCheckMs that is not earlier than the current time means the clock has not
        // moved forward since the last check; 0 or a negative value skips this test.
        if (lastCheckMs > 0 && lastCheckMs >= System.currentTimeMillis()) {
            
            throw new SecurityException("System time is not synchronized since last check!");
        }
        
        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, hence mo - 1. The default calendar is lenient, so 24 hours
        // or day 31 of a shorter month roll into the next day or month.
        cal.set(yr, mo - 1, dt, hrs, min, sec);
        
        long checkPointClockTimeMs = cal.getTimeInMillis();
        
        // The current time must be later than the given checkpoint.
        if (System.currentTimeMillis() <= checkPointClockTimeMs) {
        
            throw new SecurityException("System time is not synchronized!");
        }
        
        // Each measured gap must be at least as long as the sleep it spans. An interrupted sleep
        // is swallowed and can return early, which then fails this test.
        int delay1 = 9, delay2 = 12;
        
        long time1 = System.currentTimeMillis();
        
        // CheckPoint #1...
        try {
            
            Thread.sleep(delay1);
            
        } catch (Exception ex) {}
        
        long time2 = System.currentTimeMillis();
        
        // CheckPoint #2...
        try {
            
            Thread.sleep(delay2);
            
        } catch (Exception ex) {}
        
        long finalTime = System.currentTimeMillis();
        
        // Example: if time1 is 1000, time2 must be at least 1009 and finalTime at least time2 +
        // 12.
        if (finalTime < (time2 + delay2) || time2 < (time1 + delay1)) {
            
            throw new SecurityException("System time is not synchronized and not updated!");
        }

        // CheckPoint #3...
        try {

            // The returned value predates this short sleep, so by the time the caller gets it the
            // current time has moved past it, and passing it straight back as lastCheckMs does not
            // fail the check above.
            Thread.sleep(3);
            
        } catch (Exception ex) {}
            
        return finalTime;
    }
}
