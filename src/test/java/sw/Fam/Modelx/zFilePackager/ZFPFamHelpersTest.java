package sw.Fam.Modelx.zFilePackager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The error log, with the input that used to break it.
 */
public class ZFPFamHelpersTest {

	@Test
	public void logErrorKeepsAThrowableWithAPercentSign() {
		final List<String> logged = new ArrayList<String>();
		ZFPFamLogger.logERROR(text -> logged.add(text), "run(): %s", new Exception("disk 100% full"));
		assertEquals(2, logged.size());
		assertEquals("run(): java.lang.Exception: disk 100% full\n", logged.get(0));
		assertTrue(logged.get(1).startsWith("Exception: java.lang.Exception: disk 100% full\n\t"));
	}
}
