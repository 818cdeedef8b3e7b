/*
 * Extends the log4j logging event with hostname, server, component, version, application and, for
 * NeoException throwables, the exception detail. These are copied at construction, so later setter
 * calls on the logger do not change an event already built. CFPatternParser's converters read them
 * through the getters.
 */
package coldfusion.log;

import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;
import coldfusion.runtime.NeoException;

import java.io.Serializable;

public class CFLoggingEvent extends LoggingEvent implements Serializable {

	private String hostname;
	private String component;
	private String server;
	private String version;
	private String application;
	private Throwable throwable;
	private String detail;

	public CFLoggingEvent(String fqnOfCategoryClass, org.apache.log4j.Logger logger,
			Priority priority, Object message, Throwable throwable,
			String application) {
		super(fqnOfCategoryClass, logger, priority, message, throwable);

		// The cast requires the logger to be a CFLogger; any other logger type fails here with a
		// ClassCastException.
		CFLogger cfLogger = (CFLogger) logger;
		hostname = cfLogger.getHostname();
		component = cfLogger.getComponent();
		server = cfLogger.getServer();
		version = cfLogger.getVersion();
		this.throwable = throwable;
		this.application = application;
		// detail stays null for other throwables and for events without one, and the detail
		// converter then prints nothing.
		if (throwable instanceof NeoException)
			detail = ((NeoException) throwable).getDetail();
	}

	/**
	 * Returns the Throwable of the event so the exception itself can be logged.
	 */
	public Throwable getThrowable() {
		return this.throwable;
	}

	public String getApplication() {
		return application;
	}

	public String getComponent() {
		return component;
	}

	public String getDetail() {
		return detail;
	}

	public String getHostname() {
		return hostname;
	}

	public String getServer() {
		return server;
	}

	public String getVersion() {
		return version;
	}
}
