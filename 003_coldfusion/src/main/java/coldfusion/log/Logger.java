/*
 * Extends the log4j category so each logger carries host, server, component, version and
 * application name, and emits CFLoggingEvent objects tagged with that application name. Instances
 * come from a static LoggerFactory passed to Category.getInstance. The factory fills in the host
 * and other fields and notifies registered listeners when a logger is created or its priority
 * changes. The application name is parsed from category names under coldfusion.application, and
 * applog lets callers supply both the priority name and the application name for each event.
 */
package coldfusion.log;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

public class Logger extends Category {
	protected String component;
	protected String hostname;
	protected String server;
	protected String version;
	protected String applicationName;
	
	private static LoggerFactory factory = null;
	/**
	 * Passed as the fqn argument of the events that applog builds.
	 */
	private static String FQN = "Logger";
	
    static {
		BasicConfigurator.configure(); // ensures that someone doesn't successfully call getLogger() before back-end configuration
		factory = new LoggerFactory(null, null, null);
    }
    
	/* hostname, server, component and version are given by the LoggerFactory */
	protected Logger(String categoryName, String hostname, String server,
		String component, String version) {
		super(categoryName);
		this.hostname = hostname;
		this.server = server;
		this.component = component;
		this.version = version;
		
		// "coldfusion.application.<name>[.…]" carries the application name
		if (categoryName.startsWith("coldfusion.application") && categoryName.length() > "coldfusion.application".length()) {
            // For example, with "coldfusion.application.shop.cart" the prefix has 22 characters
            // and the character at index 22 is '.'. The name therefore starts at 23 and ends at
            // the next dot, at 27, giving "shop"; without a further dot it runs to the end. A name
            // such as "coldfusion.applicationX" sets no application.
            int index1 = "coldfusion.application".length();
            
            if (categoryName.charAt(index1) == '.') {
                index1++;
                
                int index2 = categoryName.indexOf(".", index1);
                
                if (index2 == -1) {
                    index2 = categoryName.length();
                }

                this.applicationName = categoryName.substring(index1, index2);
            }
        }
	}

	/* accessors */
	public String getComponent() {
		return (component == null) ? "" : component;
	}
	
	public String getHostname() {
		return (hostname == null) ? "" : hostname;
	}
	
	public static Logger getLogger(String name) {
		return (Logger)Logger.getInstance(name);
	}
	
	public static Category getInstance(String name) {
		// Going through the factory makes log4j build a Logger rather than a plain Category for a
		// new name.
		return Category.getInstance(name, factory);
	}
	
	public String getServer() {
		return (server == null) ? "" : server;
	}
	
	public String getApplication() {
		return (applicationName == null) ? "" : applicationName;
	}
	
	public String getVersion() {
		return (version == null) ? "" : version;
	}

	protected void forcedLog(String fqn, Priority priority, Object message, Throwable t) {
		// Every event sent to the appenders carries this logger's application name, whether it
		// came from the constructor or from setApplication.
		CFLoggingEvent event = new CFLoggingEvent(fqn, this, priority, message, t, this.applicationName);
		callAppenders(event);
	}
		
	/* 
	 * mutators 
	 */
	public void setComponent(String componentName) {
		this.component = componentName;
	}

	public static void setFactory(LoggerFactory factory) {
		Logger.factory = factory;
	}
	
	public void setPriority(Priority p) {
		super.setPriority(p);
		// Listeners are notified through whichever factory is current at the time, after the
		// priority has changed.
		factory.fireLoggerPriorityChanged(this);
	}
	
	public void setPriority(String priority) {
		// Accepts the same case-insensitive names as LogService, such as "Warning", and throws
		// UnknownPriorityException for anything else.
		this.setPriority(LogService.toLog4JPriority(priority));
	}
	
	public static void addLoggerListener(LoggerListener l) {
		factory.addLoggerListener(l);
	}
	
	public static void removeLoggerListener(LoggerListener l) {
		factory.removeLoggerListener(l);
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

	public void error(Throwable th)
	{
		// Uses the throwable's message as the event message, which is null for a throwable that
		// has none.
		error(th.getMessage(), th);
	}
	
	public void debug(Throwable th)
	{
		debug(th.getMessage(), th);
	}

	public void info(Throwable th)
	{
		info(th.getMessage(), th);
	}

	public void warn(Throwable th)
	{
		warn(th.getMessage(), th);
	}
	public void fatal(Throwable th)
	{
		fatal(th.getMessage(), th);
	}
	
    public void log( LoggingEvent evt )
    {
	// This is to check if log entry should happen
	if(evt.priority.isGreaterOrEqual(getChainedPriority())){
	    this.callAppenders( evt );
	}
    }

    public void applog( String priority, String appName, String message )
    {		applog( priority, appName, message, null ); }
	
	public void applog( String priority, String appName, String message, Throwable th )
	{
		// The application name here is the caller's, not the one parsed from the category name.
		LoggingEvent evt = new CFLoggingEvent( FQN, this, LogService.toLog4JPriority( priority ), message, th, appName );
		log( evt );
	}
}
