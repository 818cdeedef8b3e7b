/*
 * Wraps a logger from the repackaged log4j so that callers log through one class and loggers are
 * created only through a shared factory. getLogger returns one instance per exact name from a
 * static cache, creating it under the cache lock and then notifying the factory's listeners; level
 * changes are reported to them the same way. applog builds an event carrying an application name
 * and passes it to the wrapped logger's appenders when its level is enabled.
 */
package coldfusion.log;

import coldfusion.org.apache.log4j.BasicConfigurator;
import coldfusion.org.apache.log4j.Level;
import coldfusion.org.apache.log4j.spi.LoggingEvent;

import java.util.Hashtable;

public class Logger
{
    private coldfusion.org.apache.log4j.Logger wrappedLogger;
    private static LoggerFactory factory = null;
    private static String FQN = "Logger";
    private static Hashtable loggerCache = new Hashtable();

    static 
    {
        // Runs once at class load: log4j gets a basic configuration, and the factory gets no
        // server, component or version.
        BasicConfigurator.configure();
        factory = new LoggerFactory( null, null, null );
    }
       
    private Logger( String categoryName )
    {
        // Called only from getLogger while it holds the cache lock; the constructor adds the new
        // instance to the cache itself.
        wrappedLogger = coldfusion.org.apache.log4j.Logger.getLogger( categoryName, factory );
        loggerCache.put( categoryName, this );
    }

    public static Logger getLogger( String name )
    {   
    	Logger logger = null;  
	
    	synchronized( loggerCache )
    	{
    		logger = (Logger) loggerCache.get( name );
    		if( logger == null )
    		{    		  
    			logger = new Logger( name );     			
    			// Listeners run inside the lock, so no other thread can obtain this logger by name
    			// before they have been told.
    			factory.fireLoggerCreated( logger );   			
		    }
		}    	
		   
		return logger;
    }
    
    public static boolean isLogger( String name )
    {
    	// True only for an exact name already created through getLogger; LogService uses it to
    	// avoid creating the server log while reporting a start failure.
    	return loggerCache.containsKey( name );
    }
    
    public static void setFactory( LoggerFactory factory )
    {
    	// Affects only loggers created and events fired afterwards; listeners added to the old
    	// factory are not carried over.
    	Logger.factory = factory;
    }

    public void setLevel( Level level )
    {
        wrappedLogger.setLevel( level );
        factory.fireLoggerPriorityChanged( this );
    }

    public void setPriority( String priority )
    {
        // Accepts the names LogService.toLog4JLevel knows, such as "Warning"; any other name
        // throws UnknownPriorityException.
        setLevel( LogService.toLog4JLevel( priority ) );
    }
   
    public static void addLoggerListener( LoggerListener listener )
    {
        factory.addLoggerListener( listener );
    }
    
    public static void removeLoggerListener( LoggerListener listener )
    {
        factory.removeLoggerListener( listener );
    }
    
	// Wrappers for the wrapped logger's log methods
 	public void error( Throwable th )
	{
		// The throwable's message becomes the log message, and that message may be null.
		wrappedLogger.error( th.getMessage(), th );
	}
	
	public void error( Object msg, Throwable th )
	{
		wrappedLogger.error( msg, th );
	}
	
	public void error( Object msg )
	{
		wrappedLogger.error( msg );
	}	
	
	public void debug( Throwable th )
	{
		wrappedLogger.debug( th.getMessage(), th );
	}
	
	public void debug( Object msg, Throwable th )
	{
		wrappedLogger.debug( msg, th );
	}
	
	public void debug( Object msg )
	{
		wrappedLogger.debug( msg );
	}
		
	public void info( Throwable th )
	{
		wrappedLogger.info( th.getMessage(), th );
	}
	
	public void info( Object msg, Throwable th )
	{
		wrappedLogger.info( msg, th );
	}
	
	public void info( Object msg )
	{
		wrappedLogger.info( msg );
	}
	
	public void warn( Throwable th )
	{
		wrappedLogger.warn( th.getMessage(), th );
	}
	
	public void warn( Object msg, Throwable th )
	{
		wrappedLogger.warn( msg, th );
	}
	
	public void warn( Object msg )
	{
		wrappedLogger.warn( msg );
	}
	
	public void fatal( Throwable th )
	{
		wrappedLogger.fatal( th.getMessage(), th );
	}
	
	public void fatal( Object msg, Throwable th )
	{
		wrappedLogger.fatal( msg, th );
	}
	
	public void fatal( Object msg )
	{
		wrappedLogger.fatal( msg );
	}
	
	public void trace( Throwable th )
	{
		wrappedLogger.trace( th.getMessage(), th );
	}
	
	public void trace( Object msg, Throwable th )
	{
		wrappedLogger.trace( msg, th );
	}
	
	public void trace( Object msg )
	{
		wrappedLogger.trace( msg );
	}
	
	public boolean isDebugEnabled()
	{
		return wrappedLogger.isDebugEnabled();
	}
	
	public void log( LoggingEvent evt )
	{
		// Compares the event's level with the effective level, inherited from ancestors when none
		// is set, then hands the event straight to the appenders.
		if( evt.getLevel().isGreaterOrEqual(wrappedLogger.getEffectiveLevel() ) )
			wrappedLogger.callAppenders( evt );
	}
	
	public void applog( String priority, String appName, 
							String message )
	{
		applog( priority, appName, message, null );	
	}
	
	public void applog( String priority, String appName, 
							String message, Throwable th )
	{
		CFLoggingEvent evt;
		// The event carries appName next to the message; the priority goes through
		// LogService.toLog4JLevel, so an unknown name throws before anything is logged.
		evt = new CFLoggingEvent( Logger.FQN, getWrappedLogger(),
							LogService.toLog4JLevel( priority ), message, th, appName );
							
        log( evt );
	}
	
	// The wrapped log4j logger
	public coldfusion.org.apache.log4j.Logger getWrappedLogger()
	{
		return wrappedLogger;
	}

}
