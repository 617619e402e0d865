/*
 * Handles files and folders dropped onto the file table. canImport checks the drop point and the
 * file-list flavour, then importData disables the frame and adds each dropped item to the table.
 * It walks dropped folders to log each file and feed its extensions to the table's extension
 * model, then re-enables the frame in a finally block. Any exception becomes an error dialog and a
 * false return.
 */
package sw.Fam.Modelx.zFilePackager;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.TransferHandler;

class FileTableDropHandler extends TransferHandler {

	private static final long serialVersionUID = 6143099040091461608L;
	private ZFPFamFrame frame = null;
	private ZFPFamFileTable table;

	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss");

	public FileTableDropHandler(ZFPFamFrame frame, ZFPFamFileTable table) {
		super();
		this.frame = frame;
		this.table = table;
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport support) {

		JTable.DropLocation dropTable = (JTable.DropLocation) support.getDropLocation();
		Point dropPoint = dropTable.getDropPoint();

		// Refuses a drop with no point, or one whose x and y are both negative.
		if (dropPoint == null || (dropPoint.getX() < 0 && dropPoint.getY() < 0)) {
			return false;
		}

		return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
	}

	/**
	 * Recurses through subfolders; a dropped plain file is not a folder, so it adds nothing here
	 * and only reaches the table through addFile.
	 */
	private void importFolder(File file) {
		if (file.isDirectory()) {
			// A folder that cannot be read lists as null and adds nothing.
			for (File f : ZFPFamFile.listOrNone(file.listFiles())) {
				if (f.isDirectory()) {
					importFolder(f);
				} else {
					String text = (f.isDirectory() ? "Adding folder: " : "Adding file: ");

					if (table.getLoggerObserver() != null) {
						table.getLoggerObserver().log2Observer((text + f + "\n"));
					}

					if (table.getFileExtComBoxModel() != null) {
						table.getFileExtComBoxModel().addFileExtension(f);
					}
				}
			}
		}
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport support) {
		try {
			if (!canImport(support))
				return false;

			try {
				
				// The logger and extension model are optional; each is used only when the table
				// supplies one.
				if (table.getLoggerObserver() != null) {
					table.getLoggerObserver()
					.log2Observer(("Start dropping folders/files -- " + formatter.format(System.currentTimeMillis()) + "...\n"));
				}
				
				frame.applicationEnable(false);
				
				Transferable transferable = support.getTransferable();
				List<?> fileList = (List<?>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
				
				for (int i = 0; i < fileList.size(); i++) {
					File f = (File) fileList.get(i);
					
					table.addFile(f);
					
					importFolder(f);
				}

				return true;

			} finally {
				frame.applicationEnable(true);
			}

		} catch (Exception ex) {
			JOptionPane.showMessageDialog(frame, "Error while adding folders or files!\n" + "Exception: " + ex.getLocalizedMessage(),
					"ZFilePackager: Exception Adding Folders/Files!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
}
