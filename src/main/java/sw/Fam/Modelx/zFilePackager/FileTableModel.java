/*
 * Table model whose cells can never be edited, keeping the file table display-only.
 */
package sw.Fam.Modelx.zFilePackager;

import javax.swing.table.DefaultTableModel;

class FileTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 3967890560744236694L;

	public FileTableModel() {
		super();
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
