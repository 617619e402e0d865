package sw.Fam.Modelx.zFilePackager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Packs the rows' folders and files into one zip file, and tests or unpacks zip files, each into
 * its own folder. With the Password and Magic Number in use, each file's data is deflated, then
 * encrypted with AES/CTR under a random IV written before it; the key comes from PBKDF2 over both
 * fields, the key seed and factor and, when chosen, the dedicated user name. The zip comment then
 * holds the salt and a check value of the key, so wrong keys are refused before anything is
 * written. Without them the zip is an ordinary zip.
 */
public final class ZFPFamFileZipper {
	private static final String ZIP_COMMENT_MARK = "ZFilePackager:";
	private static final int SALT_LENGTH = 16;
	private static final int IV_LENGTH = 16;
	/**
	 * Changing the salt length, the iteration count or the key layout changes every derived key,
	 * and zips packed before can then no longer be opened.
	 */
	private static final int KEY_ITERATIONS = 65536;
	private static final int BUFFER_SIZE = 64 * 1024;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private ArrayList<ZFPFamFile> fileList = null;
	private ZFPFamFileFilter fileFilter = null;
	private ZFPFamFile zipOutFile = null;
	private ZFPFamFile outFolder = null;

	private SecureRandom random = new SecureRandom();
	/**
	 * AES key of the zip being packed or unpacked; null for a plain zip.
	 */
	private SecretKeySpec aesKey = null;

	/**
	 * Zips files into zipOutFile; filter is null when nothing is excluded.
	 */
	protected ZFPFamFileZipper(ArrayList<ZFPFamFile> files, ZFPFamFileFilter filter, ZFPFamFile zipOutFile) {
		super();
		this.fileList = files;
		this.fileFilter = filter;
		this.zipOutFile = zipOutFile;
	}

	/**
	 * Unzips each of zipFiles into its own folder under outFolder.
	 */
	protected ZFPFamFileZipper(ArrayList<ZFPFamFile> zipFiles, ZFPFamFile outFolder) {
		super();
		this.fileList = zipFiles;
		this.outFolder = outFolder;
	}

	/**
	 * Writes the zip into zipOutFile's temp file and moves it onto zipOutFile only when all went
	 * well; otherwise the temp file is removed. Each row's zipped count becomes the number of its
	 * files packed.
	 */
	protected void zip(double keySeed, double keyFactor, ZFPFamMagicTextField password, ZFPFamMagicTextField magic,
			ZFPFamProgressObserver progress, ZFPFamLogger.LoggerObserver logger) throws IOException, GeneralSecurityException {
		File tempFile = zipOutFile.getTempJxFile().getFile();
		boolean isZipped = false;

		long totalLength = 0;
		for (ZFPFamFile jxFile : fileList) {
			if (fileFilter == null || fileFilter.accept(jxFile.getFile()))
				totalLength += jxFile.getFilesLength(jxFile, null, fileFilter);
		}
		progress.setTotalExpectedValue(totalLength);

		try {
			try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(tempFile))) {
				// Reset on every run so that a plain zip packed after an encrypted one is not
				// encrypted with the old key.
				aesKey = null;
				if (isPasswordInUse(password, magic)) {
					byte[] salt = new byte[SALT_LENGTH];
					random.nextBytes(salt);
					byte[] keyCheck = createKey(keySeed, keyFactor, password, magic, salt);
					// Comment layout: the mark, Base64 of the 16-byte salt (24 characters), ":",
					// then Base64 of the 32-byte check value (44 characters). Base64 has no ":",
					// so unzip's split always gives exactly these two parts.
					zipOut.setComment(ZIP_COMMENT_MARK + Base64.getEncoder().encodeToString(salt) + ":"
							+ Base64.getEncoder().encodeToString(keyCheck));
					// The data is already deflated before it is encrypted.
					zipOut.setLevel(Deflater.NO_COMPRESSION);
				}

				for (ZFPFamFile jxFile : fileList) {
					jxFile.setZippedChildrenCount(0);
					if (fileFilter == null || fileFilter.accept(jxFile.getFile()))
						zipTree(zipOut, jxFile, jxFile.getFile(), jxFile.getFile().getName(), progress, logger);
				}
			}

			// Runs only after the zip stream is closed, since the central directory is written on
			// close. isZipped is set only once the move has succeeded, so any earlier throw
			// removes the temp file.
			Files.move(tempFile.toPath(), zipOutFile.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
			isZipped = true;
		} finally {
			if (!isZipped)
				tempFile.delete();
		}
	}

	/**
	 * Adds file, or the whole tree under it, with entry names starting at entryName; a folder that
	 * cannot be read throws.
	 */
	private void zipTree(ZipOutputStream zipOut, ZFPFamFile baseJxFile, File file, String entryName,
			ZFPFamProgressObserver progress, ZFPFamLogger.LoggerObserver logger) throws IOException, GeneralSecurityException {
		if (file.isDirectory()) {
			// The trailing "/" marks a folder entry, so empty folders survive the round trip.
			zipOut.putNextEntry(new ZipEntry(entryName + "/"));
			zipOut.closeEntry();
			File[] children = file.listFiles(fileFilter);
			// Throwing aborts the whole zip rather than packing a tree with a folder silently
			// missing.
			if (children == null)
				throw new IOException("Cannot read folder " + file + "!");
			for (File child : children) {
				zipTree(zipOut, baseJxFile, child, entryName + "/" + child.getName(), progress, logger);
			}
			return;
		}

		ZipEntry entry = new ZipEntry(entryName);
		entry.setTime(file.lastModified());
		zipOut.putNextEntry(entry);

		OutputStream out = zipOut;
		Cipher cipher = null;
		if (aesKey != null) {
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
			// The IV is written in clear ahead of the ciphertext so that unzip can read it back
			// before decrypting.
			zipOut.write(iv);
			cipher = createCipher(Cipher.ENCRYPT_MODE, iv);
			// Data flows through the deflater, then the cipher, then into the entry, so it is
			// compressed while it still has redundancy.
			out = new DeflaterOutputStream(new CipherOutputStream(zipOut, cipher));
		}

		try (InputStream in = new FileInputStream(file)) {
			copy(in, out, "Zip/Pack", entryName, progress);
		}
		if (cipher != null) {
			((DeflaterOutputStream) out).finish();
			zipOut.write(cipher.doFinal());
		}
		zipOut.closeEntry();

		// Only files are counted; folders add nothing.
		baseJxFile.setZippedChildrenCount(baseJxFile.getZippedChildrenCount() + 1);
		ZFPFamLogger.logLnINFO(logger, "Zipped: %s", entryName);
	}

	/**
	 * Checks every entry of each zip, then, unless testOnly, unpacks it into outFolder's folder
	 * named after the zip. A zip that fails gets a negative count and the others still run; then
	 * this throws, naming the zips that failed.
	 */
	protected void unzip(double keySeed, double keyFactor, ZFPFamMagicTextField password, ZFPFamMagicTextField magic,
			ZFPFamProgressObserver progress, ZFPFamLogger.LoggerObserver logger, boolean testOnly) throws IOException {
		StringBuffer failedZips = new StringBuffer();

		for (ZFPFamFile jxFile : fileList) {
			// The suffix match ignores case, so "Packed.ZIP" unpacks into the folder "Packed"; a
			// name without the suffix is used unchanged.
			File zipFolder = new File(outFolder.getFile(), jxFile.getFile().getName().replaceFirst("(?i)\\.zip$", ""));

			try (ZipFile zipFile = new ZipFile(jxFile.getFile())) {
				aesKey = null;
				String comment = zipFile.getComment();
				if (comment != null && comment.startsWith(ZIP_COMMENT_MARK)) {
					if (!isPasswordInUse(password, magic))
						throw new IOException("This zip file needs its Password and Magic Number!");

					String[] saltKeyCheck = comment.substring(ZIP_COMMENT_MARK.length()).split(":");
					byte[] keyCheck = createKey(keySeed, keyFactor, password, magic, Base64.getDecoder().decode(saltKeyCheck[0]));
					// A wrong key is refused here, before any entry is read or written.
					if (!MessageDigest.isEqual(keyCheck, Base64.getDecoder().decode(saltKeyCheck[1])))
						throw new IOException("Wrong Password, Magic Number or dedicated user name!");
				}

				long totalLength = 0;
				for (ZipEntry entry : Collections.list(zipFile.entries())) {
					totalLength += entry.getSize();
				}
				progress.setProgressValue(0);
				// Each pass adds every entry's size to the progress, so unpacking runs the bar
				// over twice the total.
				progress.setTotalExpectedValue(testOnly ? totalLength : 2 * totalLength);

				// The first pass decrypts and checks every entry and writes nothing.
				int count = unzipEntries(zipFile, null, progress, logger);
				if (!testOnly)
					count = unzipEntries(zipFile, zipFolder, progress, logger);
				jxFile.setZippedChildrenCount(count);

			} catch (IOException | GeneralSecurityException ex) {
				// -1 marks the failed zip in the table; catching the failure here lets the
				// remaining zips still run.
				jxFile.setZippedChildrenCount(-1);
				ZFPFamLogger.logLnINFO(logger, "Failed: %s -- %s", jxFile.getFile().getName(), ex.getLocalizedMessage());
				failedZips.append(failedZips.length() > 0 ? ", " : "").append(jxFile.getFile().getName());
			}
		}

		if (failedZips.length() > 0)
			throw new IOException("Failed zip files: " + failedZips);
	}

	/**
	 * Reads every file entry of zipFile and writes it under zipFolder, or nowhere when zipFolder is
	 * null; an entry whose checksum does not match throws.
	 * @return the number of files
	 */
	private int unzipEntries(ZipFile zipFile, File zipFolder, ZFPFamProgressObserver progress,
			ZFPFamLogger.LoggerObserver logger) throws IOException, GeneralSecurityException {
		int count = 0;

		for (ZipEntry entry : Collections.list(zipFile.entries())) {
			File outFile = (zipFolder == null) ? null : new File(zipFolder, entry.getName());
			if (entry.isDirectory()) {
				if (outFile != null)
					outFile.mkdirs();
				continue;
			}
			if (outFile != null)
				outFile.getParentFile().mkdirs();

			// The CRC covers the entry's bytes as stored, IV and ciphertext included, so damage is
			// caught whatever the keys.
			CRC32 crc = new CRC32();
			InputStream in = new CheckedInputStream(zipFile.getInputStream(entry), crc);
			// The check pass writes into this sink, so it decrypts and inflates everything without
			// touching the disk.
			OutputStream out = (outFile == null) ? new OutputStream() {
				@Override
				public void write(int b) {
				}
			} : new FileOutputStream(outFile);
			try {
				if (aesKey != null) {
					byte[] iv = new byte[IV_LENGTH];
					new DataInputStream(in).readFully(iv);
					// The IV is counted here so that an entry's progress still adds up to its
					// stored size.
					progress.setProgressValue(progress.getProgressValue() + IV_LENGTH);
					// This is the reverse of zipTree's order: decrypt first, then inflate.
					out = new CipherOutputStream(new InflaterOutputStream(out), createCipher(Cipher.DECRYPT_MODE, iv));
				}
				copy(in, out, "UnZip/UnPack", entry.getName(), progress);
			} finally {
				// in is closed first; closing out then pushes the cipher's last bytes through the
				// inflater into the file.
				in.close();
				out.close();
			}
			// This compare follows a full read, so the CRC covers every stored byte.
			if (crc.getValue() != entry.getCrc())
				throw new ZipException("Damaged entry " + entry.getName() + "!");

			// Set after out is closed, because a later write would change the time again.
			if (outFile != null)
				outFile.setLastModified(entry.getTime());
			ZFPFamLogger.logLnINFO(logger, "%s: %s", (outFile == null) ? "Checked" : "UnZipped", entry.getName());
			count++;
		}

		return count;
	}

	private void copy(InputStream in, OutputStream out, String label, String itemName, ZFPFamProgressObserver progress)
			throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		// Progress counts the bytes read from in, not the bytes written.
		for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
			progress.setProgressValue(progress.getProgressValue() + n);
			progress.updateDisplay(label, itemName);
		}
	}

	private static boolean isPasswordInUse(ZFPFamMagicTextField password, ZFPFamMagicTextField magic) {
		// Encryption needs both fields enabled and at least one of them non-empty. Both empty
		// gives a plain zip; one empty still encrypts.
		return !password.isPasswordDisabled() && !magic.isPasswordDisabled()
				&& !(password.isEmptyPassword() && magic.isEmptyPassword());
	}

	/**
	 * Sets aesKey from both fields, the key seed and factor, the dedicated user name when the last
	 * answer was Yes, and salt.
	 * @return the check value stored beside the salt
	 */
	private byte[] createKey(double keySeed, double keyFactor, ZFPFamMagicTextField password, ZFPFamMagicTextField magic,
			byte[] salt) throws GeneralSecurityException {
		// The access keys that comparePassword passes.
		final double k1 = 2.8133817407943835E09;
		final double k2 = 1.8465183605271477E10;

		ByteArrayOutputStream secret = new ByteArrayOutputStream();
		byte[] passwordBytes = password.getPassword(k1/1.12346, k2*3.12345, true, true);
		byte[] magicBytes = magic.getPassword(k1/1.12346, k2*3.12345, true, true);
		// Any value other than 12345, including the initial 0, leaves the name out of the key.
		byte[] userBytes = (ZFilePackager.mDedicatedUserInProtection == 12345)
				? ZFilePackager.getDedicatedUserName("").getBytes(UTF8) : new byte[0];
		// Built from the doubles' text form, so zip and unzip must receive the same two values or
		// the keys differ.
		byte[] seedBytes = String.format("%s:%s", keySeed, keyFactor).getBytes(UTF8);
		secret.write(passwordBytes, 0, passwordBytes.length);
		// A zero byte between the fields keeps "ab"+"c" and "a"+"bc" apart.
		secret.write(0);
		secret.write(magicBytes, 0, magicBytes.length);
		secret.write(0);
		secret.write(userBytes, 0, userBytes.length);
		secret.write(0);
		secret.write(seedBytes, 0, seedBytes.length);

		byte[] secretBytes = secret.toByteArray();
		char[] secretChars = new char[secretBytes.length];
		// Each byte maps to one char from 0 to 255; changing this mapping changes every key.
		for (int i = 0; i < secretBytes.length; i++) {
			secretChars[i] = (char) (secretBytes[i] & 0xFF);
		}

		// 512 bits give 64 bytes. Bytes 0 to 31 become the AES-256 key and bytes 32 to 63 the
		// check value kept in the zip comment.
		byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
				.generateSecret(new PBEKeySpec(secretChars, salt, KEY_ITERATIONS, 512)).getEncoded();
		aesKey = new SecretKeySpec(keyBytes, 0, 32, "AES");
		return Arrays.copyOfRange(keyBytes, 32, 64);
	}

	private Cipher createCipher(int mode, byte[] iv) throws GeneralSecurityException {
		// CTR needs no padding, so the ciphertext is exactly as long as the deflated data.
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		cipher.init(mode, aesKey, new IvParameterSpec(iv));
		return cipher;
	}
}
