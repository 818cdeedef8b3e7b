/*
 * Keeps a process-wide table of CORBA connectors, keyed by ORB configuration name. init reads the
 * "useorb" setting. When that setting is non-empty, init builds one connector for each entry of
 * the "orbs" map: it loads the connector class, reads its properties file, and calls config and
 * then init on it. Callers then get connectors through findEntry, either by name or by the
 * "useorb" key as the default. The table and the current key are shared state: init sets them and
 * later lookups read them.
 */
package coldfusion.runtime.corba;

import coldfusion.log.Logger;
import coldfusion.server.ServiceFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class ConnectorManager
{
    private HashMap _connectorTable;
    private String _currentKey = null;
    private static ConnectorManager _manager = null;
    /**
     * True only after init saw a non-empty useorb value; CorbaProxy refuses to bind while it is
     * false.
     */
    private boolean _isConfig = false;
    private Logger _logger;


    public static ConnectorManager getInstance()
    {
        if ( _manager == null )
            _manager = new ConnectorManager();
        return _manager;
    }

    protected ConnectorManager()
    {
        _connectorTable = new HashMap();
        _logger = ServiceFactory.getLoggingService().getLogger("coldfusion.server");
    }

    public String getCurrentKey()
    {     return _currentKey;    }

    public boolean isConfig()
    { return _isConfig;   }

    /**
     * configs must map "useorb" to a non-null string, or the comparison below throws. When that
     * string is non-empty, configs must also map "orbs" to a map from ORB name to that ORB's
     * settings map.
     */
    public synchronized void init( Map configs ) throws CorbaException
    {
        _currentKey = (String)configs.get("useorb");

        if ( !_currentKey.equalsIgnoreCase("") )
        {
            _isConfig = true;
            log("CORBA Configuration is enabled");
            Map orbs = (Map)configs.get("orbs");

            Iterator iterator = orbs.entrySet().iterator();

            String orbName = null;

            // If one entry fails, including through a missing ORB class, the failure is logged and
            // the loop goes on, so the other ORBs still register. A failed entry is simply absent
            // from the table.
            while ( iterator.hasNext() ) 
            {
                try
                {
                    Map.Entry entry = (Map.Entry)iterator.next();
                
                    Object key = entry.getKey();

                    orbName = (String)key;

                    Object val = entry.getValue();

                    Map orb = (Map)val;

                    initConfig( orbName, orb );

                    log("CORBA initialization success: " + orbName );
                }
                catch( java.lang.NoClassDefFoundError ex )
                {
                    ex.printStackTrace();

                    log("ORB library missing or configured incorrectly");            
                }
                catch( Exception e )
                {
                    e.printStackTrace();

                    log("CORBA initialization failure: " + orbName );            
                }
            }
        }
        else
        {
            log("CORBA Configuration not enabled");
        }
    }

    /**
     * Expects config keys name (the connector class), path and options (a properties file path).
     * The connector goes into the table only after config and init both return, so a lookup never
     * sees a half-built one. Any failure is logged and rethrown wrapped in CorbaException.
     */
    private synchronized void initConfig( String name, Map config )
          throws CorbaException
    {
        CorbaConnector conn = null;
        String classname = null;
        String path = null;
        String options = null;


        if ( config == null )
            throw new CorbaException("No such configuration: ");

        classname = (String)config.get( "name" );
        path = (String)config.get( "path" );
        options = (String)config.get( "options" );

        try
        {
            ClassLoader loader = this.getClass().getClassLoader();
            Class c = loader.loadClass( classname );

            conn = (CorbaConnector)c.newInstance();

            File file = new File( options );
            DataInputStream ds = new DataInputStream(
                          new FileInputStream( file ));
            Properties props = new Properties();
            props.load( ds );

            if ( conn != null )
            {
                // The ORB name is passed both as the connector name and in the class-name slot,
                // with no argument array.
                conn.config( name, path, name, null, props);
                conn.init();
                // A second entry with the same name replaces the first one in the table.
                _connectorTable.put( name, conn );
            }
        }
        catch ( MalformedURLException e )
        {
            log("ConnectorManager: Bad URL");
        }
        catch ( Exception e )
        {
            log("ConnectorManager: Config failed for " + name );            
            e.printStackTrace();

            throw new CorbaException( e );
        }
    }


    public CorbaConnector findEntry( final String name )
    {
        return (CorbaConnector)_connectorTable.get( name );
    }

    public CorbaConnector findEntry()
    {
        // Default lookup: with useorb "vb" and an "orbs" entry "vb", this returns the connector
        // built for "vb". It returns null when that entry failed or does not exist.
        return (CorbaConnector)_connectorTable.get( _currentKey );
    }

    public synchronized void deleteEntry( final String name )
    {
        _connectorTable.remove( name );
    }

    public List listEntries()
    {
        List list = null;

        return list;
    }


    /**
     * True when no connector is registered, either because CORBA is disabled or because every
     * entry failed.
     */
    public boolean isEmpty()
    {
        return _connectorTable.isEmpty();
    }


    private String[] parseClassPath( final String cpath )
    {
        StringTokenizer t = new StringTokenizer( cpath, ";" );

        String sarr[] = new String[ t.countTokens() ];
        String newString;

        int i = 0;

        while ( t.hasMoreTokens() )
        {
            newString = "jar:" + t.nextToken() + "!/";
            sarr[i] = newString;
            i++;
        }

        return sarr;
    }

    private void log( final String str )
    {
        _logger.info( str );
    }
}
