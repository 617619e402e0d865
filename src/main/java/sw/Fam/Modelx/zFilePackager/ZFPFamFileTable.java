/*
 * Shows files and folders in a sortable Swing table and keeps a Vector of ZFPFamFile entries in
 * step with the model's rows. addFile checks a File against that Vector and the optional filter,
 * wraps it, and appends it to both. It then tells the extension combo model and the logger
 * observer. Pressing Delete removes the selected rows from the model and the Vector and logs each
 * one. Drop handling is given the frame and this table, and drag handling this table.
 */
package sw.Fam.Modelx.zFilePackager;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DropMode;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public final class ZFPFamFileTable extends JTable implements KeyListener  {
  private static final long serialVersionUID     = System.currentTimeMillis() + System.nanoTime()
      + ZFPFamFileTable.class.hashCode();
  // WARNING: The COLUMN_xx method depend on sequence!!
  public static final int COLUMN_NFILE           = 0;
  public static final int COLUMN_FSIZE           = 1;
  public static final int COLUMN_FCOUNT          = 2;
  public static final int COLUMN_FZIPP           = 3;
  // ============Class field declaration section ==============
  private ZFPFamFrame jxTopFrame              = null; 
  private ZFPFamFileCoboxModel fileExtComBoxModel = null;
  private DefaultTableModel model             = null;
  private ZFPFamFileFilter     fileFilter         = null;
  /**
   * Holds one entry per table row, kept in step with the model by addFile and keyPressed.
   */
  private Vector<ZFPFamFile> fileList           = new Vector<ZFPFamFile>();
  private FileSystemView fileSystemView          = null;
  private ZFPFamLogger.LoggerObserver loggerObserver   = null;
  private boolean zipping                        = true;
  private boolean testMagicPass                  = false;
  
  // ===============Class methods declaration section===============
  protected  ZFPFamFileTable(ZFPFamFrame frame, ZFPFamFileFilter inJxFileFilter, Vector<String> tableHeaderVect, 
  		boolean zipping, ZFPFamFileCoboxModel fExtComBoxModelObserver, ZFPFamLogger.LoggerObserver aLoggerObserver)  {
  	super(new FileTableModel());
  	this.jxTopFrame = frame;
  	this.zipping = zipping;
  	this.fileFilter = inJxFileFilter;
  	this.fileExtComBoxModel = fExtComBoxModelObserver;
  	this.loggerObserver = aLoggerObserver;
    this.model = (FileTableModel) getModel();
    this.fileSystemView = FileSystemView.getFileSystemView();
    
    Vector<Vector<Object>> tableDataVect = new  Vector<Vector<Object>>();
    // Setting the header rebuilds the table's columns, so this must come before the column model
    // lookups below. The header needs at least four entries for getColumn(COLUMN_FZIPP) to
    // succeed.
    this.model.setDataVector(tableDataVect, tableHeaderVect);

    getColumnModel().getColumn(COLUMN_NFILE).setCellRenderer(new FileTableCellRenderer());
    getColumnModel().getColumn(COLUMN_FSIZE).setCellRenderer(new FilePropertyTableCellRenderer(ZFPFamFile.JxFILETYPE.JxFILE_LENGTH, SwingConstants.RIGHT));
    getColumnModel().getColumn(COLUMN_FCOUNT).setCellRenderer(new FilePropertyTableCellRenderer(ZFPFamFile.JxFILETYPE.JxFILE_COUNT, SwingConstants.CENTER));
    getColumnModel().getColumn(COLUMN_FZIPP).setCellRenderer(new FilePropertyTableCellRenderer(ZFPFamFile.JxFILETYPE.JxFILE_FZIPP_COUNT, SwingConstants.CENTER));

    getColumnModel().getColumn(COLUMN_NFILE).setPreferredWidth(325);
    getColumnModel().getColumn(COLUMN_FCOUNT).setPreferredWidth(20);
    getColumnModel().getColumn(COLUMN_FZIPP).setPreferredWidth(50);
    
    setDragEnabled(true);
    setDropMode(DropMode.INSERT);
    setTransferHandler(new FileTableDropHandler(frame, this));
    setFillsViewportHeight(true);
    setAutoscrolls(true); /// default: true
    setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    
    new FileTableDragListener(this);

    // set up sorter
    TableRowSorter<TableModel> tableSorter = new TableRowSorter<TableModel>(this.model);
    setRowSorter(tableSorter);
    // Define Sorter Comparator
    tableSorter.setComparator(COLUMN_NFILE, new JxFileComparator(ZFPFamFile.JxFILETYPE.JxFILE_NAME));
    tableSorter.setComparator(COLUMN_FSIZE, new JxFileComparator(ZFPFamFile.JxFILETYPE.JxFILE_LENGTH));
    tableSorter.setComparator(COLUMN_FCOUNT, new JxFileComparator(ZFPFamFile.JxFILETYPE.JxFILE_COUNT));
    // Set keyboard event listener
    addKeyListener(this);
  }
  
  public DefaultTableModel getFileDefaultTableModel()  {
  	return model;
  }
	
  protected ZFPFamFileCoboxModel getFileExtComBoxModel()  {
  	return fileExtComBoxModel;
  }
  
  protected ZFPFamLogger.LoggerObserver getLoggerObserver()  {
  	return loggerObserver;
  }
  
  protected boolean isZiping()  {
  	return zipping;
  }
  
  protected boolean isTestMagicPass()  {
  	return testMagicPass;
  }
  
  protected void setTestMagicPass(boolean enableTest) {
  	testMagicPass = enableTest;
  }
  
  /**
   * Every check runs before any change, so a rejected file, signalled by a RuntimeException,
   * leaves the list, table and combo model as they were.
   */
  public void addFile(File f)  {
  	// Check uniqueness on fileList (JxFile)
  	if (fileList.contains(f))  { 
  		throw new RuntimeException("Error: File " + f + " already exist!");     
  	}
  	
  	// Check uniqueness on tableList (String)
  	Iterator<ZFPFamFile> iFileList = fileList.iterator();
  	while (iFileList.hasNext())  {
  		ZFPFamFile xJxFile = iFileList.next();
  		// Names are compared ignoring case and regardless of folder, so with a/Report.txt listed,
  		// b/REPORT.TXT is refused when the system shows plain file names.
  		if (fileSystemView.getSystemDisplayName(xJxFile.getFile()).equalsIgnoreCase(fileSystemView.getSystemDisplayName(f)) )  {
  			throw new RuntimeException("Error: File " + f + " is already on the list!");     	
  		}
  	}
  	
  	// Filter acceptable file
  	if (fileFilter != null && !fileFilter.accept(f))  {
  		throw new RuntimeException("Error: File " + f + " is not allowed!");     
  	}
  	
  	// Add to the fileList 
  	ZFPFamFile zFPFamFile = new ZFPFamFile(f);
  	fileList.add(zFPFamFile);
  	
  	// Add to the view table
  	Vector<Object> rVect = new Vector<Object>();
  	rVect.add(zFPFamFile); // 0
  	rVect.add(zFPFamFile); // 1
  	rVect.add(zFPFamFile); // 2 
  	rVect.add(zFPFamFile); // 3
  	model.addRow(rVect);
  	
  	if (fileExtComBoxModel != null)  {
  		fileExtComBoxModel.addFileExtension(f);
		} 

  	if (loggerObserver != null)  {
  		String text = f.isDirectory() ? "Adding folder: " : "Adding file: ";
  		loggerObserver.log2Observer(text + f.getAbsolutePath() + "\n");
  	}
  }

	@Override
	public void keyTyped(KeyEvent e) {
	}
	
	@Override
	public void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() != KeyEvent.VK_DELETE)  {
			return;
		}
		// Files are gathered first because each removeRow shifts later model rows. This getValueAt
		// takes view indices, so a sorted view is allowed for, while the loop below walks model
		// indices.
		ArrayList<ZFPFamFile> jxFileList = new ArrayList<ZFPFamFile>(); 
   		int[] xRows = this.getSelectedRows();
   		for (int i=0; xRows != null && i < xRows.length; i++)  { 
   			jxFileList.add((ZFPFamFile) this.getValueAt(xRows[i], COLUMN_NFILE));
   		}

		for (ZFPFamFile f : jxFileList) {
  		// Each gathered file is matched by equals against the model rows, then removed from the
  		// model and fileList and logged.
  		for (int r=0; r < model.getRowCount(); r++)  {
  			ZFPFamFile xFile = (ZFPFamFile) model.getValueAt(r, COLUMN_NFILE);
  			if (xFile.equals(f))  {
  				model.removeRow(r);
  				fileList.remove(xFile);
  		  	if (loggerObserver != null)  {
  		  		String text = xFile.getFile().isDirectory() ? "Removed folder: " : "Removed file: ";
  		  		loggerObserver.log2Observer(text + xFile.getFile().getAbsolutePath() + "\n");
  		  	}
  			}
  		}
  	}
	}
	
	
	@Override
	public void keyReleased(KeyEvent e) {
	}

}
