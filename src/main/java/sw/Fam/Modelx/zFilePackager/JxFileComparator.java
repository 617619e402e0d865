/*
 * Orders ZFPFamFile rows for the column chosen at construction: by name, total length or file
 * count, with path order as fallback.
 */
package sw.Fam.Modelx.zFilePackager;

import java.util.Comparator;

import javax.swing.filechooser.FileSystemView;

class JxFileComparator implements Comparator<ZFPFamFile> {
	private ZFPFamFile.JxFILETYPE jxFileType = null;
	private FileSystemView fileSystemView;

	public JxFileComparator(ZFPFamFile.JxFILETYPE jxFileType) {
		super();
		this.jxFileType = jxFileType;
		fileSystemView = FileSystemView.getFileSystemView();
	}

	@Override
	public int compare(ZFPFamFile f1, ZFPFamFile f2) {
		int result = 0;

		if (jxFileType == ZFPFamFile.JxFILETYPE.JxFILE_NAME) { //sort by file name...
			// Files sort before folders. Within the same kind, system display names compare as
			// strings, so "a.txt" comes before "b.txt". Other pairs, such as one with a missing
			// path, fall back to path comparison.
			if (f1.getFile().isDirectory() && f2.getFile().isFile()) {
				result = 1;
			} else if (f1.getFile().isFile() && f2.getFile().isDirectory()) {
				result = -1;
			} else if ((f1.getFile().isDirectory() && f2.getFile().isDirectory()) || (f1.getFile().isFile() && f2.getFile().isFile())) {
				result = fileSystemView.getSystemDisplayName(f1.getFile()).compareTo(fileSystemView.getSystemDisplayName(f2.getFile()));
			} else {
				result = f1.getFile().compareTo(f2.getFile());
			}
		} else if (jxFileType == ZFPFamFile.JxFILETYPE.JxFILE_LENGTH) {
			// Compares byte totals as numbers, so 2000 sorts before 10000.
			result = Long.compare(f1.getTotalLength(), f2.getTotalLength());

		} else if (jxFileType == ZFPFamFile.JxFILETYPE.JxFILE_COUNT) {
			result = (f1.getChildrenCount() - f2.getChildrenCount());

		} else { //default to file/folder name sorting...
			result = f1.getFile().compareTo(f2.getFile());
		}

		return result;
	}

}
