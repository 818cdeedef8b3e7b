/*
 * Defines a logger subclass that carries a hostname, server, component, version and application
 * name. It turns each forced log call into a CFLoggingEvent that copies those values for the
 * appenders. The application name is parsed from the logger name at construction, and the getters
 * return an empty string in place of null.
 */
package coldfusion.log;

import org.apache.log4j.Priority;

public class CFLogger extends org.apache.log4j.Logger {
	private String component;
	private String hostname;
	private String server;
	private String version;
	private String applicationName;

	protected CFLogger(String name, String hostname, String server,
			String component, String version) {
		super(name);
		this.hostname = hostname;
		this.server = server;
		this.component = component;
		this.version = version;

		/**
		 * If the category name starts with coldfusion.application.appname
		 * extract appname so it can be logged
		 */
		if (name.startsWith(CFLogs.PREFIX_APPLICATION_LOG)
				&& name.length() > CFLogs.PREFIX_APPLICATION_LOG.length()) {
			// Example: "coldfusion.application.shop.cart" has the 22-character prefix, so index1
			// hits the dot at 22 and moves to 23, index2 finds the next dot, and the name is
			// "shop". "coldfusion.applicationX" has no dot there and leaves the name null.
			// "coldfusion.application." gives an empty string.
			int index1 = CFLogs.PREFIX_APPLICATION_LOG.length();
			if (name.charAt(index1) == '.') {
				index1++;
				int index2 = name.indexOf(".", index1);
				if (index2 == -1) {
					index2 = name.length();
				}
				this.applicationName = name.substring(index1, index2);
			}
		}
	}

	protected void forcedLog(String fqn, Priority level, Object message,
			Throwable t) {
		// Only the application name is passed in; the event constructor reads the other fields
		// back through this logger's getters.
		CFLoggingEvent event = new CFLoggingEvent(fqn, this, level, message,
				t, applicationName);
		// force the logging event even if the log level doesn't match
		// the log level of the logger;
		callAppenders(event);
	}

	public String getComponent() {
		return this.component == null ? "" : this.component;
	}

	public String getHostname() {
		return this.hostname == null ? "" : this.hostname;
	}

	public String getServer() {
		return this.server == null ? "" : this.server;
	}

	public String getApplication() {
		return this.applicationName == null ? "" : this.applicationName;
	}

	public String getVersion() {
		return this.version == null ? "" : this.version;
	}

	public void setComponent(String componentName) {
		this.component = componentName;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public void setServer(String serverName) {
		this.server = serverName;
	}

	public void setVersion(String versionName) {
		this.version = versionName;
	}

	public void setApplication(String appName) {
		this.applicationName = appName;
	}
}
