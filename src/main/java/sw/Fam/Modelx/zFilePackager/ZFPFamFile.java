/*
 * Wraps a file or folder with totals computed once at construction. A folder gets the byte size
 * and count of every plain file beneath it; a file gets its own size and a count of one. Each
 * entry can link to a base entry and a temporary file. Setting a zipped count on a child also
 * bumps its base. getFilesLength repeats the walk through a filter and returns the sum.
 */
package sw.Fam.Modelx.zFilePackager;

import java.io.File;
import java.net.URI;

public final class ZFPFamFile {

	static enum JxFILETYPE {
		JxFILE_NAME, JxFILE_LENGTH, JxFILE_COUNT, JxFILE_FZIPP_COUNT
	};

	private File file = null;
	private ZFPFamFile baseJxFile = null;
	private ZFPFamFile tempJxFile = null;
	private long totalLength = 0;
	private int childrenCount = 0;
	private int zippedChildrenCount = 0;

	private ZFPFamFile() {
		super();
	}

	protected ZFPFamFile(File parent, String child) {
		this();
		file = new File(parent, child);
		// Computes the totals right away, so wrapping a folder walks its whole subtree.
		getFileProperties(this, null);
	}

	protected ZFPFamFile(String parent, String child) {
		this();
		file = new File(parent, child);
		getFileProperties(this, null);
	}

	protected ZFPFamFile(File file) {
		this();
		this.file = file;
		getFileProperties(this, null);
	}

	protected ZFPFamFile(String filePath) {
		this();
		file = new File(filePath);
		getFileProperties(this, null);
	}

	protected ZFPFamFile(URI uri) {
		this();
		file = new File(uri);
		getFileProperties(this, null);
	}

	protected File getFile() {
		return file;
	}

	protected void setBaseJxFile(ZFPFamFile baseFile) {
		baseJxFile = baseFile;
	}

	protected ZFPFamFile getBaseFile() {
		return baseJxFile;
	}

	/**
	 * The temporary file is registered for deletion when the JVM exits.
	 */
	protected void createTempJxFile(String tempFilename) {
		tempJxFile = new ZFPFamFile(tempFilename);
		if (tempJxFile.getFile() != null)
			tempJxFile.getFile().deleteOnExit();
	}

	protected void setTempJxFile(ZFPFamFile tempFile) {
		tempJxFile = tempFile;
		if (tempJxFile != null && tempJxFile.getFile() != null)
			tempJxFile.getFile().deleteOnExit();
	}

	protected ZFPFamFile getTempJxFile() {
		return tempJxFile;
	}

	protected int getChildrenCount() {
		return childrenCount;
	}

	protected long getTotalLength() {
		return totalLength;
	}

	/**
	 * Stores the value here and adds one to the base's count whatever the value, so setting -1 on
	 * two children raises their base's count by 2.
	 */
	protected void setZippedChildrenCount(int zipChildCount) {
		zippedChildrenCount = zipChildCount;
		if (baseJxFile != null)
			baseJxFile.zippedChildrenCount++;
	}

	protected int getZippedChildrenCount() {
		return zippedChildrenCount;
	}

	/**
	 * First called with a null child, then recursively for each entry below; only plain files are
	 * added. A folder holding a.txt (10 bytes) and sub/b.txt (5 bytes) ends with totalLength 15
	 * and childrenCount 2. A path that is neither a file nor a folder keeps both at zero.
	 */
	private void getFileProperties(ZFPFamFile baseFile, ZFPFamFile childFile) {

		if ((baseFile == null || baseFile.file == null))
			throw new RuntimeException("ERROR: The base file cannot be NULL!");

		if (baseFile.file.isDirectory() && (childFile == null)) {
			// An unreadable folder lists as null and adds nothing.
			for (File file : listOrNone(baseFile.file.listFiles())) {
				ZFPFamFile childJxFile = new ZFPFamFile(file);
				childJxFile.setBaseJxFile(baseFile);

				getFileProperties(baseFile, childJxFile);
			}
		} else if ((baseFile.file.isDirectory()) && (childFile != null) && (childFile.file.isFile())) {
			baseFile.totalLength += childFile.file.length();
			baseFile.childrenCount++;

		} else if ((baseFile.file.isDirectory()) && (childFile != null) && (childFile.file.isDirectory())) {
			for (File file : listOrNone(childFile.file.listFiles())) {
				ZFPFamFile childJxFile = new ZFPFamFile(file);
				childJxFile.setBaseJxFile(baseFile);

				getFileProperties(baseFile, childJxFile);
			}
		} else if (baseFile.file.isFile()) {
			baseFile.totalLength += baseFile.file.length();
			baseFile.childrenCount++;
		}
	}

	/**
	 * Walks like getFileProperties but lists each level through the filter, so a folder is
	 * descended only if the filter accepts it. Each size is logged with the running sum. A base
	 * that is itself a file is counted unfiltered.
	 */
	protected final long getFilesLength(ZFPFamFile baseFile, ZFPFamFile childFile, ZFPFamFileFilter zFPFamFileFilter) {

		if ((baseFile == null || baseFile.file == null))
			throw new RuntimeException("ERROR: The base file cannot be NULL!");

		long filesLength = 0;

		if (baseFile.file.isDirectory() && (childFile == null)) {
			for (File file : listOrNone(baseFile.file.listFiles(zFPFamFileFilter))) {
				ZFPFamFile childJxFile = new ZFPFamFile(file);
				childJxFile.setBaseJxFile(baseFile);

				final long tmpLen = getFilesLength(baseFile, childJxFile, zFPFamFileFilter);
				filesLength += tmpLen;
				ZFPFamLogger.logLnINFO("File: %s := %d -> [%d]", file.getName(), tmpLen, filesLength);
			}
		} else if ((baseFile.file.isDirectory()) && (childFile != null) && (childFile.file.isFile())) {
			final long tmpLen = childFile.file.length();
			filesLength += tmpLen;
			ZFPFamLogger.logLnINFO("File: %s := %d -> [%d]", childFile.file.getName(), tmpLen, filesLength);

		} else if ((baseFile.file.isDirectory()) && (childFile != null) && (childFile.file.isDirectory())) {
			for (File file : listOrNone(childFile.file.listFiles(zFPFamFileFilter))) {
				ZFPFamFile childJxFile = new ZFPFamFile(file);
				childJxFile.setBaseJxFile(baseFile);

				final long tmpLen = getFilesLength(baseFile, childJxFile, zFPFamFileFilter);
				filesLength += tmpLen;
				ZFPFamLogger.logLnINFO("File: %s := %d -> [%d]", file.getName(), tmpLen, filesLength);
			}
		} else if (baseFile.file.isFile()) {
			final long tmpLen = baseFile.file.length();
			filesLength += tmpLen;
			ZFPFamLogger.logLnINFO("File: %s := %d -> [%d]", baseFile.file.getName(), tmpLen, filesLength);
		}

		return filesLength;
	}

	/**
	 * @return files, or none when the folder could not be listed
	 */
	static File[] listOrNone(File[] files) {
		// Turns the null that listFiles gives for an unreadable or non-folder path into an empty
		// array, so loops run zero times.
		return (files != null) ? files : new File[0];
	}

	@Override
	public String toString() {
		if (this.getFile() != null)
			return this.getFile().toString();
		else
			return "NULL - NOT A FILE!";
	}
}
