/*
 * Accepts files by extension, as an include list or, in exclusive mode, an exclude list, and
 * accepts folders only when allowed.
 */
package sw.Fam.Modelx.zFilePackager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public final class ZFPFamFileFilter implements FileFilter {
	private ArrayList<String> fExtList = null;
	private boolean isExclusiveFilter = false;
	private boolean isAcceptFolder = true;

	protected ZFPFamFileFilter(boolean acceptFolder, ArrayList<String> fileExtensions, boolean exclusiveFilter) {
		super();

		isAcceptFolder = acceptFolder;
		fExtList = fileExtensions;
		isExclusiveFilter = exclusiveFilter;
	}

	protected ZFPFamFileFilter(boolean acceptFolder, String[] fileExtensions, boolean exclusiveFilter) {
		super();

		isAcceptFolder = acceptFolder;
		fExtList = new ArrayList<String>();

		for (String ext : fileExtensions)
			fExtList.add(ext);

		isExclusiveFilter = exclusiveFilter;
	}

	protected boolean isExclusiveFilter() {
		return isExclusiveFilter;
	}

	protected void addFileExtension(String fExtension) {
		if (fExtList == null)
			fExtList = new ArrayList<String>();

		fExtList.add(fExtension);
	}

	@Override
	public boolean accept(File file) {
		String fname = file.getName();

		if (file.isFile() && (fExtList != null)) {
			boolean isExtOnTheList = false;

			// The extension runs from the last dot, lower-cased, so "Report.PDF" checks ".pdf". A
			// name with no dot is never on the list: inclusive mode rejects it and exclusive mode
			// accepts it.
			if (fname.contains(".") && fExtList.contains(fname.substring(fname.lastIndexOf(".")).toLowerCase())) {
				isExtOnTheList = true;
			}

			if (!isExclusiveFilter)
				return isExtOnTheList;
			else if (isExclusiveFilter)
				return !isExtOnTheList;
		} else if ((isAcceptFolder) && (file.isDirectory()))
			return true;

		// Also reached by any file when the list is null.
		return false;
	}
}
