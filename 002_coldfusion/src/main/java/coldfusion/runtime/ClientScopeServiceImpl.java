/*
 * Keeps client variables for requests: it loads the client store list and client settings from a
 * serialized file, hands out ClientScope objects to requests, writes them back at request end, and
 * regularly purges expired clients. load reads a two-element Vector (stores first, then settings),
 * builds a PersistenceFactory from the settings and schedules a ClientScopePurger; store writes
 * the same Vector back and reschedules the purger. GetClientScope caches each scope in a
 * per-request table keyed by FusionContext and in a shared, reference-counted table, so
 * PersistClientVariablesForRequest must run at the end of that same request to store and release
 * them. The purger calls PurgeExpiredClients, which cleans the registry store and each jdbc store
 * and then schedules itself again.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.server.ConfigMap;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.DataSrcImpl;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.lang.RegistryException;
import coldfusion.util.UUIDUtils;

import java.io.File;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public final class ClientScopeServiceImpl extends ClientScopeServiceBase implements ClientScopeService {
    /**
     * Static, so every instance draws CFTOKEN values from one generator.
     */
    private static SecureRandom _rand = new SecureRandom();
    /**
     * Maps each FusionContext to a Hashtable of ClientScopeKey to ClientScope for the scopes that
     * request has taken; PersistClientVariablesForRequest removes the entry.
     */
    private Hashtable mClientScopeMapByRequest = null;
    private File mFile = null;
    private ConfigMap mClientStores = null;
    private ConfigMap mClientSettings = null;
    private PersistenceFactory mFactory = null;
    private ClientScopePurger mPurger = null;
    Logger logger = CFLogs.SERVER_LOG;
    /**
     * Scopes shared by concurrent requests, keyed by ClientScopeKey; an entry is removed once its
     * reference count drops to zero.
     */
    private Map sharedClientScopeMap;

    
    /**
     * 4020 seconds times 1000 gives 4,020,000 ms.
     */
    private static int DEFAULT_INTERVAL = 4020 * 1000;/*1 hour 7 minutes*/
    /**
     * Replaced by the parsed purge_interval in createPurger; stays unchanged when parsing fails.
     */
    private int PurgeInterval = DEFAULT_INTERVAL;
    /**
     * 86,400,000 ms per day, multiplied by a store's timeout in days.
     */
    private static int TwentyFourHours = 60 * 60 * 24 * 1000;
    private static int FIVE_MINUTES = 5 * 60 * 1000;
    /**
     * Largest number of registry keys read per batch in PurgeRegistry.
     */
    private static int BatchSize = 5000;
    
    public ClientScopeServiceImpl(File file) {
        mClientScopeMapByRequest = new Hashtable();
        mFile = file;
        this.sharedClientScopeMap= new Hashtable();
        setEnableWatch(true);
        setWatchFile(mFile);
    }

    public Map getClientstores() {
        return mClientStores;
    }

    public Map getSettings() {
        return mClientSettings;
    }
    
    /**
     * The Vector must hold the stores at index 0 and the settings at index 1, the same order store
     * writes. The factory and purger are only created after both maps are initialised, so
     * GetClientScope depends on load having run.
     */
    public void load() throws ServiceException {
        try {
            Vector v = (Vector) deserialize(mFile);
            mClientStores = (ConfigMap) v.elementAt(0);
            mClientSettings = (ConfigMap) v.elementAt(1);
        } catch (Exception ex) {ex.printStackTrace();
            throw new ServiceException(ex);
        }
        mClientStores.init(this,"client_stores");
        initMap(mClientStores,"client_stores");
        mClientSettings.init(this,"client_settings");
       
        
        mClientStores.setConfigMapListener(this);
        mClientSettings.setConfigMapListener(this);
        mFactory = new PersistenceFactory(mClientSettings);
        createPurger();
    }

    /**
     * Parses purge_interval as "hours:minutes", for example "1:30" gives 3,600,000 + 1,800,000 =
     * 5,400,000 ms, while "0:3" gives 180,000, which is below 300,000 and falls back to the
     * default. Any Throwable while parsing leaves PurgeInterval as it was.
     */
    private void createPurger() {
         String pi = (String) mClientSettings.get("purge_interval");
        if (pi != null) {
            try {
                if(logger.isDebugEnabled()){
                  logger.debug("ClientScoptServiceImpl.load():purgeInterval - " + pi);
                }
                // purge interval is given as "hours:minutes"
                int sep = pi.indexOf(':');
                String hours = pi.substring(0, sep);
                String minutes = pi.substring(sep + 1, pi.length());
                int min = Integer.parseInt(minutes);
                int hrs = Integer.parseInt(hours);
                int total = (hrs * 60 * 60 * 1000) + (min * 60 * 1000);
                // intervals shorter than five minutes fall back to the default
                if(total < FIVE_MINUTES) {
                    logger.warn("Using default Client Variable Purge Interval of 1 hour 7 minutes, interval supplied is too short: " + min + " minutes.");
                    total = DEFAULT_INTERVAL; 
                }
                if(logger.isDebugEnabled()){
                    logger.debug("ClientScoptServiceImpl.load():purgeInterval/millis - " + total);
                }
                PurgeInterval = total ;
            } catch (Throwable t) {
                logger.warn("Using default Client Variable Purge Interval of 1 hour 7 minutes, interval supplied cannot be used: " + pi,t);
            }
        }
        SchedulerService s = ServiceFactory.getSchedulerService();
        // Cancels the earlier purger, so a reload or store does not leave two purge tasks
        // scheduled.
        if (mPurger != null) s.cancel(mPurger);
        mPurger = new ClientScopePurger(this);
        s.schedule(mPurger, System.currentTimeMillis() + PurgeInterval);
    }
    
    public String GetDefaultDSN() {
        return (String) mClientSettings.get("default");
    }

    /**
     * Matches the name of each store entry case-insensitively and returns true on the first match,
     * or false if no entry matches.
     */
    public boolean IsValidDSN(String dsn)
    {
        Enumeration e = mClientStores.elements();
        boolean rc = false;
        while(e.hasMoreElements())
        {
            ConfigMap map = (ConfigMap) e.nextElement();
            String clientdsn = (String) map.get("name");
            if(clientdsn.equalsIgnoreCase(dsn))
            {
                // signify that a valid datasource was found
                rc = true;
                break;
            }
        }
        return rc;
    }

    public void store() throws ServiceException {
        // The purger is rescheduled with the interval from the current settings before the same
        // stores/settings Vector that load expects is serialized.
        super.store();
        createPurger();
        Vector v = new Vector();
        v.addElement(mClientStores);
        v.addElement(mClientSettings);
        serialize(v, mFile);
    }

     /**
      * Synchronized because the lookup and the put of a new table must happen as one step, or two
      * threads of one context could each create a table.
      */
     private synchronized Map getPerThreadClientScopes(){
        FusionContext context = FusionContext.getCurrent();
        Hashtable t = (Hashtable)mClientScopeMapByRequest.get(context);
        if (t == null) {
            t = new Hashtable();
            mClientScopeMapByRequest.put(context, t);
        }
        return t;
    }

    /**
     * Looks in the per-request table, then the shared table, then storage under a named lock,
     * checking the shared table again once the lock is held. The reference count rises only the
     * first time a request takes a key, which matches the single dereference per scope in
     * PersistClientVariablesForRequest.
     */
    public ClientScope GetClientScope(NeoPageContext pageContext, ClientScopeKey key,  Properties PersistSettings)
    {
        Map PerRequestClientScopeMap = getPerThreadClientScopes();
        ClientScope clientScope = (ClientScope) PerRequestClientScopeMap.get(key);
        boolean referencedByRequest = clientScope != null;
        if(clientScope == null) {
            clientScope = (ClientScope) sharedClientScopeMap.get(key);
        }
        /*synchronize only on part which needs to fetch from storage into memory.*/
        if(clientScope == null ) {
            // Keys with equal hash codes share one lock name, which only serializes their loads.
            String lockName = (key.hashCode()) + "ClientScopeService";
            boolean lockObtained = false;
            try  {
                LockManager.get().requestNamedLock(lockName, false, getLockTimeOut());
                lockObtained = true;
                clientScope = (ClientScope) sharedClientScopeMap.get(key);
                if(clientScope == null) {
                    PersistenceHelperInterface Helper = mFactory.getPersistentHelper(PersistSettings);
                    clientScope = Helper.Get(pageContext, key);
                    // Keeping the settings on the scope lets PersistClientVariables later pick the
                    // same persistence helper.
                    clientScope.setPersistSettings(PersistSettings);
                    sharedClientScopeMap.put(key, clientScope);
                }
            }  catch (InterruptedException e)  {
                mLogger.warn("Could not obtain the lock for client scope. The lock obtained on it might not have been released.");
            } finally {
                if(lockObtained) {
                    LockManager.get().releaseNamedLock(lockName, false);
                }
            }
        }
            
        //synchronize for part which needs to update reference count of ClientScope
        synchronized(clientScope) {
            if(!referencedByRequest)
                clientScope.referenced();
            // Putting the scope back while holding its lock restores it if another request's
            // release had just dropped its count to zero and removed it from the shared table.
            sharedClientScopeMap.put(key, clientScope);
        }
        PerRequestClientScopeMap.put(key, clientScope);
        return clientScope;
    }

    /**
     * Timeout for obtaining the client scope lock.
     * @return the request timeout in milliseconds, 120 seconds if none is set
     */
    private long getLockTimeOut() {
        // A timeout of 0 becomes 120 s, giving 120,000 ms; a timeout of 30 gives 30,000 ms.
        long requestTimeout = RequestMonitor.getRequestTimeout(); //in seconds
        requestTimeout = requestTimeout == 0 ? 120 : requestTimeout;
        return requestTimeout * 1000; //millis

    }
    
    

    /**
     * Runs at the end of a request. Each scope is stored unless global updates are disabled and
     * nothing changed. The dereference sits in a finally block so that a failed store still
     * releases the scope, and the request's table is removed even if releasing fails.
     */
    public void PersistClientVariablesForRequest() {
        FusionContext context = FusionContext.getCurrent() ;
        Hashtable table = (Hashtable)mClientScopeMapByRequest.get(context);
        if(table!=null)
        {
            try
            {
                Enumeration ie = table.elements();
                while(ie.hasMoreElements())
                {
                    ClientScope scope = (ClientScope)ie.nextElement();
                    boolean globalUpdateDisabled = isGlobalUpdateDisabled(scope);
                    try {
                        if(!globalUpdateDisabled || scope.isDirty()) {
                            scope.UpdateGlobals();
                            PersistClientVariables(context.pageContext, scope, globalUpdateDisabled);
                        }
                    } finally {
                        synchronized(scope) {
                            scope.dereferenced();
                            if(scope.getRefCount() == 0) {
                                sharedClientScopeMap.remove(scope.getKey());
                            }
                        }
                    }
                }
            }
            finally {
                mClientScopeMapByRequest.remove(context);
            }

            
        }
    }

    /**
     * Uses the settings saved on the scope when it was fetched, so the scope goes back to the
     * store it came from.
     */
    private void PersistClientVariables(NeoPageContext pageContext, ClientScope clientScope, boolean globalUpdateDisabled)
    {
        
        Properties settings = clientScope.getPersistSettings();
        PersistenceHelperInterface Helper = mFactory.getPersistentHelper(settings);
        Helper.Store(pageContext, clientScope, globalUpdateDisabled);
    }

    public void UpdateGlobals(NeoPageContext pageContext, ClientScope clientScope) {
        if( ! isGlobalUpdateDisabled(clientScope)) {
            clientScope.UpdateGlobals();
        }
    }

    /**
     * The scope's clientstorage property falls back to the default setting. The disable_globals
     * value of the first store whose name matches is returned, or false when no store matches.
     */
    private boolean isGlobalUpdateDisabled(ClientScope clientScope) {
        // First, retrieve the default client storage
        String DefaultStorage = (String) mClientSettings.get("default");
        Properties settings = clientScope.getPersistSettings();
        String storage =  settings.getProperty("clientstorage", DefaultStorage);
        Enumeration e = mClientStores.elements();
        // By default disable_globals is false
        Boolean rc = Boolean.FALSE;
        while(e.hasMoreElements())
        {
            ConfigMap map = (ConfigMap) e.nextElement();
            String clientdsn = (String) map.get("name");
            if(clientdsn.equalsIgnoreCase(storage))
            {
                // If found, get the disable_globals value
                rc = (Boolean) map.get("disable_globals");
                break;
            }
        }
        return rc;
    }


    /**
     * Errors are swallowed so that one failed delete does not stop the purge.
     */
    private void DeleteClient(String key)
    {
        RegistryTagInternal tag = new RegistryTagInternal();
        tag.setAction("delete");
        tag.setType("any");
        tag.setBranch(key);
        try{tag.doStartTag();}catch(RegistryException re){}
        catch(Exception e)
        {
        }
    }

    /**
     * Reads every string value under the client's branch and returns the parsed lastvisit entry.
     * It returns null when the entry is missing or cannot be parsed, and the purge treats null as
     * expired.
     */
    private Date CheckClient(String key)
    {
        Date lastVisit = null;
        RegistryTagInternal tag = new RegistryTagInternal();
        tag.setAction("getall");
        tag.setType("string");
        tag.setBranch(key);
        tag.setName("_ClientValue");
        try
        {
            tag.doStartTag();
        }
        catch(RegistryException re)
        {
            mLogger.info(re.getMessage());
        }
        catch(Exception e)
        {
            mLogger.info(e.getMessage());
        }
        QueryTable table = (QueryTable)tag.getVariable("_ClientValue");
        if(table != null)
        {
            while(table.next())
            {
                String entry = table.getString("entry").toLowerCase();
                String value = table.getString("value");
                if(entry.equalsIgnoreCase("lastvisit"))
                {
                    try{lastVisit = CFPage.ParseDateTime(value);}
                    catch(Exception ex){}
                    // break is intentional
                    break;
                }

            }
        }
        return lastVisit;
    }

    /**
     * Uses the timeout and purge flag of the store named "registry"; a timeout of 10 days gives
     * 864,000,000 ms. A RegistryException on the first read means there is no clients branch, and
     * the method then returns.
     */
    private void PurgeRegistry()
    {
        Enumeration e = mClientStores.elements();
        Number timeout = null;
        Boolean purge = Boolean.FALSE;
        Date now = new Date();

        while(e.hasMoreElements())
        {
            ConfigMap map = (ConfigMap) e.nextElement();
            String clientdsn = (String) map.get("name");
            if(clientdsn.equalsIgnoreCase("registry"))
            {
                timeout = (Number) map.get("timeout");
                purge = (Boolean) map.get("purge");
                break;
            }
        }

        if(!purge.booleanValue())
            return;

        if(timeout == null)
        {
            mLogger.info("Error: Registry client variable [timeout] value set to null.");
            return;
        }

        double timespan = timeout.doubleValue() * TwentyFourHours;

        boolean BranchExist = true;
        String marker = null;
        RegistryTagInternal tag = new RegistryTagInternal();
        try
        {
            tag.setAction("getall");
            tag.setBranch(RegistryHelper.CLIENTS_ROOT);
            tag.setType("key");
            tag.setName("_ClientKeys");
            tag.setStartrow("0");
            tag.setMaxrows(Integer.toString(BatchSize));
            tag.doStartTag();
        }
        catch(RegistryException re){BranchExist = false;}
        catch(Exception ex){mLogger.info(ex.getMessage());}

        if(!BranchExist)
            return;

        // keys are read in batches; the last key of a full batch is the start of the next one
        while(true)
        {
            try
            {
                QueryTable table = (QueryTable)tag.getVariable("_ClientKeys");
                if(table != null)
                {
                    int rowcount = table.getRowCount();
                    if(rowcount == 0)
                        break;
                    // The last key of the previous full batch is checked before the new batch's
                    // rows; the row loop below stops at that key, so the key is not handled in the
                    // batch where it first appeared.
                    if(marker != null)
                    {
                        String MarkerKey = RegistryHelper.CLIENTS_ROOT + "\\" + marker;
                        Date lastVisit = CheckClient(MarkerKey);
                        if(lastVisit != null)
                        {
                            if((now.getTime() - lastVisit.getTime()) > timespan)
                                DeleteClient(MarkerKey);
                        }
                        else
                            DeleteClient(MarkerKey);
                    }
                    // A batch smaller than BatchSize is the last one, so marker becomes null and
                    // the loop ends after its rows.
                    if(rowcount == BatchSize)
                    {
                        table.last();
                        marker = table.getString("entry").toLowerCase();
                        table.beforeFirst();
                    }
                    else
                        marker = null;
                    while(table.next())
                    {
                        String entry = table.getString("entry").toLowerCase();
                        if(marker != null && marker.equals(entry))
                            break;
                        String key = RegistryHelper.CLIENTS_ROOT + "\\" + entry;
                        Date lastVisit = CheckClient(key);
                        if(lastVisit != null)
                        {
                            if((now.getTime() - lastVisit.getTime()) > timespan)
                                DeleteClient(key);
                        }
                        else
                            DeleteClient(key);
                    }
                }
                if(marker == null)
                    break;
                tag.setAction("getall");
                tag.setBranch(RegistryHelper.CLIENTS_ROOT);
                tag.setType("key");
                tag.setName("_ClientKeys");
                tag.setMaxrows(Integer.toString(BatchSize));
                tag.setGetAllStartKeyStr(marker);
                tag.doStartTag();
            }
            catch(RegistryException re){return;}
            catch(Exception ex){mLogger.info(ex.getMessage());return;}
        }
    }

    /**
     * Clients whose last visit is older than the store's timeout in days are deleted, so 90 days
     * means a cutoff of now minus 7,776,000,000 ms. CDATA rows go first because their subquery
     * selects CFIDs from CGLOBAL by lvisit; deleting CGLOBAL first would leave those data rows
     * unmatched.
     */
    public void PurgeExpiredClients() {
        // First, purge the registry
        PurgeRegistry();
        // Then purge the jdbc data sources
        Enumeration e = mClientStores.elements();
        Date now = new Date();
        while(e.hasMoreElements())
        {
            ConfigMap map = (ConfigMap) e.nextElement();
            String clientdsn = (String) map.get("name");
            String type = (String) map.get("type");
            if(type.equalsIgnoreCase("jdbc")) {
                Number timeout = (Number) map.get("timeout");
                Boolean purge = (Boolean) map.get("purge");
                if(!purge.booleanValue()) continue;
                if(timeout == null) {
                    mLogger.info("Error: Database client variable [timeout] value null for datasource " + clientdsn);
                    continue;
                }
                // timeout.longValue() makes this long arithmetic, so large day counts do not
                // overflow int.
                long timespan = timeout.longValue() * 24 * 60 * 60 * 1000;
                Connection dbConnection = null;
                boolean trans_supported = true;
                try {
                    // A data source proxy will be used to purge the data sources so retrieve it here
                    DataSrcImpl ds = DataSrcImpl.getSqlProxy();
                    ds.setDatasrc(clientdsn);
                    ds.validate();
                    dbConnection = ds.getConnection();
                    DatabaseMetaData dbmData = dbConnection.getMetaData();
                    // With autocommit off, both deletes are committed together or rolled back
                    // together.
                    trans_supported = dbmData.supportsTransactions();
                    // turn off autocommit
                    if(trans_supported)
                        dbConnection.setAutoCommit(false);
                    // a timestamp object will be used to then...
                    Timestamp t =  new Timestamp(now.getTime() - timespan);
                    // ...delete the client records
                    String Sql = "delete FROM CDATA WHERE CFID in " +
                          "(SELECT CFID from CGLOBAL where CGLOBAL.lvisit < ?)";
                    PreparedStatement ps = dbConnection.prepareStatement(Sql);
                    ps.setTimestamp(1, t);
                    ps.execute();
                    ps.close();
                    // ...delete the client global records
                    Sql = "delete FROM CGLOBAL WHERE CGLOBAL.lvisit < ?";
                    ps = dbConnection.prepareStatement(Sql);
                    ps.setTimestamp(1, t);
                    ps.execute();
                    ps.close();
                    // commit changes
                    if(trans_supported)
                        dbConnection.commit();
                } catch(Exception ex) {
                    // try to roll back the changes if the connection supports transactions
                    try {
                        if(trans_supported)
                            dbConnection.rollback();
                    } catch(Exception e2) {
                    } finally {
                        mLogger.warn(ex.getMessage());
                    }
                } finally {
                    try {
                        // release the connection to the datasource
                        dbConnection.close();
                    } catch (Throwable f){
                        mLogger.warn("DSN["+clientdsn+"] - message is "+f.getMessage());
                    }
                }
            }
        }

        // Failures for each store are caught inside the loop, so the purge is always rescheduled
        // after them.
        SchedulerService s = ServiceFactory.getSchedulerService();
        // Reschedule the purge task for the next run
        s.schedule(mPurger, System.currentTimeMillis() + PurgeInterval);
    }

    /**
     * nextInt gives 0 to 89,999,999, and adding 10,000,000 gives 10,000,000 to 99,999,999, always
     * eight digits.
     */
    private String GetEightDigitRandom()
    {
        int num = _rand.nextInt(90000000);
        num += 10000000;
        return Integer.toString(num);
    }

    /**
     * Long.toHexString reads the value as unsigned, so negative numbers give 16 hex digits, while
     * small positive ones give fewer.
     */
    private String GetSixteenDigitRandom()
    {
        long num = _rand.nextLong();
        return Long.toHexString(num);
    }

    /**
     * The uuidtoken setting picks between a hex-plus-UUID token and an eight-digit number.
     */
    public String GetCFTOKEN()
    {
        Boolean UUIDToken = (Boolean) mClientSettings.get("uuidtoken");
        if(UUIDToken.booleanValue())
        {
            // random hex prefix joined to a UUID
            return GetSixteenDigitRandom() + "-" +
                UUIDUtils.createUUID(true);
        }
        return GetEightDigitRandom();
    }

    /**
     * Built on first call and then reused. Each formats list lines up with its keys list, so
     * timeout uses NumberFormatter while disable_globals and purge use BooleanFormatter.
     */
    public Map getResourceBundle() {
        if(rb==null){
           rb = new HashMap();
           rb.put( "client_stores.keys" , "" );
           rb.put( "client_stores.types" , "" );
           rb.put( "client_stores.formats" , "coldfusion.server.MapFormatter" );
           rb.put( "client_stores.value" , "client_store" );

           rb.put( "client_store.keys" , "name,type,description,dsn,timeout,disable_globals,purge" );
           rb.put( "client_store.types" , "" );
           rb.put( "client_store.formats" , "coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter");

           rb.put( "client_settings.keys" , "default,uuidtoken,purge_interval" );
           rb.put( "client_settings.types" , "" );
           rb.put( "client_settings.formats" , "coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter");
        }
        return rb;
    }

    /**
     * Scheduled by createPurger; when run, it purges through the service that passed itself in.
     */
    final class ClientScopePurger implements Runnable {
        private ClientScopeService service = null;

        public ClientScopePurger(ClientScopeService service) {
            this.service = service;
        }

        public void run() {
            mLogger.info("Run Client Storage Purge");
            service.PurgeExpiredClients();
        }
    }
}
