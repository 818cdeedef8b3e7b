package coldfusion.log.log4j2.plugins.converters;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.pattern.ConverterKeys;
import org.apache.logging.log4j.core.pattern.LogEventPatternConverter;

/**
 * Gets the local host name.
 */
@Plugin(name = "HostnamePatternConverter", category = "Converter")
@ConverterKeys({ "h" })
public final class HostnamePatternConverter extends LogEventPatternConverter {
    /**
     * Private constructor.
     *
     * @param options
     *            options, may be null.
     */
    private HostnamePatternConverter(final String[] options) {
        // No name-style key is passed to the superclass here, so style is null.
        super("HostnamePatternConverter", null);
    }

    /**
     * Obtains an instance of pattern converter.
     *
     * @param options
     *            options, may be null.
     * @return instance of pattern converter.
     */
    public static HostnamePatternConverter newInstance(final String[] options) {
        return new HostnamePatternConverter(options);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void format(final LogEvent event, final StringBuilder toAppendTo) {
        String hostname = "";

        try {
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException uhe) {
            System.err.println("Could not determine local hostname.");
            hostname = "unknown";
        }

        toAppendTo.append(hostname);
    }
}
