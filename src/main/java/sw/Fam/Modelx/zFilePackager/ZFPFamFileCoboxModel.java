/*
 * Combo box model of file extensions. addFileExtension merges those found under a file into the
 * list through ZFPFamClazzProvider, sorts it and tells views the whole range changed.
 */
package sw.Fam.Modelx.zFilePackager;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public final class ZFPFamFileCoboxModel extends DefaultComboBoxModel {

	private static final long serialVersionUID = System.currentTimeMillis() + System.nanoTime()
			+ ZFPFamFileCoboxModel.class.hashCode();

	private Vector<String> fExtList = null;

	protected ZFPFamFileCoboxModel(Vector<String> extList) {
		super(extList);
		fExtList = extList;

		if (fExtList == null) {
			fExtList = new Vector<String>();
		}
	}

	protected final void addFileExtension(File f) {
		try {
			fExtList = ZFPFamClazzProvider.getFilesExtension(f, fExtList);

			Collections.sort(fExtList);
			fireContentsChanged(this, 0, fExtList.size() - 1);

		} catch (Exception ex) {
			// Any failure is rethrown as an unchecked exception.
			throw new RuntimeException(ex);
		}
	}
}
