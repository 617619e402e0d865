/*
 * Drives the ZFilePackager window through Swing the way a user would, checking its two tabs, the
 * rows its tables accept, refuse and delete, the file list a drag carries and that cancelled
 * choosers leave the tables and text fields unchanged. Components are located by walking the
 * component tree, and anything touching them runs on the event dispatch thread through
 * invokeAndWait. Where a window opens asynchronously, the test polls up to 200 times with 50 ms
 * sleeps, about ten seconds, before using it.
 */
package sw.Fam.Modelx.zFilePackager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The window, its tables and the drag out of a table, driven as a user would; the helpers here
 * serve ZFPFamFileZipperTest too.
 */
public class ZFilePackagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainOpensTheWindowWithBothTabs() throws Exception {
		ZFilePackager.main(new String[0]);
		ZFilePackager frame = null;
		// If no showing ZFilePackager appears in time, frame stays null; find then returns an
		// empty list and get(0) fails with IndexOutOfBoundsException.
		for (int i = 0; i < 200 && frame == null; i++, Thread.sleep(50)) {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof ZFilePackager && f.isShowing())
					frame = (ZFilePackager) f;
			}
		}
		JTabbedPane tabs = find(frame, JTabbedPane.class).get(0);
		assertEquals("ZFilePackager", frame.getTitle());
		assertEquals("Zip/Pack", tabs.getTitleAt(0));
		assertEquals("UnZip/UnPack", tabs.getTitleAt(1));
		// Each tab holds exactly one table; the Zip/Pack tab has four magic text fields and the
		// UnZip/UnPack tab has two.
		assertEquals(1, find(tab(frame, 0), ZFPFamFileTable.class).size());
		assertEquals(1, find(tab(frame, 1), ZFPFamFileTable.class).size());
		assertEquals(4, find(tab(frame, 0), ZFPFamMagicTextField.class).size());
		assertEquals(2, find(tab(frame, 1), ZFPFamMagicTextField.class).size());
		assertTrue(button(tab(frame, 0), "Zip/Pack").getIcon().getIconWidth() == 16);
		assertTrue(button(tab(frame, 1), "Test Magic/Password").isEnabled());

		// applicationEnable is expected to switch the tabbed pane's enabled state both ways.
		frame.applicationEnable(false);
		assertFalse(tabs.isEnabled());
		frame.applicationEnable(true);
		assertTrue(tabs.isEnabled());
		frame.dispose();
	}

	@Test
	public void tablesAddRefuseAndDeleteRows() throws Exception {
		File folder = tmp.newFolder("docs");
		// The folder's two files total 3 + 5 = 8 bytes, which the folder row must report along
		// with two children.
		write(new File(folder, "a.txt"), new byte[3]);
		write(new File(folder, "sub/b.DAT"), new byte[5]);
		ZFilePackager frame = createFrame();
		final ZFPFamFileTable zipTable = table(tab(frame, 0));
		final ZFPFamFileTable unzipTable = table(tab(frame, 1));

		onEdt(() -> zipTable.addFile(folder));
		ZFPFamFile row = (ZFPFamFile) zipTable.getValueAt(0, ZFPFamFileTable.COLUMN_NFILE);
		assertEquals(8, row.getTotalLength());
		assertEquals(2, row.getChildrenCount());
		ZFPFamFileCoboxModel extensions = zipTable.getFileExtComBoxModel();
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < extensions.getSize(); i++)
			items.add(extensions.getElementAt(i));
		// Extensions keep their case as written, so ".DAT" and ".txt" appear as separate entries,
		// followed by "None".
		assertEquals(Arrays.asList(".DAT", ".txt", "None"), items);

		// A second add of the same folder, and a .txt file offered to the unzip table, both throw
		// and add no row.
		assertThrows(RuntimeException.class, () -> zipTable.addFile(folder));
		assertThrows(RuntimeException.class, () -> unzipTable.addFile(new File(folder, "a.txt")));
		assertEquals(0, unzipTable.getRowCount());

		onEdt(() -> {
			zipTable.setRowSelectionInterval(0, 0);
			// The listeners are called directly instead of posting an event, so the deletion has
			// finished when invokeAndWait returns.
			for (KeyListener listener : zipTable.getKeyListeners())
				listener.keyPressed(new KeyEvent(zipTable, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		});
		assertEquals(0, zipTable.getRowCount());
		frame.dispose();
	}

	@Test
	public void dragCarriesTheSelectedRowsFiles() throws Exception {
		File x = write(tmp.newFile("x.dat"), new byte[1]);
		File y = write(tmp.newFile("y.dat"), new byte[2]);
		File z = write(tmp.newFile("z.dat"), new byte[3]);
		ZFilePackager frame = createFrame();
		final ZFPFamFileTable table = table(tab(frame, 0));
		onEdt(() -> {
			table.addFile(x);
			table.addFile(y);
			table.addFile(z);
			// The interval is inclusive, selecting rows 1 and 2, which hold y and z.
			table.setRowSelectionInterval(1, 2);
		});

		// The transferable's file list follows the selected rows in order, giving [y, z].
		Object files = new FileTableDragListener(table).createTransferable().getTransferData(DataFlavor.javaFileListFlavor);
		assertEquals(Arrays.asList(y, z), files);
		frame.dispose();
	}

	@Test
	public void cancelledChoosersChangeNothing() throws Exception {
		File x = write(tmp.newFile("x.zip"), new byte[1]);
		ZFilePackager frame = createFrame();
		for (int t = 0; t < 2; t++) {
			Component tab = tab(frame, t);
			// The field texts are recorded before any chooser opens, so they can be compared after
			// all cancels.
			List<String> texts = texts(tab);
			for (AbstractButton button : find(tab, AbstractButton.class)) {
				// Only buttons whose action command starts with "AxBt:Add" or whose label is
				// "Browse.." are clicked.
				if (button.getActionCommand().startsWith("AxBt:Add") || "Browse..".equals(button.getText()))
					cancelChooser(button, x);
			}
			assertEquals(0, table(tab).getRowCount());
			assertEquals(texts, texts(tab));
		}
		frame.dispose();
	}

	// ---- helpers ----

	/**
	 * Clicks the button, picks file in the chooser that it opens and presses Cancel.
	 */
	private static void cancelChooser(final AbstractButton button, final File file) throws Exception {
		// A modal chooser blocks the thread that shows it until it closes, so the click is queued
		// with invokeLater rather than awaited.
		SwingUtilities.invokeLater(() -> button.doClick());
		JFileChooser chooser = null;
		for (int i = 0; i < 200 && chooser == null; i++, Thread.sleep(50)) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && !find(window, JFileChooser.class).isEmpty())
					chooser = find(window, JFileChooser.class).get(0);
			}
		}
		final JFileChooser shown = chooser;
		onEdt(() -> {
			// A file is selected before cancelling, so the test checks that Cancel discards a
			// selection rather than merely closing an empty chooser.
			shown.setSelectedFiles(new File[] { file });
			shown.cancelSelection();
		});
		// This empty task returns only after the events queued ahead of it, including the cancel's
		// follow-up, have run.
		onEdt(() -> {});
	}

	private static List<String> texts(Component tab) {
		List<String> texts = new ArrayList<String>();
		for (JTextField field : find(tab, JTextField.class))
			texts.add(field.getText());
		return texts;
	}

	static ZFilePackager createFrame() throws Exception {
		// The one-element array lets the lambda hand the frame built on the event thread back to
		// this thread.
		final ZFilePackager[] frame = new ZFilePackager[1];
		onEdt(() -> frame[0] = new ZFilePackager());
		return frame[0];
	}

	static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	static Component tab(ZFilePackager frame, int index) {
		return find(frame, JTabbedPane.class).get(0).getComponentAt(index);
	}

	static ZFPFamFileTable table(Component tab) {
		return find(tab, ZFPFamFileTable.class).get(0);
	}

	static AbstractButton button(Component root, String text) {
		for (AbstractButton button : find(root, AbstractButton.class)) {
			if (text.equals(button.getText()))
				return button;
		}
		throw new AssertionError("No button " + text);
	}

	/**
	 * Walks depth-first, root first, so results come in tree order; a null root yields an empty
	 * list.
	 */
	static <T> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents())
				found.addAll(find(child, type));
		}
		return found;
	}

	static File write(File file, byte[] data) throws Exception {
		// mkdirs creates missing parents such as "sub"; the file itself is created or overwritten
		// by Files.write.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}
}
