/*
 * Drives the Zip/Pack and UnZip/UnPack tabs of a real ZFilePackager window as a user would, and
 * calls ZFPFamFileZipper directly for the failure cases. The pack and unpack helpers fill a tab's
 * table, password fields and output field on the event thread. Then run clicks a button and
 * answers every dialog until the tabbed pane is enabled again, returning the dialog messages that
 * the tests check. Test data comes from random, which is seeded by its length, so each run writes
 * the same bytes. Files live under a TemporaryFolder rule, so each test starts from an empty root.
 */
package sw.Fam.Modelx.zFilePackager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static sw.Fam.Modelx.zFilePackager.ZFilePackagerTest.button;
import static sw.Fam.Modelx.zFilePackager.ZFilePackagerTest.createFrame;
import static sw.Fam.Modelx.zFilePackager.ZFilePackagerTest.find;
import static sw.Fam.Modelx.zFilePackager.ZFilePackagerTest.onEdt;
import static sw.Fam.Modelx.zFilePackager.ZFilePackagerTest.tab;
import static sw.Fam.Modelx.zFilePackager.ZFilePackagerTest.table;
import static sw.Fam.Modelx.zFilePackager.ZFilePackagerTest.write;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Zip/Pack, Test Magic/Password and UnZip/UnPack through the panels, then the refusals and the
 * cancel that they rest on, through ZFPFamFileZipper.
 */
public class ZFPFamFileZipperTest {
	private static final String PASSWORD = "Correct horse 42";
	private static final String MAGIC = "31415";
	// The keys both panels pass.
	private static final double KEY_SEED = 1.3363841843169736E12 + 125431.21475896;
	/**
	 * The direct zip and unzip calls pass both values to the zipper, and createKey mixes them into
	 * the key, so changing either one changes the key.
	 */
	private static final double KEY_FACTOR = 17243.527601536596 * 172125.7912562;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void zipAndUnzipRoundTripWithPasswordAndMagicNumber() throws Exception {
		File docs = tmp.newFolder("docs");
		byte[] a = random(150000);
		byte[] b = random(300000);
		write(new File(docs, "a.dat"), a);
		write(new File(docs, "sub/b.bin"), b);
		// c.TXT matches the ".TXT" exclusion given to pack below, which is why it is absent after
		// unpacking.
		write(new File(docs, "c.TXT"), random(10));
		byte[] x = random(70000);
		// A percent sign in a name reaches the progress line's text.
		File xFile = write(tmp.newFile("100% x.dat"), x);
		// An empty file checks that an entry with no data survives deflate and encryption and
		// comes back with length zero.
		File yFile = write(tmp.newFile("y.bin"), new byte[0]);
		File zip = new File(tmp.getRoot(), "out/packed.zip");
		ZFilePackager frame = createFrame();

		String message = pack(frame, zip, PASSWORD, MAGIC, ".TXT", docs, xFile, yFile);
		assertTrue(message, message.contains("Zip/Pack is completed sucessfully"));
		assertTrue(find(tab(frame, 0), JTextArea.class).get(0).getText().contains("Zipped: docs/sub/b.bin"));
		// Row 0, the docs folder, counts 2 packed files, a.dat and sub/b.bin, because c.TXT is
		// excluded; row 1 counts its single file.
		assertEquals(2, zippedCount(table(tab(frame, 0)), 0));
		assertEquals(1, zippedCount(table(tab(frame, 0)), 1));
		// Exactly one file in the out folder means the temp file was not left there after the
		// move.
		assertEquals(1, zip.getParentFile().list().length);
		try (ZipFile zipFile = new ZipFile(zip)) {
			// ISO-8859-1 maps each byte to one char, so this is a byte search: a 64-byte run of
			// the plain data must not appear in the stored entry.
			assertFalse(new String(readAll(zipFile.getInputStream(zipFile.getEntry("docs/a.dat"))), "ISO-8859-1")
					.contains(new String(a, 1000, 64, "ISO-8859-1")));
		}

		File out = new File(tmp.getRoot(), "unpacked");
		message = unpack(frame, zip, out, PASSWORD, MAGIC, "UnZip/UnPack");
		assertTrue(message, message.contains("UnZip/UnPack is completed sucessfully"));
		// The unzip folder is the zip's name without its .zip ending.
		File folder = new File(out, "packed");
		assertArrayEquals(a, Files.readAllBytes(new File(folder, "docs/a.dat").toPath()));
		assertArrayEquals(b, Files.readAllBytes(new File(folder, "docs/sub/b.bin").toPath()));
		assertArrayEquals(x, Files.readAllBytes(new File(folder, "100% x.dat").toPath()));
		assertEquals(0, new File(folder, "y.bin").length());
		assertFalse(new File(folder, "docs/c.TXT").exists());
		// Unpacking counts only file entries, a.dat, sub/b.bin, 100% x.dat and y.bin, which makes
		// 4; the folder entries are skipped.
		assertEquals(4, zippedCount(table(tab(frame, 1)), 0));
	}

	@Test
	public void testMagicPasswordChecksTheZipAndWritesNothing() throws Exception {
		File xFile = write(tmp.newFile("x.dat"), random(1000));
		File zip = new File(tmp.getRoot(), "tested.zip");
		ZFilePackager frame = createFrame();
		pack(frame, zip, PASSWORD, MAGIC, null, xFile);

		File out = new File(tmp.getRoot(), "unpacked");
		String message = unpack(frame, zip, out, PASSWORD, MAGIC, "Test Magic/Password");
		assertTrue(message, message.contains("Test MagicPass is completed sucessfully"));
		// The count comes from the checking pass alone: one file.
		assertEquals(1, zippedCount(table(tab(frame, 1)), 0));
		// Neither the chosen output folder nor a folder named after the zip in the working
		// directory may exist, since the test pass writes nothing.
		assertFalse(out.exists());
		assertFalse(new File("tested").exists());
	}

	@Test
	public void disablePasswordPacksAnOrdinaryZip() throws Exception {
		File docs = tmp.newFolder("docs");
		byte[] a = random(5000);
		write(new File(docs, "a.dat"), a);
		File zip = new File(tmp.getRoot(), "plain.zip");
		ZFilePackager frame = createFrame();
		pack(frame, zip, null, null, null, docs);

		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			// Each folder's entry is written before its children, and the data reads back with a
			// plain ZipInputStream, with no key or IV involved.
			assertEquals("docs/", in.getNextEntry().getName());
			assertEquals("docs/a.dat", in.getNextEntry().getName());
			assertArrayEquals(a, readAll(in));
		}
	}

	@Test
	public void unreadableFolderIsListedEmptyAndRefusedByZip() throws Exception {
		// Root reads every folder, so this one answers as an unreadable folder does: with no listing.
		File locked = new File(tmp.newFolder("locked").getPath()) {
			@Override
			public File[] listFiles() { return null; }
			@Override
			public File[] listFiles(FileFilter filter) { return null; }
		};
		File zip = new File(tmp.getRoot(), "locked.zip");
		ZFilePackager frame = createFrame();

		String message = pack(frame, zip, null, null, null, locked);
		assertTrue(message, message.contains("Cannot read folder " + locked));
		// A null listing leaves the row with no children counted, while zipTree turns the same
		// null into the "Cannot read folder" error checked above.
		assertEquals(0, ((ZFPFamFile) table(tab(frame, 0)).getValueAt(0, ZFPFamFileTable.COLUMN_NFILE)).getChildrenCount());
		// The failed run leaves no zip, because the temp file is deleted instead of moved.
		assertFalse(zip.exists());
		assertEquals(0, ZFPFamClazzProvider.getTotalFilesLength(locked));
		assertTrue(ZFPFamClazzProvider.getTotalFilesProperties(locked, null).isEmpty());
	}

	@Test
	public void unzipRefusesWrongKeysAndDamageButRunsTheOtherZips() throws Exception {
		ZFilePackager frame = createFrame();
		Component unzipTab = tab(frame, 1);
		ZFPFamMagicTextField password = find(unzipTab, ZFPFamMagicTextField.class).get(0);
		ZFPFamMagicTextField magic = find(unzipTab, ZFPFamMagicTextField.class).get(1);
		ZFPFamProgressLinker progress = find(unzipTab, ZFPFamProgressLinker.class).get(0);
		File xFile = write(tmp.newFile("x.dat"), random(1000));
		File secret = new File(tmp.getRoot(), "secret.zip");
		File plain = new File(tmp.getRoot(), "plain.zip");
		// secret.zip is packed with both keys; the blank fields then make plain.zip an ordinary
		// zip, because isPasswordInUse is false when both fields are empty.
		type(unzipTab, PASSWORD, MAGIC);
		zip(xFile, secret, password, magic, progress);
		type(unzipTab, "", "");
		zip(xFile, plain, password, magic, progress);
		File out = tmp.newFolder("out");
		File damagedOut = tmp.newFolder("damaged");

		// The three cases are a wrong Magic Number, a wrong Password, and both blank. Each one
		// fails only secret.zip, either at the key check or because that zip needs its fields.
		for (String[] keys : new String[][] { { PASSWORD, "27182" }, { "Correct horse 43", MAGIC }, { "", "" } }) {
			type(unzipTab, keys[0], keys[1]);
			ArrayList<ZFPFamFile> zips = rows(secret, plain);
			IOException ex = assertThrows(IOException.class, () -> new ZFPFamFileZipper(zips,
					new ZFPFamFile(out)).unzip(KEY_SEED, KEY_FACTOR, password, magic, progress, null, false));
			assertEquals("Failed zip files: secret.zip", ex.getMessage());
			assertEquals(-1, zips.get(0).getZippedChildrenCount());
			// plain.zip still unpacks its one file after secret.zip fails, since each zip runs in
			// its own try.
			assertEquals(1, zips.get(1).getZippedChildrenCount());
			// The key is checked before any entry is read, so no secret folder appears.
			assertFalse(new File(out, "secret").exists());
		}

		for (File zip : new File[] { secret, plain }) {
			byte[] damaged = Files.readAllBytes(zip.toPath());
			// One bit is flipped a third of the way into each file, and the assertions below
			// expect both zips to fail.
			damaged[damaged.length / 3] ^= 1;
			Files.write(zip.toPath(), damaged);
		}
		type(unzipTab, PASSWORD, MAGIC);
		ArrayList<ZFPFamFile> zips = rows(secret, plain);
		IOException ex = assertThrows(IOException.class, () -> new ZFPFamFileZipper(zips,
				new ZFPFamFile(damagedOut)).unzip(KEY_SEED, KEY_FACTOR, password, magic, progress, null, false));
		assertEquals("Failed zip files: secret.zip, plain.zip", ex.getMessage());
		// The first pass checks every entry and writes nothing, so a damaged zip fails before its
		// folder is made, and the output folder stays empty.
		assertEquals(0, damagedOut.list().length);
	}

	@Test
	public void cancelLeavesNoOutput() throws Exception {
		ZFilePackager frame = createFrame();
		Component zipTab = tab(frame, 0);
		final ZFPFamProgressLinker linker = find(zipTab, ZFPFamProgressLinker.class).get(0);
		// Forwards every call to the tab's progress linker but interrupts after each update, as if
		// the user cancelled at the first buffer.
		ZFPFamProgressObserver userCancels = new ZFPFamProgressObserver() {
			public void setTotalExpectedValue(long val) { linker.setTotalExpectedValue(val); }
			public long getTotalExpectedValue() { return linker.getTotalExpectedValue(); }
			public void setProgressValue(long val) { linker.setProgressValue(val); }
			public long getProgressValue() { return linker.getProgressValue(); }
			public void setProgressLabel(String msg, Object... args) { linker.setProgressLabel(msg, args); }
			public void updateDisplay(String label, String itemDescription) {
				linker.updateDisplay(label, itemDescription);
				// What a click on the progress line answered with Yes does.
				linker.interruptProgress();
			}
		};
		File xFile = write(tmp.newFile("x.dat"), random(300000));
		File zip = new File(tmp.getRoot(), "cancelled.zip");
		type(zipTab, PASSWORD, MAGIC);

		RuntimeException ex = assertThrows(RuntimeException.class, () -> zip(xFile, zip,
				find(zipTab, ZFPFamMagicTextField.class).get(0), find(zipTab, ZFPFamMagicTextField.class).get(1), userCancels));
		assertEquals("User Interrupted Exception!", ex.getMessage());
		// Only x.dat remains in the root: zip's finally block deleted the cancelled.zip.temp file,
		// and the zip itself was never moved into place.
		assertEquals(1, tmp.getRoot().list().length);
	}

	// ---- helpers ----

	/**
	 * Fills the Zip/Pack tab as a user would and clicks Zip/Pack; a null password ticks Disable
	 * Password.
	 */
	private static String pack(ZFilePackager frame, final File zip, final String password, final String magic,
			final String exclude, final File... files) throws Exception {
		final Component zipTab = tab(frame, 0);
		onEdt(() -> {
			for (File f : files)
				table(zipTab).addFile(f);
			if (exclude != null) {
				// The exclusion is chosen in the combo box whose model is a ZFPFamFileCoboxModel,
				// and then Exclude is clicked.
				find(zipTab, JComboBox.class).stream().filter(c -> c.getModel() instanceof ZFPFamFileCoboxModel)
						.findFirst().get().setSelectedItem(exclude);
				button(zipTab, "Exclude").doClick();
			}
			// With a password, texts fill the fields in tab order: Password, Magic Number, then
			// the same two again as their confirmations, fields 2 and 3.
			if (password == null)
				button(zipTab, "Disable Password").doClick();
			else
				type(zipTab, password, magic, password, magic);
			outputField(zipTab).setText(zip.getPath());
		});
		return run(frame, button(zipTab, "Zip/Pack"));
	}

	private static String unpack(ZFilePackager frame, final File zip, final File out, final String password,
			final String magic, String buttonText) throws Exception {
		final Component unzipTab = tab(frame, 1);
		onEdt(() -> {
			// A row is added only on the first unpack, so a later call reuses the zip already
			// listed.
			if (table(unzipTab).getRowCount() == 0)
				table(unzipTab).addFile(zip);
			type(unzipTab, password, magic);
			outputField(unzipTab).setText(out.getPath() + File.separator);
		});
		return run(frame, button(unzipTab, buttonText));
	}

	/**
	 * Clicks the button, answers each dialog that the run shows and waits until the window is
	 * enabled again.
	 * @return the dialogs' messages
	 */
	private static String run(ZFilePackager frame, final AbstractButton button) throws Exception {
		// The click is posted to the event thread, not run on it. This thread can then keep
		// polling and answering dialogs while the run is going on.
		SwingUtilities.invokeLater(() -> button.doClick());
		String messages = "";
		// Polls every 50 ms for at most 1200 rounds, 1200 × 50 ms = 60 s. It stops once at least
		// one message has come and the tabs are enabled again.
		for (int i = 0; i < 1200 && (messages.isEmpty() || !find(frame, JTabbedPane.class).get(0).isEnabled()); i++) {
			Thread.sleep(50);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					final JOptionPane pane = find(window, JOptionPane.class).get(0);
					// Setting the value closes the option pane's dialog, as an OK click does.
					onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
					messages += pane.getMessage() + "\n";
				}
			}
		}
		return messages;
	}

	private static void zip(File file, File zip, ZFPFamMagicTextField password, ZFPFamMagicTextField magic,
			ZFPFamProgressObserver progress) throws Exception {
		ZFPFamFile zipOutFile = new ZFPFamFile(zip);
		// zip() writes into this temp file and then moves it onto the zip, so it must be set
		// before the call.
		zipOutFile.setTempJxFile(new ZFPFamFile(new File(zip.getPath() + ".temp")));
		new ZFPFamFileZipper(rows(file), null, zipOutFile)
				.zip(KEY_SEED, KEY_FACTOR, password, magic, progress, null);
	}

	private static void type(Component tab, String... texts) {
		List<ZFPFamMagicTextField> fields = find(tab, ZFPFamMagicTextField.class);
		for (int i = 0; i < texts.length; i++)
			((JTextField) fields.get(i).getComponent(0)).setText(texts[i]);
	}

	private static JTextField outputField(Component tab) {
		for (JTextField field : find(tab, JTextField.class)) {
			if (field.getText().contains("OUTPUT-"))
				return field;
		}
		throw new AssertionError("No output field");
	}

	private static ArrayList<ZFPFamFile> rows(File... files) {
		ArrayList<ZFPFamFile> rows = new ArrayList<ZFPFamFile>();
		for (File f : files)
			rows.add(new ZFPFamFile(f));
		return rows;
	}

	private static int zippedCount(ZFPFamFileTable table, int row) {
		return ((ZFPFamFile) table.getValueAt(row, ZFPFamFileTable.COLUMN_NFILE)).getZippedChildrenCount();
	}

	private static byte[] random(int length) {
		byte[] data = new byte[length];
		new Random(length).nextBytes(data);
		return data;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
