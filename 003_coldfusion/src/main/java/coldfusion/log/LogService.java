/*
 * Builds and maintains the log4j setup from a persisted settings map. load deserializes the
 * settings from the config file. start then resets log4j, creates the log directory, and attaches
 * a rolling file appender to each fixed log category, plus a throwables-only exception log on the
 * root. It can also add console and syslog output. Each setter writes into the same map and
 * persists it at once through store. User and archive loggers are created lazily and cached by
 * lowercased name, and every file appender is also registered by canonical path so rollLog,
 * rollLogs and deleteLog can find it. load must run before start or any getter, because they all
 * read the settings map.
 */
package coldfusion.log;

import coldfusion.log.console.ConsoleAppender;
import coldfusion.runtime.NeoException;
import coldfusion.server.ConfigMap;
import coldfusion.server.LoggingService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Appender;
import org.apache.log4j.AsyncAppender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.net.SyslogAppender;

/**
 * The LogService class is a heavyweight initialization service that sets up all the logging categories, and their configuration.
 *
 */
public class LogService extends ServiceBase
    implements LoggingService
{
    //per-file max size in bytes
    public static final long DEFAULT_MAX_FILE_SIZE = 10000000; //10MB
	
    //number of backup files
    public static final int DEFAULT_MAX_FILE_BACKUP = 10;
    
    public static final String CF5_PATTERN = "\"%p\",\"%t\",%d{\"MM/dd/yy\",\"HH:mm:ss\"},%a,\"%m%x\"%n";
    public static final String DEFAULT_PATTERN = "\"%p\",\"%t\",%d{\"MM/dd/yy\",\"HH:mm:ss\"},%a,\"%m%x\"%n";
   
    public static final String PRIORITY_FATAL = "Fatal";
    public static final String PRIORITY_ERROR = "Error";
    public static final String PRIORITY_WARN = "Warning";
    public static final String PRIORITY_INFO = "Information";
    public static final String PRIORITY_DEBUG = "Debug";
    
    /**
     * Maps lowercased priority names to log4j priorities; filled once by the static block and
     * afterwards only read, by toLog4JPriority.
     */
    private static Map priorityTable = null;
    
    /*
     * Initialize the translation mapping from unlocalized String priorities,
     * to localized Priority objects
     */
    static
    {
	priorityTable = new HashMap();
	// Keys are lowercased so that lookups in toLog4JPriority ignore case; for example "WARNING"
	// and "warning" both map to WARN.
	priorityTable.put(PRIORITY_FATAL.toLowerCase(), Priority.FATAL);
	priorityTable.put(PRIORITY_ERROR.toLowerCase(), Priority.ERROR);
	priorityTable.put(PRIORITY_WARN.toLowerCase(), Priority.WARN);
	priorityTable.put(PRIORITY_INFO.toLowerCase(), Priority.INFO);
	priorityTable.put(PRIORITY_DEBUG.toLowerCase(), Priority.DEBUG);
    }
    
    private String _logDirectoryPath;
    private ConsoleAppender _console;
    private boolean _hasStarted = false;
    private URL _logConfig;

    /**
     * Caches of lazily created loggers keyed by lowercased file name. Each insert replaces the
     * whole map instead of changing it, so the unsynchronized first read in getUserLog and
     * getArchiveLog always sees a complete map.
     */
    private Map _userLogs = new HashMap();
    private Map _archiveLogs = new HashMap();
    
    private File _configFile;

    /**
     * Appenders keyed by canonical log-file path; filled by createFileAppender and used by
     * rollLogs, rollLog and deleteLog.
     */
    private HashMap _fileAppenders = new HashMap();
    
    /**
     * Persisted settings; null until load runs, and every getter dereferences it.
     */
    private ConfigMap _settings;
    
    public LogService()
    {
    }

    public LogService(File f, String logDir)
    {
        this._configFile = f;
        this._logDirectoryPath = logDir;
    }
    
    
    public void start()
	throws ServiceException
    {
	super.start();
	
	try
	{
	    // Resetting removes the appenders from the log4j hierarchy, so the console reference and
	    // the user and archive caches are cleared next; cached loggers would no longer have their
	    // file appenders.
	    BasicConfigurator.resetConfiguration();
	    hideConsole();
	    _console = null;
	    _userLogs = new HashMap();
	    _archiveLogs = new HashMap();

	    if (_logConfig != null)
	    {
	    }

	    // showConsole builds a fresh console appender here because _console was just set to null.
	    if (isConsoleVisible())
	    {
		// show the console
		showConsole();
	    }

	    // The directory must exist before loadLoggers opens files in it; an invalid directory
	    // throws here, is caught below, and leaves _hasStarted false.
	    createLogsDir();
	    loadLoggers();
	    // From here on, setConsoleVisible shows or hides the console immediately instead of only
	    // saving the setting.
	    _hasStarted = true;
	    _settings.setConfigMapListener(this);
            

		// Axis messages at WARN and above go only to their own console appender; with additivity
		// off they never reach the root's file appenders.
		Logger axisLogger = Logger.getLogger("org.apache.axis");
		axisLogger.setAdditivity(false);
		axisLogger.setPriority(Priority.WARN);

		Layout layout = new PatternLayout("%d [%t] AXIS %-5p %c - %m%n");
		org.apache.log4j.ConsoleAppender ca = new org.apache.log4j.ConsoleAppender(layout); 
		
		axisLogger.addAppender(ca);
        

	}
	catch (Exception e)
	{
	    // Failures are printed rather than rethrown, so start returns normally even when setup
	    // stopped partway.
	    e.printStackTrace();
	}

    }

    public void stop()
	throws ServiceException
    {
	super.stop();
    }
    
    public void load()
	throws ServiceException
    {
	try
	{
	    // The deserialized map is used directly as the settings object for every getter and
	    // setter.
	    this._settings = (ConfigMap) deserialize(this._configFile);
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	    throw new ServiceException(ex);
	}
    }
    
    
    public void store()
	throws ServiceException
    {
	serialize(_settings, this._configFile);
    }
    
    public void setSettings(Map settings)
    {
	// Merges into the existing map without persisting; store must be called to write it out.
	this._settings.putAll(settings);
    }

    public Map getSettings()
    {
	return this._settings;
    }
    
    public String getLogDirectory()
    {
	// A stored logDirectory takes precedence; the constructor's path is only the fallback.
	String logDirectory = (String) this._settings.get("logDirectory");
	if (logDirectory == null)
	    logDirectory = this._logDirectoryPath;
	return logDirectory;
    }
    
    public void setLogDirectory(String path)
    {
	File f = new File(path);
	String logDirectoryPath;
	try
	{
	    // Canonicalization resolves "." and ".." segments; on IOException the absolute path is
	    // used instead.
	    logDirectoryPath = f.getCanonicalPath();
	}
	catch (IOException e)
	{
	    logDirectoryPath = f.getAbsolutePath();
	}
	
	this._logDirectoryPath = logDirectoryPath;
	
	this._settings.put("logDirectory", logDirectoryPath);
	
	// Only the directory is created here; appenders already open keep writing to their old files
	// until start rebuilds them.
	createLogsDir();
        try
        {
	    store();
        } catch( ServiceException ex ) {
            // store's checked exception is wrapped so this setter, like the others below, can
            // throw it unchecked.
            throw new ServiceRuntimeException(ex);
        }	
    }


    /**
     * Saves the setting and, once start has run, shows or hides the console at once; before that,
     * start applies the saved value.
     */
    public synchronized void setConsoleVisible( boolean b )
    {
	boolean consoleVisible = b;
	this._settings.put("consoleVisible", consoleVisible? Boolean.TRUE : Boolean.FALSE);
	// if we have already started then toggle the setting
	if (this._hasStarted)
	{
	    if (consoleVisible)
	    {
		showConsole();
	    }
	    else
	    {
		hideConsole();
	    }
	}
	
        try
        {
	    store();
        } catch( ServiceException ex ) {
            throw new ServiceRuntimeException(ex);
        }				
    }

    public boolean isConsoleVisible()
    {
	// A value whose string form is anything other than "true" (ignoring case) reads as false; a
	// missing key throws NullPointerException.
	return new Boolean(this._settings.get("consoleVisible").toString()).booleanValue();
    }

    public void setXMLConfiguration(URL config)
    {
	_logConfig = config;
    }

    public boolean isOsLoggingEnabled()
    {
	return new Boolean(this._settings.get("enableOSLogging").toString()).booleanValue();
    }
    
    public void setOsLoggingEnabled(boolean b)
    {
	this._settings.put("enableOSLogging", b ? Boolean.TRUE : Boolean.FALSE);
	
        try
        {
	    store();
        } catch( ServiceException ex ) {
            throw new ServiceRuntimeException(ex);
        }
    }

    public int getMaxFileSize()
    {
	// Settings hold bytes, and this returns thousands of bytes using integer division: a stored
	// 10000000 gives 10000, and 12345 gives 12. Parsing through Double accepts a number or a
	// string such as "1.0E7".
	return (int) new Double(this._settings.get("maxFileSize").toString()).longValue() / 1000;
    }

    public void setMaxFileSize(int kbyteCount)
    {
	// Inverse of getMaxFileSize: 5000 is stored as 5000000 bytes.
	int maxFileSize = kbyteCount * 1000;
	this._settings.put("maxFileSize", new Long(maxFileSize));
        try
        {
	    store();
        } catch( ServiceException ex ) {
            throw new ServiceRuntimeException(ex);
        }	    
    }

    public int getMaxFileBackup()
    {
	// Parsing through Float accepts either "10" or "10.0" and truncates any fraction.
	return (new Float(this._settings.get("maxFileBackup").toString())).intValue();
    }

    public void setMaxFileBackup(int count)
    {
	this._settings.put("maxFileBackup", new Integer(count));
        try
        {
	    store();
        } catch( ServiceException ex ) {
            throw new ServiceRuntimeException(ex);
        }		
    }

    public String getPriority()
    {
	return (String)this._settings.get("priority");
    }

    public void setPriority(String priority)
    {
	// check for legal priority, and throw an UnknownPriorityException if invalid
	toLog4JPriority(priority);
	
	// Reached only when validation passed, so an unknown name is never stored; the new level
	// reaches the root category only when loadLoggers runs during start.
	this._settings.put("priority", priority);
        try
        {
	    store();
        } catch( ServiceException ex ) {
            throw new ServiceRuntimeException(ex);
        }		
    }
    
    public String getPattern()
    {
	return (String)this._settings.get("pattern");
    }

    public void setPattern(String p)
    {
	this._settings.put("pattern", p);
        try
        {
	    store();
        } catch( ServiceException ex ) {
            throw new ServiceRuntimeException(ex);
        }			
    }

    /**
     * Double-checked lookup: the first read takes no lock, and the second read, under the lock,
     * stops two threads from both building an appender for the same name.
     */
    public Logger getUserLog(String fileName)
    {
	Logger l = (Logger) this._userLogs.get(fileName.toLowerCase());

	if (l == null)
	{
	    synchronized(this)
	    {
		l = (Logger) this._userLogs.get(fileName.toLowerCase());
		if (l == null)
		{
		    // The category keeps the caller's case while the cache key is lowercased, so "Audit"
		    // and "audit" both return whichever logger was created first.
		    l = getLogger(new StringBuffer().append("coldfusion.user.").append(fileName).toString());

		    // If creating the appender fails, the error goes to the server log and the logger is
		    // returned without a file appender. It is also not cached, so the next call tries
		    // again.
		    try
		    {
			createFileAppender(l, new StringBuffer().append(fileName).append(".log").toString());
                        // Copy-and-swap means the map seen by the unsynchronized read is never
                        // modified in place.
                        Map logs = new HashMap( this._userLogs );
                        logs.put( fileName.toLowerCase(), l );
                        this._userLogs = logs;
		    }
		    catch (Throwable th)
		    {
			CFLogs.SERVER_LOG.error(th);
		    }
		}
	    }
	}
	return l;
    }
 
    
    public Logger getArchiveLog(String fileName)
    {
	Logger l = (Logger) this._archiveLogs.get(fileName.toLowerCase());

	if (l == null)
	{
	    synchronized(this)
	    {
		l = (Logger) this._archiveLogs.get(fileName.toLowerCase());
		if (l == null)
		{
		    l = getLogger(new StringBuffer().append("coldfusion.car.").append(fileName).toString());

		    try
		    {
			// Archive logs differ from user logs in their category prefix and in passing append
			// false and logExceptions false to createFileAppender.
			createFileAppender(l, new StringBuffer().append(fileName).append(".log").toString(), false, false);
                        Map logs = new HashMap( this._archiveLogs );
                        logs.put( fileName.toLowerCase(), l );
                        this._archiveLogs = logs;
		    }
		    catch (Throwable th)
		    {
			CFLogs.SERVER_LOG.error(th);
		    }
		}
	    }
	}
	return l;
    }
 

    public void rollLogs()
    {
	// Rolls each registered appender in turn, including those of user and archive logs.
	Iterator it = this._fileAppenders.keySet().iterator();
	while (it.hasNext())
	{
	    String name = (String)it.next();
	    RollingFileAppender a = (RollingFileAppender)_fileAppenders.get(name);
	    a.rollOver();
	}
    }

    public void deleteLog(String logPath)
	throws IOException
    {
	File f = new File(logPath);
	
	// The canonical path is the key createFileAppender stored, so differently written paths to the
	// same file still match.
	String path = Utils.getCanonicalPath(f);

	CFFileAppender a = (CFFileAppender)_fileAppenders.get(path);
	if (a != null)
	{
	    // A registered file is removed through its appender; an unregistered one is deleted
	    // directly, and a failed delete throws FileDeleteFailedException.
	    a.delete();
	}
	else if (!f.delete())
	{
	    throw new FileDeleteFailedException(logPath);
	}
    }

    public void rollLog(String logPath)
    {
	
	File f = new File(logPath);
	String path = Utils.getCanonicalPath(f);
	CFFileAppender a = (CFFileAppender)_fileAppenders.get(path);
	if (a == null)
	{
	    // not registered yet: create the user log so its appender exists
	    String logName = f.getName();
	    if (logName.endsWith(".log"))
	    {
		// Strips the extension because getUserLog appends ".log" again: "/logs/audit.log" becomes
		// "audit". If the path lies outside the log directory, the new appender's key differs and
		// the exception below is thrown.
		logName = logName.substring(0, logName.length() - 4);
	    }
	    
	    getUserLog(logName);
	    a = (CFFileAppender)_fileAppenders.get(path);
	    if (a == null)
		throw new IllegalStateException("unable to roll log: "+path);
	}
	a.rollOver();
    }
    
    
    private void createLogsDir()
    {
	String logsDir = getLogDirectory();
	File f = new File(logsDir);
	// mkdirs may fail without throwing, so the check below covers both a failed create and a path
	// that exists as a plain file.
	if (!f.exists())
	f.mkdirs();
	
	if (!f.exists() || !f.isDirectory())
	{
	    throw new InvalidLogDirectoryException(logsDir);
	}
    }


    private void loadLoggers()
    {
	//set the initial log level plus the root appenders
	Category.getRoot().setPriority(toLog4JPriority(this.getPriority()));
	    
	createFileAppender(CFLogs.APPLICATION_LOG, "application.log");
	createFileAppender(CFLogs.CAR_LOG, "car.log");
	createFileAppender(CFLogs.CUSTOMTAG_LOG, "customtag.log");
	createFileAppender(CFLogs.MAIL_LOG, "mail.log");
	createFileAppender(CFLogs.MAILSENT_LOG, "mailsent.log");
	createFileAppender(CFLogs.RDS_LOG, "rds.log");
	createFileAppender(CFLogs.REMOTE_LOG, "remote.log");
        createFileAppender(CFLogs.SCHEDULER_LOG, "scheduler.log");
	createFileAppender(CFLogs.SERVER_LOG, "server.log");
	createFileAppender(CFLogs.WEBSERVER_LOG, "webserver.log");
        createFileAppender(CFLogs.FLASH_LOG, "flash.log");
        createFileAppender(CFLogs.EVENT_LOG, "eventgateway.log");
	
	// Attached to the root with logExceptions true, so it gets the throwable-enabled layout with
	// an empty header and the throwables-only setting; it receives events from every category that
	// passes them up to the root.
	createFileAppender(Category.getRoot(), "exception.log", true);
	
	

	
	// Gives any plain log4j console appender on the root the shorter console layout.
	Enumeration allAppenders = Category.getRoot().getAllAppenders();
	CFPatternLayout consoleLayout = new CFPatternLayout("%d{MM/dd HH:mm:ss} %p [%t] - %m%n");
	while (allAppenders.hasMoreElements())
	{
	    Appender apnd =  (Appender) allAppenders.nextElement();

	    if (apnd instanceof org.apache.log4j.ConsoleAppender)
	    {
                apnd.setLayout( consoleLayout );
	    }
	}
	
	
	try
	{
	    // OS logging failures are written to the server log and do not stop startup; on Windows
	    // createOsAppender returns null and nothing is added.
	    if (isOsLoggingEnabled())
	    {
		Appender osAppender = createOsAppender();

		if (osAppender != null)
		{
		    Category.getRoot().addAppender(osAppender);
		}
	    }
	}
	catch (Throwable th)
	{
	    CFLogs.SERVER_LOG.error(th);
	}
    }

    private CFFileAppender createFileAppender(Category logger, String fileName)
    {
	return createFileAppender(logger, fileName, false);
    }

    private CFFileAppender createFileAppender(Category logger, String fileName, boolean logExceptions)
    {
	return createFileAppender(logger, fileName, logExceptions, true);
    }

    
    private CFFileAppender createFileAppender(Category logger, String fileName, boolean logExceptions, boolean append)
    {
	File logDir = new File(getLogDirectory());
	File f = new File(logDir, fileName);
	// Canonicalizing resolves ".." before the containment check: with log directory /opt/logs,
	// "../x.log" becomes /opt/x.log and is rejected.
	fileName = Utils.getCanonicalPath(f);

	if (!isInDirectory(Utils.getCanonicalPath(logDir), fileName))
	{
	    throw new IllegalArgumentException("log file is outside the log directory: " + fileName);
	}

	CFFileAppender appender = new CFFileAppender(fileName, append);
	
	appender.setPrimaryLogger(logger);

	CFPatternLayout layout = new CFPatternLayout(getPattern());
	
	if (logExceptions)
	{
	    layout.enableThrowables(true);
	    layout.setHeader("");
	    appender.logThrowablesOnly(true);
	}
	    
	
	appender.setLayout(layout);
	
	// getMaxFileSize returns thousands of bytes, so a stored 10000000 yields the size string
	// "10000KB".
	int kb = getMaxFileSize();
	appender.setMaxFileSize(new StringBuffer().append(Integer.toString(kb)).append("KB").toString());
	appender.setMaxBackupIndex(getMaxFileBackup());
	
	logger.addAppender(appender);
	
	// keyed by canonical path for rollLog/deleteLog lookups
        _fileAppenders.put(fileName, appender);
	return appender;
    }

    private static boolean isInDirectory(String dirPath, String filePath)
    {
	// The trailing separator stops a sibling such as /opt/logs2/a.log from passing as inside
	// /opt/logs.
	String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
	return filePath.startsWith(prefix);
    }

    private Appender createOsAppender()
    {
	// An os.name containing "windows" in any case yields null. Elsewhere a syslog appender
	// targeting the local host name is built, and any failure is rethrown as
	// SyslogInitializationException.
	String osName = System.getProperty("os.name").toUpperCase();
	Appender osAppender = null;

	// syslog is only used on non-Windows systems
	if (osName.indexOf("WINDOWS") == -1)
	{
	    try
	    {
		SyslogAppender syslogAppender = new SyslogAppender();
		syslogAppender.setSyslogHost(InetAddress.getLocalHost().getHostName());
                syslogAppender.setLayout( new CFPatternLayout( getPattern() ) );
		osAppender = syslogAppender;
	    }
	    catch (Throwable th)
	    {
		throw new SyslogInitializationException(th);
	    }
	}
	return osAppender;
    }

    static Priority toLog4JPriority(String priority)
    {
	// Names are matched case-insensitively against the five keys of priorityTable: "INFORMATION"
	// gives INFO, while "info" is not a key and throws UnknownPriorityException.
	String pri = priority.toLowerCase();
	
	Priority p = (Priority)priorityTable.get(pri);
	if (p == null)
	    throw new UnknownPriorityException(priority);
	else
	    return p;
    }
    
    private void showConsole()
    {
       // Does nothing unless the saved setting is true. The console is created and attached only
       // while _console is null, wrapped in an AsyncAppender so log calls hand events to a
       // background thread instead of writing directly.
       if (isConsoleVisible())
       {
          if (_console == null)
          {
             //create a new console and add it as an appender
             _console = new ConsoleAppender();

             // wrap the ConsoleAppender in an ASyncAppender
             AsyncAppender async = new AsyncAppender();
             async.addAppender( _console );

             Category.getRoot().addAppender( async );
          }
          
          _console.setVisible(true);
       }
    }
 
    private void hideConsole()
    {
	// Only toggles visibility; the appender stays attached to the root.
	if (_console != null)
	    _console.setVisible(false);
    }


	public Logger getLogger( String name )
	{
		// Delegates to Logger.getLogger, so new categories are built by the Logger factory.
		return (Logger) Logger.getLogger( name );
	}
	
	
    public static class FileDeleteFailedException
		extends NeoException
    {
	public String fileName;
	FileDeleteFailedException(String file)
	{
	    super();
	    fileName = file;
	}
    }
    
    /**
     * Exception used to signal that an unknown priority was given when
     * setting the priority.
     */
    public static class UnknownPriorityException
	extends NeoException
    {
	public String priority;
	UnknownPriorityException(String p)
	{
	    super();
	    this.priority = p;
	}
    }
 
    public static class SyslogInitializationException
	extends NeoException
    {
	SyslogInitializationException(Throwable th)
	{
	    super(th);
	}
    }
 
    public static class WindowsEventLogInitializationException
	extends InternalException
    {
	WindowsEventLogInitializationException(Throwable th)
	{
	    super(th);
	}
    }

    
    public static class InternalException
	extends NeoException
    {
	/**
	 * Holds the cause in its own field because the superclass is constructed with no arguments.
	 */
	protected Throwable _rootCause;
	InternalException(Throwable th)
	{
	    super();
	    this._rootCause = th;
	}
	
	public Throwable getRootCause()
	{
	    return this._rootCause;
	}
    }


    public static class InvalidLogDirectoryException
	extends NeoException
    {
	public String logDirectory;
	InvalidLogDirectoryException(String path)
	{
	    super();
	    this.logDirectory = path;
	}
    }

    public static class ConfigurationNotFoundException
	extends NeoException
    {
    }
}
