/*
 * Formats an event's log level as a word, mapping FATAL, ERROR, WARN, INFO and DEBUG to Fatal,
 * Error, Warning, Information and Debug; any other level, such as TRACE, prints Unknown.
 */
package coldfusion.log.log4j2.plugins.converters;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.pattern.LogEventPatternConverter;

/**
 *  Maps the severity level to a more CF user-friendly string
 */
public final class PriorityPatternConverter extends LogEventPatternConverter {
	private PriorityPatternConverter(final String[] options) {
		super("PriorityPatternConverter", null);
	}

	public static PriorityPatternConverter newInstance(
			final String[] options) {
		return new PriorityPatternConverter(options);
	}

	@Override
	public void format(final LogEvent event, final StringBuilder toAppendTo) {
		String priority = "Unknown";
		Level level = event.getLevel();
		// Levels are compared by reference against the standard Level constants, and the first
		// match wins.
		if (level == Level.FATAL) {
			priority = "Fatal";
		} else if (level == Level.ERROR) {
			priority = "Error";
		} else if (level == Level.WARN) {
			priority = "Warning";
		} else if (level == Level.INFO) {
			priority = "Information";
		} else if (level == Level.DEBUG) {
			priority = "Debug";
		}
		toAppendTo.append(priority);
	}
}
