/*
 * Creates the CFLogger instances behind each Logger, giving each one the host name, server,
 * component and version held here, and notifies registered LoggerListener objects when loggers are
 * created or change priority. The host name is looked up once, when the factory is built. Values
 * changed through the setters, and the message bundle, reach only loggers made afterwards, since
 * each logger receives them at creation.
 */
package coldfusion.log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class LoggerFactory implements org.apache.log4j.spi.LoggerFactory
{
    /**
     * Current Host
     */
    private String hostname;

    /**
     * Current J2ee Server Name
     */
    private String server;


    /**
     * Product component name
     */
    private String component;

    /**
     * Product version
     */
    private String version;

    /**
     * Resource bundle for the primary product
     */
    private ResourceBundle messageBundle;

    /**
     * Listeners in registration order; both fire methods call them in that order.
     */
    private List _listeners = new ArrayList();

    protected LoggerFactory( String serverName, String componentName, String versionName )
    {
        try
        {
            this.hostname = InetAddress.getLocalHost().getHostName();
        }
        catch( UnknownHostException uhe )
        {
            // The hostname will indicate unknown
            System.err.println( "Could not determine local hostname." );
            // The placeholder gives new loggers a host value instead of null when the lookup
            // fails.
            this.hostname = "unknown";
        }

        this.server = serverName;
        this.component = componentName;
        this.version = versionName;
    }

    public org.apache.log4j.Logger makeNewLoggerInstance( String name )
    {
        org.apache.log4j.Logger log4jLogger =
                                          new CFLogger( name, hostname,
                                          								 						server, component, version );

        // A bundle set after this point does not reach loggers already made.
        if( messageBundle != null )
            log4jLogger.setResourceBundle( messageBundle );

        return log4jLogger;
    }

    public void setMessageBundle( ResourceBundle bundle )
    {
        this.messageBundle = bundle;
    }

    public void addLoggerListener( LoggerListener listener )
    {
        _listeners.add( listener );
    }

    public void removeLoggerListener( LoggerListener listener )
    {
        _listeners.remove( listener );
    }

    public void fireLoggerCreated( Logger logger )
    {
        // One event per call; a listener that throws stops the remaining listeners from being
        // called.
        LoggerEvent evt = new LoggerEvent( logger );
        Iterator it = _listeners.iterator();
        while( it.hasNext() )
        {
            LoggerListener listener = (LoggerListener) it.next();
            listener.handleLoggerCreated( evt );
        }
    }

    public void fireLoggerPriorityChanged( Logger logger )
    {
        // Logger.setLevel calls this after changing the wrapped level, so listeners already see
        // the new level.
        LoggerEvent evt = new LoggerEvent( logger );
        Iterator it = _listeners.iterator();
        while( it.hasNext() )
        {
            LoggerListener listener = (LoggerListener) it.next();
            listener.handleLoggerPriorityChanged( evt );
        }
    }

    public String getComponent()
    {
        return component;
    }

    public void setComponent( String component )
    {
        this.component = component;
    }

    public String getHostname()
    {
        return hostname;
    }

    public void setHostname( String hostname )
    {
        this.hostname = hostname;
    }

    public String getServer()
    {
        return server;
    }

    public void setServer( String server )
    {
        this.server = server;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion( String version )
    {
        this.version = version;
    }

    public ResourceBundle getMessageBundle()
    {
        return messageBundle;
    }
}
