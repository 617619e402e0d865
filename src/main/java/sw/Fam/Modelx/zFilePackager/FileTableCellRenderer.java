/*
 * Renders the name column from each ZFPFamFile cell: the platform's icon and display name, the
 * full path as tooltip, and the list selection colours. One label is reused for every cell.
 */
package sw.Fam.Modelx.zFilePackager;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;

class FileTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = -7799441088157759804L;

	private FileSystemView fileSystemView = null;
	private JLabel label = null;

	FileTableCellRenderer() {
		super();
		label = new JLabel();
		label.setOpaque(true);
		fileSystemView = FileSystemView.getFileSystemView();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int col) {
		
		// The cell value must be a ZFPFamFile; any other type fails this cast with a
		// ClassCastException.
		ZFPFamFile zFPFamFile = (ZFPFamFile) value;
		label.setIcon(fileSystemView.getSystemIcon(zFPFamFile.getFile()));
		label.setText(fileSystemView.getSystemDisplayName(zFPFamFile.getFile()));
		label.setToolTipText(zFPFamFile.getFile().getPath());
		

		if (isSelected) {
			label.setBackground(UIManager.getColor("List.selectionBackground"));
			label.setForeground(UIManager.getColor("List.selectionForeground"));
		} else {
			label.setBackground(UIManager.getColor("List.textBackground"));
			label.setForeground(UIManager.getColor("List.textForeground"));
		}

		return label;
	}
}
