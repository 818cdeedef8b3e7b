/*
 * Keeps the server's JDBC driver and datasource configuration and runs SQL and stored-procedure
 * calls against those datasources, turning their results into Table objects. load reads two
 * serialized Vectors, one from the drivers file and one from the datasource file, registers each
 * datasource with DataSourceFactory and then listens to its ConfigMaps, so every later edit is
 * registered again and written back through store. executeQuery and executeCall resolve a
 * DataSourceDef, apply its SQL permissions and client-info settings, then run a JDBC statement and
 * read its results through getRowSet or getRowSets. Query results are cached either in two
 * in-process LRU caches or in an external GenericCache, depending on
 * AppHelper.useInternalQueryCache. Datasource passwords are re-encrypted whenever PasswordUtils
 * reports a new seed to update.
 */
package coldfusion.sql;

import coldfusion.centralconfig.client.CentralConfigClientUtil;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.monitor.Configuration;
import coldfusion.osgi.services.JadoZoomDriverService;
import coldfusion.rds.RdsServlet;
import coldfusion.runtime.AppHelper;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.Array;
import coldfusion.runtime.CFNumber;
import coldfusion.runtime.Cast;
import coldfusion.runtime.DatabaseException;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.Struct;
import coldfusion.security.UserUtils;
import coldfusion.server.ConfigMap;
import coldfusion.server.DataSourceService;
import coldfusion.server.MetricsService;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.server.j2ee.sql.JRunCallableStatement;
import coldfusion.server.j2ee.sql.JRunConnectionHandle;
import coldfusion.server.j2ee.sql.JRunStatement;
import coldfusion.tagext.io.cache.CacheExceptions;
import coldfusion.tagext.io.cache.CacheTO;
import coldfusion.tagext.io.cache.CacheTagHelper;
import coldfusion.tagext.io.cache.GenericCache;
import coldfusion.tagext.io.cache.GenericCacheFactory;
import coldfusion.util.FastHashtable;
import coldfusion.util.LruCache;
import coldfusion.util.PasswordUtils;
import coldfusion.util.RB;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.sql.DataSource;

/**
 * Executive manages ColdFusion datasources, and executes queries over those datasources.
 */
public class Executive extends coldfusion.server.ServiceBase implements DataSourceService, Observer
{
    ///////////////////////////////////////////////////////////////////////////////////////////
    // VARIABLES

   protected TwoFishCryptor cryptor = new TwoFishCryptor();
   /**
    * Passed as the old seed to reEncryptForSM in getSMDatasources. reEncryptPasswordForMigration
    * also uses it as the old seed for non-AES versions when the caller's old seed is null or
    * empty.
    */
   private static final String OLDSEEDVAL = "OLD_SEED_PLACEHOLDER";
   /**
    * Key of the single entry in max_cache. Its value sets the size of query_cache in load and is
    * passed to AppHelper by setMaxQueryCount.
    */
   final static String MAX_CACHE_COUNT = "maxcachecount";

    FastHashtable ds_cache = new FastHashtable();

    /**
     * One of the three delimiters findSqlKeyword looks for. Where this is a two-character
     * separator, a bare newline is not found as a delimiter, and the letter scan at the end of
     * that method trims the keyword instead.
     */
    private static final String br = System.getProperty("line.separator");


    // service configuration state
    private String _rootDir;
    private File driversfile;      // to store defauts and drivers (hosts)
    /**
     * Holds a Vector whose element 0 is the datasources map and element 1 is max_cache. load,
     * store, reEncryptPassword and updateDataSourcesForMonitoring all depend on this layout.
     */
    private File datasourcefile;   // to store datasources

    /**
     * Elements 0, 1 and 2 of the drivers-file Vector fill drivers, defaults and
     * adobe_driver_version. store writes them back in the same order, so the two methods must keep
     * matching positions.
     */
    private ConfigMap drivers;
    /**
     * Live map from datasource name to that datasource's ConfigMap. It is filled in load, is the
     * lock for store and reEncryptPassword, and getDatasources hands it out directly.
     */
    private ConfigMap datasources;
    private ConfigMap defaults;
    private ConfigMap max_cache;
    private ConfigMap adobe_driver_version;
    /**
     * Current password seed. It stays null until PasswordUtils notifies update, so getSeed falls
     * back to PasswordUtils in that window, while encryptPassword reads this field as it stands.
     */
    private String seed;

    /**
     * Only used when the coldfusion.migrate.dsnloadonce system property is true. It then keeps its
     * clones across store calls, and store adds only names it has not seen before.
     */
    private ConfigMap copy;
    /**
     * Written by the DataSourceDef overload of executeCall and read by getRowSets to detect
     * PostgreSQL ref cursors. It is an instance field shared by every call on this object, not a
     * per-call value.
     */
    private String vendorClassName;

    ///////////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS

    /**
     * Constructs an instance of Executive.
     */
    public Executive(File driversfile, File datasourcefile,
                     String rootDir)
    {
        super();
        this.driversfile = driversfile;
        this.datasourcefile = datasourcefile;
        this._rootDir = rootDir;
        // Both configuration files are registered with ServiceBase as watched files, with watching
        // turned on.
        setEnableWatch(true);
        setWatchFile(driversfile);
        setWatchFile(datasourcefile);

        // Publishes the most recently constructed Executive through the static getInstance.
        this.instance = this;
    }


    /**
     * Registration happens only on the first load. This makes this object an Observer of
     * PasswordUtils, so seed changes arrive in update, and hands it to
     * CentralConfigClientUtil.delayStore.
     */
    public void start() throws coldfusion.server.ServiceException {
         super.start();
         if (isFirstLoad()) {
            PasswordUtils.getInstance().addObserver(this);
            CentralConfigClientUtil.delayStore(this);
         }
     }
    /**
     * Returns the live datasources map, not a copy, so changes made by the caller reach the
     * ConfigMap listeners. Requests the RDS servlet has not authenticated go through an
     * administrator check first.
     */
    public Map getDatasources()
    {
        if (!RdsServlet.getAuthenticated()) {
            ServiceFactory.getSecurityService().authenticateAdmin();
        }
        return datasources;
    }
    // Copy of the datasources with passwords re-encrypted for the Security Manager
    public Map getSMDatasources() {
        if (!RdsServlet.getAuthenticated()) {
            ServiceFactory.getSecurityService().authenticateAdmin();
        }

        // Works on a duplicate so the passwords rewritten for the Security Manager do not replace
        // the stored ones. If duplicate throws IllegalAccessException, the live map is used and
        // its passwords are rewritten in place.
        ConfigMap copy;
        try {
            copy = ConfigMap.toConfigMap(datasources.duplicate(null));
        } catch(IllegalAccessException e1) {
            copy = datasources;
        }

        synchronized(copy) {
            Iterator<String> i = copy.keySet().iterator();
            while(i.hasNext()){
                String dsn = null;
                try {
                    dsn = i.next();
                    ConfigMap ds = (ConfigMap) copy.get(dsn);
                    try {
                        String oldPass = (String) ds.get("password");
                        // Each password is converted from the current seed to the OLDSEEDVAL form.
                        // A failure on one datasource is logged, and the loop continues with the
                        // rest.
                        ds.put("password",PasswordUtils.reEncryptForSM(oldPass,seed,OLDSEEDVAL));
                    } catch (Exception e) {
                        CFLogs.SERVER_LOG.error(e);
                    }
                }
                catch (Exception se) {
                     CFLogs.SERVER_LOG.warn("Datasource Exception in Encryption with new Seed: " + dsn, se);
                }
           }
        }
        return copy;
    }

    public Map getDrivers() {return drivers;}
    public Map getDefaults() {return defaults;}
    /**
     * The argument must be a ConfigMap or the cast throws. The new defaults are persisted
     * immediately, and any store failure is rethrown as ServiceRuntimeException.
     */
    public void setDefaults(Map defs) {
        defaults = (ConfigMap) defs;
        try {
            store();
        } catch(Exception ex) {
            throw new ServiceRuntimeException(ex);
        }
    }
    /**
     * Returns the names of all the datasources
     * @return the names as an iist of Java.lang.String objects
     */
    public java.util.List getNames()  {
        // Asks DataSourceFactory, not the datasources map. A datasource whose registration failed
        // in load is kept in the map but is missing from this list.
        return DataSourceFactory.getInstance().getDataSourceNames();
    }

    /**
     * Null when max_cache has no maxcachecount entry. A ClassCastException follows if that entry
     * is not a Number.
     */
    public Number getMaxQueryCount() {
        return (Number)max_cache.get(MAX_CACHE_COUNT);
    }

    public String getAdobeDriverVersion() {
        return (String)adobe_driver_version.get("adobedriverversion");
    }

    /**
     * The count is stored as an Integer, so a fractional value is truncated: 12.7 becomes 12. The
     * truncated value goes to AppHelper with forceSet true, and then the whole configuration is
     * stored.
     */
    public synchronized void setMaxQueryCount(Number count) {
        max_cache.put(MAX_CACHE_COUNT, new Integer(count.intValue()));
        setMaxCacheQueryCount(((Number)max_cache.get(MAX_CACHE_COUNT)).intValue(), true);
        try {
            store();
        } catch(Exception ex) {
            throw new ServiceRuntimeException(ex);
        }
    }


    /**
     * Reports false when no JadoZoom driver service is registered, rather than failing.
     */
    public boolean isJadoZoomLoaded(){
        JadoZoomDriverService jadoZoomDriverService = ServiceFactory.getJadoZoomDriverService();
        if(jadoZoomDriverService == null)
                return false;
        return jadoZoomDriverService.isJadoZoomLoaded();
    }

    public void load() throws coldfusion.server.ServiceException {
        try
        {
            // Clears the factory before rebuilding, so a datasource removed from the file is no
            // longer registered after a reload.
            DataSourceFactory.getInstance().clear();
            datasources = new ConfigMap(this, "datasources");

            // deserialize drivers, defaults and the driver version
            Vector vQuerySettings = (Vector) deserialize(driversfile);
            //Load the DataSource Config
            Vector vDataSource = loadDataSourceConfig();

            // Casts assume the drivers-file Vector holds at least three ConfigMaps. Any mismatch
            // ends in the catch at the bottom and fails the whole load.
            drivers = (ConfigMap) vQuerySettings.elementAt(0);
            defaults = (ConfigMap) vQuerySettings.elementAt(1);
            adobe_driver_version = (ConfigMap) vQuerySettings.elementAt(2);

            ConfigMap _datasources = (ConfigMap) vDataSource.elementAt(0);
            max_cache = (ConfigMap) vDataSource.elementAt(1);
            Iterator keys = _datasources.keySet().iterator();

            while(keys.hasNext()) {
                String name = (String)keys.next();
                // Each datasource is initialised, given the current seed so its password can be
                // decrypted, and registered. A registration failure is only logged, and the entry
                // is still added to datasources below.
                ConfigMap c_M = (ConfigMap)_datasources.get(name);
                c_M.init(this, "datasource");
                DataSourceDef def = new DataSourceDef(c_M);
                def.setSeed(getSeed());
                try {
                    DataSourceFactory.getInstance().setDataSource(name,def);
                }
                catch (Exception se) {
                    CFLogs.SERVER_LOG.warn("Datasource not found: " + name, se);
                }
                datasources.put(name, c_M);
                ConfigMap urlmap = (ConfigMap)c_M.get("urlmap");
                // Fills urlmap keys missing from older files: an empty spyLogFile, useSpyLog false
                // and, for Oracle datasources only, supportLinks true. Values already present are
                // left as they are.
                if(urlmap != null) {
                    if(urlmap.get("spyLogFile") == null )
                        urlmap.put("spyLogFile", "");
                    if(urlmap.get("useSpyLog") == null )
                        urlmap.put("useSpyLog", Boolean.FALSE);
                    if("Oracle".equalsIgnoreCase((String)c_M.get("DRIVER")) && (urlmap.get("supportLinks") == null ) )
                        urlmap.put("supportLinks", Boolean.TRUE);
                    urlmap.init(this, "urlmap");
                    urlmap.setConfigMapListener(this);
                }
                ConfigMap clientinfo = (ConfigMap)c_M.get("clientinfo");                
                // Every datasource entry must carry a clientinfo map. A missing one ends in the
                // catch, and load then fails as a ServiceException.
                clientinfo.init(this, "clientinfo");
                clientinfo.setConfigMapListener(this);
            }
            // The listeners are attached only after the loop, so the puts made while loading
            // happen before this object is registered to hear about them.
            datasources.setConfigMapListener(this);
            max_cache.setConfigMapListener(this);
            // the query cache is sized by the max cache count
            query_cache.setSize(((Number) max_cache.get(MAX_CACHE_COUNT)).intValue());
        } catch(Exception ex) {
            ex.printStackTrace(System.err);
            throw new coldfusion.server.ServiceException(ex);
        }
    }

    /**
     * Deserializes the datasource file on every call rather than returning the in-memory maps.
     * load and updateDataSourcesForMonitoring both use it.
     */
    Vector loadDataSourceConfig()
    {
        return (Vector) deserialize(datasourcefile);
    }

    private void setMaxCacheQueryCount(int count, boolean forceSet) {
        AppHelper.setMaxQueryCount(count,forceSet);
    }

    private DataSourceDef getDSDef(String dsn) {
        return DataSourceFactory.getInstance().getDataSourceDef(dsn);
    }

    /**
     * Persists all configuration after a change that has no specific key. ServiceException is
     * rethrown as unchecked because this callback cannot throw checked exceptions.
     */
    public void mapModified() {
         try {
            store();
        } catch(ServiceException ex) {
            throw new ServiceRuntimeException(ex);
        }
    }

    /**
     * Key-removal callback. When the top-level datasources map loses a key, the datasource is
     * first unregistered from the factory. Every removal is then stored, with "" as the value and
     * "DELETION" as the old value to mark the change.
     */
    public void mapModified(ConfigMap map, Object key) {
        if (map == datasources) {
            try {
                removeDatasource(key.toString());
            } catch (SQLException sqle) {
                throw new ServiceRuntimeException(sqle);
            }
        }
         try {
            store(key, "", "DELETION");
        } catch(ServiceException ex) {
            throw new ServiceRuntimeException(ex);
        }
    }

    /**
     * Broadcasts the change by default.
     */
    public void mapModified(ConfigMap map, Object key, Object value, Object oldValue) {
        mapModified(map, key, value, oldValue, true);
    }


    /**
     * For the top-level map, value must be a datasource ConfigMap. It is registered again under
     * its own "name" entry, not under key, and marked ISJ2EE false. Nested map changes are only
     * stored. A factory SQLException becomes DataSourceCreateException, and the configuration is
     * then not stored.
     */
    public void mapModified(ConfigMap map, Object key, Object value, Object oldValue, boolean broadCast ) {
        if (map == datasources) {
            ConfigMap m = (ConfigMap)value;
            m.put("ISJ2EE",Boolean.FALSE);
            String dsn = (String)m.get("name");
            DataSourceDef def = new DataSourceDef(m);
            try {
                DataSourceFactory.getInstance().setDataSource(dsn,def);
            }
            catch (java.sql.SQLException sqle) {
                throw new DataSourceCreateException(sqle,dsn);
            }
        }
        try {
            store(key, value, oldValue,broadCast);
        } catch(ServiceBase.CCSEnabledButNotAvailableException ex) {
          CFLogs.SERVER_LOG.error(ex);
          throw ex;
        }catch(Exception ex) {
            ex.printStackTrace();
            throw new ServiceRuntimeException(ex);
        }
    }

    /**
     * Treats the change as having no previous value.
     */
    public void mapModified(ConfigMap map, Object key, Object value) {
        mapModified(map,key,value,null);
    }


    /**
     * Encrypt a password with the current seed
     */
    public String encryptPassword(String p) {
        // Requires administrator authentication before returning ciphertext made with the seed
        // field. While no seed has been received yet, that field is null.
        SecurityService security = ServiceFactory.getSecurityService();
        security.authenticateAdmin();
        return PasswordUtils.encryptPassword(p, seed);
    }

    /**
     * Converts a password stored by the TwoFish cryptor into the current encryption: decrypt
     * first, then encryptPassword. Null and empty strings are returned as they are, without the
     * admin check.
     */
    public String cf6ToCf7Password(String s) {
        if (s != null && s.length() > 0) {
            return encryptPassword(cryptor.decrypt(s));
        }
        return s;
    }

    /**
     * All store overloads end in the four-argument form. Those without a broadcast flag pass true.
     */
    public void store() throws ServiceException {
        store(null, null, null);
    }
    public void store(boolean broadcast) throws ServiceException {
        store(null, null, null, broadcast);
    }

    public void store(Object key, Object value, Object oldValue) throws ServiceException {
        store(key, value, oldValue, true);
    }
    public void store(Object key, Object value, Object oldValue, boolean broadcast) throws coldfusion.server.ServiceException {

        // Monitoring data is refreshed first. Any failure there, including Errors, is only logged,
        // so it never stops the configuration from being written.
        try {
            updateDataSourcesForMonitoring();
        }catch (Throwable th){
            CFLogs.SERVER_LOG.error(th);
        }
        Vector vDrivers = new Vector();
        Vector vDatasources = new Vector();
        // Order must match the reads in load: drivers, then defaults, then driver version.
        vDrivers.addElement(drivers);
        vDrivers.addElement(defaults);
        vDrivers.addElement(adobe_driver_version);

        // Boolean.getBoolean reads a system property. When it is true, the copy field survives
        // between calls and only datasource names not yet in it are cloned, so a datasource
        // already copied keeps the values it had at its first store.
        if(Boolean.getBoolean("coldfusion.migrate.dsnloadonce"))
        {
            synchronized (datasources)
            {
                if (copy == null)
                    copy = new ConfigMap(this, "datasources");
                Iterator i = datasources.keySet().iterator();
                while(i.hasNext()){
                    Object dsn = i.next();
                    if(!copy.containsKey(dsn)){
                        ConfigMap ds = (ConfigMap)datasources.get(dsn);
                        ConfigMap clon = new ConfigMap(this, "datasource");
                        clon.putAll(ds);
                        copy.put(dsn,clon);
                    }
                }
                vDatasources.addElement(copy);
            }
        }
        else
        {
            // Each datasource map is cloned under the datasources lock, so the file is written
            // from a snapshot. The clone is one level deep: nested maps such as urlmap are shared
            // with the live entries.
            synchronized(datasources) {
                ConfigMap copy = new ConfigMap(this, "datasources");
                Iterator i = datasources.keySet().iterator();
                while(i.hasNext()){
                    Object dsn = i.next();
                    ConfigMap ds = (ConfigMap)datasources.get(dsn);
                    ConfigMap clon = new ConfigMap(this, "datasource");
                    clon.putAll(ds);
                    copy.put(dsn,clon);
                }
                vDatasources.addElement(copy);
            }
        }
        // The datasource-file Vector ends up as [datasources copy, max_cache], the layout load
        // reads back.
        vDatasources.addElement(max_cache);
        // The drivers file is written before the datasource file. The change details and broadcast
        // flag go to ServiceBase.serialize with both writes.
        serialize(vDrivers, driversfile, broadcast, key, value, oldValue);
        serialize(vDatasources, datasourcefile, broadcast, key, value, oldValue);

    }

    /**
     * Builds the path with a forward slash appended to the root directory given to the
     * constructor.
     */
    public String getDbdir() {
        return _rootDir + "/db";
    }

    /**
     * Reads names from the datasource file, not from memory. Inside store this runs before the
     * file is rewritten, so it sees the previously persisted set. Host, port, vendor and database
     * of each registered datasource go into the monitoring map.
     */
    private void updateDataSourcesForMonitoring() {
        Vector vDataSource = loadDataSourceConfig();
        ConfigMap _datasources = (ConfigMap) vDataSource.elementAt(0);
        Iterator keys = _datasources.keySet().iterator();
        while(keys.hasNext()) {
            try {
                String name = (String) keys.next();
                CFDataSource source = DataSourceFactory.getInstance().getDataSource(name);
                Struct strt = new Struct();
                strt.put("host", source.getDataSourceDef().getHost());
                strt.put("port", source.getDataSourceDef().getPort());
                strt.put("vendor", source.getDataSourceDef().getVendor());
                strt.put("db_server_name", source.getDataSourceDef().getDatabase());
                Configuration.INSTANCE.getDataSourcesMap().put(name, strt);
            }catch (Throwable th){
                CFLogs.SERVER_LOG.error(th);
            }
        }
    }

    public void removeDatasource(String dsn) throws SQLException {
        DataSourceFactory.getInstance().removeDataSource(dsn);
    }

    public String checkAllowedFileExtensions(String file) {
        return DataSourceDef.checkAllowedFileExtensions(file);
    }

     /**
     *  Check that a datasource is valid by trying to get a connection
     *  from the connection manager
     */
    public boolean verifyDatasource(String dsn) {
        Connection c = null;
        try {
            DataSource ds = getDatasource1(dsn);
            if(ds ==null)
	    		throw new ConnectionVerificationFailedException(new Exception("Datasource not found - Datasource may not be available to ColdFusion"));
            c = ds.getConnection();
            return c != null;
        }
        catch (java.sql.SQLException ex) {
            CFLogs.SERVER_LOG.error(ex);
			// Derby often hides the useful message in a chained exception, so that one is reported
			// instead of the outer SQLException.
			Throwable toThrow = getRealExceptionForDerby(ex);
            throw new ConnectionVerificationFailedException(toThrow);
        }
        catch (Throwable ex) {
            CFLogs.SERVER_LOG.error(ex);
            throw new ConnectionVerificationFailedException(ex);
        }
        finally {
            try {
                // The test connection is always closed. A failure while closing only produces a
                // warning, so it cannot replace the verification result.
                if (c != null)
                    c.close();
            } catch (java.sql.SQLException ex) {
                 warning(ex.getMessage());
            }
        }
    }

	/**
	 * Looks first at the next exception and then at the cause, and returns the first whose class
	 * is Derby's EmbedSQLException, matched by class name. Otherwise it returns the original
	 * exception.
	 */
	private Throwable getRealExceptionForDerby(java.sql.SQLException ex){
		Exception next = ex.getNextException();
		Throwable cause = ex.getCause();
		if(next != null && next.getClass().getName().equals("org.apache.derby.impl.jdbc.EmbedSQLException"))
			return next;
		else
			if(cause != null && cause.getClass().getName().equals("org.apache.derby.impl.jdbc.EmbedSQLException"))
				return cause;
			else
				return ex;
	}

    /**
     * When the RDS servlet has not authenticated the request and the administrator check throws,
     * the caller still gets the datasource, wrapped in a CFDataSourceProxy. Administrators get the
     * factory's object directly.
     */
    public DataSource getDatasource(String dsn) throws java.sql.SQLException {
        if(!RdsServlet.getAuthenticated()) {
            try {
                ServiceFactory.getSecurityService().authenticateAdmin();
            } catch(Throwable err) {
                return new CFDataSourceProxy(DataSourceFactory.getInstance().getDataSource(dsn));
            }
        }
        return DataSourceFactory.getInstance().getDataSource(dsn);
    }

    /**
     * Package-level lookup without any authentication step, used by verifyDatasource and
     * datasourceExists.
     */
    DataSource getDatasource1(String dsn) throws java.sql.SQLException {

        return DataSourceFactory.getInstance().getDataSource(dsn);
    }

    /**
     * False when the factory returns null or throws SQLException for the name.
     */
    public boolean datasourceExists(String dsn) {
        try {
            DataSource ds = getDatasource1(dsn);
            if(ds == null) return false;
        }
        catch (java.sql.SQLException e) {
            return false;
        }
        return true;
    }

    /**
     * Recognises SQL Server by the text of the wrapped native statement, since the driver classes
     * are compared as strings. Statements that are not JRun wrappers always report false.
     */
    private boolean isSQLServerDriver(java.sql.Statement statement){
        if(statement instanceof JRunStatement){
            JRunStatement jrs = (JRunStatement)statement;
            String nativeStatement = jrs.getNativeStatement().toString();
                if(nativeStatement.startsWith("SQLServerStatement"))
                    return true;
        }
        if(statement instanceof JRunCallableStatement){
            JRunCallableStatement jrcs = (JRunCallableStatement)statement;
            String nativeCallableStatement = jrcs.getNativeCallableStatement().toString();
                if(nativeCallableStatement.startsWith("SQLServerCallableStatement"))
                    return true;
        }
        return false;
    }

    /**
     *
     * The "rows" parameter specifies the maxRows value (same as maxRecords). The JDBC spec says
     * this is the maximum number of rows a Resultset object can have.
     * This field is optional.
     */
    private Table getRowSet(java.sql.Statement stmt, boolean results, int[] rset_list, Integer rows, 
                            int maxBlobSize, int maxClobSize, boolean useBlob, boolean useClob, boolean supportsMultipleResults, 
                            boolean supportsGeneratedKeys) throws java.sql.SQLException {
        // An empty selection list means no result set is wanted, so the statement results are not
        // read at all.
        if (rset_list != null && rset_list.length == 0)
            return null;

        Table curr = null;
        // Per JDBC, an update count of -1 together with results false means there are no more
        // results, which ends the loop.
        int updateCount = stmt.getUpdateCount();
        while (results || updateCount != -1)
        {
            // The request timeout is checked on every pass, so a statement producing many update
            // counts can still be interrupted.
            if( RequestMonitor.isRequestTimedOut())
                throw new RequestTimedOutException("CFQUERY");
            if (results) {
                curr = new QueryTable();
                ((QueryTable)curr).setMaxBlobSize(maxBlobSize);
                ((QueryTable)curr).setMaxClobSize(maxClobSize);
                ((QueryTable)curr).setBlobEnabled(useBlob);
                ((QueryTable)curr).setClobEnabled(useClob);

                ResultSet rset = stmt.getResultSet();

                // rows limits how many rows populate copies, in addition to the statement's
                // maxRows. The first result set found is returned straight away, and any later
                // results are not read.
                if(rows != null){
                     ((QueryTable)curr).populate(rset,rows.intValue());
                }else{
                     ((QueryTable)curr).populate(rset);
                }
                close(rset);
                return curr;
            }
            // On SQL Server, the driver is advanced before the current update count is used. If
            // the next result is a result set, the loop restarts and returns it. Otherwise the
            // newly read count is what gets recorded below.
            if(isSQLServerDriver(stmt)){
				results = stmt.getMoreResults();
				updateCount = stmt.getUpdateCount();
				if (results) {
					continue;
				}
			}
            // Only the first non-negative update count builds a table. With generated-key support,
            // the keys result is used when the driver supplies one.
            if (curr == null && updateCount > -1) {
                if (supportsGeneratedKeys) {
                    try {
                        curr = new CFNoResultSetTable(stmt.getGeneratedKeys());
						// A null keys map means the driver returned no keys, so the plain
						// update-count table below is used instead. For a batch insert, 3 rows
						// with a keys table reporting 1 becomes 3.
						if(((CFNoResultSetTable)curr).getGeneratedKeysMap() == null) {
							curr = null;
						} else if(updateCount > 1 && ((CFNoResultSetTable)curr).getUpdateCount() == 1) {
							// batch insert: keep the full update count
							((CFNoResultSetTable)curr).setUpdateCount(updateCount);
						}
					}
                    catch (java.sql.SQLException e) {
                        // ignore. can't call getGeneratedKeys()
                    } catch(ArrayIndexOutOfBoundsException e) {
                        // ignore
                    }
                }
                if (curr == null) {
                    curr = new CFNoResultSetTable(updateCount);
                }
            }

            // Drivers without multiple-result support, such as the JadoZoom case in executeQuery,
            // stop after the first update count.
            if (!supportsMultipleResults)
                break;
            results = stmt.getMoreResults();
            updateCount = stmt.getUpdateCount();
			// A plain count table is dropped when the next count is larger, so the next pass
			// records the larger one. With counts 1 then 5, the result reports 5. curr can only be
			// a CFNoResultSetTable here, because result sets return early.
			if(curr != null && ((CFNoResultSetTable)curr).getGeneratedKeysMap() == null && updateCount > ((CFNoResultSetTable)curr).getUpdateCount())
				curr = null;
        }
        return curr;
    }


    /**
     * Applies the LOB limits and flags that every QueryTable built by getRowSets and the
     * PostgreSQL helper needs.
     */
    private QueryTable initializeQueryTable(int maxBlobSize, int maxClobSize, boolean useBlob, boolean useClob){
        QueryTable queryTable = new QueryTable();
        queryTable.setMaxBlobSize(maxBlobSize);
        queryTable.setMaxClobSize(maxClobSize);
        queryTable.setBlobEnabled(useBlob);
        queryTable.setClobEnabled(useClob);
        return queryTable;
    }

    /**
     * Each column of the cursor row holds a nested ResultSet, and each becomes a QueryTable
     * chained through its previous and next links. col is not reset between rows, so only the
     * first row's columns, up to rset_rows.length, become tables. rset_rows must be non-null.
     * Example: rset_rows {10, 20} with index 0 gives column 1 limited to 10 rows and column 2 to
     * 20.
     */
    private Table getRowSetsForRefCursorsInPostgres(ResultSet resultSet, int[] rset_rows, int index, int maxBlobSize, 
                                                    int maxClobSize, boolean useBlob, boolean useClob) throws SQLException{
        int col = 0;
        QueryTable head = null;
        QueryTable prev = null;
        QueryTable curr = null;
        while(resultSet.next()) {
            while(col<rset_rows.length) {
                curr = initializeQueryTable(maxBlobSize, maxClobSize, useBlob, useClob);
                curr.populate((ResultSet)resultSet.getObject(col+1), rset_rows[index]);
                if(head==null)
                    head = curr;
                else {
                    curr.setPreviousTable(prev);
                    prev.setNextTable(curr);
                }
                prev = curr;
                col++;
                index++;
            }
        }
        close(resultSet);
        return head;
    }

    /**
     * True only for the PostgreSQL driver class, when the first column of the result reports JDBC
     * type 2012.
     */
    private boolean isPostGresRefCursor(String vendorClassName, ResultSetMetaData rsmd) throws SQLException{
        if("org.postgresql.Driver".equalsIgnoreCase(vendorClassName)) {
            if(rsmd.getColumnCount()>0 && rsmd.getColumnType(1) == 2012)
                return true;
        }
        return false;
    }
   /**
    * rset_list is a list of numbers where the numbers indicate which result sets should be processed
    * if no list of numbers is supplied, process all result sets.
    * For example, if there are fix result sets and rset_list = 0, 2, 4
    * then result sets 0, 2 and 4 would be processed but result sets 1 and 3 ignored.
    */
    private Table getRowSets(java.sql.Statement stmt, boolean results, int[] rset_list, int[] rset_rows, int maxBlobSize, 
                             int maxClobSize, boolean useBlob, boolean useClob) throws SQLException {
        // iteration counts the result sets seen, and index counts those kept. Example: with
        // rset_list {0, 2}, set 0 is kept and index becomes 1. Set 1 is skipped because
        // rset_list[1] is 2, not 1. Set 2 is then kept. rset_list must be ascending, and rset_rows
        // needs an entry for each kept set.
        if (rset_list != null && rset_list.length == 0)
            return null;

        QueryTable head = null;
        QueryTable prev = null;
        int iteration= 0;
        int index = 0;

        // The loop reads the update count directly, so update counts neither create tables nor
        // advance iteration. They are only stepped over by getMoreResults.
        while (results || stmt.getUpdateCount() != -1) {
            if( RequestMonitor.isRequestTimedOut())
                throw new RequestTimedOutException("CFSTOREDPROC");
            QueryTable curr;
            // Per JDBC, getResultSet returns null when the current result is an update count,
            // hence the null check before the metadata is read.
            ResultSet rset = stmt.getResultSet();
            if(rset != null) {
                ResultSetMetaData rsmd = rset.getMetaData();
                // A ref-cursor result is handed entirely to the PostgreSQL helper, and its chain
                // is returned. Tables already collected in head are not part of that result.
                if(isPostGresRefCursor(vendorClassName,rsmd)) {
                    return getRowSetsForRefCursorsInPostgres(rset,rset_rows,index, maxBlobSize, maxClobSize, useBlob, useClob);
                }
            }
            // if we have specified rset_list & this result set is not part of the list OR this is not a result set (no data)

            if ((rset_list == null || index < rset_list.length && rset_list[index] == iteration) && results) {
                // dig through this result set
                curr = initializeQueryTable(maxBlobSize, maxClobSize, useBlob, useClob);
                // Row limits are taken by index, the position among the kept sets. Without
                // rset_list, index counts every result set, so rset_rows then needs one entry per
                // set.
                if (rset_rows != null)
                    curr.populate(rset, rset_rows[index]);
                else
                    curr.populate(rset);

                ++iteration;

                if (head == null)
                    head = curr;
                else {
                    curr.setPreviousTable(prev);
                    prev.setNextTable(curr);
                }
                prev = curr;

                ++index;
            }
            else {
                // don't dig through this result set; move to next one
                if (results) {
                    // A skipped result set is still populated, with a row limit of 0 when limits
                    // exist, so iteration stays aligned with the result positions. The table is
                    // then dropped and the set closed.
                    curr = initializeQueryTable(maxBlobSize, maxClobSize, useBlob, useClob);
                    if (rset_rows != null)
                        curr.populate(rset, 0);
                    else
                        curr.populate(rset);

                    ++iteration;
                    close(rset);
                }
            }
            results = stmt.getMoreResults();
        }
        return head;
    }

    /**
     * A close failure is only logged, so cleanup never replaces the result or the original
     * exception.
     */
    private void close(ResultSet rs) {
        try {
            if (rs != null)
                rs.close();

        } catch(java.sql.SQLException sqle)
        {
            debug(sqle.getMessage());
            sqle.printStackTrace();
        }
    }

    /**
     * Returns true if disable="connection"
     */
    public boolean disableConnection(String dsn) {
        // Names are looked up in lower case. An unknown datasource reports false.
        DataSourceDef bean = getDSDef(dsn.toLowerCase());
        return (bean != null && !bean.isConnectionEnabled);
    }

    /**
     * Search for the first sql keyword and returns the single sql token
     */
    private String findSqlKeyword(String sql) {
        // insert\wrole\Rselect\Rupdate...
        int index1 = sql.indexOf(' ');
        // The keyword ends at the earliest space, tab or line separator. Example: "insert\tinto t"
        // cuts at the tab and gives "insert".
        int index2 = sql.indexOf('\t');
        int index3 = sql.indexOf(br);
        String token;

        if (index1 == -1){
            if (index2 == -1){
                if (index3 == -1){
                    index1 = -1;
                }else{
                    index1 = index3;
                }
            }else if (index3 == -1){
                index1 = index2;
            }else{
                index1 = index2<index3 ? index2:index3 ;
            }
        }else if (index2 == -1){
            if (index3 != -1){
                index1 = index1<index3 ? index1:index3 ;
            }
        }else if (index3 == -1){
            index1 = index1<index2 ? index1:index2 ;
        }else { // All are defined now
            index1 = index1 < index2 ? index1:index2 ;
            index1 = index1<index3 ? index1:index3 ;
        }
        // Without any delimiter the whole string is the token. The letter scan then keeps only the
        // leading letters, so on a system with a "\r\n" separator, "select\n*" gives "select" and
        // "(select 1)" gives "".
        if (index1 != -1)
            token = sql.substring(0, index1).trim();
        else
            token = sql;
        // the keyword ends at its first non-letter, such as another line break or a bracket
        int end = 0;
        while (end < token.length() && Character.isLetter(token.charAt(end))) end++;
        return token.substring(0, end);
    }




    /**
     * Accepts either a datasource name or a CFDataSource. Any other type, including null, returns
     * null without touching the connection.
     */
    public Table executeCall(Connection con, String sql, ParameterList params, int[] rset_rows,
        Integer timeout, Integer fetch, int[] rset_list, Object dsn, Struct clientInfo) throws java.sql.SQLException {
        if (dsn instanceof String)
            return executeCall(con, sql, params, rset_rows, timeout, fetch, rset_list,(String)dsn, clientInfo);
        else if (dsn instanceof CFDataSource) {
            DataSourceDef def = ((CFDataSource)dsn).getDataSourceDef();
            return executeCall(con, sql, params, rset_rows, timeout, fetch, rset_list, def, clientInfo);
        }
        return null;
    }

    public Table executeCall(java.sql.Connection con, String sql, ParameterList params,
            int[] rset_rows, Integer timeout, Integer fetch, int[] rset_list, String dsn, Struct clientInfo)
            throws java.sql.SQLException
    {
        // The name is lower-cased before the lookup, matching disableConnection and the
        // executeQuery name overload.
        DataSourceDef bean = getDSDef(dsn.toLowerCase());
        return executeCall(con, sql, params, rset_rows, timeout, fetch, rset_list, bean, clientInfo);
    }

    public Table executeCall(java.sql.Connection con, String sql, ParameterList params,
            int[] rset_rows, Integer timeout, Integer fetch, int[] rset_list, DataSourceDef bean, Struct clientInfo)
            throws java.sql.SQLException
    {
        // Without a definition, the call runs with 64000-byte LOB limits, both LOB types enabled
        // and the caller's clientInfo unchanged, and no storedproc check is made.
        vendorClassName = bean != null ? bean.getClassName() : null;
        if(bean == null)
        {
            return executeCall(con, sql, params, rset_rows, timeout, fetch,
                    rset_list, 64000, 64000, true,true, clientInfo) ;
        }

        boolean isAllowedSql ;
        // A missing storedproc entry allows the call, and a Boolean decides it. Any other type
        // denies it with the SQLException from resource key Executive.1.
        Object obj = bean.get("storedproc");

        if(obj == null){
            isAllowedSql =true;
        }else if(obj instanceof Boolean){
            isAllowedSql = ((Boolean)obj).booleanValue();
        }else{
            isAllowedSql = false;
        }

        clientInfo = prepareClientInfo(bean, clientInfo);

        if(isAllowedSql)
        {
            return executeCall(con, sql, params, rset_rows, timeout, fetch,
                    rset_list, bean.maxBlobSize, bean.maxClobSize,
                    bean.isBlobEnabled, bean.isClobEnabled, clientInfo);
        }
        else
        {
            throw new java.sql.SQLException(RB.getString(this,"Executive.1"));
        }
    }
    
    /**
     * Returns a non-null struct. A property is added only when the datasource enables it and the
     * caller has not set it. ApplicationName also needs a non-empty prefix: prefix "CF_" and
     * application "shop" give "CF_shop". Host name and application name need a current
     * FusionContext.
     */
    private Struct prepareClientInfo(DataSourceDef bean, Struct clientInfo) {
    
        if(clientInfo == null) {
            clientInfo = new Struct();
        }

        Struct clientInfoProperties = bean.getClientInfoProperties();

        if(Cast._boolean(clientInfoProperties.get("ClientHostName")) &&
                !clientInfo.containsKey("ClientHostName")) {
            String host = FusionContext.getCurrent().getRequest().getServerName();
            clientInfo.put("ClientHostName", host);
        }
        
        if(Cast._boolean(clientInfoProperties.get("ClientUser")) &&
                !clientInfo.containsKey("ClientUser")) {
            clientInfo.put("ClientUser", UserUtils.getAuthUser());
        }
        
        if(Cast._boolean(clientInfoProperties.get("ApplicationName"))&&
                !clientInfo.containsKey("ApplicationName")) {
            String appPrefix = Cast._String(clientInfoProperties.get("ApplicationNamePrefix"));
            if(appPrefix != null && appPrefix.length()>0) {
                String appname = FusionContext.getCurrent().getApplicationName();
                clientInfo.put("ApplicationName", appPrefix+appname);
            }
        }
        return clientInfo;
    }

    public Table executeCall(Connection con, String sql, ParameterList params, int[] rset_rows,
            Integer timeout, Integer fetch, int[] rset_list, int maxBlobSize,
            int maxClobSize, boolean useBlob,boolean useClob	, Struct clientInfo)
            throws java.sql.SQLException, ClientInfoException, UnsupportedOperationException
    {
            // Client info is applied before the statement is created. An unsupported driver or a
            // failure therefore ends the call before any SQL runs.
            setupClientInfo(con, clientInfo);

        CallableStatement stmt = null;

        long start = System.currentTimeMillis();
        try {
            // Prepare tasks
            sql = sql == null ? "" : sql.trim();
            // A null SQL string becomes "", and surrounding whitespace is trimmed before
            // preparing.
            stmt = con.prepareCall(sql);
            if (fetch != null) {
                try {
                    // Drivers that reject the fetch size or timeout are ignored, and the call
                    // proceeds without them.
                    stmt.setFetchSize(fetch.intValue());
                } catch (Throwable e) {  }
            }
            if (timeout != null) {
                try {
                    stmt.setQueryTimeout(timeout.intValue());
                } catch (Throwable e) {  }
            }

            // The largest requested row count becomes maxRows. -1 means no limits were given, so
            // maxRows is left unset. 0 is the JDBC value for no limit.
            int maxResultSize = getMaxResultSetSize(rset_rows);
            if(maxResultSize >= 0){
                try{stmt.setMaxRows(maxResultSize);}catch (Throwable e){ }
            }

            // limit the field size when LOBs are disabled
            if(!(useBlob || useClob)) {
                try {
                    // Uses the larger LOB limit with a floor of 256. Limits of 64000 and 32000
                    // give 64000, and limits of 100 and 0 give 256.
                    int fieldsize = maxClobSize>maxBlobSize ? maxClobSize : maxBlobSize;

                    if(fieldsize < 256) {
                        fieldsize = 256;
                    }
                    stmt.setMaxFieldSize(fieldsize);
                } catch(Throwable e) {
                    // ignore if this function is not provided by driver.
                }
            }

            // Input parameters are bound before execute. OUT parameters are read only after
            // getRowSets has consumed every result, following the JDBC rule that results come
            // before OUT values.
            if(params != null){
                params.setStatement(stmt);
            }

            // Execute & retrieve the results
            Table curr = getRowSets(stmt, stmt.execute(), rset_list, rset_rows, maxBlobSize, maxClobSize, useBlob, useClob);
            if(params != null)
            params.setOutParameters(stmt);
            return curr;
        }
        finally {
            //Metrics Gathering
            try {
                // Elapsed milliseconds are recorded as DBHits even when execution failed. A
                // missing metrics service is ignored.
                MetricsService ms = ServiceFactory.getMetricsService();
                long end = System.currentTimeMillis();
                ms.updateMetric("DBHits", (int) (end - start));
            }
            catch (ServiceFactory.ServiceNotAvailableException se) {
            }

            // Only the statement is closed here. The connection belongs to the caller.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (java.sql.SQLException ignore) {}
            }
        }
    }


    /**
     * Maximum result set size specifies how many rows of the result set to return.
     * It loops over whole array of integer, in an array its possible that one may specify rows to
     * fetch as 100 and other one as 50.<br>
     * So, according to this example it must fetch 100 rows in the result set.<br>
     * If any entry is 0 or -1, 0 is returned.
     */
    private int getMaxResultSetSize(int[] resultSetSize) {
        // Null or empty input gives -1. {100, -1, 300} gives 0, because the loop stops at the
        // first 0 or -1.
        int maxSize = -1;
        if(resultSetSize != null){
            for (int x = 0; x < resultSetSize.length; x++){
                if(resultSetSize[x] == 0 || resultSetSize[x] == -1){
                    maxSize = 0;
                    break;
                }
                if(maxSize < resultSetSize[x])
                    maxSize = resultSetSize[x];
            }
        }
        return maxSize;
    }

    /**
     * Same dispatch as the Object form of executeCall. Any other dsn type, including null, yields
     * null.
     */
    public Table executeQuery(java.sql.Connection con, String sql, ParameterList params,
            Integer rset_rows, Integer timeout, Integer fetch, int[] rset_list,Object dsn, Struct clientInfo)
            throws java.sql.SQLException {
        if (dsn instanceof String)
            return executeQuery(con, sql, params, rset_rows, timeout, fetch, rset_list, (String)dsn, clientInfo);
        else if (dsn instanceof CFDataSource) {
            DataSourceDef def = ((CFDataSource)dsn).getDataSourceDef();
            return executeQuery(con, sql, params, rset_rows, timeout, fetch, rset_list, def, clientInfo);
        }
        return null;
    }


    /* the "rows" parameter specifies the maxRows value (same as maxRecords). The JDBC spec says
     * this is the maximum number of rows a Resultset object can have
     */
    public Table executeQuery(java.sql.Connection con, String sql, ParameterList params,
            Integer rows, Integer timeout, Integer fetch, int[] rset_list, String dsn, Struct clientInfo)
            throws java.sql.SQLException
    {
        // Lower-cased lookup, as in executeCall.
        DataSourceDef bean = getDSDef(dsn.toLowerCase());
        return executeQuery(con, sql, params, rows, timeout, fetch, rset_list, bean, clientInfo);
    }

    public Table executeQuery(java.sql.Connection con, String sql, ParameterList params,
            Integer rows, Integer timeout, Integer fetch, int[] rset_list,
            DataSourceDef bean, Struct clientInfo) throws java.sql.SQLException {
        sql = sql == null ? "" : sql.trim();
        boolean isAllowedSql = true;

        // Without a definition, the query runs with 64000-byte LOB limits, both LOB types enabled,
        // generated keys allowed and no permission check.
        if(bean == null) {
            return executeQuery(con, sql, params, rows, timeout, fetch,
                    rset_list, 64000, 64000, true, true, false, clientInfo);
        }

        if(bean.isSQLRestricted()) {
            // Check every statement of a multi-statement query
            String [] sqlStmts = sql.split(SEMICOLON);
            // Each statement's first keyword is looked up in the definition. A missing entry
            // allows it, a Boolean decides it, and any other value denies it. The loop stops at
            // the first denial. With drop set to false, "select 1; drop table t" fails on its
            // second statement with resource key Executive.2.
            Object obj = null;
            int sqlStmtsLength= sqlStmts.length;
            for(int i=0;i<sqlStmtsLength && isAllowedSql;i++){
                String token = findSqlKeyword(sqlStmts[i].trim() );
                obj = bean.get(token);

                if(obj == null){
                    isAllowedSql = true;
                }else if(obj instanceof Boolean){
                    isAllowedSql = ((Boolean)obj).booleanValue();
                }else{
                        isAllowedSql  = false;
                }
            }
        }

        // Client info is prepared even for a query that is then rejected, because this runs before
        // the permission result is checked.
        clientInfo = prepareClientInfo(bean, clientInfo);
        if(isAllowedSql)
        {
            return executeQuery(con, sql, params, rows, timeout, fetch,
                    rset_list, bean.maxBlobSize, bean.maxClobSize,
                    bean.isBlobEnabled, bean.isClobEnabled,
                    bean.disableAutogenKeys, clientInfo);
        }
        else
            throw new java.sql.SQLException(RB.getString(this,"Executive.2"));
    }


    /* executeQuery */
    public Table executeQuery(Connection con, String sql, ParameterList params,
            Integer rows, Integer timeout, Integer fetch, int[] rset_list,
            int maxBlobSize, int maxClobSize, boolean useBlob, boolean useClob, boolean disableAutogenKeys,
            Struct clientInfo)
            throws java.sql.SQLException
    {
        // As in executeCall, client info is set before anything else, so a driver without JDBC 4
        // support fails the query here when any property is present.
        setupClientInfo(con, clientInfo);

        java.sql.Statement stmt = null;
        long start = System.currentTimeMillis();
            // Prepare tasks
            DatabaseMetaData dbmeta = con.getMetaData();

            // These defaults hold for plain connections. Only JRun connection handles are
            // inspected further, through their physical connection class.
            boolean supportsMultipleResults = true;
            boolean supportsGeneratedKeys = false;
            boolean jadozoom = false;
            boolean isOracleThin = false;

        if (con instanceof JRunConnectionHandle)
        {
                Connection c = ((JRunConnectionHandle)con).getPhysicalConnection();
            String className = c.getClass().getName();
            debug(className);


            JadoZoomDriverService jadoZoomDriverService = ServiceFactory.getJadoZoomDriverService();
            // JadoZoom connections turn off multi-result reading and generated keys. Oracle T4C
            // and T2C connections are flagged so the RETURN_GENERATED_KEYS overloads are not used.
            // Redbrick asks its metadata about multiple results, and SequeLink makes sure its
            // service is loaded.
            if(jadoZoomDriverService!= null && jadoZoomDriverService.isInstanceOfJadoZoom(c)){
                jadozoom = true;
               debug("IS JADOZOOM");
                supportsMultipleResults = false;
            } else if (className.equals("oracle.jdbc.driver.T4CConnection") ||
                       className.equals("oracle.jdbc.driver.T2CConnection")) {
                isOracleThin = true;
            } else if (className.equals("redbrick.jdbc.RBWConnection")) {
                try {
                    supportsMultipleResults = dbmeta.supportsMultipleResultSets();
                } catch (Throwable e) {}
            } else if (className.equals("macromedia.jdbc.sequelink.SequeLinkConnection")) {
                    ServiceFactory.getSequelinkService(true);
            }

        }

    try {
            // Decide whether generated keys should be requested from the driver
            if(!jadozoom && dbmeta != null ){
				// Any error while deciding leaves generated keys off. The datasource's
				// disableAutogenKeys setting overrides the decision afterwards.
				String dbMetaClassName = dbmeta.getClass().getName();
				                // Derby classes are compared by name since they may not be available at compile time.
                if(        dbMetaClassName.equals("org.apache.derby.impl.jdbc.EmbedDatabaseMetaData")
                    || dbMetaClassName.equals("org.apache.derby.impl.jdbc.EmbedDatabaseMetaData40")
                    || dbMetaClassName.equals("org.apache.derby.client.net.NetDatabaseMetaData")
                    || dbMetaClassName.equals("org.apache.derby.client.net.NetDatabaseMetaData40")){
					// Queries executed in Derby always support autogeneration of keys.
					supportsGeneratedKeys = true;
				}
				else{
					// A connection whose class is jrun.sql.JRunConnectionHandle never requests
					// generated keys.
					if (con.getClass().getName().equals("jrun.sql.JRunConnectionHandle")) {
						supportsGeneratedKeys = false;
					}else if(dbMetaClassName.toLowerCase().startsWith("org.postgre")){
						// generated keys are not requested from PostgreSQL
						supportsGeneratedKeys = false;
					}else{
						supportsGeneratedKeys = dbmeta.supportsGetGeneratedKeys();
					}
				}
            }
        }catch(Throwable th){}

        if(disableAutogenKeys){
			supportsGeneratedKeys = false;
		}

        try
        {
            // Without bound parameters a plain Statement is used and the SQL is passed at execute
            // time. Otherwise a PreparedStatement is created, requesting generated keys when
            // supported and the driver is not Oracle thin.
            int len =  (params == null) ? 0 : params.length();
            if(len == 0){
                stmt = con.createStatement();
            }else{
                if(supportsGeneratedKeys) {
                    try {
                        stmt = isOracleThin? con.prepareStatement(sql) : con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                    } catch(java.lang.AbstractMethodError e) {
                        // AbstractMethodError means the driver class lacks the generated-keys
                        // overload, so the plain prepareStatement is used instead.
                        stmt = con.prepareStatement(sql);
                    }
                } else {
                    stmt = con.prepareStatement(sql);
                }
            }

            if(fetch != null){
                try {
                    stmt.setFetchSize(fetch.intValue());
                } catch (Throwable e) {  }
            }
            if(timeout != null){
                try {
                    stmt.setQueryTimeout(timeout.intValue());
                } catch (Throwable e) {  }
            }
            // maxRows limits the driver's result. getRowSet applies the same rows value again
            // while populating.
            if(rows != null){
                try {stmt.setMaxRows(rows.intValue());} catch (Throwable e) {  }
            }
            // limit the field size when LOBs are disabled
            if(!(useBlob || useClob)) {
                // Same field-size rule as executeCall: the larger LOB limit, never below 256.
                try {

                    int fieldsize = maxClobSize>maxBlobSize ? maxClobSize : maxBlobSize;
                    if(fieldsize < 256) {
                        fieldsize = 256;
                    }
                    stmt.setMaxFieldSize(fieldsize);
                } catch(Throwable e) {
                    // ignore if this function is not provided by driver.
                }
            }
            boolean results = false;
            // Execute & retrieve the results
            if(len == 0){
                // The execute overload mirrors the prepare choice above. The AbstractMethodError
                // fallback applies here as well.
                if(supportsGeneratedKeys) {
                    try {
                        results = isOracleThin ? stmt.execute(sql) : stmt.execute(sql ,Statement.RETURN_GENERATED_KEYS);
                    } catch(java.lang.AbstractMethodError e) {
                        results = stmt.execute(sql);
                    }
                } else {
                    results = stmt.execute(sql);
                }
            }else{
                // Parameters are bound to the prepared statement just before it runs.
                params.setStatement(stmt);
                results = ((PreparedStatement)stmt).execute();
            }
            // Only one Table comes back: the first result set, or an update-count table, possibly
            // carrying generated keys.
            Table curr = getRowSet(stmt, results, rset_list, rows, maxBlobSize, maxClobSize, useBlob,useClob,
                supportsMultipleResults, supportsGeneratedKeys);
            return curr;
        }
        finally {
            //Metrics Gathering
            try {
                // DBHits is recorded whether the query succeeded or failed.
                MetricsService ms = ServiceFactory.getMetricsService();
                long end = System.currentTimeMillis();
                ms.updateMetric("DBHits", (int) (end - start));
            }
            catch (ServiceFactory.ServiceNotAvailableException se) {
            }

            if (stmt != null) {
                // maxRows is reset to 0, the JDBC value for no limit, before the statement is
                // closed. Errors from either step are ignored.
                try { stmt.setMaxRows(0); } catch (Throwable ignore) {}
                try {
                    stmt.close();
                } catch (java.sql.SQLException ignore) {}
            }
        }
    }




    ///////////////////////////////////////////////////////////////////////////////////////////////
    // QUERY CACHE

    private LruCache query_cache = new LruCache()
    {
       // In-process cache from QueryDetails to CachedQuery, sized from maxcachecount in load. The
       // fetch override supplies no value of its own, so only entries put by
       // saveQueryInInternalCache are found.
       protected Object fetch(Object key)
       {
           return null;
       }
    };

    // hash2 --> set of QueryDetails
    private LruCache query_cache2 = new LruCache()
    {
       // Groups the QueryDetails keys by getHashcode2, so removeCachedQuery with SQL, name and
       // values can find every internal entry with that hash.
       protected Object fetch(Object key)
       {
           return null;
       }
    };

 /**
  * Reads from the external cache unless the application uses the internal one. A region other than
  * QUERY is read from that region without an age check. Otherwise the default cache is asked with
  * cachedWithin as the age limit.
  */
 public Object getCachedQuery(QueryDetails key, String cacheRegion, Long cachedWithin)
    {
        String appName = null;
        if(FusionContext.getCurrent() != null) {
            appName = FusionContext.getCurrent().getApplicationName();
        }

        ApplicationScope appScope = null;
        if(appName != null) {
            appScope = ApplicationScopeTracker.getApplicationScope(appName);
        }

        if (!AppHelper.useInternalQueryCache(appScope)) {
             if (cacheRegion != null && !cacheRegion.equalsIgnoreCase("QUERY")) {
               GenericCache cache = GenericCacheFactory.getCache();

               CacheTO cacheTO = new CacheTO(appName, "QUERY", key.getCacheId(), null ,-1l , -1l, cacheRegion, false, null);
               return cache.get(cacheTO, true);
             }
             // Currently these 2 attributes cached query cache provide are:
             // 1. cachedwithin
             // 2. region
             // id, port, add to cache pool are ignored while get operations.

             //cfquery doesn't have id when cached used,
             // getCachedQuery() uses key object to generate cacheId for QUERY region or
             // AppHelper.defaultCacheType region.

             // Try getting the value from the default cache.
            Object argcacheid = (key.getCacheId() instanceof String)? (String) key.getCacheId() : key.getCacheId();
            // Called before the default-cache lookup; its return value is not used.
            AppHelper.getDefaultCache(appScope);
            GenericCache cache = GenericCacheFactory.getCache();
            CacheTO cacheTO = new CacheTO(appName, "QUERY", argcacheid, null ,-1l , -1l, cacheRegion, false, null);
            Object value = cache.get(cacheTO, false, cachedWithin == null ? null: cachedWithin.longValue());
            if(value != null) {
                return value;
            }
            // return null if entry not found in the cache
            return null;

        } else {

        // Internal entries are checked for age here, since saveQueryInInternalCache stores no
        // expiry. Created at time t with cachedWithin 60000, an entry is returned only until t +
        // 60000 ms, exclusive.
        CachedQuery query = (CachedQuery) query_cache.get(key);

        if (query != null && (cachedWithin == null || System.currentTimeMillis() < query.getCreationTime() + cachedWithin.longValue())) {
           return query;
       }

        return null;
    }
    }

    //Map to hold non session ehcache objects.
    private Map<Integer, CacheDetails> cachedQueryMap = null;
    /**
     * Delimiter executeQuery uses to split a query into statements for the permission check.
     */
    private static final String SEMICOLON = ";";

    /**
     * External mode first records the entry's application, id and region under hashCode.
     * removeCachedQuery with SQL, name and values finds it only if that hash equals the one it
     * computes. The query itself then goes to the named region or the default cache.
     */
    public synchronized void setCachedQuery(QueryDetails key, int hashCode, CachedQuery value, Long cachedWithin, boolean eternal,
                               String cacheId, String cacheRegion)
    {

         String appName = null;
         if(FusionContext.getCurrent() != null) {
             appName = FusionContext.getCurrent().getApplicationName();
         }

         ApplicationScope appScope = null;
        if(appName != null) {
            appScope = ApplicationScopeTracker.getApplicationScope(appName);
        }

      if(!AppHelper.useInternalQueryCache(appScope)) {
          // An explicit cache id wins over the id derived from the query key.
          Object id = cacheId != null ? cacheId : key.getCacheId();
          if(cachedQueryMap == null){
            cachedQueryMap = new HashMap<Integer, CacheDetails>();
          }

          CacheDetails details = new CacheDetails();

          details.setApplicationName(appName);
          details.setCacheId(id);
          details.setCacheRegion(cacheRegion);
          cachedQueryMap.put(hashCode, details);
          // Currently these 2 attributes cached query cache provide are:
          // 1. cachedwithin
          // 2. region
          // id, port, add to cache pool are ignored while put operations.

          //cfquery doesn't have id when cached used,
          //setCachedQuery() uses key object to generate cacheId for QUERY region or
          //AppHelper.defaultCacheType region.
          if (cacheRegion != null && !cacheRegion.equalsIgnoreCase("QUERY")) {
              // save custom region queries objects in user defined cache
              CacheTO cacheTO = new CacheTO(appName, "QUERY", id ,value ,-1l , -1l, cacheRegion, false, null);
           // Custom regions get a time to live in whole seconds: 90000 ms becomes 90 and 500 ms
           // becomes 0. eternal applies only when no positive cachedWithin is given.
           if (cachedWithin != null && cachedWithin.longValue() > 0) {
              cacheTO.setTimetoLive(new Long((cachedWithin.longValue()/1000)));
           } else if(eternal) {
              cacheTO.eternal = true;
           }
           GenericCache ehcache_cached_query = GenericCacheFactory.getCache();
           ehcache_cached_query.put(cacheTO, false);
         } else {

            // save default region queries objects in the configured default cache
            AppHelper.getDefaultCache(appScope);
            // The default cache checks eternal first, so an eternal entry ignores cachedWithin.
            // This is the reverse precedence of the custom-region branch.
            Object cacheid = (id instanceof String)? (String) id : id;
            CacheTO xObj = new CacheTO();
            xObj.id = cacheid;
            xObj.value = value;
            xObj.objecttype = "QUERY";
            xObj.appname = appName;

            if(eternal){
                xObj.eternal = true;
            }else if (cachedWithin != null && cachedWithin.longValue() > 0) {
                xObj.timetoLive = (int)(cachedWithin.longValue()/1000);
            }
            GenericCacheFactory.getCache().put(xObj, false);
        }
       }else{
           // The internal cache stores no expiry. cachedWithin is applied when the entry is read
           // in getCachedQuery.
           saveQueryInInternalCache(key, value);
        }
    }

    private void saveQueryInInternalCache(QueryDetails key, CachedQuery value){
        // The key is stored, and then added to the set for its second hash. The set is put back,
        // creating the group for a new hash.
        query_cache.put(key, value);
          // mapper for second hash code to real
               int hash2 = key.getHashcode2();

               Set<QueryDetails> qd = null;
               if(query_cache2.keys().contains(hash2)){
                   qd = (Set<QueryDetails>) query_cache2.get(hash2);
             }else{
                  qd = new HashSet<QueryDetails>();
           }
               qd.add(key);
               query_cache2.put(hash2, qd);
    }

    /**
     * Needs a current FusionContext, because it is dereferenced without a null check. An explicit
     * id and region take priority, with the key's id and QUERY as fallbacks. The same CacheTO is
     * removed from the default cache as well when one exists.
     */
    public synchronized void removeCachedQuery(QueryDetails key, String cacheId, String cacheRegion)
    {
      String appName = FusionContext.getCurrent().getApplicationName();
      ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);

      if(!AppHelper.useInternalQueryCache(appScope)) {
         GenericCache ehcache_cached_query = GenericCacheFactory.getCache();

         CacheTO cacheTO = new CacheTO();
         if(cacheId != null) {
        	 cacheTO.setId(cacheId);
         }else{
        	 cacheTO.setId(key.getCacheId());
         }

         if(cacheRegion == null) {
        	 cacheTO.setKey("QUERY");
         }else{
        	 cacheTO.setKey(cacheRegion);
         }
         ehcache_cached_query.remove(cacheTO);
         if(cachedQueryMap != null){
             // This map entry is removed by getHashcode2, while setCachedQuery stores it under the
             // caller's hashCode.
             cachedQueryMap.remove(key.getHashcode2());
         }
		 // remove the entry from the default cache too
		 Object queryCache = AppHelper.getDefaultCache(appScope);
		 if(queryCache != null) {
			GenericCache cache = GenericCacheFactory.getCache();
			cache.remove(cacheTO);
		 }
		}else{
			// Internal mode removes the key from query_cache only. Its hash2 group keeps the key,
			// and getCachedQueries skips it once it is gone.
			query_cache.remove(key);
		}
    }


    /**
     * Removes a cached query identified by its sql, datasource name and parameter values.
     * param values can be of array of any data type.
     */
    public synchronized void removeCachedQuery(String sql, String dsname, Array values, String region)
    {
        // The hash ignores case in the datasource name and SQL, and treats values as an unordered
        // sum. Example: no name, SQL "a" and no values give 29 × (29 × 0 + 97) + 0 = 2813. Numbers
        // are hashed by their text, so Integer 5 and Long 5 match.
        int result = (dsname != null) ? dsname.toLowerCase().hashCode() : 0;
        result = 29 * result + (sql != null ? sql.toLowerCase().hashCode() : 0);
        int paramhash = 0;
        if(null != values)
        {
            for(Object o : values)
            {
                if(o!= null)
                {
                    if(o instanceof CFNumber)
                    {
                        paramhash += ((CFNumber)o).unwrap().hashCode();
                    } else if(o instanceof Number)
                    {
                        paramhash += o.toString().hashCode();
                    }else {
                        paramhash += o.hashCode();
                    }
                }
            }
        }
        result = 29 * result + paramhash;

       // Needs a current FusionContext, like the other removal.
       String appName = FusionContext.getCurrent().getApplicationName();
       ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
       if(!AppHelper.useInternalQueryCache(appScope)) {
           if(cachedQueryMap != null){
               // Only entries recorded by setCachedQuery under this same hash are found. The entry
               // is removed exactly from the given region, or from QUERY.
               CacheDetails details = cachedQueryMap.get(result);
               if(details != null){
                  GenericCache ehcache_cached_query = GenericCacheFactory.getCache();
                  CacheTO cacheTO = new CacheTO();
                  String regionName = region != null ? region :  "QUERY";
                  cacheTO.exact = true;
                  cacheTO.setId(details.getCacheId());
                  cacheTO.region = regionName;
                  ehcache_cached_query.remove(cacheTO);
                  cachedQueryMap.remove(result);
               }
           }
        }else{
          // Internal mode removes every query sharing this hash. The group set itself stays in
          // query_cache2.
          Set<QueryDetails> keys = (Set<QueryDetails>)query_cache2.get(result);
          if(null == keys){
              return;
          }
          for(QueryDetails qd : keys){
              query_cache.remove(qd);
          }
      }
    }


  /**
   * Does nothing for null or empty info. Only a JRun connection handle reporting JDBC 4 support
   * can take client info; any other connection gets UnsupportedOperationException. Properties are
   * set on the physical connection.
   */
  public void setupClientInfo(Connection c, Struct clientInfo) throws ClientInfoException, UnsupportedOperationException {
    
    //No ClientInfo is needed.
    if(clientInfo == null) {
        return;
    }

    //If the clientInfoProperties struct is empty, no need to do anything more.
    if(clientInfo.isEmpty()) {
        return;
    }

    try {
        boolean isjdbc4Supported = false;

        if (c instanceof JRunConnectionHandle) {
            JRunConnectionHandle jrunCHandle = (JRunConnectionHandle)c;
            c = jrunCHandle.getPhysicalConnection();
            isjdbc4Supported = jrunCHandle.isJDBC4Supported();
        }

        if(!isjdbc4Supported)
            throw new  UnsupportedOperationException();

        Properties p = new Properties();

        Set<String> clientInfoKeys = clientInfo.keySet();

        //If no property, there is no need for any further processing.
        if(clientInfoKeys == null || clientInfoKeys.isEmpty()) {
            return;
        }

        for(String key : clientInfoKeys) {
            Object value = clientInfo.get(key);

            // Null values are skipped because Properties, a Hashtable, rejects null values.
            if(value != null) {
                p.put(key, value);
            }
        }
        c.setClientInfo(p);
    } catch(UnsupportedOperationException ue) {
        throw ue;
    } catch(Exception e) {
        throw new ClientInfoException(e);
    }
  }

  /**
   * Purges and broadcasts the purge to central configuration.
   */
  public synchronized void purgeQueryCache()
  {
     purgeQueryCache(true);
  }

  /**
   * External entries are purged through CacheTagHelper using the recorded details before the map
   * is emptied. Both internal caches are then cleared. A failed broadcast is only logged, after
   * the local purge is complete.
   */
  public synchronized void purgeQueryCache(boolean broadcast)
  {
        if(cachedQueryMap != null)
        {
            CacheTagHelper.purgeAllQueryCache(cachedQueryMap);
            cachedQueryMap.clear();
        }
        if(query_cache != null)
        {
            query_cache.clear();
        }
        if(query_cache2 != null)
        {
            query_cache2.clear();
        }
        if(broadcast) {
            try {
                CentralConfigClientUtil.pushActionToCCS("clearquerycache", "");
            } catch (Exception ccse) {
                CFLogs.SERVER_LOG.error(ccse);
            }
        }
  }

  /**
   * Lists external entries still present in their caches, followed by internal entries still
   * present in query_cache.
   */
  public synchronized List getCachedQueries()
  {
     List queryList = new ArrayList();
     if(cachedQueryMap != null)
     {
         List<Integer> queriesToBeCleared = null;
         for(Map.Entry entry : cachedQueryMap.entrySet())
         {
             Integer id  = (Integer)entry.getKey();
             try{
                 CacheDetails details = cachedQueryMap.get(id);
                 if(details != null){
                     Object query = getObjectWithCacheDetails(details);
                     if(query != null)
                     {
                         queryList.add(query);
                     }else{
                         // Entries that are gone are collected and removed after the loop, because
                         // removing from the HashMap while iterating its entrySet would throw
                         // ConcurrentModificationException.
                         if(queriesToBeCleared == null){
                             queriesToBeCleared = new ArrayList<Integer>();
                         }
                         queriesToBeCleared.add(id);
                     }
                 }
             } catch (CacheExceptions.CacheNotFoundException cnfe){
                 // means object has been gone from wherever
                 if(queriesToBeCleared == null){
                     queriesToBeCleared = new ArrayList<Integer>();
                 }
                 queriesToBeCleared.add(id);
             }  catch (Exception e)
             {
                  // do nothing.
             }
         }

        if(queriesToBeCleared != null)
        {
             for(Integer key : queriesToBeCleared){
                 cachedQueryMap.remove(key);
             }
        }
     }

     if(query_cache2 != null)
     {
          List cacheKeys = query_cache2.keys();
            if(cacheKeys != null){
              Iterator itr = cacheKeys.iterator();
              Set<QueryDetails> keys = null;
                while(itr.hasNext()){
                        // Each group's keys are looked up in query_cache. Keys already evicted or
                        // removed return nothing and are left out.
                        keys = (Set<QueryDetails>) query_cache2.get(itr.next());
                         for(QueryDetails qd : keys){
                            Object query = query_cache.get(qd);
                            if(query != null){
                             queryList.add(query);
                          }
                         }
                    }
             }
     }
     return queryList;
  }

    /**
     * Uses the application's cache manager when the application name is non-empty and registered,
     * and the server-wide cache otherwise. With neither, the result is null.
     */
    private Object getObjectWithCacheDetails(CacheDetails details) {
        GenericCache cacheMgr = null;
        Map<String, GenericCache> cacheMgrMap = GenericCacheFactory.getCacheManagerMap();
        if(details.getApplicationName() != null && !details.getApplicationName().equals("") && cacheMgrMap != null)
        {
            cacheMgr = cacheMgrMap.get(details.getApplicationName());
        }

        if(cacheMgr == null)
        {
            //look up for the site wide cache
            cacheMgr = GenericCacheFactory.getServerWideCache();
        }
        if(cacheMgr != null)
        {
            CacheTO xObj = new CacheTO();
            xObj.setId(details.getCacheId());
            xObj.setKey(details.getCacheRegion());
            xObj.setObjecttype("QUERY");
            xObj.setAppname(details.getApplicationName());
            xObj.getQuiet = true;
            Object obj = cacheMgr.get(xObj,true);

            // copy hit/miss statistics from the cache metadata
            Map metaData = cacheMgr.getMetadata(xObj);
            if(obj != null) {
                ((CachedQuery)obj).getStats().setCacheHit((Math.toIntExact((Long)metaData.get("cache_hitcount"))));
                ((CachedQuery)obj).getStats().setCacheMiss((Math.toIntExact((Long)metaData.get("cache_misscount"))));
            }

            return obj;
        }
        return null;
    }

    /**
     * Built once and then reused. For each map kind, the keys, types and formats lists are
     * parallel, so the n-th key uses the n-th type and formatter, and adding a key needs an entry
     * at the same position in all three. The datasource and datasources prefixes match the names
     * this class passes to ConfigMap.
     */
    public Map getResourceBundle() {
        if (rb == null) {
            rb = new HashMap();
            rb.put("defaults.keys","create,storedproc,insert,delete,select,update,drop,alter,grant,revoke,pooling,disable,timeout,interval,login_timeout,buffer,blob_buffer,disable_clob,disable_blob,usespylog,spylogfile,supportlinks, validationquery,disable_autogenkeys,validateConnection,clientinfo");
    rb.put("defaults.types","java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.String,java.lang.Boolean,java.lang.String,java.lang.Boolean,java.lang.Boolean,coldfusion.server.ConfigMap");
    rb.put("defaults.formats","coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.MapFormatter");
            rb.put("driver.keys","name,vendor,class,url,handler,port,host");
            rb.put("driver.types","java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String");
            rb.put("driver.formats","coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter");
            rb.put("datasource.keys","type,jndiDir,ISJ2EE,valid,urlmap,name,driver,description,class,url,username,password,create,storedproc,insert,delete,select,update,drop,alter,grant,revoke,disable,pooling,timeout,interval,login_timeout,buffer,blob_buffer,disable_clob,disable_blob,usespylog,spylogfile,supportlinks,validationquery,disable_autogenkeys,validateConnection,clientinfo");
            rb.put("datasource.types","java.lang.String,java.lang.String,java.lang.Boolean,java.lang.Boolean,coldfusion.server.ConfigMap,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.String,java.lang.Boolean,java.lang.String,java.lang.Boolean,java.lang.Boolean,coldfusion.server.ConfigMap");
            rb.put("datasource.formats","coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.MapFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.MapFormatter");
            rb.put("drivers.keys","");
            rb.put("drivers.types","coldfusion.server.ConfigMap");
            rb.put("drivers.formats","coldfusion.server.MapFormatter");
            rb.put("drivers.value", "driver");
            rb.put("datasources.keys","");
            rb.put("datasources.types","coldfusion.server.ConfigMap");
            rb.put("datasources.formats","coldfusion.server.MapFormatter");
            rb.put("datasources.value", "datasource");
            rb.put("maxcachecount.keys", "maxcachecount");
            rb.put("maxcachecount.types", "java.lang.Number");
            rb.put("maxcachecount.formats", "coldfusion.server.NumberFormatter");
        }
        return rb;
    }

    /**
     * Unchecked exception that verifyDatasource throws for every failed verification. It can only
     * be constructed from within this package.
     */
    public static class ConnectionVerificationFailedException extends ServiceRuntimeException  {
        private static final long serialVersionUID = 1L;
        ConnectionVerificationFailedException(Throwable ex) {
            super(ex);
        }
    }

   /**
    * Inner, non-static exception through which setupClientInfo reports client-info failures other
    * than UnsupportedOperationException.
    */
   public class ClientInfoException extends DatabaseException
   {
       private static final long serialVersionUID = 1L;

       public ClientInfoException(Throwable ex)
       {
           super(ex);
       }
   }

    /**
     * Set by the constructor. getInstance returns null before any Executive is built, and
     * afterwards the last one built.
     */
    private static Executive instance = null;

    static Executive getInstance() {
        return instance;
    }

    /**
     * Only a non-empty String from PasswordUtils counts. The first seed received is just recorded.
     * Each later one re-encrypts every password from the previous seed, even when the new value
     * equals the old one.
     */
    public void update(Observable o, Object arg) {
        String oldSeed = seed;
        if (o instanceof PasswordUtils && arg != null && arg instanceof String) {
            String seedVal = (String)arg;
            if (seedVal != null && seedVal.length() > 0) {
                seed = seedVal;
                if (oldSeed == null) { 
                    return;
                }
                reEncryptPassword(oldSeed);
            }
        }
    }

    /**
     * Rewrites each password in the live map for the new seed, then registers a fresh definition
     * carrying the seed. Only the datasource file is written, directly, so store, its monitoring
     * refresh and the drivers file are bypassed. A failure for one datasource is logged and the
     * rest continue.
     */
    private void reEncryptPassword(String oldSeed) {
        SecurityService security = ServiceFactory.getSecurityService();
        security.authenticateAdmin();
        Vector<ConfigMap> vDatasources = new Vector<ConfigMap>();
        synchronized(datasources) {
            ConfigMap copy = new ConfigMap(this, "datasources");
            Iterator<String> i = datasources.keySet().iterator();
            while(i.hasNext()){
                String dsn = null;
                try {
                    dsn = i.next();
                    ConfigMap ds = (ConfigMap) datasources.get(dsn);
                    try {
                        String oldPass = (String) ds.get("password");
                        ds.put("password",PasswordUtils.reEncryptWithNewSeed(oldPass, oldSeed, seed));
                    } catch (Exception e) {
                        CFLogs.SERVER_LOG.error(e);
                    }
                    ConfigMap clon = new ConfigMap(this, "datasource");
                    clon.putAll(ds);
                    copy.put(dsn, clon);
                    DataSourceDef def = new DataSourceDef(clon);
                    def.setSeed(seed);
                    DataSourceFactory.getInstance().setDataSource(dsn,def);
                } catch (Exception se) {
                     CFLogs.SERVER_LOG.warn("Datasource Exception in Encryption with new Seed: " + dsn, se);
                }
            }
            vDatasources.addElement(copy);
        }
        vDatasources.addElement(max_cache);
        serialize(vDatasources, datasourcefile);
    }

     /**
      * Falls back to PasswordUtils' current seed until update has stored one.
      */
     String getSeed() {
        if(null != seed){
            return seed;
        }
        return PasswordUtils.getInstance().getSeedValue();
     }

     /**
      * Requires administrator authentication. For non-AES versions, a null or empty old seed is
      * replaced by OLDSEEDVAL. The given map is changed in place and returned; null stays null,
      * and on failure it keeps its old password.
      */
     public Map reEncryptPasswordForMigration(Map ds, String oldSeed, String oldAlgoValue, int majorVersion, int minorVersion) {
         SecurityService security = ServiceFactory.getSecurityService();
         security.authenticateAdmin();
         if(!PasswordUtils.isAESS(majorVersion, minorVersion) && (oldSeed == null || oldSeed != null && oldSeed.length()==0)) {
            oldSeed = OLDSEEDVAL;
         }
            if(ds != null) {
                try {
                    String oldPass = (String) ds.get("password");
                    ds.put("password", PasswordUtils.reEncryptWithNewSeed(oldPass, oldSeed, seed, oldAlgoValue, majorVersion, minorVersion));
                } catch (Exception se) {
                     CFLogs.SERVER_LOG.error("Datasource Exception in Encryption with new Seed: " + ds.get("name"), se);
                }
            }
        return ds;    
     }

    
    /**
     * Application exception carrying the denied datasource name in its public dsn field.
     */
    public class DataSourceAccessDeniedException extends ApplicationException
    {
        private static final long serialVersionUID = 1L;
        public String dsn;

        public DataSourceAccessDeniedException(String dsn)
        {
            this.dsn = dsn;
        }
    }
}
