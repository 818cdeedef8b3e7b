/*
 * Log4j2 converter for the %v pattern key; format always appends an empty string, so %v is
 * accepted in layouts and adds no text.
 */
package coldfusion.log.log4j2.plugins.converters;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.pattern.ConverterKeys;
import org.apache.logging.log4j.core.pattern.LogEventPatternConverter;

/**
 * Implement %v to print nothing.
 *
 */
@Plugin(name = "VersionPatternConverter", category = "Converter")
@ConverterKeys({ "v" })
public final class VersionPatternConverter extends LogEventPatternConverter {
    // The options are ignored and null is passed as the style.
    private VersionPatternConverter(final String[] options) {
        super("VersionPatternConverter", null);
    }

    public static VersionPatternConverter newInstance(final String[] options) {
        return new VersionPatternConverter(options);
    }

    @Override
    public void format(final LogEvent event, final StringBuilder toAppendTo) {
        // The event is never read.
        toAppendTo.append("");
    }
}
