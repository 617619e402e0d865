/*
 * Builds the Swing panel that collects folders and files to zip, an output zip path, file
 * extensions to exclude, and a password plus a "magic number" entered twice, then runs the zip on
 * a background thread. The constructor builds the whole component tree once, and
 * getZipperPackagePanel hands it out. actionPerformed routes every button and checkbox by
 * action-command prefix. The Zip/Pack branch validates and confirms on the event thread, disables
 * the inputs, then starts a thread that builds the input list and extension filter and calls
 * ZFPFamFileZipper. That thread re-enables the inputs when it finishes. Log lines reach the text
 * area through log2Observer.
 */
package sw.Fam.Modelx.zFilePackager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

/**
 * Listens to its own buttons and checkbox, and to the logger, so the UI and the log display are
 * both driven through this one instance.
 */
public final class ZFPFamInPackagePanel 
    implements ActionListener, ZFPFamLogger.LoggerObserver {
	// members
	private ZFPFamFileCoboxModel fileExtComboBoxModel = null;
	/**
	 * Extensions excluded so far, kept in step with excludeFileFilterField's text. It is used only
	 * for the duplicate check and the "not all extensions" limit; the zip thread rebuilds its list
	 * from the field's text.
	 */
	private ArrayList<String> excludeFileExtList = null;

	/**
	 * Reset when a zip run starts and handed to the zipper for progress; afterwards it shows the
	 * output path in every case, because that is set in the run's finally block.
	 */
	private ZFPFamProgressLinker progressLinker = null;
	
	/**
	 * Each table row holds the file object in column ZFPFamFileTable.COLUMN_NFILE, which the zip
	 * thread reads row by row.
	 */
	private ZFPFamFileTable   fileTable = null;
    
    /**
     * A value ending in File.separator is taken as a folder with no file name, and the zip action
     * rejects it.
     */
    private JTextField        outZipFileField = null;
    /**
     * Read-only; filled only by the Exclude button as a "; "-separated list and emptied by Clear.
     */
    private JTextField        excludeFileFilterField = null;
    
    /**
     * Receives every line forwarded through log2Observer.
     */
    private JTextArea         loggingDisplay = null;
    
    // Password fields
    private ZFPFamMagicTextField passField1 = null;
    /**
     * Confirmation copy of the password; this field, not passField1, is handed to the zipper once
     * the two match.
     */
    private ZFPFamMagicTextField passField2 = null;
    
    // Magic fields
    private ZFPFamMagicTextField magicField1 = null;
    /**
     * Confirmation copy of the magic number; like passField2, this is the field handed to the
     * zipper.
     */
    private ZFPFamMagicTextField magicField2 = null;

    /**
     * Created after the four secret fields, so it is still null during the first
     * enableMagicPasswordUI call; every use in that method checks for null first.
     */
    private JCheckBox magicPassDisabler = null;
    
    // ComboBox for filtered file type
    private JComboBox excludeFileList = null;
    
    // Buttons
    private JButton addFileButton = null;
    /**
     * Opens a chooser that fills outZipFileField with the picked path.
     */
    private JButton browseButton = null; // for zip file chooser
    private JButton excludeButton = null;
    private JButton clearButton = null;
    /**
     * Starts the validation, confirmation and background-zip sequence.
     */
    private JButton zipButton = null;
    
    private JPanel mainPanel = null;
    /**
     * Parent for every dialog and chooser, and told to enable or disable itself together with this
     * panel.
     */
    private ZFPFamFrame frame = null;
    
    /**
     * Constructs the packaging panel.
     * @param frame the owning application frame
     */
    protected ZFPFamInPackagePanel(final ZFPFamFrame frame)
    {
      // The frame is stored first because createPanel passes it to the file table and the progress
      // linker.
      this.frame = frame;
      // Must exist before any Exclude click, because the exclude handler reads it without a null
      // check.
      this.excludeFileExtList = new ArrayList<String>();
      // Builds and wires every component now; the fields set inside createPanel are non-null from
      // here on.
      mainPanel = createPanel();
    }
    /**
     * Returns the panel built in the constructor; repeated calls return the same instance.
     */
    protected JPanel getZipperPackagePanel()
    {
      return mainPanel;
    }
    
    
    // ======================================================================
    
	private JPanel createPanel() {

		// Root container; a vertical split pane fills its centre, with the input table above and
		// the options and logging below.
		JPanel mainPanel = new JPanel(new BorderLayout());

        // input table on top, options and output logging below
        JSplitPane jxSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        
        // file extension model, 'None' is the initial entry
        Vector<String> outputFormatList = new Vector<String>();
        // "None" is the first combo entry; it does not start with "." so the Exclude handler
        // ignores it.
        outputFormatList.add("None");
        // One model is shared by the table and the exclude combo box, so extensions registered
        // through it appear in the combo.
        fileExtComboBoxModel = new ZFPFamFileCoboxModel(outputFormatList);

        // create table header vector
        Vector<String> tableHeaderVect = new Vector<String>();
        tableHeaderVect.add("Folder/File name");
        tableHeaderVect.add("Total Bytes");
        tableHeaderVect.add("Total Files");
        tableHeaderVect.add("Total Zipped Files");
        
        // create file list table
        fileTable = new ZFPFamFileTable(frame, null, tableHeaderVect,  true, fileExtComboBoxModel, this);
        // The tooltip advertises drag-and-drop and Delete-key removal, which the table class
        // handles.
        fileTable.setToolTipText("Drag and Drop folders or files here to zip... Press 'Delete' key to remove files from the list.");        
        
        // Both scrollbars appear only when the table outgrows the 500x150 preferred size set
        // below.
        JScrollPane tableScrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        JPanel fileTablePanel = new JPanel(new BorderLayout());
        fileTablePanel.add(tableScrollPane, BorderLayout.CENTER);
        tableScrollPane.setPreferredSize(new Dimension(500, 150));
        tableScrollPane.setViewportView(fileTable);
        
         // create add file button
        addFileButton = new JButton(ZFilePackager.createImageIcon("zFPacker.resource/[+]FolderFiles20x.png")); 
        addFileButton.setMargin(new Insets(0,2,0,2));
        addFileButton.setToolTipText("Add folders and files to zip...");
        // The "AxBt:" prefix is what actionPerformed matches with startsWith to route this click.
        addFileButton.setActionCommand("AxBt:AddFoldersFiles");
        addFileButton.addActionListener(this);

        // Zero gaps keep the icon button tight under the table.
        JPanel mInput1BtPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        mInput1BtPanel.add(addFileButton);
        
        JPanel mTopInputPanel = new JPanel(new BorderLayout(0,0));
        // The same titled-border style (RGB 0,70,213) is used for all three sections.
        mTopInputPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "INPUT: Drop-and-Drop or Add folders and files to Zip/Pack", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 70, 213)));
        mTopInputPanel.add(tableScrollPane, BorderLayout.CENTER);
        mTopInputPanel.add(mInput1BtPanel, BorderLayout.SOUTH);

        // The table section becomes the top half of the split pane; the bottom half is set near
        // the end of createPanel.
        jxSplitPane.setTopComponent(mTopInputPanel);
        
        // Displays the shared extension model; the Exclude button reads its current selection.
        excludeFileList = ZFPFamClazzProvider.createJxComboBox(fileExtComboBoxModel);
        excludeFileList.setPreferredSize(new Dimension(107, 21));
        
        // create exclude filetype button
        excludeButton = new JButton("Exclude");
        excludeButton.setToolTipText("Exclude this File Extension");
        excludeButton.setMargin(new Insets(0,2,0,2));
        excludeButton.setPreferredSize(new Dimension(65, 21));
        // Routed to the handler that appends the selected extension to the excluded list.
        excludeButton.setActionCommand("AxBt:ExcludeFileExt");
        excludeButton.addActionListener(this);
        
        // create clear filetype button
        clearButton = new JButton("Clear");
        clearButton.setToolTipText("Clear Exclusive Files List");
        clearButton.setMargin(new Insets(0,2,0,2));
        clearButton.setPreferredSize(new Dimension(55, 21));
        // Routed to the handler that empties both the field and excludeFileExtList.
        clearButton.setActionCommand("AxBt:ClearFileExt");
        clearButton.addActionListener(this);

        // create flow panel for excludeFileList + excludeButton + clearButton
        JPanel inputOptionsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 1, 2));
        inputOptionsPanel.add(excludeFileList);
        inputOptionsPanel.add(excludeButton);
        inputOptionsPanel.add(clearButton);
        
        // Grid of labels and fields: row 1 is the output file, row 2 the exclude options, rows 3
        // and 4 the password and magic pairs, row 5 a separator.
        JPanel inputMagicPassPanel = new JPanel();
        GridBagLayout gbl_contentPanel = new GridBagLayout();
        gbl_contentPanel.columnWidths = new int[]{0, 0, 0, 0, 0};
        gbl_contentPanel.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Only column 2 has weight 1.0, so it takes the extra width when the window is widened;
        // the trailing Double.MIN_VALUE entries follow the usual GridBagLayout pattern.
        gbl_contentPanel.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
        // Rows 4 and 5 share the spare height.
        gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        inputMagicPassPanel.setLayout(gbl_contentPanel);
        {
        	// These three constants are combined only in the ZFPFamMagicTextField constructor
        	// calls below.
        	double ratio = 3.161718;
            double baseValue = 44.08936683153022;
            double multiplier = 341643.72521;

            // zip output filename
        	//===================================================================================
        	{
	        	JLabel lbOutZipFileLabel = new JLabel("Output Zip File:");
	        	GridBagConstraints gbc_lbConstraints = new GridBagConstraints();
	        	gbc_lbConstraints.anchor = GridBagConstraints.EAST;
	        	gbc_lbConstraints.insets = new Insets(0, 1, 0, 1);
	            gbc_lbConstraints.gridx = 1;
	            gbc_lbConstraints.gridy = 1;
	            gbc_lbConstraints.gridwidth = 1;
	            inputMagicPassPanel.add(lbOutZipFileLabel, gbc_lbConstraints);
        	}
            {
            	// The default text is the application directory, then "OUTPUT-" plus a formatted
            	// date, then a separator, so a file name must be added before zipping.
            	outZipFileField = new JTextField(45);
            	// default output path is a dated OUTPUT- folder in the application directory
                outZipFileField.setText(ZFilePackager.getCurrentAppDirectory()+"OUTPUT-"+ZFPFamClazzProvider.getDateFormat()+File.separator);
            	// A tinted background marks the one editable path field.
            	outZipFileField.setBackground(new Color(0x99D9EA));
            	GridBagConstraints gbc_tfLeftConstraints = new GridBagConstraints();
            	gbc_tfLeftConstraints.fill = GridBagConstraints.HORIZONTAL;
            	gbc_tfLeftConstraints.insets = new Insets(0, 1, 0, 1);
            	gbc_tfLeftConstraints.anchor = GridBagConstraints.WEST;
            	gbc_tfLeftConstraints.gridx = 2;
            	gbc_tfLeftConstraints.gridy = 1;
                // Spans columns 2 to 6 so the Browse button fits in column 7.
                gbc_tfLeftConstraints.gridwidth = 5;
                inputMagicPassPanel.add(outZipFileField, gbc_tfLeftConstraints);
            	// browse button
                browseButton = new JButton("Browse..");
                browseButton.setMnemonic('B');
                browseButton.setPreferredSize(new Dimension(77,21));
                browseButton.setMargin(new Insets(0,1,0,1));
                browseButton.setToolTipText("Select a folder and enter <filename>.zip to pack...");
                browseButton.setVerticalTextPosition(SwingConstants.CENTER);
                // Routed to the chooser handler, which writes the chosen path back into
                // outZipFileField.
                browseButton.setActionCommand("AxBt:FileChooser");
                browseButton.addActionListener(this);
                GridBagConstraints gbc_lbConstraints = new GridBagConstraints();
                gbc_lbConstraints.anchor = GridBagConstraints.WEST;
                gbc_lbConstraints.insets = new Insets(0, 1, 0, 1);
            	gbc_lbConstraints.gridx = 7;
	            gbc_lbConstraints.gridy = 1;
	            gbc_lbConstraints.gridwidth = 2;
                inputMagicPassPanel.add(browseButton, gbc_lbConstraints);
            }
    	// exclude file types field
    	//====================================================
    	{
			JLabel lbOutZipFileLabel = new JLabel("Exclude Files:");
			GridBagConstraints gbc_lbConstraints = new GridBagConstraints();
			gbc_lbConstraints.anchor = GridBagConstraints.EAST;
			gbc_lbConstraints.insets = new Insets(0, 1, 0, 1);
			gbc_lbConstraints.gridx = 1;
			gbc_lbConstraints.gridy = 2;
			gbc_lbConstraints.gridwidth = 1;
			inputMagicPassPanel.add(lbOutZipFileLabel, gbc_lbConstraints);
	        	
	        excludeFileFilterField = new JTextField(45);
    	    // Not editable by typing; only the Exclude and Clear handlers change its text, which
    	    // the zip thread later splits on ";".
    	    excludeFileFilterField.setEditable(false);
    	    excludeFileFilterField.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    	    excludeFileFilterField.setBackground(new Color(0xBFBFDF));
            GridBagConstraints gbc_tfLeftConstraints = new GridBagConstraints();
            gbc_tfLeftConstraints.fill = GridBagConstraints.HORIZONTAL;
            gbc_tfLeftConstraints.insets = new Insets(0, 1, 0, 1);
             gbc_tfLeftConstraints.anchor = GridBagConstraints.WEST;
            gbc_tfLeftConstraints.gridx = 2;
            gbc_tfLeftConstraints.gridy = 2;
            gbc_tfLeftConstraints.gridwidth = 5;
            inputMagicPassPanel.add(excludeFileFilterField, gbc_tfLeftConstraints);
            GridBagConstraints gbc_tfLeftConstraints1 = new GridBagConstraints();
            gbc_tfLeftConstraints1.insets = new Insets(0, 0, 0, 0);
             gbc_tfLeftConstraints1.anchor = GridBagConstraints.WEST;
            gbc_tfLeftConstraints1.gridx = 7;
            gbc_tfLeftConstraints1.gridy = 2;
            gbc_tfLeftConstraints1.gridwidth = 2;
            // The combo, Exclude and Clear controls sit to the right of the exclude field, in the
            // same columns as Browse in row 1.
            inputMagicPassPanel.add(inputOptionsPanel, gbc_tfLeftConstraints1);
    	}
    	//============================================================================       
        // Password: set Password and re-enter
        {
			JLabel lbPasswordLabel = new JLabel("Your Password:");
			GridBagConstraints gbc_lbConstraints = new GridBagConstraints();
			gbc_lbConstraints.anchor = GridBagConstraints.EAST;
			gbc_lbConstraints.insets = new Insets(2, 2, 2, 2);
			gbc_lbConstraints.gridx = 1;
			gbc_lbConstraints.gridy = 3;
			gbc_lbConstraints.gridwidth = 1;
			inputMagicPassPanel.add(lbPasswordLabel, gbc_lbConstraints);
        }
        {
        	// All four secret fields receive the same pair of values computed from the three local
        	// constants, so changing a constant changes them together. The Point (10,50) matches
        	// the 10–50 character range stated in the tooltip.
        	passField1 = new ZFPFamMagicTextField(baseValue*(ratio+9.917314838)*multiplier, baseValue*(9.917314838-ratio)*multiplier, "Password", true, 30, new Point(10,50));
        	passField1.setToolTipText("Enter your Password, can be a sentence [10-50 characters]!");
        	GridBagConstraints gbc_tfLeftConstraints = new GridBagConstraints();
        	gbc_tfLeftConstraints.fill = GridBagConstraints.HORIZONTAL;
        	gbc_tfLeftConstraints.insets = new Insets(0, 0, 2, 2);
        	gbc_tfLeftConstraints.anchor = GridBagConstraints.WEST;
        	gbc_tfLeftConstraints.gridx = 2;
        	gbc_tfLeftConstraints.gridy = 3;
            // Spans four columns, leaving column 6 for the magic label.
            gbc_tfLeftConstraints.gridwidth = 4;
            inputMagicPassPanel.add(passField1, gbc_tfLeftConstraints);
        }
        // magic # 1
 		{
		  	JLabel lbMagicLabel = new JLabel("Your Magic #:");
		   	GridBagConstraints gbc_lbConstraints = new GridBagConstraints();
		   	gbc_lbConstraints.anchor = GridBagConstraints.EAST;
		   	gbc_lbConstraints.insets = new Insets(0, 0, 2, 2);
		    gbc_lbConstraints.gridx = 6;
		    gbc_lbConstraints.gridy = 3;
		    gbc_lbConstraints.gridwidth = 1;
		    inputMagicPassPanel.add(lbMagicLabel, gbc_lbConstraints);
   		}
    	{
          	// Same pair of computed values as the password fields; the Point (5,25) matches the
          	// 5–25 character range stated in the tooltip.
          	magicField1 = new ZFPFamMagicTextField(baseValue*(ratio+9.917314838)*multiplier, baseValue*(9.917314838-ratio)*multiplier, "Magic Number", true, 15, new Point(5,25));
          	magicField1.setToolTipText("Enter your Magic Number or Lucky Number [5-25 characters]!");
          	GridBagConstraints gbc_tfLeftConstraints = new GridBagConstraints();
          	gbc_tfLeftConstraints.fill = GridBagConstraints.HORIZONTAL;
          	gbc_tfLeftConstraints.insets = new Insets(0, 0, 2, 2);
           	gbc_tfLeftConstraints.anchor = GridBagConstraints.WEST;
          	gbc_tfLeftConstraints.gridx = 7;
          	gbc_tfLeftConstraints.gridy = 3;
            gbc_tfLeftConstraints.gridwidth = 2;
          	inputMagicPassPanel.add(magicField1, gbc_tfLeftConstraints);
		}
		//=====================================
        {
			JLabel lbPasswordLabel = new JLabel("Confirm Password:");
			GridBagConstraints gbc_lbConstraints = new GridBagConstraints();
			gbc_lbConstraints.anchor = GridBagConstraints.EAST;
			gbc_lbConstraints.insets = new Insets(2, 2, 2, 2);
			gbc_lbConstraints.gridx = 1;
			gbc_lbConstraints.gridy = 4;
			gbc_lbConstraints.gridwidth = 1;
			inputMagicPassPanel.add(lbPasswordLabel, gbc_lbConstraints);
        }
        {
        	// Built exactly like passField1; checkPasswordInputs compares the two.
        	passField2 = new ZFPFamMagicTextField(baseValue*(ratio+9.917314838)*multiplier, baseValue*(9.917314838-ratio)*multiplier, "Password", true, 30, new Point(10,50));
        	passField2.setToolTipText("Enter your Password, can be a sentence [10-50 characters]!");
        	GridBagConstraints gbc_tfLeftConstraints = new GridBagConstraints();
        	gbc_tfLeftConstraints.fill = GridBagConstraints.HORIZONTAL;
        	gbc_tfLeftConstraints.insets = new Insets(0, 0, 2, 2);
        	gbc_tfLeftConstraints.anchor = GridBagConstraints.WEST;
        	gbc_tfLeftConstraints.gridx = 2;
        	gbc_tfLeftConstraints.gridy = 4;
            gbc_tfLeftConstraints.gridwidth = 4;
            inputMagicPassPanel.add(passField2, gbc_tfLeftConstraints);
        }
        // magic # 2
 		{
			JLabel lbMagicLabel = new JLabel("Confirm Magic #:");
			GridBagConstraints gbc_lbConstraints = new GridBagConstraints();
			gbc_lbConstraints.anchor = GridBagConstraints.EAST;
			gbc_lbConstraints.insets = new Insets(0, 0, 2, 2);
			gbc_lbConstraints.gridx = 6;
			gbc_lbConstraints.gridy = 4;
			gbc_lbConstraints.gridwidth = 1;
			inputMagicPassPanel.add(lbMagicLabel, gbc_lbConstraints);
 		}
      	{
        	// Built exactly like magicField1; checkPasswordInputs compares the two.
        	magicField2 = new ZFPFamMagicTextField(baseValue*(ratio+9.917314838)*multiplier, baseValue*(9.917314838-ratio)*multiplier, "Magic Number", true, 15, new Point(5,25));
        	magicField2.setToolTipText("Enter your Magic Number or Lucky Number [5-25 characters]!");
        	GridBagConstraints gbc_tfLeftConstraints = new GridBagConstraints();
        	gbc_tfLeftConstraints.fill = GridBagConstraints.HORIZONTAL;
        	gbc_tfLeftConstraints.insets = new Insets(0, 0, 2, 2);
        	gbc_tfLeftConstraints.anchor = GridBagConstraints.WEST;
        	gbc_tfLeftConstraints.gridx = 7;
        	gbc_tfLeftConstraints.gridy = 4;
            gbc_tfLeftConstraints.gridwidth = 2;
        	inputMagicPassPanel.add(magicField2, gbc_tfLeftConstraints);
           }
      	
      	// Spans all eight columns to close off the grid under the secret fields.
      	JSeparator horizontalLine = new JSeparator(SwingConstants.HORIZONTAL);
        GridBagConstraints gbc_lbConstraints = new GridBagConstraints();
      	gbc_lbConstraints.fill = GridBagConstraints.HORIZONTAL;
      	gbc_lbConstraints.anchor = GridBagConstraints.CENTER;
      	gbc_lbConstraints.insets = new Insets(2, 2, 2, 2);
      	gbc_lbConstraints.gridx = 1;
      	gbc_lbConstraints.gridy = 5;
        gbc_lbConstraints.gridwidth = 8;
      	inputMagicPassPanel.add(horizontalLine, gbc_lbConstraints);
      	
      	// enable Password & Magic fields
      	enableMagicPasswordUI(true);
      	
      	// While selected, enableMagicPasswordUI keeps the secret fields disabled even when the
      	// rest of the panel is re-enabled.
      	magicPassDisabler = new JCheckBox("Disable Password");
      	// Routed to the "AxCb:" branch, which toggles the secret fields by this checkbox's state.
      	magicPassDisabler.setActionCommand("AxCb:DisableMagicPass");
      	magicPassDisabler.addActionListener(this);
      }
      
      // Places the grid at the bottom of a BorderLayout wrapper inside the ACTION section.
      JPanel inputMagicPassOptionsPanel = new JPanel(new BorderLayout());
      
      inputMagicPassOptionsPanel.add(inputMagicPassPanel, BorderLayout.SOUTH);
      
      // panel for the disable password check box and the zip button
      JPanel zipAxtionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0)); // hgap is 5
      // create zip button
      zipButton = new JButton("Zip/Pack", ZFilePackager.createImageIcon("zFPacker.resource/ZipLockIcon16x.png"));
      zipButton.setToolTipText("Click to zip and pack the files!"); 
      zipButton.setMnemonic('Z');
      zipButton.setMargin(new Insets(0,0,0,0));
      // wider button outside Windows
      zipButton.setPreferredSize( new Dimension(ZFilePackager.isWindowsOS() ? 80 : 125, 21) );
      // Routed to the zip branch of actionPerformed.
      zipButton.setActionCommand("AxBt:ZipAxtion");
      zipButton.addActionListener(this);
      
      // The disable checkbox and the Zip button share one centred row beneath the grid.
      zipAxtionPanel.add(magicPassDisabler);
      zipAxtionPanel.add(zipButton);
      
      JPanel mInput2Panel = new JPanel(new BorderLayout());
      mInput2Panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "ACTION: Select Options then Enter your Password and Magic Number", TitledBorder.LEFT, TitledBorder.TOP, null, new Color(0, 70, 213)));
      mInput2Panel.add(inputMagicPassOptionsPanel, BorderLayout.CENTER);
      mInput2Panel.add(zipAxtionPanel, BorderLayout.SOUTH);
      
      // add the input panel
      JPanel mainInputPanel = new JPanel(new BorderLayout());
      mainInputPanel.add(mInput2Panel, BorderLayout.SOUTH);
      
      // The text area comes from a project helper; it is made read-only below because only
      // log2Observer writes to it.
      loggingDisplay = ZFPFamClazzProvider.createJxTextArea("", 3000);
      loggingDisplay.setWrapStyleWord(true);
      loggingDisplay.setRows(8);
      loggingDisplay.setEditable(false);
      loggingDisplay.setBorder(new BevelBorder(BevelBorder.LOWERED));
      loggingDisplay.setBackground(new Color(0xF7F1D2));
      JScrollPane aScrollTextPane = new JScrollPane(loggingDisplay);
	  aScrollTextPane.setViewportView(loggingDisplay);

	  JPanel outTextPanel = new JPanel(new BorderLayout());
	  outTextPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "OUPUT: ZFilePackager Output Logging", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 70, 213)));  
	  outTextPanel.add(aScrollTextPane, BorderLayout.CENTER);
	  // Placed under the log; its two messages say it opens the output file or cancels a run in
	  // progress when clicked.
	  progressLinker = new ZFPFamProgressLinker(frame, "Your output ZFilePackager Data files will be displayed here, click to open! You can also click to cancel in-progress action!", 60, "Click to open your output ZFilePackager Data file! You can also click to cancel in-progress action!", false);
	  outTextPanel.add(progressLinker, BorderLayout.SOUTH);
        
      JPanel main1Panel = new JPanel(new BorderLayout());
      main1Panel.add(mainInputPanel, BorderLayout.NORTH);
      main1Panel.add(outTextPanel, BorderLayout.CENTER);

      // The options and logging become the bottom half of the split pane.
      jxSplitPane.setBottomComponent(main1Panel);
	
      mainPanel.add(jxSplitPane, BorderLayout.CENTER);
      
      // The same root panel is stored in the mainPanel field and returned by
      // getZipperPackagePanel.
      return mainPanel;
	}
    
    /**
     * Sets the enabled and "password disabled" state of the four secret fields, and colours the
     * checkbox purple while it is selected.
     */
    private void enableMagicPasswordUI(boolean enable) {
    	if (magicPassDisabler != null) {
    		if (magicPassDisabler.isSelected())
    			magicPassDisabler.setForeground(new Color(0x8D0FDF));
    		else
    			magicPassDisabler.setForeground(Color.BLACK);

    	}
    	
    	// A request to enable is ignored while "Disable Password" is ticked, so re-enabling the
    	// application after a run does not reopen the fields.
    	if (enable && magicPassDisabler != null && magicPassDisabler.isSelected())
			return;
		
    	// Reached when disabling, or when enabling with the checkbox clear or still null during
    	// construction.
    	passField1.setEnable(enable);
    	passField2.setEnable(enable);
    	magicField1.setEnable(enable);
    	magicField2.setEnable(enable);
    	// Copies the checkbox state into each field so that checkPasswordInputs can see the fields
    	// are disabled by choice.
    	if (magicPassDisabler != null) {
    		passField1.setPasswordDisabled(magicPassDisabler.isSelected());
        	passField2.setPasswordDisabled(magicPassDisabler.isSelected());
        	magicField1.setPasswordDisabled(magicPassDisabler.isSelected());
        	magicField2.setPasswordDisabled(magicPassDisabler.isSelected());
    	}
	}
	
    /**
     * Called with false just before a zip thread starts and with true from that thread's finally
     * block, so the inputs stay locked for the whole run.
     */
    private void applicationEnable(boolean enable) {
    	// Goes through enableMagicPasswordUI rather than setting the fields directly, so a ticked
    	// "Disable Password" keeps them off.
    	enableMagicPasswordUI(enable);
    	fileTable.setEnabled(enable);
    	outZipFileField.setEnabled(enable);
    	excludeFileFilterField.setEnabled(enable);
    	addFileButton.setEnabled(enable);
    	browseButton.setEnabled(enable);
    	zipButton.setEnabled(enable);
		excludeButton.setEnabled(enable);
		clearButton.setEnabled(enable);
		excludeFileList.setEnabled(enable);
		magicPassDisabler.setEnabled(enable);
		
		// keep colors (gray for fields which is disabled)
		outZipFileField.setDisabledTextColor(Color.GRAY);
		// Disabled text fields keep gray text so the greyed-out state is visible.
		excludeFileFilterField.setDisabledTextColor(Color.GRAY);
    	
    	// The frame locks its own controls as well.
    	frame.applicationEnable(enable);
    }

    // check Password and Magic Number Fields
    private boolean checkPasswordInputs() {
    	// Four blank fields pass; the zip branch has already asked the user about proceeding
    	// without a password.
    	if (passField1.isEmptyPassword() && 
    			passField2.isEmptyPassword() && 
    			magicField1.isEmptyPassword() &&
    			magicField2.isEmptyPassword())
    		return true; // mean nothing to check because all fields are blank!
    	
    	// Passes when every field is marked disabled, which enableMagicPasswordUI does whenever
    	// the checkbox is ticked and the fields are switched off.
    	if (passField1.isPasswordDisabled() &&
				passField2.isPasswordDisabled() &&
				magicField1.isPasswordDisabled() &&
				magicField2.isPasswordDisabled())
			return true; // mean nothing to check because all fields are disabled!
	
    	// Each field validates its own entry and is then compared with its confirmation copy; any
    	// exception stops the sequence at the first failure.
    	try {
    		passField1.checkPassword(false, true);
    		passField1.comparePassword(passField2, false);
    		magicField1.checkPassword(false, true);
    		magicField1.comparePassword(magicField2, false);
    	} catch (Exception ex) {
    		// The exception text is shown above a fixed prompt, and false stops the zip branch.
    		JOptionPane.showMessageDialog(frame, String.format("Error: %s\n", ex.getLocalizedMessage())+
    				ZFilePackager.getDedicatedUserName(", ")+"Please enter valid Password and Magic Number to proceed!", "ZFilePackager: Password and Magic Number", JOptionPane.ERROR_MESSAGE);
    		return false;
    	}
    		
    	return true;
	}

	/**
	 * Routes by action-command prefix; only one branch runs per event, and every early return
	 * leaves the UI unchanged.
	 */
	@Override
	public void actionPerformed(ActionEvent axEvt) {
    	// handle add button
    	if (axEvt.getActionCommand().startsWith("AxBt:AddFoldersFiles")) {
    		// Opens in the working directory and allows several files and folders at once.
    		JFileChooser fChooser = new JFileChooser(".");
    		fChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);		
    		fChooser.setMultiSelectionEnabled(true);
    		if (fChooser.showDialog(frame, "Select Folders/Files to zip!") != JFileChooser.APPROVE_OPTION)
    			return;

    		// Each selection is added to the table and its extension is offered to the shared
    		// combo model.
    		File[] files = fChooser.getSelectedFiles(); 
    		try {
    			for (File f: files) {
    				fileTable.addFile(f);
    				fileExtComboBoxModel.addFileExtension(f);
    			}

    			// Runs only if every add succeeded; on an exception, entries added before it stay
    			// in the table and the rest are skipped.
    			fileTable.revalidate();
    		} catch(Exception ex) {
    			JOptionPane.showMessageDialog(frame,
    					"Error while adding folders or files!\nException: "+ex.getLocalizedMessage(), "ZFilePackager: Error Adding Folders/Files!", JOptionPane.ERROR_MESSAGE);
    		}
    	} else if (axEvt.getActionCommand().startsWith("AxBt:ExcludeFileExt")) {
          	// add the selected extension if it is not excluded yet
        	String fExt = (String) excludeFileList.getSelectedItem();
          	// Skips "None", empty selections and extensions already excluded.
          	if (fExt != null && fExt.startsWith(".") && !excludeFileExtList.contains(fExt)) {
          		// never allow excluding every file extension
          		if (excludeFileExtList.size()+2 >= excludeFileList.getItemCount()) {
          			// The limit check (size + 2 >= item count) keeps at least one real extension
          			// selectable. Example: with items "None", ".txt", ".java", ".png" (count 4),
          			// excluding a first and second extension passes (0+2 and 1+2 are below 4), but
          			// a third (2+2 = 4) is refused.
          			JOptionPane.showMessageDialog(frame,
            					"Error while adding exclusive file extension!\n"+
          					"ZFilePackager does not allow to exclude all files!",
            					"ZFilePackager: Error Adding Exclusive File Extendsion", JOptionPane.ERROR_MESSAGE);
          			
          			return;
          		}
          		
          		// Joins with "; ", so excluding ".txt" and then ".java" gives ".txt; .java".
          		String fExtList = excludeFileFilterField.getText().trim();
          		if (fExtList.trim().length() > 0)
          			fExtList += "; ";
          		fExtList += fExt;
          		excludeFileFilterField.setText(fExtList);
          		// Keeps the list in step with the text for later duplicate and limit checks.
          		excludeFileExtList.add(fExt);
          	}
          }
          else if (axEvt.getActionCommand().startsWith("AxBt:ClearFileExt")) {
              // clear the excluded extensions
        	  excludeFileFilterField.setText("");
        	  // Clearing both together keeps the field and the list in agreement.
        	  excludeFileExtList.clear();
          }
          else if (axEvt.getActionCommand().startsWith("AxBt:FileChooser")) {
        	  // Opens the chooser near the current path only if that path's parent folder exists;
        	  // otherwise it opens in the working directory.
        	  File curFile = new File(outZipFileField.getText().trim());
        	  if (curFile.getParentFile() == null || 
        		  !curFile.getParentFile().exists())
        		  curFile = null;

        	  JFileChooser fChooser = new JFileChooser(curFile != null ? curFile.getAbsolutePath() : ".");
        	  ArrayList<String> zFileExtList = new ArrayList<String>();
        	  zFileExtList.add(".zip");
        	  // Shows only folders and names ending in ".zip".
        	  fChooser.setFileFilter(new JxFileFilterChooser("*.zip", zFileExtList));
        	  // Folders stay selectable so the user can pick a destination and type a name.
        	  fChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        	  if (fChooser.showDialog(frame, "Enter Zip File to save") != JFileChooser.APPROVE_OPTION)
        		  return;
            
        	  File f = fChooser.getSelectedFile();
        	  // A chosen folder gets a trailing separator, which the zip branch treats as "no file
        	  // name yet".
        	  if (f != null)
        		  outZipFileField.setText(f.getAbsolutePath() + (f.isDirectory() ? File.separator : ""));
          } else if (axEvt.getActionCommand().startsWith("AxCb:DisableMagicPass")) {
        	  // Unticking re-enables the secret fields; ticking disables them and marks them as
        	  // disabled by choice.
        	  enableMagicPasswordUI(!magicPassDisabler.isSelected());
          } else if (axEvt.getActionCommand().startsWith("AxBt:ZipAxtion")) {
				// The start time is taken right after this line, so the logged elapsed time also
				// covers the confirmation dialogs.
				ZFPFamLogger.logLnINFO(this, "=+========================== Begin: Zip/Pack - "+
						ZFPFamClazzProvider.getDisplayTimeFormat()+" =============================+=");
				// executor times
				long startTimestamp = System.currentTimeMillis();
				// Everything up to zipExecutor.start() runs on the event thread; any early return
				// exits before the inputs are disabled.
				try {
					final DefaultTableModel fTableModel = fileTable.getFileDefaultTableModel();
					// At least one row is required.
					if (fTableModel.getDataVector().size() <= 0) {
						JOptionPane.showMessageDialog(frame,
								"The input files Table is empty.\n"+ZFilePackager.getDedicatedUserName(", ")+"Please Drag and Drop or Add your files to proceed!",
								"ZFilePackager: File Table is empty!", JOptionPane.ERROR_MESSAGE);
						return;
					}
					String oZipFilename = outZipFileField.getText().trim();
					// Rejects an empty name or a bare folder path such as the default
					// "…/OUTPUT-…/".
					if (oZipFilename.length() <= 0 || oZipFilename.endsWith(File.separator)) {
						JOptionPane.showMessageDialog(frame,
								"Output zip filename is empty.\n"+ZFilePackager.getDedicatedUserName(", ")+"Please enter output zip filename to proceed!",
								"ZFilePackager: Zip filename is empty!", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// The check ignores case. Example: "backup" asks to confirm "backup.zip" and,
					// on Yes, the field is rewritten, while "Backup.ZIP" passes unchanged.
					if (!oZipFilename.toLowerCase().endsWith(".zip")) {
						int confOption = JOptionPane.showConfirmDialog(frame,
								"Create zip filename: "+oZipFilename+".zip"+"\n"+
										ZFilePackager.getDedicatedUserName(", ")+"Are you sure this is output zip filename?", "ZFilePackager: Confirm zip filename", 
										JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ZFilePackager.createImageIcon("zFPacker.resource/ZipLockIcon64x.png"));
						if (confOption != JOptionPane.YES_OPTION)
							return;
						oZipFilename += ".zip";
						outZipFileField.setText(oZipFilename);
					}
					// Built from the final name, after any ".zip" was appended.
					final ZFPFamFile zipOutFile = new ZFPFamFile(oZipFilename);
					// An existing file at that path is deleted only after the user confirms the
					// overwrite.
					if (zipOutFile.getFile().exists()) {
						int confOption = JOptionPane.showConfirmDialog(frame,
								"Zip File '"+zipOutFile.getFile().getName()+"' already exist!\n"+
										ZFilePackager.getDedicatedUserName(", ")+"Do you want to overwrite it?", "ZFilePackager: Overwrite Zip File!", 
										JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ZFilePackager.createImageIcon("zFPacker.resource/ZipLockIcon64x.png"));
						if (confOption != JOptionPane.YES_OPTION)
							return;
						zipOutFile.getFile().delete();
					}
					// allow zipping with no Magic Number and Password fields
					if (magicPassDisabler.isSelected()) {
						// conf for non-empty value
						if (passField1.getPasswordLength(false) > 0 ||
							passField2.getPasswordLength(false) > 0 ||
							magicField1.getPasswordLength(false) > 0 ||
							magicField2.getPasswordLength(false) > 0) {
							// confirm
							int confOption = JOptionPane.showConfirmDialog(frame,
									"WARNING: The Password and Magic Number fields are disabled.\n"+
											ZFilePackager.getDedicatedUserName(", ")+"Are you sure you want to proceed without password?", "ZFilePackager: Confirm Password Enable/Disale", 
											JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ZFilePackager.createImageIcon("zFPacker.resource/ZipLockIcon64x.png"));
							// Asks for confirmation only when a ticked checkbox would discard text
							// already typed in a secret field.
							if (confOption != JOptionPane.YES_OPTION)
								return;
						}
					} else if (passField1.isEmptyPassword() &&
						passField2.isEmptyPassword() &&
						magicField1.isEmptyPassword() &&
						magicField2.isEmptyPassword()) {
						// Four blank fields with the checkbox clear: on Yes the checkbox is
						// ticked, so the rest of the run treats the password as disabled.
						int confOption = JOptionPane.showConfirmDialog(frame,
								"WARNING: The Password and Magic Number fields are blank.\n"+
										ZFilePackager.getDedicatedUserName(", ")+"Are you sure you want to proceed without password?", "ZFilePackager: Confirm Password Enable/Disale", 
										JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, ZFilePackager.createImageIcon("zFPacker.resource/ZipLockIcon64x.png"));
						if (confOption != JOptionPane.YES_OPTION)
							return;
						// disable magic/password
						magicPassDisabler.setSelected(true);
					}

					// now check "Magic & Password" inputs
					if (!checkPasswordInputs())
						return;

					// Confirm User Name naming for zipping
					if (!magicPassDisabler.isSelected()) {
						// conf dedicated user name -> '12345'
						if (ZFilePackager.getDedicatedUserName(", ").length() > 0) {
							// The dedicated user name prompt appears only when the password is in
							// use and a name is set.
							int confirmOption = JOptionPane.showConfirmDialog(frame,
									ZFPFamClazzProvider.createJxPaneTextLinker(ZFilePackager.getUsrNameImportantNoticeHtmlQuestion("Encryption"), 
											false), "ZFilePackager: Confirm User Name Encryption Keys", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, 
											ZFilePackager.createImageIcon("zFPacker.resource/GCODEIcon96.png"));
							// Yes passes 12345 and No passes -1 to setDedicatedUserInProtection;
							// Cancel or closing the dialog ends the action before any thread is
							// created.
							if (confirmOption == JOptionPane.YES_OPTION)
								ZFilePackager.setDedicatedUserInProtection(12345);
							else if (confirmOption == JOptionPane.NO_OPTION)
								ZFilePackager.setDedicatedUserInProtection(-1);
							else
								return;
						}
					}

					// The zip work runs off the event thread so the window stays responsive; the
					// final variables captured above are read inside it.
					Thread zipExecutor = new Thread(
							new Runnable() {
								// The end timestamp is set again when zip returns or throws,
								// before the result dialog, so the logged elapsed time covers
								// the run.
								long endTimestamp = System.currentTimeMillis();

								// zips the listed files on a background thread
								public void run() {
									// The finally block of this try always restores the UI and
									// logs the elapsed time, whether zip succeeds or throws.
									try {
										// reset fields
										progressLinker.initializeProgress();

										// create output path if needed
										if (!zipOutFile.getFile().getParentFile().exists())
											zipOutFile.getFile().getParentFile().mkdirs();
										
										// create input JxFile list
										@SuppressWarnings("rawtypes")
										Vector<Vector<ZFPFamFile>> datVect = fTableModel.getDataVector();
										// Collects the file object of each table row from column
										// COLUMN_NFILE, in table order.
										ArrayList<ZFPFamFile> zJxFileList = new ArrayList<ZFPFamFile>();
										for (int r=0; r < datVect.size(); r++)
										{
											Vector<ZFPFamFile> rVect = datVect.elementAt(r);
											zJxFileList.add(rVect.get(ZFPFamFileTable.COLUMN_NFILE));
										}
										
										// check excluded file extension list
										ZFPFamFileFilter aJxFileFilter = null;
										// Get Filter if any from the text box
										String fExcludeExtStr = excludeFileFilterField.getText().trim();
										ArrayList<String> fExcludeExtList = null;
										// Example: ".txt; .JAVA" splits on ";" and becomes ".txt"
										// and ".java" after trimming and lower-casing; an empty
										// field leaves the filter null.
										if (fExcludeExtStr.length() > 0) // extract all ";" separated values, lower-cased as ZFPFamFileFilter compares them
										{
											fExcludeExtList = new ArrayList<String>();
											String[] extStrList = fExcludeExtStr.split(";");
											for (int i=0; i<extStrList.length; i++)
												fExcludeExtList.add(extStrList[i].trim().toLowerCase());
											aJxFileFilter = new ZFPFamFileFilter(true, fExcludeExtList, true);

										}
										
										// Zip files...
										File zipTempFile = new File(zipOutFile.getFile().getAbsolutePath()+".temp"+System.currentTimeMillis());
										zipOutFile.setTempJxFile(new ZFPFamFile(zipTempFile));
										// Takes the input list, the optional exclusion filter and
										// the output file that now carries the temporary file.
										ZFPFamFileZipper aJxFileZipper = new ZFPFamFileZipper(zJxFileList, aJxFileFilter, zipOutFile);
										
										// zip & cipher data + progress & then log output
										double timeSeed = 1.3363841843169736E12;
										double scaleFactor = 17243.527601536596;
										// Blocks this thread until zipping ends. It receives the
										// confirmation fields, which checkPasswordInputs has
										// matched against the first copies, and this panel as the
										// logging source.
										aJxFileZipper.zip(timeSeed+125431.21475896, scaleFactor*172125.7912562, passField2, magicField2, progressLinker, ZFPFamInPackagePanel.this);
										
										// all went fine
										endTimestamp = System.currentTimeMillis();
										
										JOptionPane.showMessageDialog(frame,
												"Zip/Pack is completed sucessfully!\n<html><font color=green>IMPORTANT:</font></html>\n"+ZFilePackager.getDedicatedUserName(", ")+"Keep your Password & Magic Number secured\nplus the dedicated User/Display name if used.",
												"ZFilePackager: Zip/Pack Result", JOptionPane.INFORMATION_MESSAGE);
									} catch(Throwable ex) {
										// Catching Throwable makes sure errors also reach the log
										// and a dialog, and the finally block still re-enables the
										// UI.
										endTimestamp = System.currentTimeMillis();
										ZFPFamLogger.logERROR(ZFPFamInPackagePanel.this, "mThreadExecutor.start(): ", ex.getLocalizedMessage());
										JOptionPane.showMessageDialog(frame,
												"Error while zipping and packing folders and files!\n"+
														"Exception: "+ex.getLocalizedMessage(), "ZFilePackager: Failed to zip folders/files!", JOptionPane.ERROR_MESSAGE);
									}
									finally
									{
										// show the output file in the progress linker
										progressLinker.setText(zipOutFile.getFile().getAbsolutePath());
										
										// re-enable input fields
										applicationEnable(true);

										// log execution time
										ZFPFamLogger.logLnINFO(ZFPFamInPackagePanel.this, 
												"=----------------------------------------------- End: Zip/Pack - Elapsed: "+
												ZFPFamClazzProvider.getDisplayTimeFormat((endTimestamp-startTimestamp)/1000)+" -------------------------------------------=");
									}
								}
							}

							);

					// disable input fields on the event thread before the action starts, so a
					// second click cannot start another run
					applicationEnable(false);
					// applicationEnable(false) above has already locked the inputs, so a second
					// click cannot start another run.
					zipExecutor.start();
				} catch (Exception ex) {
					// Catches failures from the preparation steps only; failures inside the thread
					// are handled there.
					ZFPFamLogger.logERROR(this, "AxBt:ZipAxtion(): ", ex.getLocalizedMessage());
					JOptionPane.showMessageDialog(frame,
							"Error zipping and packing folders and files!\n"+
									"Exception: "+ex.getLocalizedMessage(), "ZFilePackager: Failed to zip folders/files!", JOptionPane.ERROR_MESSAGE);
				}
    		}
    	
    }
    
    @Override
    public void log2Observer(String loggingText) {
    	// Appends the text unchanged; callers supply any line breaks.
    	this.loggingDisplay.append(loggingText);
	}


    // =================================================================
    
    final class MBytesZFile {
    	/**
    	 * Example: -1 or 0 shows "All in 1 zip file", and 100 shows "100MB file(s)".
    	 */
    	int mMBytes = -1; // zero or negative means a single zip file
    	MBytesZFile(int nMBytes) {mMBytes = nMBytes;}
    	public int getMBytes() {return mMBytes;}
    	@Override
    	public String toString() {
    		// The text is what a list or combo box displays for this entry.
    		return (mMBytes <= 0) ? 
    		"All in 1 zip file" : String.format("%dMB file(s)", mMBytes);
    	}
    }
    
    //===================================================================================================
    /*
     * File chooser filter accepting directories and files whose extension is in the list
     */
    private final class JxFileFilterChooser extends FileFilter {
        private String description = "All Files";
        private ArrayList<String> fileExtList = null;
        public JxFileFilterChooser(String description, ArrayList<String> fExtList) {
            this.description = description;
            // A null extension list makes accept take every file.
            this.fileExtList = fExtList;
        }

        @Override
        public boolean accept(File f) {
        	String fname = f.getName();
            // Matches the text from the last dot onward, exactly and case-sensitively. Example:
            // "a.zip" gives ".zip" and is accepted, "a.ZIP" is not, and ".zip" alone has its dot
            // at index 0 and is rejected.
            if (f.isDirectory() || fileExtList == null || (fname.lastIndexOf('.') > 0 && fileExtList.contains(fname.substring(fname.lastIndexOf('.')))))// accept all if fileExtList is null!
                 return true;
            return false;
        }

        @Override
        public String getDescription() {
            // Shown in the chooser's file-type selector, "*.zip" in this panel.
            return description;
        }
    }
    //===================================================================================================

}
