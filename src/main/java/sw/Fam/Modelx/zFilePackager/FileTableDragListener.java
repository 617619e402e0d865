/*
 * Lets the user drag the selected rows of a ZFPFamFileTable out as a list of files, with copy as
 * the only action. The constructor registers this listener with the default drag source's
 * recognizer. A recognized gesture then calls dragGestureRecognized, which starts a drag only when
 * rows are selected and hands over a Transferable built from those rows.
 */
package sw.Fam.Modelx.zFilePackager;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drag side of the file table, beside FileTableDropHandler's drop side: dragging selected rows out
 * of the table carries their files as a file list.
 */
class FileTableDragListener implements DragGestureListener {
	private ZFPFamFileTable table = null;

	FileTableDragListener(ZFPFamFileTable table) {
		super();
		this.table = table;
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_COPY, this);
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent evt) {
		if (table.getSelectedRowCount() > 0) {
			evt.startDrag(DragSource.DefaultCopyDrop, createTransferable());
		}
	}

	/**
	 * The files of the selected rows, as javaFileListFlavor.
	 */
	Transferable createTransferable() {
		final List<File> fileList = new ArrayList<File>();
		for (int row : table.getSelectedRows()) {
			// The list is built once, when the drag starts, so selection changes made during the
			// drag do not alter what is carried.
			fileList.add(((ZFPFamFile) table.getValueAt(row, ZFPFamFileTable.COLUMN_NFILE)).getFile());
		}

		return new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				// Any flavor other than javaFileListFlavor is refused, as the Transferable
				// contract requires.
				if (!isDataFlavorSupported(flavor))
					throw new UnsupportedFlavorException(flavor);
				return fileList;
			}
		};
	}
}
