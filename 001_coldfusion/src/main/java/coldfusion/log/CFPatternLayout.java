/*
 * Builds log4j2 PatternLayouts from log patterns written in the older style, through one shared
 * enum instance. getPatternLayout rewrites the pattern through getLog4j2Pattern and then picks the
 * header. The header is a quoted CSV row only when neither exceptions nor command-line output is
 * requested; otherwise it is empty.
 */
package coldfusion.log;

import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.layout.PatternLayout;

public enum CFPatternLayout {
	INSTANCE;

	/**
	 * Renders as "Severity","ThreadID","Date","Time","Application","Message" followed by the
	 * platform line separator.
	 */
	private static final String header = '\"' + "Severity" + '\"' + ',' + '\"' + "ThreadID" + '\"' + ',' + '\"' + "Date" + '\"' + ',' +
			'\"' + "Time" + '\"' + ',' + '\"' + "Application" + '\"' + ',' + '\"' + "Message" + '\"' + System
			.getProperty("line.separator");

	/**
	 * Used as the option of %p in log4j2, so a WARN event prints Warning and an INFO event prints
	 * Information.
	 */
	private static final String LOGLEVEL_NAME_MAP = "{WARN=Warning, DEBUG=Debug, ERROR=Error, TRACE=Trace, INFO=Information, FATAL=Fatal}";
	private static final String LOGLEVEL_EXCEPTION_FULL = "%ex{full}";
	private static final String LOGLEVEL_PRIORITY_CHAR_1 = "%p"; //priority
	private static final String LOGLEVEL_PRIORITY_CHAR_2 = "%-5p";//priority - fixed length
	private static final String LOGLEVEL_DETAILED_MESSAGE_OLD_CHAR = "%x";
	private static final String LOGLEVEL_DETAILED_MESSAGE_NEW_CHAR = "%z";

	public PatternLayout getPatternLayout(Configuration config, String pattern, boolean logExceptions, boolean isCommandLine) {

		PatternLayout.Builder patternLayoutBuilder = PatternLayout.newBuilder().withConfiguration(config)
				.withPattern(getLog4j2Pattern(pattern, logExceptions)).withAlwaysWriteExceptions(logExceptions);

		if(logExceptions || isCommandLine) {
			patternLayoutBuilder.withHeader("");
		} else {
			patternLayoutBuilder.withHeader(header);
		}

		return patternLayoutBuilder.build();
	}

	/**
	 * Converts the given pattern to log4j2's pattern format.
	 */
	private String getLog4j2Pattern(String pattern, boolean logExceptions) {
		if (pattern != null) {
			//a bare %p gets the severity name map appended
			if(pattern.contains(LOGLEVEL_PRIORITY_CHAR_1) && !pattern.contains(LOGLEVEL_NAME_MAP)) {
				pattern = pattern.replace(LOGLEVEL_PRIORITY_CHAR_1, LOGLEVEL_PRIORITY_CHAR_1 + LOGLEVEL_NAME_MAP);
			}
			// %-5p does not contain %p as a substring, so a bare %p and a padded %-5p need
			// separate checks; once the map is present, this check no longer applies.
			if(pattern.contains(LOGLEVEL_PRIORITY_CHAR_2) && !pattern.contains(LOGLEVEL_NAME_MAP)) {
				pattern = pattern.replace(LOGLEVEL_PRIORITY_CHAR_2, LOGLEVEL_PRIORITY_CHAR_2 + LOGLEVEL_NAME_MAP);
			}
			// Every occurrence is replaced, so a pattern ending in "%m%x" ends in "%m%z".
			if(pattern.contains(LOGLEVEL_DETAILED_MESSAGE_OLD_CHAR)) {
				pattern = pattern.replace(LOGLEVEL_DETAILED_MESSAGE_OLD_CHAR, LOGLEVEL_DETAILED_MESSAGE_NEW_CHAR);  //replace %x with %z
			}
			// Appended once at the end; a pattern already holding %ex{full} is left as it is. A
			// null pattern skips every step and is returned as null.
			if(logExceptions && !pattern.contains(LOGLEVEL_EXCEPTION_FULL)) {
				pattern = pattern + LOGLEVEL_EXCEPTION_FULL;
			}
		}

		return pattern;
	}
}
