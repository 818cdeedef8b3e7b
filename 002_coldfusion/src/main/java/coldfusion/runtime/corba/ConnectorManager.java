/*
 * Keeps one shared table of CORBA connectors keyed by ORB configuration name. init reads the
 * default key from "useorb"; when that value is empty, CORBA stays disabled. Otherwise each entry
 * of the "orbs" map goes to initConfig. initConfig loads the named connector class by reflection,
 * reads its properties file, then configures, initializes and stores the connector. CorbaProxy
 * later fetches connectors through findEntry, so nothing can be found until init has run.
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
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The Manager class handles all existing and configured
 * CorbaConnector objects.
 */

public class ConnectorManager {

    /**
     * Holds only connectors whose init returned normally, keyed by ORB name; initConfig adds to it
     * and deleteEntry removes from it.
     */
    private HashMap _connectorTable;
    private String _currentKey = null;
    private static ConnectorManager _manager = null;
    /**
     * Set as soon as "useorb" is non-empty, even if every ORB then fails; CorbaProxy refuses to
     * bind while it is false.
     */
    private boolean _isConfig = false;

    private Logger _logger;

    // singleton accessor for this manager
    public static ConnectorManager getInstance() {
        if (_manager == null) {
            _manager = new ConnectorManager();
        }
        return _manager;
    }

    protected ConnectorManager() {
        _connectorTable = new HashMap();
        _logger = ServiceFactory.getLoggingService().getLogger("coldfusion.server");
    }

    public String getCurrentKey() {
        return _currentKey;
    }


    public boolean isConfig() {
        return _isConfig;
    }

    /**
     * The map must hold a String under "useorb" and, when that is non-empty, a map of per-ORB maps
     * under "orbs"; a missing "useorb" value throws NullPointerException at the comparison.
     */
    public synchronized void init(Map configMap) throws CorbaException {
        _currentKey =  (String)configMap.get("useorb");
        String orbName = null; //stores ORB for error parsing

        if(_currentKey.equalsIgnoreCase(""))
        {
            log("CORBA Configuration not enabled");
        }
        else
        {
            _isConfig = true;
            log("CORBA Configuration is enabled");
            Map orbs = (Map)configMap.get("orbs");  // get a map of ORB maps

            Iterator iter = orbs.entrySet().iterator();  // initialize ORB from map
            Map.Entry entry;
            Object key;
            Object value;

            // Each ORB runs in its own try block, so a failure is logged and the loop goes on; the
            // failed ORB is simply absent from the table.
            while(iter.hasNext()) {
                try {
                    entry = (Map.Entry)iter.next();
                    key = entry.getKey();
                    orbName = (String)key;
                    value = entry.getValue();
                    Map orbConfig = (Map)value;
                    initConfig(orbName, orbConfig);
                    log("CORBA initialization success: " + orbName);
                } catch (NoClassDefFoundError ex) {
                    ex.printStackTrace();
                    log("ORB library missing or configured incorrectly");
                } catch (Exception e)
                {
                    e.printStackTrace();
                    log("CORBA initialization failure: " + orbName);
                }
            }
         }//end if useorb empty
    }

    private synchronized void initConfig(String name, Map m) throws CorbaException
    {

        CorbaConnector conn = null;
        String classname = null;
        String path = null;
        String options = null;

        // missing ORB configurations are reported as an exception
        if (m == null) {
            throw  new CorbaException("No such configuration: ");
        }

        // "name" is the connector class to load, "path" is stored as its class path, and "options"
        // is the path of a properties file holding the ORB settings.
        classname = (String)m.get("name");
        path = (String)m.get("path");
        options = (String)m.get("options");

        try{

            ClassLoader loader = this.getClass().getClassLoader();
            Class connectorClass = loader.loadClass(classname);

            conn = (CorbaConnector)connectorClass.newInstance();

            File file = new File(options);
            DataInputStream ds = new DataInputStream(new FileInputStream(file));
            Properties props = new Properties();

            props.load(ds);


            if(conn!=null) {
                // The ORB name fills both the name and class-name slots and args is null, so
                // ORB.init sees only the file's properties; the table entry is added only after
                // init returns.
                conn.config(name, path, name, null, props);
                conn.init();
                _connectorTable.put(name,conn);
            }

        }
        catch(MalformedURLException e) {
            log("ConnectorManager: Bad URL");
        }
        catch(Exception e) {
            log("ConnectorManager: Config failed for " + name);
            e.printStackTrace();
            // The failure goes back to init, whose generic catch logs it and moves to the next
            // ORB.
            throw new CorbaException(e);
        }

    }

public CorbaConnector findEntry(String name)
{
    // Returns null for a name never configured or whose initialization failed.
    return (CorbaConnector)_connectorTable.get(name);
}

    public CorbaConnector findEntry() {
        return (CorbaConnector)_connectorTable.get(_currentKey);
    }

    public synchronized void deleteEntry(String name) {
        _connectorTable.remove(name);
    }

    public  java.util.List listEntries() {
        java.util.List list = null;
        return list;
    }


    public boolean isEmpty() {
        return _connectorTable.isEmpty();
    }

    private String[] parseClassPath(String cpath) {
        StringTokenizer tokenizer = new StringTokenizer(cpath,";");
        String parts[] = new String[tokenizer.countTokens()];
        int i = 0;
        String newString = "";
        while(tokenizer.hasMoreTokens()) {
            newString = "jar:" + tokenizer.nextToken() + "!/" ;
            parts[i] = newString;
            i += 1;
        }
        return parts;
    }

    private void log(String m)
    {
        _logger.info(m);
    }

}
