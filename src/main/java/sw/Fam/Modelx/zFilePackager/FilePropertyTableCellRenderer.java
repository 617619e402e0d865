/*
 * Renders one numeric or status column of the file table as a single reused opaque label, picking
 * the column from the type given at construction. For the zipped-count column it shows a live
 * count while the table reports zipping and a status word afterwards. Selection colours come next,
 * then that column may override the text colour.
 */
package sw.Fam.Modelx.zFilePackager;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

class FilePropertyTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = -7799441157759804L;
	private JLabel label;
	/**
	 * Holds the last ZFPFamFile rendered; the colouring step at the end reads it, so its value
	 * carries over between calls.
	 */
	private ZFPFamFile jxFile = null;
	private ZFPFamFile.JxFILETYPE jxFileType = null;

	FilePropertyTableCellRenderer(ZFPFamFile.JxFILETYPE jxFileType, int jLabelHorizAlign) {
		super();
		this.jxFileType = jxFileType;
		label = new JLabel();
		label.setOpaque(true);
		label.setHorizontalAlignment(jLabelHorizAlign);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col) {

		// Stays true when the table is not a ZFPFamFileTable, so such tables always get the plain
		// count.
		boolean isZipping = true;
		
		if (table instanceof ZFPFamFileTable) isZipping = ((ZFPFamFileTable) table).isZiping();

		if (value instanceof ZFPFamFile) {
			jxFile = (ZFPFamFile) value;

			if (jxFileType == ZFPFamFile.JxFILETYPE.JxFILE_LENGTH) {
				// Formats with the default locale's grouping, e.g. 1234567 becomes "1,234,567".
				label.setText(String.format("%,d", jxFile.getTotalLength()));
			} else if (jxFileType == ZFPFamFile.JxFILETYPE.JxFILE_COUNT) {
				label.setText(String.format("%,d", jxFile.getChildrenCount()));
			} else if (jxFileType == ZFPFamFile.JxFILETYPE.JxFILE_FZIPP_COUNT) {
				
				if (isZipping) {
					label.setText(String.format("%,d", jxFile.getZippedChildrenCount()));
					
				} else {
					String sucessText = "Sucessful";
					if (table instanceof ZFPFamFileTable && ((ZFPFamFileTable) table).isTestMagicPass()) {
						sucessText = "OK";
					}
					
					// A positive count reads as success, zero shows nothing and a negative count
					// reads "Failed".
					label.setText(jxFile.getZippedChildrenCount() > 0 ? sucessText
																		: jxFile.getZippedChildrenCount() == 0
																				? ""
																				: "Failed");
				}
			} else {
				label.setText(String.format("%,d", 0));
			}

		} else {
			label.setText("" + value);
		}

		if (isSelected) {
			label.setBackground(UIManager.getColor("List.selectionBackground"));
			label.setForeground(UIManager.getColor("List.selectionForeground"));
		} else {
			label.setBackground(UIManager.getColor("List.textBackground"));
			label.setForeground(UIManager.getColor("List.textForeground"));
		}

		// Runs after the selection colours, so blue for positive and red for negative counts win
		// even on a selected row; zero keeps the list colour.
		if (jxFileType == ZFPFamFile.JxFILETYPE.JxFILE_FZIPP_COUNT) {
			if (jxFile.getZippedChildrenCount() > 0) {
				label.setForeground(Color.BLUE);
			} else if (jxFile.getZippedChildrenCount() < 0) {
				label.setForeground(Color.RED);
			}
		}

		return label;
	}
}
