/*
 * Maps the severity names used in settings to log4j2 levels and to the digit strings of a Felix
 * log level. It also reads the CLI and Felix levels from system properties once, when the class
 * initializes. toLog4J2Level matches names in any case and rejects unknown ones, while
 * getCliArgLogLevel and getFelixLogLevel compare exact spellings and fall back to Error.
 */
package coldfusion.log;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Level;

public class CFLogLevel
{

	public static final String PRIORITY_FATAL = "Fatal";
	public static final String PRIORITY_ERROR = "Error";
	public static final String PRIORITY_WARN = "Warning";
	public static final String PRIORITY_WARN2 = "Warn";
	public static final String PRIORITY_INFO = "Information";
	public static final String PRIORITY_INFO2 = "Info";
	public static final String PRIORITY_DEBUG = "Debug";

	public static final String NO_LOG = "Off";

	public static String cliLogLevel;
	public static String logLevel;

	/**
	 * Keys are lowercased so that toLog4J2Level can match any casing; Warning and Warn share one
	 * level, as do Information and Info.
	 */
	private static Map<String, Level> levelTable = new HashMap<>();

	static {
		levelTable.put(PRIORITY_FATAL.toLowerCase(), Level.FATAL);
		levelTable.put(PRIORITY_ERROR.toLowerCase(), Level.ERROR);
		levelTable.put(PRIORITY_WARN.toLowerCase(), Level.WARN);
		levelTable.put(PRIORITY_WARN2.toLowerCase(), Level.WARN);
		levelTable.put(PRIORITY_INFO.toLowerCase(), Level.INFO);
		levelTable.put(PRIORITY_INFO2.toLowerCase(), Level.INFO);
		levelTable.put(PRIORITY_DEBUG.toLowerCase(), Level.DEBUG);
	}

	/**
	 * Keys keep their exact case, so getFelixLogLevel finds "Warn" (giving "2") but not "warn";
	 * Fatal and Error both give "1".
	 */
	private static Map<String, String> levelToIntegerTable = new HashMap<>();

	static {
		levelToIntegerTable.put(NO_LOG, "0");
		levelToIntegerTable.put(PRIORITY_FATAL, "1");
		levelToIntegerTable.put(PRIORITY_ERROR, "1");
		levelToIntegerTable.put(PRIORITY_WARN, "2");
		levelToIntegerTable.put(PRIORITY_WARN2, "2");
		levelToIntegerTable.put(PRIORITY_INFO, "3");
		levelToIntegerTable.put(PRIORITY_INFO2, "3");
		levelToIntegerTable.put(PRIORITY_DEBUG, "4");
	}

	static {
		// With a security manager present the property reads run inside doPrivileged; either way
		// an unset property yields Error.
		if (System.getSecurityManager() == null) {
			cliLogLevel = System.getProperty("coldfusion.cli.log.level", PRIORITY_ERROR);
			logLevel = System.getProperty("coldfusion.felix.log.level", PRIORITY_ERROR);
		}
		else {
			cliLogLevel =
					AccessController.doPrivileged((PrivilegedAction<String>) () ->
							System.getProperty("coldfusion.cli.log.level", PRIORITY_ERROR));
			logLevel = AccessController.doPrivileged((PrivilegedAction<String>) () ->
					System.getProperty("coldfusion.felix.log.level", PRIORITY_ERROR));
		}
	}

	/**
	 * Compares case-sensitively, so "error" or "Off" is not accepted; an unknown value is
	 * overwritten with Error in the shared static field, which later calls then return.
	 */
	static String getCliArgLogLevel() {
		if (!cliLogLevel.equals(PRIORITY_FATAL) && !cliLogLevel.equals(PRIORITY_ERROR)
				&& !cliLogLevel.equals(PRIORITY_INFO) && !cliLogLevel.equals(PRIORITY_INFO2)
				&& !cliLogLevel.equals(PRIORITY_WARN) && !cliLogLevel.equals(PRIORITY_WARN2)
				&& !cliLogLevel.equals(PRIORITY_DEBUG)) {
			cliLogLevel = PRIORITY_ERROR;
		}
		return cliLogLevel;
	}

	public static String getFelixLogLevel() {
		// An unset or unlisted level, such as "error" in lower case, gives "1", the same as Error.
		return levelToIntegerTable.getOrDefault(logLevel, "1");
	}

	/**
	 * A null level throws NullPointerException from toLowerCase; names absent from levelTable,
	 * such as Off or Trace, throw UnknownPriorityException.
	 */
	static Level toLog4J2Level(String level) {
		String levelString = level.toLowerCase();
		Level l = levelTable.get(levelString);

		if (l == null) {
			LogService.UnknownPriorityException lse = new LogService.UnknownPriorityException(level);
			throw lse;
		}
		return l;
	}
}
