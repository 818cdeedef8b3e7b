/*
 * Manages the server's log settings and the log4j appenders built from them. load() reads the
 * settings from the config file into a ConfigMap that start() and every accessor read, so it must
 * run first; most setters write the change back at once with store(). start() resets the log4j
 * hierarchy and rebuilds it: the console, the log directory, one rolling file for each fixed
 * CFLogs logger, an exception file on the root logger and optional syslog output. User and archive
 * logs are created on first request and cached by lowercased name, and every file appender is also
 * indexed by canonical path so rollLogs, rollLog and deleteLog can find it.
 */
package coldfusion.log;

import coldfusion.log.console.ConsoleAppender;
import coldfusion.org.apache.log4j.Appender;
import coldfusion.org.apache.log4j.AsyncAppender;
import coldfusion.org.apache.log4j.BasicConfigurator;
import coldfusion.org.apache.log4j.Level;
import coldfusion.org.apache.log4j.RollingFileAppender;
import coldfusion.org.apache.log4j.net.SyslogAppender;
import coldfusion.runtime.NeoException;
import coldfusion.server.ConfigMap;
import coldfusion.server.LoggingService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.server.SystemInfo;
import coldfusion.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

public class LogService extends ServiceBase implements LoggingService
{		
	public static final String CF5_PATTERN = "\"%p\",\"%t\",%d{\"MM/dd/yy\",\"HH:mm:ss\"},%a,\"%m%x\"%n";				
	public static final String DEFAULT_PATTERN = "\"%p\",\"%t\",%d{\"MM/dd/yy\",\"HH:mm:ss\"},%a,\"%m%x\"%n";

	public static final String PRIORITY_FATAL = "Fatal";
	public static final String PRIORITY_ERROR = "Error";
	public static final String PRIORITY_WARN = "Warning";
	public static final String PRIORITY_INFO = "Information";
	public static final String PRIORITY_DEBUG = "Debug";
	
	/**
	 * Maps lowercased priority names to log4j levels, so toLog4JLevel matches names in any case;
	 * the key for WARN is "warning", not "warn".
	 */
	private static Map levelTable = new HashMap();
	
	static
	{
		levelTable.put( PRIORITY_FATAL.toLowerCase(), Level.FATAL );
		levelTable.put( PRIORITY_ERROR.toLowerCase(), Level.ERROR );
		levelTable.put( PRIORITY_WARN.toLowerCase(), Level.WARN );
		levelTable.put( PRIORITY_INFO.toLowerCase(), Level.INFO );
		levelTable.put( PRIORITY_DEBUG.toLowerCase(), Level.DEBUG );
	}
		
	/**
	 * Settings
	 */
	public static final long DEFAULT_MAX_FILE_SIZE = 10000000;  // 10M
	public static final int DEFAULT_MAX_FILE_BACKUP = 10;
			
	/**
	 * Properties
	 */
	private String _logDirectoryPath;	// Logs directory	
	/**
	 * Created by the first showConsole call and kept, so later hide and show calls toggle the same
	 * appender; start() drops it.
	 */
	private ConsoleAppender _console;	// Console appender	
	/**
	 * Set only at the end of a successful start(); until then setConsoleVisible records the
	 * setting without showing or hiding anything.
	 */
	private boolean _hasStarted = false;    
	private URL _logConfig;
	/**
	 * Keyed by lowercased log name; each insert goes into a fresh copy that then replaces this
	 * reference, so the map read outside the lock in getUserLog is never modified in place.
	 */
	private Map _userLogs = new HashMap();	
	/**
	 * Same keying and copy-on-insert scheme as _userLogs, for archive logs.
	 */
	private Map _archiveLogs = new HashMap();
	private File _configFile;
	/**
	 * Holds every appender made by createFileAppender, keyed by the canonical path of its file;
	 * deleteLog and rollLog look appenders up by that key.
	 */
	private HashMap _fileAppenders = new HashMap();
	private ConfigMap _settings; // the log settings
	
	public LogService( )
	{
	}
	
	/**
	 * The directory given here is only a fallback, used when the settings hold no logDirectory
	 * entry; the config file is also passed to setWatchFile.
	 */
	public LogService( File configFile, String logDirectory )
	{
		_configFile = configFile;
		_logDirectoryPath = logDirectory;
		setWatchFile( _configFile );
	}
	
	/*
	 * @see coldfusion.server.ServiceBase#start()
	 */
	public void start() throws ServiceException
	{
		super.start();
		
		try
		{
			// Reset the root Logger
			
			BasicConfigurator.resetConfiguration();
			// The old console is hidden before its reference is dropped, and both lazy log caches
			// are emptied so those loggers get new appenders under the new configuration.
			hideConsole();
			_console = null;
			_userLogs = new HashMap();
			_archiveLogs = new HashMap();
			
			// The XML configuration is currently not applied
			if ( _logConfig != null )
			{
			}
			
			if ( isConsoleVisible() )
				showConsole();
								
			// Must run before loadLoggers, which opens files in this directory; it throws
			// InvalidLogDirectoryException if the path cannot be made a directory.
			createLogsDir();
			
			// Setup CFLogs convenience wrappers (App, Car, Server, etc.)			
			loadLoggers();
			
			_hasStarted = true;
			
			// Like the isConsoleVisible call above, this needs the settings from load(); if they
			// are missing, the exception is wrapped in ServiceException below.
			_settings.setConfigMapListener(this);
			
			// hardcode the log level for axis 
			org.apache.log4j.Logger axisLogger = org.apache.log4j.Logger.getLogger("org.apache.axis");  
			
			// user file's priority will overwrite hardcoded log level
			File log4jconfig = new File(_configFile.getParent(), "log4j.properties"); 
			// The Axis logger comes from the org.apache.log4j package, not the one reset above. A
			// log4j.properties beside the config file takes over its setup and is re-read when it
			// changes, checked every 5 * 60 * 1000 = 300000 ms; without that file Axis gets WARN
			// level and its own console appender, with additivity off so its events skip parent
			// appenders.
			if (log4jconfig.exists())
			{
				PropertyConfigurator.configureAndWatch(
						log4jconfig.getAbsolutePath(), 5 * 60 * 1000);
			}
			else
			{
				axisLogger.setAdditivity (false);
				axisLogger.setLevel(org.apache.log4j.Level.WARN);
				Layout layout = new PatternLayout ("%d [%t] AXIS %-5p %c - %m%n");
				org.apache.log4j.ConsoleAppender ca = new org.apache.log4j.ConsoleAppender(layout);
				axisLogger.addAppender(ca);
			}
		}
		catch( Exception e )		
		{
			e.printStackTrace();
			
			// The server log is used only if that logger already exists, so reporting the failure
			// does not create it.
			if( Logger.isLogger( "coldfusion.server" ) )
				CFLogs.SERVER_LOG.fatal( e );
			
			throw new ServiceException( e );
		}
	}
		
	public void load() throws ServiceException
	{
		try{
			// Replaces the whole settings map; start() and every getter and setter rely on this
			// having succeeded.
			_settings = (ConfigMap)deserialize( _configFile );
		}
		catch( Exception ex ){
			ex.printStackTrace();
			throw new ServiceException( ex );
		}
	}
	
	public void store() throws ServiceException
	{
		serialize( _settings, _configFile );
	}
	
	public void setSettings( Map settings )
	{
		// Merges the entries into the current settings without storing them or changing live
		// appenders.
		_settings.putAll( settings );
	}
	
	public Map getSettings()
	{
		return _settings;
	}
	
	/** 
	 * @return Returns the Logs directory.
	 */
	public String getLogDirectory()
	{
		// A logDirectory entry in the settings takes precedence over the directory passed to the
		// constructor.
		String logDirectory = (String) _settings.get( "logDirectory" );
		
		if( logDirectory == null )
			logDirectory = _logDirectoryPath;
		
		return logDirectory;
	}
	
	public void setLogDirectory( String path )
	{
		String logDirectoryPath;
		
		// The log directory path is created with its canonical name 
		// to prevent duplicate appenders.
		File f = new File( path );
		try
		{
			// Resolves . and .. segments, so /opt/cf/bin/../logs becomes /opt/cf/logs; if that
			// fails, the unresolved absolute path is used instead.
			logDirectoryPath = f.getCanonicalPath();	
		}
		catch( IOException e )
		{
			logDirectoryPath = f.getAbsolutePath();
		}
				
		// Cache the value
		_logDirectoryPath = logDirectoryPath;
		
		_settings.put( "logDirectory", logDirectoryPath );
		
		// The path is cached and put into the settings before this check, so a directory that
		// cannot be created leaves the in-memory settings changed but unstored. Appenders already
		// open keep writing to the old directory until the next start().
		createLogsDir();

		try
		{
			store();
		}
		catch( ServiceException ex )
		{
			throw new ServiceRuntimeException( ex );
		}
	}
	
	public synchronized void setConsoleVisible( boolean visible )
	{	
		boolean consoleVisible = visible;
		
		// Recorded even before start(), which reads it to decide whether to show the console.
		_settings.put( "consoleVisible", (consoleVisible) ? Boolean.TRUE : Boolean.FALSE );
		
		if( _hasStarted )
		{
			if( consoleVisible )
				showConsole();
			else
				hideConsole();
		}
		
		try
		{
			store();
		}
		catch( ServiceException ex )
		{
			throw new ServiceRuntimeException( ex );
		}
	}
	
	public boolean isConsoleVisible()
	{
		// The stored value may be a Boolean or a String; its text gives true only for "true" in
		// any case. The key must be present in the settings.
		return ( new Boolean( _settings.get( "consoleVisible" ).
								toString() ) ).booleanValue();
	}
		
	/*
	 * @see coldfusion.server.LoggingService#setXMLConfiguration(java.net.URL)
	 */
	public void setXMLConfiguration( URL config )
	{
		_logConfig = config;
	}

	public boolean isOsLoggingEnabled()
	{
		// Parsed the same way as consoleVisible; loadLoggers reads it to decide whether to add
		// syslog output.
		return (new Boolean( _settings.get("enableOSLogging").toString())).booleanValue();
	}
	
	public void setOsLoggingEnabled( boolean enabled )
	{
		
		// Takes effect only at the next start(), when loadLoggers checks it.
		_settings.put( "enableOSLogging", (enabled) ? Boolean.TRUE : Boolean.FALSE );
		
		try
		{
			store();
		}
		catch( ServiceException ex )
		{
			throw new ServiceRuntimeException( ex );
		}
	}
	
	/** 
	 * 
	 * @return Returns the log files maximum file size in KB
	 */
	public int getMaxFileSize()
	{
		// The cast applies before the division: a stored 10000000, or "1.0E7" since it is parsed
		// as a Double, gives 10000, which createFileAppender turns into "10000KB".
		int maxFileSize = (int)(new Double(_settings.get("maxFileSize").toString())).longValue() / 1000;

		return maxFileSize;
	}
	
	/**
	 * 
	 * @param kbyteCount - KB
	 */
	public void setMaxFileSize( int kbyteCount )
	{
		// Stored in bytes, the inverse of getMaxFileSize: 500 KB is saved as 500000. Only
		// appenders created afterwards use it.
		int maxFileSize = kbyteCount * 1000;

		_settings.put ("maxFileSize", new Long(maxFileSize));

		try
		{
			store();
		}
		catch( ServiceException ex )
		{
			throw new ServiceRuntimeException( ex );
		}
	}
	
	public int getMaxFileBackup()
	{
		// Parsed through Float, so a stored "10.0" also works; any fraction is dropped.
		return (new Float(_settings.get("maxFileBackup").toString())).intValue();
	}
	
	/**
	 * 
	 * @param count - MAx number of backup files
	 */
	public void setMaxFileBackup( int count )
	{
		_settings.put( "maxFileBackup", new Integer( count ) );
		
		try
		{
			store();
		}
		catch( ServiceException ex )
		{
			throw new ServiceRuntimeException( ex );
		}
	}
	
	public String getPriority()
	{
		return (String) _settings.get( "priority" );
	}
	
	public void setPriority( String priority )
	{
		// Validation call
		toLog4JLevel( priority );
				
		// toLog4JLevel throws UnknownPriorityException for an unknown name, so nothing is stored
		// then; a valid priority reaches the root logger only at the next start().
		_settings.put( "priority", priority );		
		
		try
		{
			store();
		}
		catch( ServiceException ex )
		{
			throw new ServiceRuntimeException( ex );
		}
	}
	
	public String getPattern()
	{
		return (String) _settings.get( "pattern" );
	}
	
	public void setPattern( String pattern )
	{
		
		// Not validated; only appenders created after this call use the new pattern.
		_settings.put( "pattern", pattern );
		
		try
		{
			store();
		}
		catch( ServiceException ex )
		{
			throw new ServiceRuntimeException( ex );
		}
	}
	
	public Logger getUserLog( String fileName )
	{
		// The first lookup takes no lock; only a miss locks and checks again, so concurrent
		// callers asking for the same name create at most one logger and appender.
		Logger l = (Logger) _userLogs.get( fileName.toLowerCase() );
		
		if( l == null )
		{
			synchronized( this )
			{			
				l = (Logger) _userLogs.get( fileName.toLowerCase() );
			
				if( l == null )
				{			
					// The logger name keeps the caller's case while the cache key is lowercased,
					// so "App" and "app" share one cached logger named after whichever came first.
					l = getLogger( "coldfusion.user."+fileName );
					
					// If creating the appender throws, the error goes to the server log and the
					// logger is returned uncached, so the next call tries again.
					try
					{	
						createFileAppender( l.getWrappedLogger(), fileName + ".log" );

						Map logs = new HashMap(_userLogs);
						logs.put( fileName.toLowerCase(), l );
						_userLogs = logs;
					}
					catch( Throwable th )
					{
						CFLogs.SERVER_LOG.error( th );
					}
				}	
			}
		}
		
		return l;
	}
	
	public Logger getArchiveLog( String fileName )
	{
		Logger l = (Logger) _archiveLogs.get( fileName.toLowerCase() );
		
		if( l == null )
		{
			synchronized( this )
			{			
				l = (Logger) _archiveLogs.get( fileName.toLowerCase() );
			
				if( l == null )
				{
					l = getLogger( "coldfusion.car."+fileName );
					
					try
					{	
						// The last argument false opens the file without appending, so earlier
						// contents are discarded on the first request after start().
						createFileAppender( l.getWrappedLogger(), fileName + ".log", false, false );
						
						Map logs = new HashMap(_archiveLogs);
						logs.put( fileName.toLowerCase(), l );
						_archiveLogs = logs;
					}
					catch( Throwable th )
					{
						CFLogs.SERVER_LOG.error( th );	
					}
				}
				else
				{
					// A cached archive log is rolled over on every later request, so each call
					// after the first returns a logger writing to a fresh active file.
					rollOverForArchive( l );
				}
			}
		}
		else
		{
			rollOverForArchive( l );
		}
		
		return l;
	}
	
	/**
	 * Rolls over active file of this logger.
	 * 
	 * @param logger to roll over
	 */
	private void rollOverForArchive( Logger logger )
	{
		// Only the first RollingFileAppender found is rolled; other appenders are left unchanged.
		Enumeration appenders = logger.getWrappedLogger().getAllAppenders();
		while( appenders.hasMoreElements() )
		{
			Appender appender = (Appender) appenders.nextElement();
			
			if( appender instanceof RollingFileAppender )
			{
				((RollingFileAppender)appender).rollOver();
				break;
			}
		}
	}
	
	public void rollLogs()
	{
		// Rolls each appender registered in _fileAppenders, covering fixed, user and archive logs.
		Iterator it = _fileAppenders.keySet().iterator();
		while( it.hasNext() )
		{
			String name = (String) it.next();
			RollingFileAppender appender = (RollingFileAppender) _fileAppenders.get( name );
			appender.rollOver();
		}
	}
	
	public void deleteLog( String logPath ) throws IOException
	{
		File f = new File( logPath );
		// Looked up by canonical path, the same key createFileAppender stores.
		String path = Utils.getCanonicalPath( f );

		CFFileAppender appender = (CFFileAppender) _fileAppenders.get( path );
		
		// A file with a registered appender is deleted through it; otherwise it is deleted
		// directly only if it lies in the log directory, and a path elsewhere is ignored without
		// error.
		if( appender != null ) 
		{
			appender.delete();
		}
		else
		{
			if( isInLogDirectory( new File( getLogDirectory() ), path ) )
			{
				if( !f.delete() )
					throw new FileDeleteFailedException( logPath );
			}
		}	
	}
	
	public void rollLog( String logPath )
	{
		File f = new File( logPath );
		String path = Utils.getCanonicalPath( f );
		
		CFFileAppender appender = (CFFileAppender) _fileAppenders.get( path );
		if( appender == null )
		{
			// With no appender yet, the name minus ".log" is opened as a user log, e.g.
			// /cf/logs/foo.log becomes user log foo, which registers logDir/foo.log. If the given
			// path is not that file, the second lookup still misses and IllegalStateException is
			// thrown.
			String logName = f.getName();
			if( logName.endsWith( ".log" ) )
				logName = logName.substring( 0, logName.length()-4 );
			
			getUserLog( logName );
			
			appender = (CFFileAppender) _fileAppenders.get( path );
			
			if( appender == null )
				throw new IllegalStateException( "unable to roll log: " + path );
		}
		
		appender.rollOver();
	}
	
	private void createLogsDir()
	{	
		String logsDir = getLogDirectory();
		
		File f = new File( logsDir );
		
		// mkdirs reports failure only by its return value, so existence and directory type are
		// checked afterwards.
		if( !f.exists() )
			f.mkdirs();
		
		if( (!f.exists()) || (!f.isDirectory()) )
			throw new InvalidLogDirectoryException( logsDir );
	}
		
	private void loadLoggers()
	{
		// Set the root log4j logger settings
		coldfusion.org.apache.log4j.Logger rootLog4jLogger = 
													coldfusion.org.apache.log4j.Logger.getRootLogger();
		// The configured priority sets the root level, which every logger without its own level
		// inherits.
		rootLog4jLogger.setLevel( toLog4JLevel( getPriority() ) );		
		
		// File determinant loggers
		createFileAppender( CFLogs.APPLICATION_LOG.getWrappedLogger(), "application.log" );
		// Each fixed logger gets its own appending file in the log directory under the name shown.
		createFileAppender( CFLogs.CAR_LOG.getWrappedLogger(), "car.log" );
		createFileAppender( CFLogs.CUSTOMTAG_LOG.getWrappedLogger(), "customtag.log" );
		createFileAppender( CFLogs.MAIL_LOG.getWrappedLogger(), "mail.log" );
		createFileAppender( CFLogs.MAILSENT_LOG.getWrappedLogger(), "mailsent.log" );
		createFileAppender( CFLogs.RDS_LOG.getWrappedLogger(), "rds.log" );
		createFileAppender( CFLogs.REMOTE_LOG.getWrappedLogger(), "remote.log" );
		createFileAppender( CFLogs.SCHEDULER_LOG.getWrappedLogger(), "scheduler.log" );
		createFileAppender( CFLogs.SERVER_LOG.getWrappedLogger(), "server.log" );
		createFileAppender( CFLogs.WEBSERVER_LOG.getWrappedLogger(), "webserver.log" );
		createFileAppender( CFLogs.FLASH_LOG.getWrappedLogger(), "flash.log" );
		createFileAppender( CFLogs.EVENT_LOG.getWrappedLogger(), "eventgateway.log" );
		createFileAppender( CFLogs.MONITOR_LOG.getWrappedLogger(), "monitor.log" );
		createFileAppender( CFLogs.PRINT_LOG.getWrappedLogger(), "print.log" );
		createFileAppender( CFLogs.DOTNET_LOG.getWrappedLogger(), "dotnet.log" );

		// Exception logger
		createFileAppender( rootLog4jLogger, "exception.log", true );
	
		// Console appender, might be added later
		Enumeration appendersEnum = rootLog4jLogger.getAllAppenders();
		CFPatternLayout consoleLayout = new CFPatternLayout( "%d{MM/dd HH:mm:ss} %p [%t] - %m%n" );													
		
		// Gives any log4j ConsoleAppender attached directly to the root logger the short console
		// layout.
		while( appendersEnum.hasMoreElements() )
		{
			Appender apnd = (Appender) appendersEnum.nextElement();
			
			if( apnd instanceof coldfusion.org.apache.log4j.ConsoleAppender )			
				apnd.setLayout( consoleLayout );
		}
	
		// Log to the Operative System
		if( isOsLoggingEnabled() )
		{
			Appender osAppender = createOsAppender();
			// createOsAppender returns null on Windows, so no OS appender is added there.
			if( osAppender != null )
				rootLog4jLogger.addAppender( osAppender );
		}
	}
		
	private CFFileAppender createFileAppender( coldfusion.org.apache.log4j.Logger logger, 
																	String fileName )
																	 
	{
		// Plain logs append to an existing file and do not write throwables only.
		return createFileAppender( logger, fileName, false );
	}
	
	private CFFileAppender createFileAppender( coldfusion.org.apache.log4j.Logger logger, 
                                           String fileName, boolean logExceptions ) 
   {
       return createFileAppender( logger, fileName, logExceptions, true );
   }
	
	private CFFileAppender createFileAppender( coldfusion.org.apache.log4j.Logger logger, 
                                           String fileName, boolean logExceptions, boolean append ) 
   {
		File logDir = new File(getLogDirectory());
		File f = new File( logDir, fileName );
		// The name is resolved against the log directory and made canonical; a name that leaves
		// it, such as "../x.log", fails isInLogDirectory and is rejected before any file is
		// opened.
		fileName = Utils.getCanonicalPath( f );
		if( !isInLogDirectory( logDir, fileName ) )
			throw new IllegalArgumentException( "Invalid log file name: " + f.getName() );
	
		// Prepare the File Appender
       	CFFileAppender appender = new CFFileAppender( fileName, append);
	   
	   	appender.setPrimaryLogger( logger );
	   
       	// Each appender takes the pattern current at creation; later setPattern calls leave it
       	// unchanged.
       	CFPatternLayout layout = new CFPatternLayout( getPattern() );
       
       	if( logExceptions )
       	{
           layout.enableThrowables( true );
           layout.setHeader( "" );
		
           appender.logThrowablesOnly( true );
       	}
	   	
       	appender.setLayout( layout );       

       	// getMaxFileSize returns KB, e.g. 10000 becomes the size string "10000KB".
       	int kb = getMaxFileSize();
     
       	appender.setMaxFileSize( Integer.toString( kb) +"KB" );	  
       	appender.setMaxBackupIndex( getMaxFileBackup() );

      	logger.addAppender(appender);

      	// Registered under the canonical path, the key deleteLog and rollLog use to find it.
      	_fileAppenders.put( fileName, appender );
		
		return appender;
	}
	
	/**
	 * Same path check and layout setup as createFileAppender, but keeps at most 3 backup files.
	 */
	private CFFileAppender createArchiveFileAppender( coldfusion.org.apache.log4j.Logger logger,
	                                           String fileName, boolean logExceptions, boolean append ) 
	{
		File logDir = new File(getLogDirectory());
		File f = new File( logDir, fileName );
		fileName = Utils.getCanonicalPath( f );
		if( !isInLogDirectory( logDir, fileName ) )
			throw new IllegalArgumentException( "Invalid log file name: " + f.getName() );
	
		// Prepare the File Appender
		CFFileAppender appender = new CFFileAppender( fileName, append);
	   
		appender.setPrimaryLogger( logger );
	   
	    CFPatternLayout layout = new CFPatternLayout( getPattern() );
	   
	    if( logExceptions )
	    {
	       layout.enableThrowables( true );
	       layout.setHeader( "" );
		
	       appender.logThrowablesOnly( true );
	    }
	    
	    appender.setLayout( layout );       

	    getMaxFileSize();
	    appender.setMaxBackupIndex( 3 );

	   	logger.addAppender( appender );

	   	_fileAppenders.put( fileName, appender );
		
		return appender;
	}
	
	private boolean isInLogDirectory( File logDir, String canonicalPath )
	{
		String base = Utils.getCanonicalPath( logDir );
		// The trailing separator makes the prefix test match whole directories: with base
		// /cf/logs/, /cf/logs/a.log passes but /cf/logs2/a.log does not.
		if( !base.endsWith( File.separator ) )
			base = base + File.separator;
		return canonicalPath.startsWith( base );
	}
	
	// Log to OS
	private Appender createOsAppender()
	{
		Appender osAppender = null;
		
		// Only non-Windows systems get an appender; on Windows null is returned.
		if( !SystemInfo.isWindows() ) 
		{
			// For Unix Based OS
			try
			{
				SyslogAppender syslogAppender = new SyslogAppender();	
				// Syslog output goes to the local host, looked up by name; any failure becomes
				// SyslogInitializationException, which start() wraps in ServiceException.
				String syslogHost = InetAddress.getLocalHost().getHostName();				
				syslogAppender.setSyslogHost( syslogHost );	
				syslogAppender.setLayout( new CFPatternLayout( getPattern() ) );
				osAppender = syslogAppender;
			}
			catch( Throwable th )
			{
				throw new SyslogInitializationException( th );
			}
		}
		
		return osAppender;
	}
	
	static Level toLog4JLevel( String level )
	{
		// "ERROR" and "error" both give Level.ERROR, while "warn" is unknown because the table key
		// is "warning".
		String levelString = level.toLowerCase();
		Level l = (Level) levelTable.get( levelString );
		
		if( l == null )
			throw new UnknownPriorityException( level );
		
		return l;
	}

	// Public Exceptions 
	public static class UnknownPriorityException extends NeoException
	{
		/**
		 * The rejected priority text exactly as passed in.
		 */
		public String priority;
		
		UnknownPriorityException( String p )
		{
			this.priority = p;
		}
	}
	
	// Internal Exceptions
	public static class InternalException	extends NeoException
	{
		/**
		 * The cause is kept in this field and read back with getRootCause; it is not passed to the
		 * superclass constructor.
		 */
		protected Throwable _rootCause;
		
		InternalException( Throwable th )
		{
			_rootCause = th;
		}
		
		public Throwable getRootCause()
		{
			return _rootCause;
		}
	}
	
	// Public Exeptions
	public static class ConfigurationNotFoundException extends NeoException
	{}
	
	public static class FileDeleteFailedException extends NeoException
	{
		public String fileName;
		
		FileDeleteFailedException( String file)
		{
			fileName = file;
		}
		
	}
	
	public static class InvalidLogDirectoryException extends NeoException
	{
		public String logDirectory;
		
		InvalidLogDirectoryException( String path )
		{
			logDirectory = path;
		}
	}
	
	public static class SyslogInitializationException extends NeoException
	{
		SyslogInitializationException( Throwable th )
		{
			super( th );
		}
	}
	
	public static class WindowsEventLogInitializationException extends InternalException
	{
		WindowsEventLogInitializationException( Throwable th )
		{
			super( th );
		}
	}
	
	
 

	//Private console functionlity 
	/** 
	 * Show console
	 */
	private void showConsole()
	{
		// Does nothing unless the setting is on. The first call wraps a new console appender in an
		// AsyncAppender on the root logger; later calls only make the same appender visible again.
		if( isConsoleVisible() )
		{
			if( _console == null )
			{
				_console = new ConsoleAppender();
				
				// We are using asynchronous logging for console. 
				
				AsyncAppender async = new AsyncAppender();
				async.addAppender(_console);
				coldfusion.org.apache.log4j.Logger.getRootLogger().addAppender( async );
			}
			
			_console.setVisible( true );
		}
	}	
	
	/**
	 * Hide console
	 */
	private void hideConsole()
	{
		// The appender stays attached and is only marked invisible.
		if( _console != null )
			_console.setVisible( false );
	}
	
	public Logger getLogger( String name )
	{
		// Delegates to the static Logger cache, where names are matched exactly and
		// case-sensitively.
		return Logger.getLogger( name );
	}
	
}
