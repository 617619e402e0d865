package sw.Fam.Modelx.zFilePackager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * GUI component for password and text fields with a special character picker.
 * @see sw.Fam.Modelx.zFilePackager
 */
public final class ZFPFamMagicTextField 
  extends JPanel 
  implements ActionListener 
{
  
  // Generated serial version UID.
  private static final long serialVersionUID = System.currentTimeMillis()+System.nanoTime()+ZFPFamMagicTextField.class.hashCode();
  
  
  /**
   * Field unit title description.
   */
  private String title = "Untitled";
  
  /**
   * Text field component.
   */
  private JTextField txtFd = null;
  
  
  /***
   * Special Character ComboBox.
   */
  private JComboBox charComboBox = null;
  
  
  /**
   * Add character button. 
   */
  private JButton addButton = null;

  
  /**
   * Required length.
   * <BR>Required minimum length = requiredDimension.x.
   * <BR>Required maximum length = requiredDimension.y.
   */
  private Point requiredDimension = null;
  
  
  /**
   * Control flag for verify password rules.
   */
  private boolean passwordDisabled = false;
  
  
  /***
   * Random generator reseeded by the password check.
   */
  private Random random = null;
  
  
  /***
   * ASCII characters whose high bit counterpart is not in the character list.
   */
  private JxCharacter[] xAdapterChars = null;
  
  
  
  /***
   * Single byte character item of the character list.
   */
  class JxCharacter 
  {
    /**
     * Low byte of the source character; bytes 0x80 and above are stored as negative values, so
     * callers mask with &255 before comparing them as numbers.
     */
    byte value = 0;
    /**
     * Creates the character from the low byte of c.
     * @param c Character value.
     */
    JxCharacter(char c)
    {
      value = (byte)c;
    } //  End Constructor JxCharacter.
    
    JxCharacter(byte c)
    {
      value = c;
    } //  End Constructor JxCharacter.
    
    public byte charValue()
    {
      return value;
    } // End JxCharacter.charValue().
    
    @Override
    public String toString()
    {
      // The byte is decoded with the platform default charset on Windows and as ISO-8859-1
      // elsewhere, matching the encodings getPassword(false) uses on each platform.
      if (isWindowsOS())
        return new String(new byte[] {value});
      else
        return new String(new byte[] {value}, Charset.forName("ISO-8859-1"));
    } // End JxCharacter.toString().
    
    
  } // End class JxCharacter.
  
  
  
  /**
   * Default constructor.
   * @param key1 Component key 1 value.
   * @param key2 Component key 2 value.
   * @param title The title description for this component in the display. 
   * @param password <BR>true: Password Field Display;
   * <BR>false: Text Field Display with the editable function.
   * @param colLen The length of the text field display.
   * @param dimLen X:Minimum Length. Y:Maximum Length.
   */
  public ZFPFamMagicTextField(double key1, 
                              double key2, 
                              String title, 
                              boolean password, 
                              int colLen, 
                              Point dimLen)
  {
    this(key1, key2, title, null, password, colLen, dimLen);
  } // End Constructor ZFPFamMagicTextField.
  
  
  /**
   * Default Constructor.
   * @param title Display header name description.
   * @param initContent Init text value.
   * @param password Password Field flag.
   * <BR>true: Password Field Display; 
   * <BR>false: Text Field Display with the editable function.
   * @param colLen The length of the text field display.
   * @param dimLen X:Minimum Length. Y:Maximum Length.
   */
  public ZFPFamMagicTextField(double key1, 
                              double key2, 
                              String title, 
                              String initContent, 
                              boolean password,
                              int colLen,
                              Point dimLen)
  {
    // This layout is replaced at the start of init(), so only the one set there takes effect.
    super(new FlowLayout(FlowLayout.CENTER, 0, 0));
    
    this.title = title;
    
    // Default TextFieldDisplay;
    if (password) // Password display.
      txtFd = new JPasswordField(initContent, colLen);
    else // Text field display.
    {
      txtFd = new JTextField(initContent, colLen);
      txtFd.setBackground(new Color(0x99D9EA));
    }
    
    // A null transfer handler disables drag and drop and clipboard transfer for the password
    // field.
    if (password) // Cannot use drag and drop on password field display.
      txtFd.setTransferHandler(null);
    
    
    // Access key check.
    final double factor = 44.08936683153022;
    final double x1 = 3.161718;
    final double y1 = 9.917314838;
    // Both keys must match the computed products exactly, because this is a double equality test.
    // Otherwise a dialog is shown and IllegalAccessError is thrown before init() runs.
    if (key1 == factor * (x1+y1) * (227762.60137+113881.12384)
        &&
        key2 == factor * (y1-x1) * (227762.60137+113881.12384))
    {
      // The limits are stored before they are validated below, so a null dimLen fails with
      // NullPointerException at the range check.
      requiredDimension = dimLen;
    }
    else
    {
      JOptionPane.showMessageDialog(null, 
                                    "Illegal Access Error!", 
                                    "Illegal Access Error", 
                                    JOptionPane.ERROR_MESSAGE, 
                                    ZFilePackager.createImageIcon("zFPacker.resource/GCODEIcon64x.png"));
      throw new IllegalAccessError("Illegal Access Error!");
    }
    
    // The minimum must be at least 5 and must not exceed the maximum. Because the minimum is at
    // least 5, checkPassword() can always index the last password byte.
    if (dimLen.x < 5 || dimLen.x > dimLen.y)
      throw new IllegalArgumentException("Dimension must be valid!");
    
    
    // Init display.
    init();
  } // End Constructor ZFPFamMagicTextField.
  
  
  
  /**
   * Class initializations.
   */
  private void init()
  {
    this.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
    
    // The array holds exactly 150 entries: 94 printable ASCII characters (33..126), then 46
    // accented letters (6+6+4+4+4+4+5+5+4+4), then 10 single letters and symbols. Adding an entry
    // without resizing overflows the array.
    JxCharacter[] charList = new JxCharacter[150];
    
    int index = 0;
    // The displayable ASCII characters.
    for (int c = 33; c < 127; c++)
    {
      charList[index++] = new JxCharacter((char)c);
    } // End for c.
    
    // Latin-1 accented letters.
    byte nextChar = (byte)('À');
    // The byte cast makes nextChar negative; 'À' becomes -64. Casting i back to char gives 0xFFC0,
    // and JxCharacter keeps only its low byte, 0xC0, so the run still covers 'À'..'Å'.
    for (int i = nextChar; i < nextChar+6; i++)
    {
      charList[index++] = new JxCharacter((char)i);
    }
    nextChar = (byte)'à';
    for (int i = nextChar; i < nextChar+6; i++)
    {
      charList[index++] = new JxCharacter((char)i);
    }
    
    nextChar = (byte)'È';
    for (int i = nextChar; i < nextChar+4; i++)
    {
      charList[index++] = new JxCharacter((char)i);
    }
    nextChar = (byte)'è';
    for (int i = nextChar; i < nextChar+4; i++)
    {
      charList[index++] = new JxCharacter((char)i);
    }
    nextChar = (byte)'Ì';
    for (int i = nextChar; i < nextChar+4; i++)
    {
      charList[index++] = new JxCharacter((char)i);
    }
    nextChar = (byte)'ì';
    for (int i = nextChar; i < nextChar+4; i++)
    {
      charList[index++] = new JxCharacter((char)i);
    }
    
    nextChar = (byte)'Ò';
    for (int i = nextChar; i < nextChar+5; i++)
    {
      charList[index++] = new JxCharacter((char)i);
    }
    nextChar = (byte)'ò';
    for (int i = nextChar; i < nextChar+5; i++)
    {
      charList[index++] = new JxCharacter((char)i);
    }
    
    nextChar = (byte)'Ù';
    for (int i = nextChar; i < nextChar+4; i++)
    {
      charList[index++] = new JxCharacter((char)i);
    }
    nextChar = (byte)'ù';
    for (int i = nextChar; i < nextChar+4; i++)
    {
      charList[index++] = new JxCharacter((char)i);
    }
 
    // Further Latin-1 letters and symbols.
    charList[index++] = new JxCharacter('Ý');
    charList[index++] = new JxCharacter('ý');
    charList[index++] = new JxCharacter('Ç');
    charList[index++] = new JxCharacter('ç');
    charList[index++] = new JxCharacter('Ð');
    charList[index++] = new JxCharacter('ð');
    charList[index++] = new JxCharacter('Ñ');
    charList[index++] = new JxCharacter('ñ');
    charList[index++] = new JxCharacter('®');
    charList[index++] = new JxCharacter('©');
    
    ArrayList<JxCharacter> conflictChars = new ArrayList<JxCharacter>();
 
    // Collect ASCII characters without a high bit counterpart in the list.
    loop0:
    for (int i = 0; i < charList.length; i++)
    {
      // An ASCII entry is skipped when the same value with the high bit set (c|0x80) is also in
      // the list. For example, '@' (0x40) pairs with 'À' (0xC0). Entries with no such counterpart
      // become adapter characters.
      int ixVal = 0;
      int icVal = charList[i].charValue()&255;
      
      // Counterparts are looked up from index 1 onward. Index 0 is '!', which is ASCII and so can
      // never be a counterpart.
      for (int j = 0; j < charList.length-1; j++)
      {
        ixVal = charList[j+1].charValue()&255;
        if (icVal < 0x80 && (icVal|0x80) == ixVal)
        {
          continue loop0;
        }
      } // End for j.
      
      // Only values below 0x80 are collected. The list order is kept, so xAdapterChars follows
      // charList order.
      if (icVal < 0x80)
        conflictChars.add(charList[i]);
    } // End for i.
    
    xAdapterChars = new JxCharacter[conflictChars.size()];
    int idx = 0;
    while (!conflictChars.isEmpty())
    {
      xAdapterChars[idx++] = conflictChars.remove(0);
    } // End while.
    
    charComboBox = new JComboBox(charList);
    // Combo box sizes are fixed per platform: 41x21 on Linux, 37x21 on Windows and 60x25
    // elsewhere.
    if (isLinuxOS())
      charComboBox.setPreferredSize(new Dimension(41, 21));
    else
      charComboBox.setPreferredSize(new Dimension(isWindowsOS() ? 37 : 60, 
                                                  isWindowsOS() ? 21 : 25));
    
    charComboBox.addActionListener(this);
    
    // The "+" action command is the only command that actionPerformed() handles. Selection events
    // from the combo box reach the same listener but are ignored.
    addButton = 
        new JButton(ZFilePackager.createImageIcon("zFPacker.resource/16x[+].png"));
    addButton.setToolTipText("Click to insert selected character into the current cursor of the "+title+" field!");
    addButton.setMargin(new Insets(0, 2, 0, 2));
    addButton.setPreferredSize(new Dimension(21, 21));
    addButton.setActionCommand("+");
    addButton.addActionListener(this);
    
    
    txtFd.setMargin(new Insets(0, 2, 0, 2));
    this.add(txtFd);
    this.add(charComboBox);
    this.add(addButton);
    
  } // End init().
  
  
  public final void setEditable(boolean b)
  {
    txtFd.setEditable(b);
  } // End setEditable().
  
  
  public final void setEnable(boolean b)
  {
    txtFd.setEnabled(b);
    addButton.setEnabled(b);
    charComboBox.setEnabled(b);
    if (b)
    {
      txtFd.setBackground(new Color(0xC577F5));
      txtFd.setForeground(new Color(0xA5));
    }
    else
    {
      txtFd.setBackground(new Color(0xA0A0A0));
      txtFd.setForeground(Color.GRAY);
    }
  } // End setEnable().
  


  /**
   * Action performed.
   */
  @Override
  public void actionPerformed(ActionEvent evt) 
  {
    if (evt.getActionCommand().equals("+")) // Insert + character action.
    {    
      String cf = null;
      int insIdx = txtFd.getCaretPosition();
      // Three cases are handled: the caret strictly inside the text inserts in the middle, the
      // caret at 0 prepends, and the caret at the end (including empty text) appends.
      if (insIdx>0 && insIdx<txtFd.getText().length()) // Insert a character in middle of the content?
      {
        cf = txtFd.getText().substring(0, insIdx)
             +
             charComboBox.getSelectedItem()
             +
             txtFd.getText().substring(insIdx, txtFd.getText().length());
      }
      else if (insIdx == 0) // Insert a character at beginning of the content?
      {
        cf = charComboBox.getSelectedItem()+txtFd.getText();
      }
      else // Insert a character at end of the content?
      {
        cf = txtFd.getText()+charComboBox.getSelectedItem();
      } // End if...else...else...
      txtFd.setText(cf);
      // The text grows by one character when the selected entry decodes to a single char, so
      // insIdx+1 places the caret just after the inserted character.
      txtFd.setCaretPosition(insIdx+1);
      if (isWindowsOS())
        txtFd.requestFocus();
    } // End if.
  } // End actionPerformed().
  
  
  
  
  /**
   * Convert byte array to long binary value.
   * @param lByteArray Byte array.
   * @param startIndex Starting index.
   * @param nrOfBytesAsLong Number of bytes that contribute to long value.
   * @param litleEndian Little Endian or Big Endian.
   */
  private final static long byteArray2Long(byte[] lByteArray, 
                                              int startIndex, 
                                              int nrOfBytesAsLong, 
                                              boolean litleEndian) 
  {
    long lVal = 0;
    
    // The range must fit inside the array, and at most 8 bytes fit in a long. With 8 bytes the top
    // byte can set the sign bit, making the result negative.
    if (lByteArray == null
        ||
        lByteArray.length <= 0
        ||
        startIndex<0
        ||
        nrOfBytesAsLong<1
        ||
        startIndex+nrOfBytesAsLong>lByteArray.length
        ||
        nrOfBytesAsLong>8
        ||
        nrOfBytesAsLong>lByteArray.length)
      throw new IllegalArgumentException("_byteArray2Long[1]: Invalid Input parameters!");
    
    
    if (litleEndian)
    {
      // Little endian reads from the last byte back to the first, so {0x01,0x02} gives 0x0201. Big
      // endian gives 0x0102.
      for (int i = nrOfBytesAsLong-1; i >= 0; i--)
      {
        lVal = lVal << 8;
        lVal |= (lByteArray[startIndex+i]&0xFF);
      }
      return lVal;
    }
    
    // Big Endian
    for (int i = 0; i < nrOfBytesAsLong; i++)
    {
      lVal = lVal << 8;
      lVal |= (lByteArray[startIndex+i]&0xFF);
    }
    return lVal;
  } // End byteArray2Long()..
  
  
  /**
   * Get password characters.
   * @param utf8 Use UTF-8 encoding; otherwise the platform or ISO-8859-1 encoding.
   * @return Password character array, or null if empty.
   */
  private final byte[] getPassword(boolean utf8)
  {
    ZFilePackager.checkApplicationAccessible();
    // An empty field returns null rather than an empty array.
    if (txtFd.getText().length() <= 0)
      return null;
    
    // Without UTF-8, Windows uses the platform default encoding and other systems use ISO-8859-1.
    // This matches JxCharacter.toString() on each platform.
    if (!utf8 && isWindowsOS())
      return txtFd.getText().getBytes();

    return txtFd.getText().getBytes((Charset.forName(!utf8&&!isWindowsOS()?"ISO-8859-1":"UTF-8")));
  } // End getPassword().


  /**
   * Get password characters
   * @param key1 Security check.
   * @param key2 Security check.
   * @param utf8 Use UTF-8 encoding; otherwise the platform or ISO-8859-1 encoding.
   * @param useXAdapter Use X Adapter or not.
   * @return Password character array.
   */
  protected final byte[] getPassword(double key1, 
                                     double key2, 
                                     boolean utf8, 
                                     boolean useXAdapter)
  {  
    ZFilePackager.checkApplicationAccessible();
    // Access key check.
    final int base1 = (93251375-234+4568-8331+94562);
    final int base2 = (1617+2621-8724+5428+6735);
    
    // Both keys are reduced by 0.0000005 and compared with exact double equality, so callers must
    // pass exactly the expected products. Any mismatch shows a dialog and throws
    // IllegalAccessError.
    if (key1-0.0000005 != 26.828366297560617*base1
        ||
        key2-0.0000005 != (key1-0.0000005)/(333.33)*base2)
    {
      JOptionPane.showMessageDialog(null, 
                                    "PWIllegal Access Error!", 
                                    "PWIllegal Access Error", 
                                    JOptionPane.ERROR_MESSAGE, 
                                    ZFilePackager.createImageIcon("zFPacker.resource/GCODEIcon64x.png"));
      throw new IllegalAccessError("PWIllegal Access Error!");
    }
    
    // This result is returned as is when the adapter is off, which means it can be null for an
    // empty field.
    byte[] result = getPassword(utf8);
    
    // Set the high bit of password characters found in the adapter list.
    if (!useXAdapter
        ||
        xAdapterChars == null
        ||
        xAdapterChars.length <= 0
        ||
        !(txtFd instanceof JPasswordField)) // Use xAdapter?  Or is it password field?
      return result; // No xAdapter protection.
    
    // The bytes are copied into an array sized by getPasswordLength() with the same encoding, so
    // the indexes line up. The text is re-encoded on every iteration.
    result = new byte[getPasswordLength(utf8)];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = getPassword(utf8)[i];
    }
    
    // Each byte equal to an adapter character gets its high bit set. Adapter characters have no
    // high-bit twin in the picker, so the result cannot collide with a byte the picker produces.
    // For example, '!' (0x21) becomes 0xA1.
    for (int i = 0; i < result.length; i++)
    {
      byte xChar = result[i];
      for (int x = 0; x < xAdapterChars.length; x++)
      {
        if (xChar == xAdapterChars[x].charValue())
        {
          result[i] |= 0x80;
          break;
        }
      }
    }
    
    return result;
  } // End getPassword().



  /**
   * Get password length
   * @param utf8 Use UTF-8 encoding; otherwise the platform or ISO-8859-1 encoding.
   * @return Password length.
   */
  protected final int getPasswordLength(boolean utf8)
  {
    ZFilePackager.checkApplicationAccessible();
    if (!utf8 && isWindowsOS())
      return txtFd.getText().getBytes().length;
    
    return txtFd.getText().getBytes((Charset.forName(!utf8&&!isWindowsOS()?"ISO-8859-1":"UTF-8"))).length;
  } // End getPasswordLength().
  
  
  /**
   * Set my PasswordDisabled flag.
   */
  protected final void setPasswordDisabled(boolean b)
  {
    passwordDisabled = b;
  } // End setPasswordDisabled().
  
  
  protected final boolean isPasswordDisabled()
  {
    return passwordDisabled;
  } // End isPasswordDisabled().
  
  
  protected final boolean isEmptyPassword()
  {
    // True only when the field text has no characters.
    if (txtFd.getText().length() == 0)
      return true;
    return false;
  } // End isEmptyPassword().
  
  
  
  /**
   * Compare password with the other.
   * @param jxPasswordFd The other password.
   * @param utf8 Use UTF-8 encoding for the length comparison.
   */
  protected final void comparePassword(ZFPFamMagicTextField jxPasswordFd, 
                                       boolean utf8)
  {  
    ZFilePackager.checkApplicationAccessible();
    
    // Access keys.
    final double k1 = 2.8133817407943835E09;
    final double k2 = 1.8465183605271477E10;
    
    // Lengths and contents are compared in the requested encoding, the contents without the
    // adapter.
    if (
        (getPasswordLength(utf8) 
         != 
         jxPasswordFd.getPasswordLength(utf8)))
    {
      throw new IllegalArgumentException(title+" length does not equals with the other!");
    }
    
    // The first differing byte throws IllegalArgumentException. Equal content returns normally.
    for (int i = 0; i < getPasswordLength(utf8); i++)
    {
      if (getPassword(k1/1.12346, k2*3.12345, utf8, false)[i] !=
          jxPasswordFd.getPassword(k1/1.12346, k2*3.12345, utf8, false)[i])
        throw new IllegalArgumentException(title+" content does not equals with the other!");
    } // End for i.
    
  } // End comparePassword().
  
  
  
  /**
   * Check password.
   * @param utf8 Use UTF-8 encoding; otherwise the platform or ISO-8859-1 encoding.
   * @param uiChecker UIChecker or not.
   */
  protected final void checkPassword(boolean utf8, 
                                     boolean uiChecker)
  {    
    ZFilePackager.checkApplicationAccessible();
    // Access keys.
    final double k1 = 2.8133817407943835E09;
    final double k2 = 1.8465183605271477E10;
    
    // Length is measured in encoded bytes, not characters, so with UTF-8 one accented letter
    // counts as 2.
    if (getPasswordLength(utf8)<requiredDimension.x) 
    {
      throw new SecurityException(title+" is too short! Required minimum of "+requiredDimension.x+" characters.");
    }
    
    if (getPasswordLength(utf8)>requiredDimension.y) 
    {
      throw new SecurityException(title+" is too long! Required maximum of "+requiredDimension.y+" characters.");
    }
    
    
    // This index is valid because the minimum length is at least 5, so the text cannot be empty
    // here. A trailing space (byte 32) is rejected.
    if (getPassword(utf8)[getPasswordLength(utf8)-1] == 32)
      throw new SecurityException(title+" contains last space character.");
    
    int c = 0;
    long sum = 0;
    
    // Check Repeat Only case and compute sum.
    byte[] pwBuf = getPassword(k1/1.12346, k2*3.12345, utf8, false);  
    
    while (c < pwBuf.length)
    {
      byte byteChar = pwBuf[c];
      // Bytes are added unsigned (0..255).
      sum += byteChar&0xFF;
      
      int nrOfCharRepeatCounter = 0;
      int i = c;
      // This counts how many following bytes equal the current byte. A count above 3 means five
      // identical bytes in a row, so "aaaa" passes and "aaaaa" throws.
      while (i < getPasswordLength(utf8)-1)
      {
        if (byteChar == pwBuf[i+1])
        {
          nrOfCharRepeatCounter++;
          i++;
        }
        else
          break;
      } // End while.
      
      if (nrOfCharRepeatCounter > 3)
      {
        throw new SecurityException(title+" contains repeat characters more than 3 times!");
      }
      
      c++;
    } // End while.
    
    // The generator is created once and then only reseeded by later checks.
    if (random == null)
    {
      random = new Random(System.currentTimeMillis()+45423+245-12345+256);
    } // End if.
    
    int pwNrLen = 0;
    if (uiChecker)
    {
      // Add the password read in little endian blocks of up to 8 bytes.
      for (int i = 0; i < getPasswordLength(utf8); i += pwNrLen)
      {
        sum += byteArray2Long(getPassword(k1/1.12346, k2*3.12345, utf8, false), 
                              i, 
                              (pwNrLen=((i+8<getPasswordLength(utf8))?8:(getPasswordLength(utf8)-i))),
                              true);
      }
      // The new seed depends on the password's byte sum and its block values.
      random.setSeed(sum+4353-13+2345-573+6821);
    } // End if.
    
  } // End checkPassword().
  
  
  /**
   * Check for the Windows Operating System.
   * @return true: Windows Operating System; otherwise false.
   */
  private static boolean isWindowsOS()
  {
    String osName = System.getProperty("os.name");
    // The match is case-insensitive on the os.name property. A null property would throw
    // NullPointerException.
    return osName.toLowerCase().contains("windows");
  } // End isWindowsOS().
  
  
  /**
   * Check for the Linux Operating System.
   * @return true: Linux Operating System; otherwise false.
   */
  private static boolean isLinuxOS()
  {
    String osName = System.getProperty("os.name");
    return osName.toLowerCase().contains("linux");
  } // End isLinuxOS().
  
  
} // End class ZFPFamMagicTextField.
