/*
 * Log4j2 converter for the %s pattern key; format always appends an empty string, so %s is
 * accepted in layouts and contributes no text.
 */
package coldfusion.log.log4j2.plugins.converters;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.pattern.ConverterKeys;
import org.apache.logging.log4j.core.pattern.LogEventPatternConverter;

/**
 * Implement %s to print nothing.
 *
 */
@Plugin(name = "ServerPatternConverter", category = "Converter")
@ConverterKeys({ "s" })
public final class ServerPatternConverter extends LogEventPatternConverter {
    // The options are ignored and null is passed as the style.
    private ServerPatternConverter(final String[] options) {
        super("ServerPatternConverter", null);
    }

    public static ServerPatternConverter newInstance(final String[] options) {
        return new ServerPatternConverter(options);
    }

    @Override
    public void format(final LogEvent event, final StringBuilder toAppendTo) {
        // The event is never read.
        toAppendTo.append("");
    }
}
