/*
 * Log4j2 converter for %z that appends the detail text of a NeoException attached to the event,
 * cleaned by StringSanitizer and preceded by one space, or nothing otherwise.
 */
package coldfusion.log.log4j2.plugins.converters;

import coldfusion.log.log4j2.StringSanitizer;
import coldfusion.runtime.NeoException;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.pattern.ConverterKeys;
import org.apache.logging.log4j.core.pattern.LogEventPatternConverter;

/**
 *  Add support for %z detail information of a NeoException, if present.
 *
 */
@Plugin(name = "DetailPatternConverter", category = "Converter")
@ConverterKeys({ "z" })
public final class DetailPatternConverter extends LogEventPatternConverter {
    private DetailPatternConverter(final String[] options) {
        super("DetailPatternConverter", null);
    }

    public static DetailPatternConverter newInstance(final String[] options) {
        return new DetailPatternConverter(options);
    }

    @Override
    public void format(final LogEvent event, final StringBuilder toAppendTo) {
    	Throwable throwable = event.getThrown();
    	String detail = null;
    	// instanceof is false for a null throwable, so events without an exception keep a null
    	// detail.
    	if (throwable instanceof NeoException) {
    		detail = ((NeoException) throwable).getDetail();
    	}
    	// Blank details such as "  " are skipped, so no stray separator space is written.
    	if ((detail != null) && (detail.trim().length() > 0)) {
        	// The leading space separates the detail from whatever the pattern printed before %z.
        	toAppendTo.append(" " + StringSanitizer.INSTANCE.escapeMessageString(detail));
    	} else {
    		toAppendTo.append("");
    	}
    }
}
