/*
 * Renders the zipped flag as one centred check box reused for every cell, with the table's
 * selection or normal background.
 */
package sw.Fam.Modelx.zFilePackager;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class FileZippedTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = -779441088157759804L;

	private JCheckBox checkBox = new JCheckBox();
	FileZippedTableCellRenderer() {
		super();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int col) {

		// The value must be a non-null Boolean; unboxing null throws.
		Boolean isZipped = (Boolean) value;
		checkBox.setSelected(isZipped);
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		checkBox.setBackground(isSelected?table.getSelectionBackground():table.getBackground());

		return checkBox;
	}
}
