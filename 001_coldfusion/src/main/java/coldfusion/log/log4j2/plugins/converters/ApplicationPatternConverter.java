/*
 * Log4j2 converter for the %a pattern key that appends the current FusionContext's application
 * name, or an empty string when there is no context or no name. The name is looked up in
 * ApplicationScopeTracker, and the scope's own name is preferred when a scope is found.
 */
package coldfusion.log.log4j2.plugins.converters;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.pattern.ConverterKeys;
import org.apache.logging.log4j.core.pattern.LogEventPatternConverter;

/**
 *  Implement %a to show the application name
 */
@Plugin(name = "ApplicationPatternConverter", category = "Converter")
@ConverterKeys({ "a" })
public final class ApplicationPatternConverter extends LogEventPatternConverter {
	private ApplicationPatternConverter(final String[] options) {
		// The options are ignored, and null is passed to LogEventPatternConverter as the style.
		super("ApplicationPatternConverter", null);
	}

	public static ApplicationPatternConverter newInstance(
			final String[] options) {
		return new ApplicationPatternConverter(options);
	}

	@Override
	public void format(final LogEvent event, final StringBuilder toAppendTo) {
		FusionContext fusionContext = FusionContext.getCurrent();
		String applicationName = null;
		if ((fusionContext != null) && (fusionContext.getApplicationName() != null)) {
			applicationName = fusionContext.getApplicationName();
			ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(applicationName);
            // With no tracked scope, the raw name from the context is kept.
            if (appScope != null) {
                applicationName = appScope.getName();
            }
		} else {
			applicationName = "";
		}
		toAppendTo.append(applicationName);
	}
}
