package coldfusion.rest;

import coldfusion.log.Logger;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Routes the java.util.logging records of Jersey and JAX-RS to a server log (CFRestServlet hands
 * it the REST service log).
 */
public class RestLogHandler extends Handler {
    private final Logger logger;

    public RestLogHandler(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void publish(LogRecord record) {
        // Applies the handler's own level and filter before any mapping.
        if (record == null || !isLoggable(record)) {
            return;
        }
        // Without a formatter the raw message is logged, with its {0} parameters left unfilled.
        String msg = getFormatter() != null ? getFormatter().formatMessage(record) : record.getMessage();
        Throwable th = record.getThrown();
        // Levels map by their number: SEVERE and above go to error, WARNING to warn, INFO to info,
        // and anything finer to debug.
        int level = record.getLevel().intValue();
        if (level >= Level.SEVERE.intValue()) {
            logger.error(msg, th);
        } else if (level >= Level.WARNING.intValue()) {
            logger.warn(msg, th);
        } else if (level >= Level.INFO.intValue()) {
            logger.info(msg, th);
        } else {
            logger.debug(msg, th);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
