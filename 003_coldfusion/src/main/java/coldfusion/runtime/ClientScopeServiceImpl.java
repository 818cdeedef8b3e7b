/*
 * Holds the client-variable storage configuration and drives the reading, writing and purging of
 * per-client scopes. load() reads a serialized pair of ConfigMaps (stores, then settings),
 * registers this service as their listener, builds the PersistenceFactory and schedules a
 * ClientScopePurger; store() writes the same pair back and reschedules. During a request,
 * GetClientScope caches each scope under the current FusionContext.
 * PersistClientVariablesForRequest, which has to run after those calls, updates globals, writes
 * every cached scope through the helper chosen by its settings and then drops the request's cache.
 * The purger deletes expired clients from the registry store and from each jdbc store, then
 * schedules itself again.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.log.Logger;
import coldfusion.server.ConfigMap;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.DataSrcImpl;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.lang.RegistryException;
import coldfusion.tagext.lang.RegistryTag;
import coldfusion.util.UUIDUtils;

import java.io.File;
import java.security.SecureRandom;
import java.sql.Connection;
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
     * One generator, shared by every instance, supplies the random parts of CFTOKEN values.
     */
    private static SecureRandom _rand = new SecureRandom();
    /**
     * Scopes that PersistClientVariables is currently writing, keyed by ClientScopeKey, so a
     * GetClientScope call from another request reuses the in-memory scope while its store is in
     * progress.
     */
    private Hashtable mCachedUpdates = null;
    /**
     * Maps each FusionContext (one request) to a Hashtable of ClientScopeKey to ClientScope loaded
     * during that request; PersistClientVariablesForRequest removes the entry.
     */
    private Hashtable mClientScopeMapByRequest = null;
    /**
     * Read by load() and overwritten by store().
     */
    private File mFile = null;
    private ConfigMap mClientStores = null;
    private ConfigMap mClientSettings = null;
    private PersistenceFactory mFactory = null;
    private ClientScopePurger mPurger = null;
    Logger logger = Logger.getLogger("coldfusion.server");
    /**
     * Milliseconds between purges: 4,020,000 ms is 67 minutes. createPurger replaces it when
     * purge_interval parses.
     */
    private int PurgeInterval = 4020000; // 1 hr 7 mins
    /**
     * Milliseconds in a day; store timeouts are given in days.
     */
    private static int TwentyFourHours = 86400000; // one day
    /**
     * Number of registry keys requested per getall query in PurgeRegistry.
     */
    private static int BatchSize = 5000; // Number of client records to process at once

    public ClientScopeServiceImpl(File file)
    {
        mCachedUpdates = new Hashtable();
        mClientScopeMapByRequest = new Hashtable();
        mFile = file;
    }

    public java.util.Map getClientstores()
    {
        return mClientStores;
    }

    public java.util.Map getSettings()
    {
        return mClientSettings;
    }

    /**
     * Must run before the other methods, because it sets the maps and the factory that they read.
     * The file holds a Vector with the client stores at index 0 and the settings at index 1, the
     * same order store() writes. A read failure is rethrown as ServiceException before any map is
     * initialized or any purger is scheduled.
     */
    public void load() throws ServiceException
    {

        try
        {
            Vector v = (Vector) deserialize(mFile);
            mClientStores = (ConfigMap) v.elementAt(0);
            mClientSettings = (ConfigMap) v.elementAt(1);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            throw new ServiceException((Exception) ex);
        }
        mClientStores.init(this, "client_stores");
        initMap(mClientStores, "client_stores");
        mClientSettings.init(this, "client_settings");
        mClientStores.setConfigMapListener(this);
        mClientSettings.setConfigMapListener(this);
        mFactory = new PersistenceFactory(mClientSettings);
        createPurger();
    }

    /**
     * Parses purge_interval as hours:minutes into PurgeInterval, then schedules a fresh purger
     * that far ahead. It cancels the previous purger first, so repeated store() calls leave only
     * one scheduled. Example: "2:30" gives 2·3,600,000 + 30·60,000 = 9,000,000 ms.
     */
    private void createPurger()
    {
        String pi = (String) mClientSettings.get("purge_interval");
        if (pi != null)
        {
            try
            {
                if (logger.isDebugEnabled())
                    logger.debug("ClientScoptServiceImpl.load():purgeInterval - " + pi);

                // Without a colon, indexOf returns -1 and substring throws. That case, and any
                // non-numeric part, lands in the catch, which leaves PurgeInterval at its current
                // value.
                int sep = pi.indexOf(':');
                String hours = pi.substring(0, sep);
                String minutes = pi.substring(sep + 1, pi.length());

                int min = Integer.parseInt(minutes);
                int hrs = Integer.parseInt(hours);
                // The sum is computed in int, so hour counts above 596 wrap around.
                int total = (((hrs * 60) * 60) * 1000) + ((min * 60) * 1000);

                if (logger.isDebugEnabled())
                    logger.debug("ClientScoptServiceImpl.load():purgeInterval/millis - " + total);

                PurgeInterval = total;
            }
            catch(Throwable t)
            {
                logger.warn("Using default interval of 1hr 7mins, interval supplied cannot be used:"+pi,t);

            }
        }

        SchedulerService s = ServiceFactory.getSchedulerService();
        if (mPurger != null)
            s.cancel(mPurger);

        mPurger = new ClientScopePurger(this);
        s.schedule(mPurger, System.currentTimeMillis() + PurgeInterval);
    }

    public String GetDefaultDSN()
    {
        return (String) mClientSettings.get("default");
    }

    /**
     * Returns true when the name of some configured store matches dsn, ignoring case. Every store
     * map needs a name entry, and a null dsn yields false.
     */
    public boolean IsValidDSN(String dsn)
    {
        Enumeration e = mClientStores.elements();
        boolean rc = false;
        while(e.hasMoreElements())
        {
            ConfigMap map = (ConfigMap) e.nextElement();
            String clientdsn = (String) map.get("name");
            if (clientdsn.equalsIgnoreCase(dsn))
            {
                rc = true;
                break;
            }
        }
        return rc;
    }



    /**
     * Reschedules the purger so that a changed purge_interval takes effect, then writes stores and
     * settings in the order load() reads them.
     */
    public void store() throws ServiceException
    {
        super.store();
        createPurger();
        Vector v = new Vector();
        v.addElement(mClientStores);
        v.addElement(mClientSettings);
        serialize(v, mFile);
    }

    /**
     * Returns the scope cache of the current request and creates it on first use; it is keyed by
     * FusionContext.getCurrent(), not by thread.
     */
    private Map getPerThreadClientScopes()
    {
        FusionContext context = FusionContext.getCurrent();
        Hashtable t = null;
        if (mClientScopeMapByRequest.containsKey(context))
        {
            t = (Hashtable) mClientScopeMapByRequest.get(context);
        }
        else
        {
            t = new Hashtable();
            mClientScopeMapByRequest.put(context, t);
        }

        return t;
    }

    /**
     * Looks first in the request's cache, then among scopes another request is writing, and only
     * then loads through the helper chosen by PersistSettings. The result is cached for the
     * request, so repeated calls return the same object, and that object is persisted at request
     * end. Its settings are replaced by the latest PersistSettings.
     */
    public ClientScope GetClientScope(NeoPageContext pageContext, ClientScopeKey key, Properties PersistSettings)
    {
        Map PerRequestClientScopeMap = getPerThreadClientScopes();
        ClientScope clientScope = (ClientScope) PerRequestClientScopeMap.get(key);
        if (clientScope == null)
        {
            clientScope = (ClientScope) mCachedUpdates.get(key);
        }

        if (clientScope == null)
        {
            PersistenceHelperInterface Helper = mFactory.getPersistentHelper(PersistSettings);
            clientScope = Helper.Get(pageContext, key);
        }

        PerRequestClientScopeMap.put(key, clientScope);
        clientScope.setPersistSettings(PersistSettings);

        return clientScope;
    }


    /**
     * Writes every scope loaded in the current request. UpdateGlobals runs first so the global
     * fields go out in the same store. The request's entry is removed afterwards, even when none
     * existed, so the map does not keep finished requests.
     */
    public void PersistClientVariablesForRequest()
    {
        FusionContext context = FusionContext.getCurrent();
        if (mClientScopeMapByRequest.containsKey(context))
        {
            Hashtable table = (Hashtable) mClientScopeMapByRequest.get(context);
            Enumeration ie = table.elements();

            while(ie.hasMoreElements())
            {
                ClientScope scope = (ClientScope) ie.nextElement();
                this.UpdateGlobals(context.pageContext, scope);
                this.PersistClientVariables(context.pageContext, scope);
            }
        }

        mClientScopeMapByRequest.remove(context);
    }

    private void PersistClientVariables(NeoPageContext pageContext, ClientScope clientScope)
    {
        // Published in mCachedUpdates for the duration of Store, so a concurrent GetClientScope
        // for the same key gets this object instead of reading storage mid-write.
        mCachedUpdates.put(clientScope.getKey(), clientScope);
        Properties settings = clientScope.getPersistSettings();
        PersistenceHelperInterface Helper = mFactory.getPersistentHelper(settings);
        Helper.Store(pageContext, clientScope, false);
        mCachedUpdates.remove(clientScope.getKey());
    }

    /**
     * Finds the store named by the scope's clientstorage setting, or the default store if that
     * setting is absent. It calls clientScope.UpdateGlobals() unless that store sets
     * disable_globals. When no store matches, rc stays FALSE and globals are updated.
     */
    public void UpdateGlobals(NeoPageContext pageContext, ClientScope clientScope)
    {
        String DefaultStorage = (String) mClientSettings.get("default");

        Properties settings = clientScope.getPersistSettings();
        String storage = settings.getProperty("clientstorage", DefaultStorage);
        Enumeration e = mClientStores.elements();
        Boolean rc = Boolean.FALSE;
        while(e.hasMoreElements())
        {
            ConfigMap map = (ConfigMap) e.nextElement();
            String clientdsn = (String) map.get("name");
            if (clientdsn.equalsIgnoreCase(storage))
            {
                rc = (Boolean) map.get("disable_globals");
                break;
            }
        }

        if (!rc.booleanValue())
        {
            clientScope.UpdateGlobals();
        }

    }

    /**
     * Delete client variables one at a time
     */
    private void DeleteClient(String key)
    {
        RegistryTagInternal tag = new RegistryTagInternal();
        tag.setAction("delete");
        tag.setType("any");
        tag.setBranch(key);

        try
        {
            tag.doStartTag();
        }
        catch(RegistryException re)
        {
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Returns lastvisit for a client key;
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

        // This is read even after a failed doStartTag; a null table leaves lastVisit null.
        QueryTable table = (QueryTable) tag.getVariable("_ClientValue");

        if (table != null)
        {
            while(table.next())
            {
                String entry = table.getString("entry").toLowerCase();
                String value = table.getString("value");

                if (entry.equalsIgnoreCase("lastvisit"))
                {
                    // parse datetime
                    try
                    {
                        lastVisit = CFPage.ParseDateTime(value);
                    }
                    catch(Exception e)
                    {
                    }
                    break;
                }
            }
        }

        return lastVisit;
    }


    /**
     * Purge registry client variables, does not delete client variables in
     * database
     */
    private void PurgeRegistry()
    {
        // Read the registry config
        Enumeration e = mClientStores.elements();
        Number timeout = null;
        Boolean purge = Boolean.FALSE;
        Date now = new Date();
        while(e.hasMoreElements())
        {
            ConfigMap map = (ConfigMap) e.nextElement();
            String clientdsn = (String) map.get("name");
            if (clientdsn.equalsIgnoreCase("registry"))
            {
                timeout = (Number) map.get("timeout");
                purge = (Boolean) map.get("purge");
                break;
            }
        }

        // When there is no registry store, purge stays FALSE and nothing is purged.
        if (!purge.booleanValue())
            return;

        if (timeout == null)
        {
            mLogger.info("Error: Registry client variable [timeout] value set to null.");
            return;
        }

        double timespan = timeout.doubleValue() * TwentyFourHours;


        boolean BranchExist = true;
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
        catch(RegistryException re)
        {
            // A RegistryException on the first read is taken to mean the clients branch is absent,
            // so there is nothing to purge.
            BranchExist = false;
        }
        catch(Exception ex)
        {
            // Other errors are logged and the loop still runs; if no _ClientKeys table exists,
            // marker stays null and the method returns.
            mLogger.info(ex.getMessage());
        }

        if (!BranchExist)
            return;

        String marker = null;

        while(true)
        {
            try
            {
                QueryTable table = (QueryTable) tag.getVariable("_ClientKeys");
                if (table != null)
                {
                    // Get rowcount
                    int rowcount = table.getRowCount();
                    if (rowcount == 0)
                        return;

                    // The last key of the previous full batch was held back as the marker. It is
                    // checked here, before marker is replaced.
                    if (marker != null)
                    {
                        String MarkerKey = RegistryHelper.CLIENTS_ROOT + "\\" + marker;
                        Date lastVisit = CheckClient(MarkerKey);
                        if (lastVisit != null)
                        {
                            long expiry = now.getTime() - lastVisit.getTime();
                            if (expiry > timespan)
                                DeleteClient(MarkerKey);

                        }
                        else
                            DeleteClient(MarkerKey);
                    }


                    // A full batch means more keys may follow. Its last entry becomes the marker,
                    // the loop below stops before it, and the next query starts from it. Example:
                    // a batch of exactly 5,000 rows sets the marker to row 5,000 and checks rows 1
                    // to 4,999. A batch of 3,000 rows sets the marker to null, checks all 3,000
                    // and then the method returns.
                    if (rowcount == BatchSize)
                    {
                        table.last();
                        String id = table.getString("entry").toLowerCase();
                        marker = id;
                        // Rewinds so that the loop below starts at the first row.
                        table.beforeFirst();
                    }
                    else
                    {
                        marker = null;
                    }

                    // Check each client
                    while(table.next())
                    {
                        String entry = table.getString("entry").toLowerCase();
                        if (marker != null && marker.equals(entry))
                            break;

                        String key = RegistryHelper.CLIENTS_ROOT + "\\" + entry;
                        Date lastVisit = CheckClient(key);
                        if (lastVisit != null)
                        {
                            long expiry = now.getTime() - lastVisit.getTime();
                            if (expiry > timespan)
                                DeleteClient(key);

                        }
                        else
                            DeleteClient(key);

                    }
                }

                // If a stop marker is present then more clients keys are available
                if (marker != null)
                {
                    tag.setAction("getall");
                    tag.setBranch(RegistryHelper.CLIENTS_ROOT);
                    tag.setType("key");
                    tag.setName("_ClientKeys");
                    tag.setMaxrows(Integer.toString(BatchSize));
                    // Later queries page by start key rather than by start row.
                    tag.setGetAllStartKeyStr(marker);
                    // Run the query again
                    tag.doStartTag();
                }
                else
                    return;

            }
            catch(RegistryException re)
            {
                // A registry error while paging ends the purge without logging; other errors are
                // logged first.
                return;
            }
            catch(Exception ex)
            {
                mLogger.info(ex.getMessage());
                return;
            }
        }
    }

    /**
     * Run by the purger. It purges the registry first, then each jdbc store that sets purge and
     * has a timeout. Finally it schedules mPurger again after PurgeInterval, which keeps the purge
     * cycle going.
     */
    public void PurgeExpiredClients()
    {
        // Purge registry store
        PurgeRegistry();

        // Process all database stores
        Enumeration e = mClientStores.elements();
        Number timeout = null;
        Boolean purge = Boolean.FALSE;
        Date now = new Date();
        while(e.hasMoreElements())
        {
            ConfigMap map = (ConfigMap) e.nextElement();
            String clientdsn = (String) map.get("name");
            String type = (String) map.get("type");
            if (type.equalsIgnoreCase("jdbc"))
            {

                timeout = (Number) map.get("timeout");
                purge = (Boolean) map.get("purge");

                if (!purge.booleanValue())
                    continue;

                if (timeout == null)
                {
                    mLogger.info("Error: Database client variable [timeout] value null for datasource " + clientdsn);
                    continue;
                }

                // Converts days to milliseconds in long arithmetic. Timeout 90 gives 90 ×
                // 86,400,000 = 7,776,000,000 ms, which is beyond the int range.
                long timespan = timeout.longValue() * (24 * 60 * 60 * 1000);

                Connection dbConnection = null;

                boolean trans_supported = true;

                try
                {
                    DataSrcImpl ds = DataSrcImpl.getSqlProxy();
                    ds.setDatasrc(clientdsn);
                    ds.validate();

                    dbConnection = ds.getConnection();

                    // With transactions, auto-commit is turned off so that both deletes commit or
                    // roll back together. Without them, each delete runs under the connection's
                    // existing commit mode.
                    trans_supported = dbConnection.getMetaData().supportsTransactions();
                    if (trans_supported)
                    {
                        dbConnection.setAutoCommit(false);
                        JDBCHelper.getBestTransaction(dbConnection);
                    }

                    // Clients whose lvisit is earlier than this cutoff are expired.
                    Timestamp t = new Timestamp(now.getTime() - timespan);

                    // CDATA rows are deleted first because their expired CFIDs are found through
                    // CGLOBAL; deleting from CGLOBAL first would leave those rows with nothing to
                    // match.
                    String Sql = "delete FROM CDATA WHERE CFID in (SELECT CFID from CGLOBAL where CGLOBAL.lvisit < ?)";
                    PreparedStatement ps = dbConnection.prepareStatement(Sql);
                    ps.setTimestamp(1, t);
                    ps.execute();
                    ps.close();

                    Sql = "delete FROM CGLOBAL WHERE CGLOBAL.lvisit < ?";
                    ps = dbConnection.prepareStatement(Sql);
                    ps.setTimestamp(1, t);
                    ps.execute();
                    ps.close();

                    if (trans_supported)
                    {
                        dbConnection.commit();
                    }


                }
                catch(Exception ex)
                {
                    // Rolls back the partial delete. A rollback failure is ignored, and the
                    // original message is logged either way.
                    try
                    {
                        if (trans_supported)
                        {
                            dbConnection.rollback();
                        }
                    }
                    catch(Exception e2)
                    {
                    }
                    finally
                    {
                        mLogger.warn(ex.getMessage());
                    }

                }
                finally
                {
                    try
                    {
                        // If the connection was never obtained it is null here; the resulting
                        // exception is caught and logged like a close failure.
                        dbConnection.close();
                    }
                    catch(Throwable ex)
                    {
                        mLogger.warn("DSN[" + clientdsn + "] - message is " + ex.getMessage());
                    }
                }
            }
        }

        SchedulerService s = ServiceFactory.getSchedulerService();
        s.schedule(mPurger, System.currentTimeMillis() + PurgeInterval);
    }

    /**
     * nextInt(90000000) gives 0 to 89,999,999; adding 10,000,000 yields 10,000,000 to 99,999,999,
     * which is always eight digits.
     */
    private final String GetEightDigitRandom()
    {
        int num = _rand.nextInt(90000000);
        num += 10000000;
        return Integer.toString(num);
    }


    /**
     * Returns the hex form of a random long: 16 digits for negative values, fewer when leading
     * digits are zero.
     */
    private final String GetSixteenDigitRandom()
    {
        long num = 0;
        num = _rand.nextLong();
        return Long.toHexString(num);
    }

    /**
     * When uuidtoken is true, the token is the hex random value, a hyphen and a UUID; otherwise it
     * is an eight-digit number. The setting must be present because it is unboxed directly.
     */
    public String GetCFTOKEN()
    {
        Boolean UUIDToken = (Boolean) mClientSettings.get("uuidtoken");

        if (UUIDToken.booleanValue() == true)
        {
            return GetSixteenDigitRandom() + '-' + UUIDUtils.createUUID(true);
        }
        else
        {
            return GetEightDigitRandom();
        }
    }

    /**
     * Built once into the inherited rb field. Each keys list pairs by position with its formats
     * list: for client_store, timeout uses NumberFormatter while disable_globals and purge use
     * BooleanFormatter. These match the Number and Boolean casts elsewhere in this class.
     */
    public Map getResourceBundle()
    {
        if (rb == null)
        {

            rb = new HashMap();
            rb.put("client_stores.keys", "");
            rb.put("client_stores.types", "");
            rb.put("client_stores.formats", "coldfusion.server.MapFormatter");
            rb.put("client_stores.value", "client_store");
            rb.put("client_store.keys", "name,type,description,dsn,timeout,disable_globals,purge");
            rb.put("client_store.types", "");
            rb.put("client_store.formats", "coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter");
            rb.put("client_settings.keys", "default,uuidtoken,purge_interval");
            rb.put("client_settings.types", "");
            rb.put("client_settings.formats", "coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter");
        }

        return rb;
    }

    /**
     * Task given to the scheduler. Each run calls PurgeExpiredClients, which schedules mPurger
     * again, so one run leads to the next.
     */
    final class ClientScopePurger implements Runnable
    {

        private ClientScopeService service = null;

        public ClientScopePurger(ClientScopeService service)
        {
            this.service = service;
        }

        public void run()
        {
            mLogger.info("Run Client Storage Purge");
            service.PurgeExpiredClients();
        }

    }
}
