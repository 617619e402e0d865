package sw.Fam.Modelx.zFilePackager;

import java.awt.Point;
import java.io.File;
import java.nio.charset.Charset;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Main window of ZFilePackager: the Zip/Pack and UnZip/UnPack tabs, and the application-wide
 * settings that the panels, the password fields and the zipper read.
 */
public final class ZFilePackager extends ZFPFamFrame {
	private static final long serialVersionUID = System.currentTimeMillis() + System.nanoTime()
			+ ZFilePackager.class.hashCode();

	/**
	 * One-line file in the application directory holding the dedicated user name.
	 */
	private static final String DEDICATED_USER_FILENAME = "ZFilePackager.user";

	/**
	 * Length bounds in UTF-8 bytes of the dedicated user name: x is the minimum, y the maximum.
	 */
	private static final Point DEDICATED_USER_LENGTH = new Point(2, 40);

	/**
	 * Set by the constructor; until a window exists, checkApplicationAccessible throws.
	 */
	private static boolean mApplicationAccessible = false;
	private static String mDedicatedUserName = "";

	/**
	 * 12345 when the last dedicated-user question was answered Yes, -1 for No.
	 */
	static int mDedicatedUserInProtection = 0;

	private JTabbedPane mTabbedPane = null;

	public ZFilePackager() {
		super(ZFilePackager.class.getSimpleName());
		// Set before the panels are built, so that their access checks pass.
		mApplicationAccessible = true;

		byte[] userName = ZFPFamLogger.readOnce4File(getCurrentAppDirectory() + DEDICATED_USER_FILENAME, DEDICATED_USER_LENGTH);
		// A null result leaves the name empty, and getDedicatedUserName then returns "" whatever
		// the separator.
		mDedicatedUserName = (userName == null) ? "" : new String(userName, Charset.forName("UTF-8"));

		mTabbedPane = new JTabbedPane();
		mTabbedPane.addTab("Zip/Pack", new ZFPFamInPackagePanel(this).getZipperPackagePanel());
		mTabbedPane.addTab("UnZip/UnPack", new ZFPFamOutPackagePanel(this).getUnZipperPackagePanel());
		getContentPane().add(mTabbedPane);

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The window is built and shown on the event dispatch thread.
				new ZFilePackager().setVisible(true);
			}
		});
	}

	/**
	 * Blocks the tabs while a zip, unzip or drop runs; the panels block their own controls.
	 */
	@Override
	public void applicationEnable(boolean flag) {
		mTabbedPane.setEnabled(flag);
	}

	/**
	 * @param path classpath resource relative to this class
	 */
	public static ImageIcon createImageIcon(String path) {
		return new ImageIcon(ZFilePackager.class.getResource(path));
	}

	/**
	 * @return the directory the program runs in, ending with a separator
	 */
	public static String getCurrentAppDirectory() {
		// user.dir is the working directory, which need not be where the program's files lie.
		return System.getProperty("user.dir") + File.separator;
	}

	public static boolean isWindowsOS() {
		// Lower-cased first, so any capitalization of the OS name matches.
		return System.getProperty("os.name").toLowerCase().contains("windows");
	}

	/**
	 * @return the dedicated user name followed by separator, or "" when there is none
	 */
	public static String getDedicatedUserName(String separator) {
		// With "" as the separator, as createKey passes it, the result is the bare name.
		return (mDedicatedUserName.length() > 0) ? mDedicatedUserName + separator : "";
	}

	/**
	 * @param action "Encryption" or "Decryption"
	 * @return the HTML body of the Yes/No/Cancel question on the dedicated user name
	 */
	public static String getUsrNameImportantNoticeHtmlQuestion(String action) {
		return "<b><font color=red>IMPORTANT:</font></b> Use the dedicated user name <b>" + mDedicatedUserName
				+ "</b> as part of the " + action + " keys?<br><br>"
				+ "<b>Yes:</b> the name is part of the keys; a zip packed with Yes opens only with the same name and Yes.<br>"
				+ "<b>No:</b> the Password and Magic Number alone make the keys.<br>"
				+ "<b>Cancel:</b> stop without " + action + ".";
	}

	public static void setDedicatedUserInProtection(int protection) {
		// createKey reads this whenever a key is made, so the latest answer applies to the next
		// zip or unzip.
		mDedicatedUserInProtection = protection;
	}

	/**
	 * @throws IllegalAccessError while no ZFilePackager window has been created
	 */
	public static void checkApplicationAccessible() {
		if (!mApplicationAccessible) {
			throw new IllegalAccessError("ZFilePackager is not running!");
		}
	}
}
