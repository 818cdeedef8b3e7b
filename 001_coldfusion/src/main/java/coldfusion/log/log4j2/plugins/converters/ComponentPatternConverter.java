/*
 * Log4j2 converter registered under the %b pattern key whose format always appends an empty
 * string, so a layout using %b still parses but prints nothing there.
 */
package coldfusion.log.log4j2.plugins.converters;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.pattern.ConverterKeys;
import org.apache.logging.log4j.core.pattern.LogEventPatternConverter;

/**
 * Add support for %b to print nothing.
 *
 */
@Plugin(name = "ComponentPatternConverter", category = "Converter")
@ConverterKeys({ "b" })
public final class ComponentPatternConverter extends LogEventPatternConverter {
    // The options array is accepted and ignored, and null is passed as the style.
    private ComponentPatternConverter(final String[] options) {
        super("ComponentPatternConverter", null);
    }

    public static ComponentPatternConverter newInstance(final String[] options) {
        return new ComponentPatternConverter(options);
    }

    @Override
    public void format(final LogEvent event, final StringBuilder toAppendTo) {
        // The event is never read.
        toAppendTo.append("");
    }
}
