/*
 * Checks three helpers on their own: the password comparison of two magic fields when the text
 * holds an accented letter, the error logger when the exception text holds a percent sign, and the
 * text incrementer over a full seven-digit range.
 */
package sw.Fam.Modelx.zFilePackager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static sw.Fam.Modelx.zFilePackager.ZFilePackagerTest.createFrame;
import static sw.Fam.Modelx.zFilePackager.ZFilePackagerTest.find;
import static sw.Fam.Modelx.zFilePackager.ZFilePackagerTest.tab;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The password comparison, the error log and the text incrementer, with the input that used to
 * break them.
 */
public class ZFPFamHelpersTest {

	@Test
	public void comparePasswordInUtf8WithAnAccentedLetter() throws Exception {
		List<ZFPFamMagicTextField> fields = find(tab(createFrame(), 0), ZFPFamMagicTextField.class);
		ZFPFamMagicTextField password = fields.get(0);
		ZFPFamMagicTextField confirm = fields.get(2);
		((JTextField) password.getComponent(0)).setText("Pässwort 42");
		((JTextField) confirm.getComponent(0)).setText("Pässwort 42");
		// Equal text with an accented letter must compare equal, while a change in one digit must
		// throw.
		password.comparePassword(confirm, true);

		((JTextField) confirm.getComponent(0)).setText("Pässwort 43");
		IllegalArgumentException ex = assertThrows(IllegalArgumentException.class, () -> password.comparePassword(confirm, true));
		assertEquals("Password content does not equals with the other!", ex.getMessage());
	}

	@Test
	public void logErrorKeepsAThrowableWithAPercentSign() {
		final List<String> logged = new ArrayList<String>();
		ZFPFamLogger.logERROR(text -> logged.add(text), "run(): %s", new Exception("disk 100% full"));
		// The logger writes the formatted line and then a second line with the exception and its
		// stack trace, and the percent sign must come through as plain text in both.
		assertEquals(2, logged.size());
		assertEquals("run(): java.lang.Exception: disk 100% full\n", logged.get(0));
		assertTrue(logged.get(1).startsWith("Exception: java.lang.Exception: disk 100% full\n\t"));
	}

	@Test
	public void textIncrementerRunsAMillionDigitValues() {
		ZFPFamClazzProvider.TextIncrementer incrementer =
				ZFPFamClazzProvider.createTextIncrement("0000000", 0, 1000000, "", null);
		incrementer.textIncrement(true, false, false);
		assertEquals(1000000, incrementer.getTotalGeneratedLines());
	}
}
