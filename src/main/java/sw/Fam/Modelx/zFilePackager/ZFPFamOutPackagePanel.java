/*
 * Builds the unzip tab of the packager window and runs its actions. createPanel is called once
 * from the constructor and lays out several parts: a drop table of zipped files, an output-folder
 * field, password and magic-number fields with a disable checkbox, the action buttons and a log
 * area. Each button and the checkbox reaches actionPerformed through its action-command string.
 * The test and unzip actions check their input on the calling thread, disable the controls with
 * applicationEnable(false), then pass the table's files to ZFPFamFileZipper.unzip on a new thread
 * whose finally block re-enables them. As a logger observer, the panel appends text routed to it
 * to the log area.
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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

/**
 * Listens to its own buttons and checkbox as an ActionListener, and receives log text through
 * log2Observer as a LoggerObserver; it is built only through the protected constructor.
 */
public final class ZFPFamOutPackagePanel implements ActionListener, ZFPFamLogger.LoggerObserver {

	/**
	 * Combo model seeded with the single entry "None" in createPanel; it is given to the file
	 * table and also extended with each file added through the Add button.
	 */
	private ZFPFamFileCoboxModel mFExtComBoxModel = null;
	/**
	 * Sits under the log area; each worker thread initializes it before unzipping and passes it to
	 * unzip, and the unzip run writes the output folder path into it when it finishes.
	 */
	private ZFPFamProgressLinker mTfOutProgressLinker = null;
	
	/**
	 * Each row holds ZFPFamFile values, and the worker threads read column COLUMN_NFILE of every
	 * row to build the list handed to the zipper.
	 */
	private ZFPFamFileTable mjxDDFileTable = null;
	private JTextField mTfOutZipFolder = null;
	private JTextArea mTaLoggingDisplay = null;
	
	/**
	 * Both fields go to unzip as they are, after checkPasswordInputs has accepted them.
	 */
	private ZFPFamMagicTextField mPwPassField1 = null;
	private ZFPFamMagicTextField mPwMagicField1 = null;
	/**
	 * While ticked, enableMagicPasswordUI keeps both fields disabled and the user-name
	 * confirmation dialog is skipped.
	 */
	private JCheckBox mCbMagicPassDisabler = null;
	
	private JButton mBtAddFileActor = null;
	private JButton mBtSaveFolderActor = null;
	
	private JButton mBtUnZipActor = null;
	private JButton mBtTestPwdUnZipActor = null;
	
	private JPanel mainPanel = null; 
	private ZFPFamFrame mJxFrame = null;
	
	/**
	 * Count consecutive failures of the test action and of the unzip action separately; each sets
	 * the pause before its own failure dialog.
	 */
	private int mTestMagicPassFailureCounter = 0;
	private int mUnzipMagicPassFailureCounter = 0;
	
	/**
	 * The frame must be stored before createPanel runs, since the file table, the progress linker
	 * and the dialogs are all built with it.
	 */
	protected ZFPFamOutPackagePanel(ZFPFamFrame frame) {
		mJxFrame = frame;
		mainPanel = createPanel();
	}

	/**
	 * Returns the panel built in the constructor, the same instance on every call.
	 */
	protected JPanel getUnZipperPackagePanel(){
		return mainPanel;
	}

	/**
	 * Builds the layout top to bottom: the file table inside the upper half of a vertical split
	 * pane, then the output folder, password rows and action buttons, then the log area and
	 * progress linker in the lower half.
	 */
	private JPanel createPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout());
		JSplitPane jxSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		
		//Begin...
		Vector<String> outputFormatList = new Vector<String>();
		outputFormatList.add("None");

		mFExtComBoxModel = new ZFPFamFileCoboxModel(outputFormatList);

		//Those will servers as Table Columns Headers for our InputTable...
		Vector<String> tableHeaderVect = new Vector<String>(); 
		// Four column headers; the worker threads find the file through
		// ZFPFamFileTable.COLUMN_NFILE rather than through this order.
		tableHeaderVect.add("Folder/File name");
		tableHeaderVect.add("Total Bytes");
		tableHeaderVect.add("Total Files");
		tableHeaderVect.add("UnPacked");

		// The filter is given only ".zip", so the table is set up for zipped input; it also gets
		// the combo model and this panel.
		mjxDDFileTable = new ZFPFamFileTable(mJxFrame, new ZFPFamFileFilter(false, 
				new String[]{ ".zip" }
		, false), tableHeaderVect, false, mFExtComBoxModel, this);
		mjxDDFileTable.setToolTipText("Drag and Drop zipped files here to unpack... Press 'Delete' key to remove files from the list.");
		JScrollPane tableScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		JPanel fileTablePanel = new JPanel(new BorderLayout());
		fileTablePanel.add(tableScrollPane, BorderLayout.CENTER);
		
		
		// Gives the table a starting size of 500 by 150 in the top half of the split pane.
		tableScrollPane.setPreferredSize(new Dimension(500, 150));
		tableScrollPane.setViewportView(mjxDDFileTable);
		
		
		mBtAddFileActor = new JButton(ZFilePackager.createImageIcon("zFPacker.resource/[+]ZippedFiles20x.png"));
		mBtAddFileActor.setMargin(new Insets(0,2,0,2));
		mBtAddFileActor.setToolTipText("Add zipped files to unpack! Each zip file will be one folder...");
		mBtAddFileActor.setActionCommand("AxBt:AddZippedFiles");
		mBtAddFileActor.addActionListener(this);
		JPanel mInput1BtPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		mInput1BtPanel.add(mBtAddFileActor);
		
		
		JPanel mTopInputPanel = new JPanel(new BorderLayout(0, 0));
		mTopInputPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), 
				"INPUT: Drop-and-Drop or Add zipped files to UnZip/UnPack", TitledBorder.LEADING, TitledBorder.TOP, 
				null, new Color( 0, 70, 213)));
		mTopInputPanel.add(tableScrollPane, BorderLayout.CENTER);
		mTopInputPanel.add(mInput1BtPanel, BorderLayout.SOUTH);
		jxSplitPane.setTopComponent(mTopInputPanel);
		
		//Magic Password section
		JPanel inputMagicPassPanel = new JPanel();
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Column widths and row heights are zero-filled arrays; only column 2 and rows 4 and 5
		// carry weight, so extra width goes to the column holding the text fields.
		gbl_contentPanel.columnWidths = new int[5];
		gbl_contentPanel.rowHeights = new int[10];
		gbl_contentPanel.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};							
		inputMagicPassPanel.setLayout(gbl_contentPanel);
		//2-nd row...

		double offset = 3.161718, factor = 44.08936683153022, scale = 341643.72521;
		JLabel lbOutZipFileLabel = new JLabel("Output Folder:");
		GridBagConstraints gbc_lbConstraints = new GridBagConstraints();
		gbc_lbConstraints.anchor = GridBagConstraints.EAST;
		gbc_lbConstraints.insets = new Insets(0, 1, 0, 1);
		gbc_lbConstraints.gridx = 1;
		gbc_lbConstraints.gridy = 2;
		gbc_lbConstraints.gridwidth = 1;
		inputMagicPassPanel.add(lbOutZipFileLabel, gbc_lbConstraints);

		mTfOutZipFolder = new JTextField(62);
		// Default output folder: the application directory, then "OUTPUT-" and the formatted date,
		// ending in a separator so the text names a folder.
		mTfOutZipFolder.setText(new StringBuilder(ZFilePackager.getCurrentAppDirectory())
				.append("OUTPUT-").append(ZFPFamClazzProvider.getDateFormat()).append(File.separator).toString());
		
		mTfOutZipFolder.setBackground(new Color(0x99D9EA));
		
		mBtSaveFolderActor = new JButton("Browse..");
		mBtSaveFolderActor.setMargin(new Insets(0,0,1,1));
		mBtSaveFolderActor.setPreferredSize(new Dimension(77, 21));
		mBtSaveFolderActor.setMnemonic('B');
		mBtSaveFolderActor.setToolTipText("Select an output folder to unpack...");
		mBtSaveFolderActor.setVerticalTextPosition(SwingConstants.CENTER);
		mBtSaveFolderActor.setActionCommand("AxBt:FolderChooser");
		mBtSaveFolderActor.addActionListener(this);

		JPanel outputPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
		outputPanel.add(mTfOutZipFolder); outputPanel.add(mBtSaveFolderActor);
		
		GridBagConstraints gbc_tfLeftConstraints = new GridBagConstraints();
		gbc_tfLeftConstraints.insets = new Insets(0, 1, 0, 1);
		gbc_tfLeftConstraints.anchor = GridBagConstraints.WEST;
		gbc_tfLeftConstraints.gridx = 2;
		gbc_tfLeftConstraints.gridy = 2;
		gbc_tfLeftConstraints.gridwidth = 7;
		inputMagicPassPanel.add(outputPanel, gbc_tfLeftConstraints);					

		//3-rd row.....................................
		JLabel lbPasswordLabel1 = new JLabel("Your Password:");
		GridBagConstraints gbc_lbConstraints1 = new GridBagConstraints();
		gbc_lbConstraints1.anchor = GridBagConstraints.EAST;
		gbc_lbConstraints1.insets = new Insets(2, 2, 2, 2);
		gbc_lbConstraints1.gridx = 1;
		gbc_lbConstraints1.gridy = 3;
		gbc_lbConstraints1.gridwidth = 1;
		inputMagicPassPanel.add(lbPasswordLabel1, gbc_lbConstraints1);

		// Both fields get the same first two arguments and differ only in label text and their
		// last three arguments.
		mPwPassField1 = new ZFPFamMagicTextField(factor*(offset + 9.917314838)*scale, factor*(9.917314838 - offset)*scale, 
				"Password", true, 35, new Point(10, 50));
		
		JLabel lbMagicLabel1 = new JLabel("Your Magic #:");
		lbMagicLabel1.setPreferredSize(new Dimension(90, 20));
		lbMagicLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		mPwMagicField1 = new ZFPFamMagicTextField(factor*(offset + 9.917314838)*scale, factor*(9.917314838 - offset)*scale,
				"Magic Number", true, 12, new Point(5, 25));
		mPwMagicField1.setToolTipText("Enter your Magic Number or Lucky Number!");

		JPanel passMagicPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
		passMagicPanel.add(mPwPassField1); passMagicPanel.add(lbMagicLabel1); 
		passMagicPanel.add(mPwMagicField1);
		GridBagConstraints gbc_lbConstraints2 = new GridBagConstraints();
		gbc_lbConstraints2.anchor = GridBagConstraints.WEST;
		gbc_lbConstraints2.insets = new Insets(0, 0, 2, 2);
		gbc_lbConstraints2.gridx = 2;
		gbc_lbConstraints2.gridy = 3;
		gbc_lbConstraints2.gridwidth = 7;
		inputMagicPassPanel.add(passMagicPanel, gbc_lbConstraints2);
			
		JSeparator horizontalLine = new JSeparator(SwingConstants.HORIZONTAL);
		GridBagConstraints gbc_lbConstraints3 = new GridBagConstraints();
		gbc_lbConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gbc_lbConstraints3.anchor = GridBagConstraints.CENTER;
		gbc_lbConstraints3.insets = new Insets(2, 2, 2, 2);
		gbc_lbConstraints3.gridx = 1;
		gbc_lbConstraints3.gridy = 4;
		gbc_lbConstraints3.gridwidth = 8;
		inputMagicPassPanel.add(horizontalLine, gbc_lbConstraints3);
		
		//Configure Zip Axtion
		JPanel inputMagicPassOptionsPanel = new JPanel(new BorderLayout());
		inputMagicPassOptionsPanel.add(inputMagicPassPanel, BorderLayout.SOUTH);							
		// Runs before the checkbox and the test button exist, so the null checks in
		// enableMagicPasswordUI skip the colour and early-return steps and simply enable both
		// fields.
		enableMagicPasswordUI(true);
		
		mCbMagicPassDisabler = new JCheckBox("Disable Password");
		// Ticking or unticking routes through actionPerformed to enableMagicPasswordUI.
		mCbMagicPassDisabler.setActionCommand("AxCb:DisableMagicPass");
		mCbMagicPassDisabler.addActionListener(this);
		
		JPanel zipAxtionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5,0));							
		mBtTestPwdUnZipActor = new JButton("Test Magic/Password", ZFilePackager.createImageIcon("zFPacker.resource/UnzipUnlockIcon16x.png"));
		mBtTestPwdUnZipActor.setForeground(new Color(0x8D0FDF));
		mBtTestPwdUnZipActor.setToolTipText("Click to test password & magic number before unpacking files!");
		mBtTestPwdUnZipActor.setMnemonic('U');
		mBtTestPwdUnZipActor.setMargin(new Insets(0,0,0,0));
		mBtTestPwdUnZipActor.setPreferredSize(new Dimension(175, 21));
		mBtTestPwdUnZipActor.setActionCommand("AxBt:TestPwdUnZipAxtion");
		mBtTestPwdUnZipActor.addActionListener(this);

		mBtUnZipActor = new JButton("UnZip/UnPack", ZFilePackager.createImageIcon("zFPacker.resource/UnzipUnlockIcon16x.png"));
		mBtUnZipActor.setForeground(Color.BLUE);
		mBtUnZipActor.setToolTipText("Click to unzip and unpack the zipped files!");
		mBtUnZipActor.setMnemonic('U');
		mBtUnZipActor.setMargin(new Insets(0,0,0,0));
		// The button is 112 pixels wide on Windows and 150 elsewhere.
		mBtUnZipActor.setPreferredSize(new Dimension(ZFilePackager.isWindowsOS()? 112:150, 21));
		mBtUnZipActor.setActionCommand("AxBt:UnZipAxtion");
		mBtUnZipActor.addActionListener(this);					
		
		zipAxtionPanel.add(mCbMagicPassDisabler);
		zipAxtionPanel.add(mBtTestPwdUnZipActor);
		zipAxtionPanel.add(mBtUnZipActor);

		JPanel mInput2Panel = new JPanel(new BorderLayout());
		mInput2Panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), 
				"ACTION: Select Options then Enter your Zipped Password and Magic Number", TitledBorder.LEFT, TitledBorder.TOP, 
				null, new Color( 0, 70, 213)));
		mInput2Panel.add(inputMagicPassOptionsPanel, BorderLayout.CENTER);
		mInput2Panel.add(zipAxtionPanel, BorderLayout.SOUTH);

		JPanel mainInputPanel = new JPanel(new BorderLayout());
		mainInputPanel.add(mInput2Panel, BorderLayout.SOUTH);
		
		//Begin bottom part of Output panel...
		mTaLoggingDisplay = ZFPFamClazzProvider.createJxTextArea("", 3000);
		mTaLoggingDisplay.setWrapStyleWord(true);
		mTaLoggingDisplay.setRows(8);
		mTaLoggingDisplay.setEditable(false);
		mTaLoggingDisplay.setBorder(new BevelBorder(BevelBorder.LOWERED));
		mTaLoggingDisplay.setBackground(new Color(0xF7F1D2));

		JScrollPane aScrollTextPane = new JScrollPane(mTaLoggingDisplay);
		aScrollTextPane.setViewportView(mTaLoggingDisplay);

		JPanel outTextPanel = new JPanel(new BorderLayout());

		outTextPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), 
				"OUPUT: ZFilePackager Output Logging", TitledBorder.LEADING, TitledBorder.TOP, 
				null, new Color( 0, 70, 213)));
		outTextPanel.add(aScrollTextPane, BorderLayout.CENTER);

		// Placed under the log area; the worker threads drive its progress and the unzip run sets
		// its text to the output folder.
		mTfOutProgressLinker = new ZFPFamProgressLinker(mJxFrame, "Your output ZFilePackager folder will be displayed here, "
				+ "click to open! You can also click to cancel in-progress action!", 60, "Click to open your output ZFilePackager Data files! " +
				"You can also click to cancel in-progress action!", false);

		outTextPanel.add(mTfOutProgressLinker, BorderLayout.SOUTH);

		JPanel main1Panel = new JPanel(new BorderLayout());
		main1Panel.add(mainInputPanel, BorderLayout.NORTH);
		main1Panel.add(outTextPanel, BorderLayout.CENTER);
		jxSplitPane.setBottomComponent(main1Panel);
								
		mainPanel.add(jxSplitPane, BorderLayout.CENTER);
	    return mainPanel;
	}

	/**
	 * Colours the checkbox purple while ticked and black otherwise. Then it enables or disables
	 * both fields and the test button and marks the fields disabled to match the checkbox. For
	 * example, ticking the box calls this with false: the fields and test button are disabled and
	 * marked password-disabled.
	 */
	private void enableMagicPasswordUI(boolean enable){
		if(mCbMagicPassDisabler != null){
			if(mCbMagicPassDisabler.isSelected()){
				mCbMagicPassDisabler.setForeground(new Color(0x8D0FDF));
			}else{
				mCbMagicPassDisabler.setForeground(Color.BLACK);
			}
		}
		
		// Re-enabling is refused while the checkbox is ticked, so applicationEnable(true) after a
		// run leaves both fields disabled; only unticking the box enables them again.
		if(enable && mCbMagicPassDisabler != null && mCbMagicPassDisabler.isSelected()) return;
		
		mPwPassField1.setEnable(enable);				
		mPwMagicField1.setEnable(enable);
		if(mBtTestPwdUnZipActor != null) mBtTestPwdUnZipActor.setEnabled(enable);
				
		if(mCbMagicPassDisabler != null){
			// Skipped on the first call from createPanel, when the checkbox does not yet exist.
			mPwPassField1.setPasswordDisabled(mCbMagicPassDisabler.isSelected());
			mPwMagicField1.setPasswordDisabled(mCbMagicPassDisabler.isSelected());
		}		
	}
	
	/**
	 * Turns every input control of this panel and the frame on or off together; the worker threads
	 * call it with true in their finally blocks, so controls return even after a failure.
	 */
	private void applicationEnable(boolean enable){
		enableMagicPasswordUI(enable);
		mjxDDFileTable.setEnabled(enable);
		mTfOutZipFolder.setEnabled(enable);
		mBtAddFileActor.setEnabled(enable);
		mBtSaveFolderActor.setEnabled(enable);				

		mCbMagicPassDisabler.setEnabled(enable);			
		mBtUnZipActor.setEnabled(enable);
		// Sets the test button directly after enableMagicPasswordUI, so the button follows enable
		// even when that method returned early.
		mBtTestPwdUnZipActor.setEnabled(enable);
		mTfOutZipFolder.setDisabledTextColor(Color.GRAY);
		mJxFrame.applicationEnable(enable);
	}
	
	/**
	 * On a rejected field it shows the field's error in a dialog and returns false, and both
	 * callers then abandon the action before any thread starts.
	 */
	private boolean checkPasswordInputs() {

		// Both fields empty, or both disabled, counts as valid input with no further check.
		// Otherwise each field's checkPassword must not throw.
		if(mPwPassField1.isEmptyPassword() && 
			mPwMagicField1.isEmptyPassword()) return true;
			
		if(mPwPassField1.isPasswordDisabled() && 
			mPwMagicField1.isPasswordDisabled()) return true;
			
		try{
			// Any exception from either call, of any type, is turned into the dialog below.
			mPwPassField1.checkPassword(false, true);
			mPwMagicField1.checkPassword(false, true);
		}catch(Exception ex){
			JOptionPane.showMessageDialog(mJxFrame, 
					new StringBuilder(String.format("Error: %s\n", ex.getLocalizedMessage()))
					.append(ZFilePackager.getDedicatedUserName(", "))
					.append("Please enter valid Password and Magic Number to proceed!")
					.toString(), 
					"ZFilePackager: Password and Magic Number", JOptionPane.ERROR_MESSAGE);
			return false;					
		}
		return true;
	}
	
	@Override
	public void actionPerformed(ActionEvent axEvt) {
		// Dispatches on the action-command prefixes set in createPanel; an unknown command does
		// nothing.
		if(axEvt.getActionCommand().startsWith("AxBt:AddZippedFiles")){
			// The chooser opens in the working directory and allows several files at once.
			JFileChooser fChooser = new JFileChooser(".");
			fChooser.setMultiSelectionEnabled(true);
			ArrayList<String> zFileExtList = new ArrayList<String>();
			zFileExtList.add(".zip");
			fChooser.setFileFilter(new JxFileFilterChooser("*.zip", zFileExtList));
			if(fChooser.showDialog(mJxFrame, "Enter ZipFiles to unpack") != JFileChooser.APPROVE_OPTION) return;

			File[] files = fChooser.getSelectedFiles();
			try{
				// An exception on any file stops the loop; files added before it stay in the table
				// and combo model.
				for(File f: files){
					mjxDDFileTable.addFile(f);
					mFExtComBoxModel.addFileExtension(f);
				}
				// Revalidated once after all files are added, not per file.
				mjxDDFileTable.revalidate();
			}catch(Exception ex){
				JOptionPane.showMessageDialog(mJxFrame, 
						new StringBuilder("Error while adding zipped files into the File Table!\nException: ")
						.append(ex.getLocalizedMessage()).toString(), 
						"ZFilePackager: Error Adding ZipFiles!", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}else if(axEvt.getActionCommand().startsWith("AxBt:FolderChooser")){
			File curFile = new File(mTfOutZipFolder.getText().trim());
			// If the typed path has no existing parent, the chooser falls back to the working
			// directory.
			if(curFile.getParentFile() == null || !curFile.getParentFile().exists()) curFile = null;
			
			JFileChooser fChooser = new JFileChooser((curFile != null)? curFile.getAbsolutePath() : ".");
			fChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if(fChooser.showDialog(mJxFrame, "Output Folder") != JFileChooser.APPROVE_OPTION) return;
			File f = fChooser.getSelectedFile();
			if(f != null){
				// A chosen directory gets a trailing separator; for example, picking /tmp/out puts
				// /tmp/out/ in the field.
				mTfOutZipFolder.setText(new StringBuilder(f.getAbsolutePath()).append((f.isDirectory())? File.separator : "").toString());
			}

		}else if(axEvt.getActionCommand().startsWith("AxCb:DisableMagicPass")){			
			// Ticking passes false, disabling and marking the fields; unticking passes true, and
			// since the box is no longer ticked the fields are enabled and unmarked.
			enableMagicPasswordUI(!mCbMagicPassDisabler.isSelected());
		}
		
		else if(axEvt.getActionCommand().startsWith("AxBt:TestPwdUnZipAxtion")){
			ZFPFamLogger.logLnINFO(this, 
					new StringBuilder("=+=========================== Begin: Testing the MagicPass - ")
				    .append(ZFPFamClazzProvider.getDisplayTimeFormat())
				    .append(" =============================+=").toString()
			);
			// Taken before any dialog, so the elapsed time logged at the end includes the time
			// spent answering the confirmations.
			final long startTimestamp = System.currentTimeMillis();
			try{
				// Set before the empty-table check, so even an abandoned test leaves the table in
				// test mode until the unzip action sets it back to false.
				mjxDDFileTable.setTestMagicPass(true);
				final DefaultTableModel fTableModel = mjxDDFileTable.getFileDefaultTableModel(); 
				
				// An empty table ends the action with an error dialog and no thread.
				if(fTableModel.getDataVector().size() <= 0){
					JOptionPane.showMessageDialog(mJxFrame, 
							new StringBuilder("The input files Table is empty!\n")
								.append(ZFilePackager.getDedicatedUserName(", "))
								.append("Please Drag and Drop or Add your zipped files to proceed!")
								.toString(), 
							"ZFilePackager: Empty Files Table!", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// The test run is given "./" instead of the output field, and the final unzip
				// argument is true. setTestMagicPass(true) above also switches the table into test mode.
				final ZFPFamFile zipOutFolder = new ZFPFamFile("./");
				// A ticked box with text still in either field asks for confirmation; both fields
				// blank with the box unticked asks too, and then ticks the box.
				if(mCbMagicPassDisabler.isSelected()){
					if((mPwPassField1.getPasswordLength(false) > 0 || 
							mPwMagicField1.getPasswordLength(false) > 0)){
						if(JOptionPane.showConfirmDialog(mJxFrame, 
							new StringBuilder("WARNING: The Password and Magic Number fields are disabled.\n")
								.append(ZFilePackager.getDedicatedUserName(", "))
								.append("Are you sure you want to proceed without password?")
								.toString(), 
							"ZFilePackager: Confirm Password Enable/Disale", JOptionPane.YES_NO_OPTION, 
							JOptionPane.QUESTION_MESSAGE, ZFilePackager.createImageIcon("zFPacker.resource/ZipLockIcon64x.png")) 
							!= JOptionPane.YES_OPTION) return;													
					}
				}else if(mPwPassField1.isEmptyPassword() && mPwMagicField1.isEmptyPassword()){
					if(JOptionPane.showConfirmDialog(mJxFrame, 
						new StringBuilder("WARNING: The Password and Magic Number fields are blank.\n")
							.append(ZFilePackager.getDedicatedUserName(", "))
							.append("Are you sure you want to proceed without password?")
							.toString(), 
						"ZFilePackager: Confirm Password Enable/Disale", JOptionPane.YES_NO_OPTION, 
						JOptionPane.QUESTION_MESSAGE, ZFilePackager.createImageIcon("zFPacker.resource/ZipLockIcon64x.png"))
						!= JOptionPane.YES_OPTION) return;						
					// setSelected fires no action event, so the fields are not disabled here. The
					// applicationEnable(false) call before the thread starts disables and marks
					// them, and they stay disabled afterwards because the box remains ticked.
					mCbMagicPassDisabler.setSelected(true);
				}

				// After the blank-field branch above, both fields are empty, so this check passes
				// without calling checkPassword.
				if(!checkPasswordInputs()) return;
				// The user-name question is asked only when passwords are in use and
				// getDedicatedUserName returns a non-empty string.
				if(!mCbMagicPassDisabler.isSelected() && ZFilePackager.getDedicatedUserName(", ").length() > 0){
					int confirmOption = JOptionPane.showConfirmDialog(mJxFrame, 
							ZFPFamClazzProvider.createJxPaneTextLinker(ZFilePackager.getUsrNameImportantNoticeHtmlQuestion("Decryption"), false), 
							"ZFilePackager: Confirm User Name Decryption Keys", JOptionPane.YES_NO_CANCEL_OPTION, 
							JOptionPane.QUESTION_MESSAGE, ZFilePackager.createImageIcon("zFPacker.resource/GCODEIcon96.png"));
					// Yes and No each pass their fixed value to setDedicatedUserInProtection;
					// Cancel or closing the dialog abandons the action.
					if(confirmOption == JOptionPane.YES_OPTION){
						ZFilePackager.setDedicatedUserInProtection(12345);
					}else if(confirmOption == JOptionPane.NO_OPTION){						
						ZFilePackager.setDedicatedUserInProtection(-1);
					}else{
						return;
					}
				}

				// The worker does the unzip off the event thread; startTimestamp, fTableModel and
				// zipOutFolder are final so it can capture them.
				final Thread testMagicPassThread = new Thread(new Runnable() {
					@Override
					public void run() {
						long endTimestamp = System.currentTimeMillis();
						try{
							// The controls are disabled before the thread starts, and the
							// finally block always re-enables them, even when unzip throws.
							mTfOutProgressLinker.initializeProgress();
							// Copies one ZFPFamFile per row, in table order, from the COLUMN_NFILE
							// column into the list for the zipper.
							Vector<Vector<ZFPFamFile>> datVect = fTableModel.getDataVector();
							final ArrayList<ZFPFamFile> zJxFileList = new ArrayList<ZFPFamFile>();
							for(int r=0; r < datVect.size(); r++){
								Vector<ZFPFamFile> rVect = datVect.elementAt(r);
								zJxFileList.add(rVect.get(ZFPFamFileTable.COLUMN_NFILE));
							}

							ZFPFamFileZipper aJxFileZipper = new ZFPFamFileZipper(zJxFileList, zipOutFolder);
							double keySeed = 1.3363841843169736E12;
							double keyFactor = 17243.527601536596;
							// The two numeric arguments are computed from the fixed values just
							// above. The fields, the progress linker and this panel as logger
							// observer are passed along, and true marks this as the test run.
							aJxFileZipper.unzip(keySeed + 125431.21475896, keyFactor * 172125.7912562, 
									mPwPassField1, mPwMagicField1, mTfOutProgressLinker, ZFPFamOutPackagePanel.this, true);

							endTimestamp = System.currentTimeMillis();
							JOptionPane.showMessageDialog(mJxFrame, 
									"ZFilePackager: Test MagicPass is completed sucessfully!", 
									"ZFilePackager: UnZip/UnPack Result", JOptionPane.INFORMATION_MESSAGE);
							// Reached only if unzip returns without throwing.
							mTestMagicPassFailureCounter = 0;
						}catch(Throwable ex){
							endTimestamp = System.currentTimeMillis();
							//Delay grows with repeated failures
							try{
								// The pause before reporting a failure grows with each consecutive
								// failure: 3000 ms times the failure count before it is
								// incremented, capped at 10. The first failure waits 0 s, the
								// second 3 s, the third 6 s, and the eleventh and later ones 30 s.
								// A successful test resets the count, and nothing else does.
								Thread.sleep(3000L *
										Math.min(10, mTestMagicPassFailureCounter++));
							}catch(Exception thE){
							}
							// The failure is logged and shown only after the growing pause above.
							ZFPFamLogger.logERROR(ZFPFamOutPackagePanel.this, "mThreadExecutor.start(): ", ex.getLocalizedMessage());
							JOptionPane.showMessageDialog(mJxFrame, 
									new StringBuilder("Error while testing MagicPass!\nException: ")
									.append(ex.getLocalizedMessage()).toString(), 
									"ZFilePackager: Failed to test MagicPass!", JOptionPane.ERROR_MESSAGE);
						}finally{
							applicationEnable(true);
							ZFPFamLogger.logLnINFO(ZFPFamOutPackagePanel.this, 
								new StringBuilder("=----------------------------------------- End: Testing the MagicPass - Elapsed: ")
								    .append(ZFPFamClazzProvider.getDisplayTimeFormat((endTimestamp - startTimestamp)/1000L))
								    .append(" --------------------------------------------=").toString());
						}					
					}
				});
				// Disabled on the event thread just before start, so nothing can be clicked while
				// the worker runs.
				applicationEnable(false);
				testMagicPassThread.start();
			}catch(Exception ex){
				ZFPFamLogger.logERROR(this, "AxBt:TestPwdUnZipAxtion(): ", ex.getLocalizedMessage());
				JOptionPane.showMessageDialog(mJxFrame, 
						new StringBuilder("Error while testing the MagicPass!\nException: ")
						.append(ex.getLocalizedMessage()).toString(), 
						"ZFilePackager: Failed to test the MagicPass!", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		else if(axEvt.getActionCommand().startsWith("AxBt:UnZipAxtion")){
			ZFPFamLogger.logLnINFO(this, 
				new StringBuilder("=+=========================== Begin: UnZip/UnPack - ")
				    .append(ZFPFamClazzProvider.getDisplayTimeFormat())
				    .append(" =============================+=").toString()
			);
			final long startTimestamp = System.currentTimeMillis();
			try{
				// Clears test mode so the table is set up for a real unzip.
				mjxDDFileTable.setTestMagicPass(false);
				final DefaultTableModel fTableModel = mjxDDFileTable.getFileDefaultTableModel(); 
				
				if(fTableModel.getDataVector().size() <= 0){
					JOptionPane.showMessageDialog(mJxFrame, 
							new StringBuilder("The input files Table is empty!\n")
								.append(ZFilePackager.getDedicatedUserName(", "))
								.append("Please Drag and Drop or Add your zipped files to proceed!")
								.toString(), 
							"ZFilePackager: Empty Files Table!", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Accepted only when the text is non-empty, is not an existing file and does not
				// end in "." or ".zip" in any letter case. For example, "out/" passes while
				// "data.ZIP" and "folder." are rejected.
				String oZipFoldername = mTfOutZipFolder.getText().trim();
				final ZFPFamFile zipOutFolder = new ZFPFamFile(oZipFoldername); 
				if(oZipFoldername.length() > 0 && 
						!zipOutFolder.getFile().isFile() && 
						!oZipFoldername.toLowerCase().endsWith(".") &&
						!oZipFoldername.toLowerCase().endsWith(".zip")){
					// listFiles returns null for a missing folder, so only an existing folder with
					// at least one entry asks about overwriting.
					File[] fList = zipOutFolder.getFile().listFiles();
					if(zipOutFolder.getFile().exists() && 
							(fList != null && fList.length > 0)){
						if(JOptionPane.showConfirmDialog(mJxFrame, 
								new StringBuilder("<html><font color=red><u>WARNING</u>:</font></html>\nUnZip folder '")
									.append(zipOutFolder.getFile().getName()).append("' is not empty!\n")
									.append(ZFilePackager.getDedicatedUserName(", "))
									.append("Do you want to overwrite it?")
									.toString(),
								"ZFilePackager: Overwrite UnZip Folder!", JOptionPane.YES_NO_OPTION, 
								JOptionPane.QUESTION_MESSAGE, ZFilePackager.createImageIcon("zFPacker.resource/ZipLockIcon64x.png"))
								!= JOptionPane.YES_OPTION) return;
					}
					// Creates the folder and any missing parents; an existing folder is left as it
					// is.
					zipOutFolder.getFile().mkdirs();
				}else{
					// An empty field gives an empty name, so the dialog shows "<Blank>" instead.
					String tmpOutFolder = zipOutFolder.getFile().getName(); 
					if(tmpOutFolder.trim().length() <= 0) tmpOutFolder = "<Blank>";
					JOptionPane.showMessageDialog(mJxFrame, 
							new StringBuilder("Invalid output zip folder name '").append(tmpOutFolder).append("'!\n")
								.append(ZFilePackager.getDedicatedUserName(", "))
								.append("Please enter a valid output zip folder to proceed!")
								.toString(), 
							"ZFilePackager: Invalid Output Zip filename!", JOptionPane.ERROR_MESSAGE);
					return;
				}

				if(mCbMagicPassDisabler.isSelected()){
					if((mPwPassField1.getPasswordLength(false) > 0 || 
							mPwMagicField1.getPasswordLength(false) > 0)){
						if(JOptionPane.showConfirmDialog(mJxFrame, 
							new StringBuilder("WARNING: The Password and Magic Number fields are disabled.\n")
								.append(ZFilePackager.getDedicatedUserName(", "))
								.append("Are you sure you want to proceed without password?")
								.toString(), 
							"ZFilePackager: Confirm Password Enable/Disale", JOptionPane.YES_NO_OPTION, 
							JOptionPane.QUESTION_MESSAGE, ZFilePackager.createImageIcon("zFPacker.resource/ZipLockIcon64x.png")) 
							!= JOptionPane.YES_OPTION) return;													
					}
				}else if(mPwPassField1.isEmptyPassword() && mPwMagicField1.isEmptyPassword()){
					if(JOptionPane.showConfirmDialog(mJxFrame, 
						new StringBuilder("WARNING: The Password and Magic Number fields are blank.\n")
							.append(ZFilePackager.getDedicatedUserName(", "))
							.append("Are you sure you want to proceed without password?")
							.toString(), 
						"ZFilePackager: Confirm Password Enable/Disale", JOptionPane.YES_NO_OPTION, 
						JOptionPane.QUESTION_MESSAGE, ZFilePackager.createImageIcon("zFPacker.resource/ZipLockIcon64x.png"))
						!= JOptionPane.YES_OPTION) return;						
					// Same as the test action: the box is ticked without an event, and
					// applicationEnable(false) later disables and marks the fields.
					mCbMagicPassDisabler.setSelected(true);
				}

				if(!checkPasswordInputs()) return;
				if(!mCbMagicPassDisabler.isSelected() && ZFilePackager.getDedicatedUserName(", ").length() > 0){
					int confirmOption = JOptionPane.showConfirmDialog(mJxFrame, 
							ZFPFamClazzProvider.createJxPaneTextLinker(ZFilePackager.getUsrNameImportantNoticeHtmlQuestion("Decryption"), false), 
							"ZFilePackager: Confirm User Name Decryption Keys", JOptionPane.YES_NO_CANCEL_OPTION, 
							JOptionPane.QUESTION_MESSAGE, ZFilePackager.createImageIcon("zFPacker.resource/GCODEIcon96.png"));
					if(confirmOption == JOptionPane.YES_OPTION){
						ZFilePackager.setDedicatedUserInProtection(12345);
					}else if(confirmOption == JOptionPane.NO_OPTION){						
						ZFilePackager.setDedicatedUserInProtection(-1);
					}else{
						return;
					}
				}

				final Thread unZipThread = new Thread(new Runnable() {
					@Override
					public void run() {
						long endTimestamp = System.currentTimeMillis();
						try{
							mTfOutProgressLinker.initializeProgress();
							Vector<Vector<ZFPFamFile>> datVect = fTableModel.getDataVector();
							final ArrayList<ZFPFamFile> zJxFileList = new ArrayList<ZFPFamFile>();
							for(int r=0; r < datVect.size(); r++){
								Vector<ZFPFamFile> rVect = datVect.elementAt(r);
								zJxFileList.add(rVect.get(ZFPFamFileTable.COLUMN_NFILE));
							}

							// Unlike the test run, the zipper gets the folder taken from the
							// output field.
							ZFPFamFileZipper aJxFileZipper = new ZFPFamFileZipper(zJxFileList, zipOutFolder);
							double keySeed = 1.3363841843169736E12;
							double keyFactor = 17243.527601536596;
							// Same arguments as the test run except the last one, false, which
							// asks for a real unzip into zipOutFolder.
							aJxFileZipper.unzip(keySeed + 125431.21475896, keyFactor * 172125.7912562, 
									mPwPassField1, mPwMagicField1, mTfOutProgressLinker, ZFPFamOutPackagePanel.this, false);
							endTimestamp = System.currentTimeMillis();
							JOptionPane.showMessageDialog(mJxFrame, 
									"ZFilePackager: UnZip/UnPack is completed sucessfully!", 
									"ZFilePackager: UnZip/UnPack Result", JOptionPane.INFORMATION_MESSAGE);
							// Only a successful unzip resets this counter.
							mUnzipMagicPassFailureCounter = 0;
						}catch(Throwable ex){
							endTimestamp = System.currentTimeMillis();
							//Delay grows with repeated failures
							try {
								// This uses the same growing pause as the test action, with its
								// own counter: 0 s, 3 s, 6 s and so on up to 30 s. Only a successful
								// unzip resets it, so test failures and unzip
								// failures do not add to each other.
								Thread.sleep(3000L *
										Math.min(10, mUnzipMagicPassFailureCounter++));
							} catch (Exception thE) {
							}
							ZFPFamLogger.logERROR(ZFPFamOutPackagePanel.this, "mThreadExecutor.start(): ", ex.getLocalizedMessage());
							JOptionPane.showMessageDialog(mJxFrame, 
									new StringBuilder("Error while unzipping and unpacking folders and files!\nException: ")
									.append(ex.getLocalizedMessage()).toString(), 
									"ZFilePackager: Failed to unzip folders/files!", JOptionPane.ERROR_MESSAGE);
						}finally{
							// The output path is written to the linker after success and after
							// failure alike.
							mTfOutProgressLinker.setText(zipOutFolder.getFile().getAbsolutePath());
							applicationEnable(true);
							ZFPFamLogger.logLnINFO(ZFPFamOutPackagePanel.this, 
								new StringBuilder("=----------------------------------------- End: UnZip/UnPack - Elapsed: ")
								    .append(ZFPFamClazzProvider.getDisplayTimeFormat((endTimestamp - startTimestamp)/1000L))
								    .append(" --------------------------------------------=").toString());
						}					
					}
				});
				applicationEnable(false);
				unZipThread.start();
			}catch(Exception ex){
				ZFPFamLogger.logERROR(this, "AxBt:UnZipAxtion(): ", ex.getLocalizedMessage());
				JOptionPane.showMessageDialog(mJxFrame, 
						new StringBuilder("Error while unzipping and unpacking folders and files!\nException: ")
						.append(ex.getLocalizedMessage()).toString(), 
						"ZFilePackager: Failed to unzip folders/files!", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
			
	}

	@Override
	public void log2Observer(String loggingText) {
		mTaLoggingDisplay.append(loggingText);
	}
	
	/**
	 * Chooser filter matching files by their extension, including the dot, against a list.
	 */
	private final class JxFileFilterChooser extends FileFilter {
		private String description = "All Files"; 
		private ArrayList<String> fileExtList = null;
    public JxFileFilterChooser(String description, ArrayList<String> fExtList) { 
        this.description = description; 
        this.fileExtList = fExtList;
    }    
    @Override 
    public boolean accept(File f) { 
        // Directories are always accepted so the user can browse into them, and a null list
        // accepts everything. Otherwise a name needs a dot after its first character and an exact,
        // case-sensitive extension match. For example, "a.zip" passes, while "A.ZIP", ".zip" and
        // "readme" are rejected.
        String fname = f.getName(); 
        if(!f.isDirectory() && fileExtList != null && 
        		(fname.lastIndexOf('.') <= 0 ||
        		(fname.lastIndexOf('.') > 0 && 
        		!fileExtList.contains(fname.substring(fname.lastIndexOf('.')))))) return false;
        return true;
    }    
    @Override
    public String getDescription() { 
        return description; 
    }    
	}
}
