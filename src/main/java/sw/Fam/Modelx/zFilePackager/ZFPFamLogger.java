/*
 * Provides static logging and small file helpers. A message passes a level check against
 * currLogLevel and is formatted with String.format. It then goes to an optional LoggerObserver and
 * to the writer from createBufferedWriter, which is opened and closed on each call. logLn also
 * ends the text with a newline and prefixes a timestamp and level tag in the file. The other
 * helpers write text or a hex dump to a named file, or read back one bounded UTF-8 line.
 */
package sw.Fam.Modelx.zFilePackager;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;

public final class ZFPFamLogger {
	// Manage logging
  public interface LoggerObserver { // Listener
  	public void log2Observer(String msg);
  }

	/**
	 * Lower numbers are more severe, and a message is kept when its level is at or below
	 * currLogLevel.
	 */
	public static final int ERROR =  -2;
	public static final int WARN  =  -1;
	public static final int INFO  =   0;
	public static final int DEBUG =   1;

	/**
	 * setLoglevel ignores negative values, so this stays at INFO or above and ERROR and WARN
	 * messages always pass the level check.
	 */
	private static int currLogLevel  = ZFPFamLogger.INFO;

	private static String logFilename = ZFPFamLogger.class.getSimpleName();
	
	// ================Class declaration section =================
	private ZFPFamLogger()  {
		// nothing to do
	}

	public static void setLoglevel(int level)  {
		if (level < 0)  {
			return;
		}
		currLogLevel = level;
	}

	/**
	 * Any level at or below ERROR maps to [ERROR] and any level above INFO maps to [DEBUG], so 5
	 * gives [DEBUG].
	 */
	private static String getLogLevelText(int logLevel)  {
		String text = "";

		if (logLevel <= ZFPFamLogger.ERROR)  {
			text = "[ERROR]";
		} else if (logLevel == ZFPFamLogger.WARN)  {
			text = "[WARN]";
		} else if (logLevel == ZFPFamLogger.INFO)  {
			text = "[INFO]";
		} else {
			text = "[DEBUG]";
		}

		return text;
	}

  public static BufferedWriter createBufferedWriter()  {
  	BufferedWriter logWriter = null;
  	boolean disableLogger = true;

		// +++++This if{} block for disabling logging day by day+++++
  	if (disableLogger)  {
  		return null;
  	}

  	try {
  		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
  		String timestamp = formatter.format(System.currentTimeMillis());

  		File logFile = new File(logFilename + "." + timestamp + ".log");
  		logWriter = new BufferedWriter(new FileWriter(logFile, true));
  	} catch (Exception ex)  {
  		ex.printStackTrace();
  	}
		
  	return logWriter;
  }
  
  /**
   * Overwrites the file rather than appending, and encodes the text as UTF-8. Any failure is
   * printed and rethrown wrapped in a RuntimeException.
   */
  public static void writeOnce2File(String filename, String utf8Text)  {
  	BufferedWriter bufWriter = null;
  	
  	try {
  		bufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), Charset.forName("UTF-8")));
  		bufWriter.write(utf8Text);
  		bufWriter.flush();
  	} catch (Exception ex)  {
  		ex.printStackTrace();
  		throw new RuntimeException(ex);
  	} finally {
  		try {
  			bufWriter.close();
  		} catch (Exception ex)  {
  		}
  	} 
  }
  
  /**
   * Reads only the first line as UTF-8 and returns its bytes when their count lies from
   * nBytesMinMaxPtr.x to .y inclusive. A line out of range, a missing file or any other failure
   * gives null. With (4, 16), a 3-byte line gives null and a 16-byte line is returned.
   */
  public static byte[] readOnce4File(String filename, Point nBytesMinMaxPtr)  {
  	byte[] textBytes = null;
  	BufferedReader bufReader = null;
  	
  	try {
  		bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), Charset.forName("UTF-8")));
  		textBytes = bufReader.readLine().getBytes(Charset.forName("UTF-8"));
			if (textBytes.length < nBytesMinMaxPtr.x || textBytes.length > nBytesMinMaxPtr.y)  { // illegal length
				throw new IllegalArgumentException("Illegal User Name Exception!");
			}
  	} catch (Exception ex)  {
  		textBytes = null;
  	} finally {
  		try {
  			bufReader.close();
  		} catch (Exception ex)  {
  		}
  	} 
  	return textBytes;
  }
  
	/**
	 * Puts the text between a start marker carrying the current time and an end marker, adding a
	 * newline if the text lacks one. Failures are printed, not thrown.
	 */
	public static void writeDirect2File(File file, boolean append, String text)  { 
		BufferedWriter logWriter = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss");
			String timestamp = formatter.format(System.currentTimeMillis());
			logWriter = new BufferedWriter(new FileWriter(file, append));

			//Begin writing
			logWriter.write("-----------------StartText: " + timestamp + "-----------------\n");
			logWriter.write(text);
			if (!text.endsWith("\n")) {
				logWriter.write("\n");
			}
			logWriter.write("-----------------========EndText============------------------\n");
		} catch (Exception ex)  {
			ex.printStackTrace();
		} finally {
			try {
				logWriter.close();
			} catch (Exception ex)  {
			}
		}
	}
	
	public static void writeDirect2File(String filename, boolean append, String title, byte[] dBuf, int offset, int length)  { 
		BufferedWriter logWriter = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss");
			String timestamp = formatter.format(System.currentTimeMillis());
			// length is used as an end index, not a count. An end at or below offset, or past the
			// buffer, is rejected before the file is opened, so its contents stay.
			if (dBuf == null || offset < 0 || offset >= length || length <= 0 || length > dBuf.length)  { // off/len limit
				// This throw happens inside the try, so the catch below only prints it and the
				// caller gets no exception.
				throw new RuntimeException("Invalid input arguments!");
			}
			logWriter = new BufferedWriter(new FileWriter(filename, append));

			String txt = "";
			logWriter.write("-----------------" + title + ": " + timestamp + "-----------------\n");
			// Each byte becomes two hex digits. A break follows absolute index 15, 31, 47 and so
			// on, so lines line up with the buffer rather than with offset. With offset 10 and
			// length 40 the lines hold bytes 10-15, 16-31 and 32-39.
			for (int i = offset; i < length; i++)  {
				txt += String.format("%02X ", dBuf[i] );
				if (i > 0 && ((i + 1) % 16) == 0)  {
					logWriter.write(String.format("%s\n", txt));
					txt = "";
				}
			}
			if (txt.length() > 0)  {
				logWriter.write(String.format("%s\n", txt));
			}
			logWriter.write("-----------------====================------------------\n");
		} catch (Exception ex)  {
			ex.printStackTrace();
		} finally {
			try {
				logWriter.close();
			} catch (Exception ex)  {
			} 
		}
	}

	public static void logINFO(String format, Object...args)  {
		logINFO(null, format, args);
	}

	public static void logINFO(LoggerObserver logObserver, String format, Object... args)  {
		log(ZFPFamLogger.INFO, logObserver, format, args);
	}

	public static void logDEBUG(String format, Object...args)  {
		logDEBUG(null, format, args);
	}

	public static void logDEBUG(LoggerObserver logObserver, String format, Object... args)  {
		log(ZFPFamLogger.DEBUG, logObserver, format, args);
	}

	/**
	 * Writes the formatted text as it is, with no newline or prefix. A failure is printed to the
	 * writer if one was opened, otherwise to standard error.
	 */
	private static void log(int level, LoggerObserver logObserver, String format, Object...args)  {
		if (level > currLogLevel)  {
			return;
		}

		BufferedWriter logWriter = null;
		try {
			// A writer is requested on every call and closed in finally, so each message reopens
			// the file.
			logWriter = createBufferedWriter();

			String loggingText = String.format(format, args);
			if (logObserver != null)  {
				logObserver.log2Observer(loggingText);
			}
			if (logWriter != null)  {
				logWriter.write(loggingText);
			}
		} catch (Exception ex)  {
			try {
				if (logWriter != null)  {
					PrintWriter printWriter = new PrintWriter(logWriter, true);
					ex.printStackTrace(printWriter);
				} else {
					ex.printStackTrace();
				}
			} catch (Exception exx)  {
				exx.printStackTrace();
			} 
		} finally {
			try {
				if (logWriter != null) {
					logWriter.flush();
					logWriter.close();
				}
			} catch (Exception ex)  {
				ex.printStackTrace();
			}
		}
	}

	public static void logLnINFO(String format, Object...args)  {
		logLnINFO(null, format, args);
	}

	public static void logLnINFO(LoggerObserver logObserver, String format, Object... args)  {
		logLn(ZFPFamLogger.INFO, logObserver, format, args);
	}

	public static void logLnDEBUG(String format, Object...args)  {
		logLnDEBUG(null, format, args);
	}

	public static void logLnDEBUG(LoggerObserver logObserver, String format, Object... args)  {
		logLn(ZFPFamLogger.DEBUG, logObserver, format, args);
	}

	/**
	 * Works like log, except that the text always ends in a newline. The observer gets it without
	 * a prefix, while the file first gets a "yyyy-MM-dd HH:mm:ss [LEVEL]: " prefix.
	 */
	private static void logLn(int level, LoggerObserver logObserver, String format, Object... args)  {
		if (level > currLogLevel)  {
			return;
		}

		BufferedWriter logWriter = null;
		try {
			SimpleDateFormat dtimeFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			logWriter = createBufferedWriter();

			String loggingText = String.format(format, args);
			if (!loggingText.endsWith("\n")) { 
				loggingText +=  "\n";
			}
			if (logObserver != null)  {
				logObserver.log2Observer(loggingText);
			}
			if (logWriter != null)  {
				logWriter.write(String.format("%s %s: ", dtimeFmt.format(System.currentTimeMillis()), getLogLevelText(level)));
				logWriter.write(loggingText);
			}
		} catch (Exception ex)  {
			try {
				if (logWriter != null)  {
					PrintWriter printWriter = new PrintWriter(logWriter, true);
					ex.printStackTrace(printWriter);
				} else {
					ex.printStackTrace();
				}
			} catch (Exception exx)  {
				exx.printStackTrace();
			} 
		} finally {
			try {
				if (logWriter != null) {
					logWriter.flush();
					logWriter.close();
				}
			} catch (Exception ex)  {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Passes ERROR, which lies below every threshold setLoglevel accepts, so these calls are never
	 * filtered out.
	 */
	public static void logERROR(LoggerObserver logObserver, String format, Object... args)  {
		logLn(ZFPFamLogger.ERROR, logObserver, format, args);
	}

	/**
	 * Resolves to the Throwable overload below rather than the varargs one, because a fixed-arity
	 * match is preferred.
	 */
	public static void logERROR(String format, Throwable t)  {
		ZFPFamLogger.logERROR(null, format, t);
	}

	public static void logERROR(LoggerObserver logObserver, String format, Throwable t)  {
		// The throwable text is the one format argument. The built texts are logged as they are,
		// so a percent sign in them is kept.
		logLn(ZFPFamLogger.ERROR, logObserver, "%s", String.format(format, t.toString()));
		// Logs a second entry made of an "Exception:" header and one tab-indented line per stack
		// frame.
		StackTraceElement[] traceEleList = t.getStackTrace();
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("Exception: " + t + "\n");
		for (StackTraceElement tEle : traceEleList)  {
			strBuf.append("\t" + tEle.toString() + "\n");
		}
		logLn(ZFPFamLogger.ERROR, logObserver, "%s", strBuf.toString());
	}

}
