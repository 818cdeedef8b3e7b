/*
 * Wraps the search server's administration and indexing APIs in static helpers for collections and
 * their parametric (category) indexes. Administrative calls open a VAdministration connection
 * through adminConnect and release it with adminDisconnect. Document-level work goes through a
 * per-thread WorkSpace from getWorkspace and a VCollection from getCollection. Creation saves the
 * collection and optional PI configuration, may redefine the PI from an outline file, then builds
 * the spanword data; deletion removes both from the server's index lists before deleting their
 * configurations. collection_pi_cache is state shared by getPI, collectionCreate and
 * collectionDelete, and the static tables translate language names and charsets.
 */
package coldfusion.tagext.search;

import coldfusion.log.CFLogs;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;
import coldfusion.verity.VerityServiceImpl;

import com.verity.api.administration.AdminServiceConfiguration;
import com.verity.api.administration.CollectionConfiguration;
import com.verity.api.administration.ConfigurationException;
import com.verity.api.administration.EntityConfiguration;
import com.verity.api.administration.IndexConfiguration;
import com.verity.api.administration.ParametricIndexConfiguration;
import com.verity.api.administration.ServerServiceConfiguration;
import com.verity.api.administration.VAdministration;
import com.verity.api.administration.support.CollectionStatistics;
import com.verity.api.administration.support.IndexStatistics;
import com.verity.api.administration.support.ParametricIndexStatistics;
import com.verity.api.administration.support.ServerIndex;
import com.verity.api.administration.support.VdkSettings;
import com.verity.coll.VCollection;
import com.verity.coll.VCollectionException;
import com.verity.coll.VCollectionNotAvailableException;
import com.verity.coll.VIndexableDocument;
import com.verity.organize.IndexNotFoundException;
import com.verity.organize.K2IndexerContext;
import com.verity.organize.OrganizeException;
import com.verity.organize.WorkSpace;
import com.verity.organize.WorkSpaceException;
import com.verity.organize.WorkSpaceNotFoundException;
import com.verity.parametric.PIException;
import com.verity.parametric.entity.PI;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public class Utils
{
    /**
     * Resolved once when the class loads; host, ports and aliases are read from it at each
     * connection rather than stored here.
     */
    private static final VerityServiceImpl verityService = (VerityServiceImpl) ServiceFactory.getVerityService();
    /**
     * Style set alias applied to every collection built by collectionCreate_actual.
     */
    private static final String styleAlias = "ColdFusionK2";
    // a cache of the PI status for each collection
    //
    private static Hashtable collection_pi_cache = new Hashtable();

    private Utils()
    {
    }

    /**
     * Returns an open workspace for the given locale that the caller must close; IOException is
     * reported as the service being unavailable, and other workspace failures are wrapped with a
     * localized message.
     */
    protected static WorkSpace getWorkspace(String language) throws SearchEngineLibraryException
    {
        try
        {
            K2IndexerContext ctx = new K2IndexerContext();
            ctx.setServerSpec(verityService.getVerityhost(), verityService.getK2indexport());
            // The name depends on the current thread, so each thread keeps reusing its own
            // workspace across calls; a thread named "worker-1" gets "cf_worker-1_workspace".
            String workspaceName = "cf_" + Thread.currentThread().getName() + "_" + "workspace";
            WorkSpace ws;
            try
            {
                // Tries to open first and only creates when the open reports the workspace is
                // missing, so the first call on a thread creates it and later calls reopen it.
                ws = ctx.openWorkSpace(workspaceName, language, false, true);
            }
            catch (WorkSpaceNotFoundException e)
            {
                ws = ctx.createWorkSpace(workspaceName, language, false);
            }
            return ws;
        }
        catch (IOException e)
        {
            throw new SearchServiceUnavailableException(e);
        }
        catch (WorkSpaceException e)
        {
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.workspaceOpen"), e);
        }
    }

    /**
     * Opens the named collection in an existing workspace and turns each engine failure into this
     * package's exceptions, so callers only see collection-level errors.
     */
    protected static VCollection getCollection(WorkSpace ws, String collectionName)
            throws CollectionDoesNotExistException, SearchEngineLibraryException
    {
        try
        {
            return ws.openCollection(collectionName);
        }
        catch (IndexNotFoundException e)
        {
            throw new CollectionDoesNotExistException(collectionName);
        }
        catch (RemoteException e)
        {
            throw new SearchServiceUnavailableException(e);
        }
        catch (WorkSpaceException e)
        {
            // Error code -101 is treated as a locale mismatch; the collection's own locale is
            // looked up through a separate admin connection so the message can name both
            // languages.
            int code = ((OrganizeException) e).getErrorCode();
            if (code == -101)
            {
                String collectionLang = ((IndexStatistics) Utils.getCollectionInfo(collectionName)).getLocale();
                throw new LanguageMismatchException(collectionName, ws.getLocale(), collectionLang);
            }
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.collectionOpen"), e);
        }
        catch (VCollectionNotAvailableException e)
        {
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.notavail"), e);
        }
    }

    /**
     * Must be called whenever a collection is dropped or recreated, otherwise getPI keeps
     * answering from the stale entry.
     */
    public static void PICacheRemove(String collection)
    {
        collection_pi_cache.remove(collection);
    }

    /**
     * Returns the collection's PI, or null when it has none, and uses the cache to avoid asking
     * the server again.
     */
    protected static PI getPI(WorkSpace ws, String collectionName) throws SearchEngineLibraryException
    {
        Boolean hasPI = (Boolean) collection_pi_cache.get(collectionName);
        // Only a cached FALSE skips the server; an absent entry or TRUE still opens the PI. For
        // collection "Docs" with no PI, the first call stores FALSE and later calls return null at
        // once.
        if (hasPI != null && !hasPI.booleanValue())
            return null;
        // The cache is keyed by the name exactly as passed, while the PI name is lowercased, so
        // "Docs" and "docs" share a PI but get separate cache entries.
        String piName = getPIName(collectionName);
        try
        {
            PI pi = ws.openPI(piName);
            collection_pi_cache.put(collectionName, Boolean.TRUE);
            return pi;
        }
        catch (IndexNotFoundException e)
        {
            // A missing PI is a normal result, recorded as FALSE rather than raised.
            collection_pi_cache.put(collectionName, Boolean.FALSE);
            return null;
        }
        catch (RemoteException e)
        {
            throw new SearchServiceUnavailableException(e);
        }
        catch (WorkSpaceException e)
        {
            int code = ((OrganizeException) e).getErrorCode();
            if (code == -101)
            {
                String piLang = ((IndexStatistics) Utils.getPIInfo(piName)).getLocale();
                // The PI locale may come back null, so "unknown" is substituted for the message.
                throw new LanguageMismatchException(collectionName, ws.getLocale(), piLang != null ? piLang : "unknown");
            }
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.categoryIndex"), e);
        }
        catch (PIException e)
        {
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.categoryIndex"), e);
        }
    }

    /**
     * Optimizes a collection while it is taken offline on the server and always puts it back
     * online afterwards.
     */
    public static void doCollectionOptimization(String collectionName) throws SearchEngineLibraryException
    {
        CollectionStatistics collinfo = getCollectionInfo(collectionName);
        long count = collinfo.getNumberLiveDocuments();
        // An empty collection returns before any state change or connection is made.
        if (count == 0)
        {
            // Nothing to optimize
            //
            return;
        }
        String locale = ((IndexStatistics) collinfo).getLocale();

        // The admin connection is opened before the try block, so the finally below can use it to
        // restore the state and disconnect whether optimizing succeeds or fails.
        VAdministration admin = adminConnect();
        setCollectionState(admin, collectionName, "offline");
        WorkSpace ws = null;
        VCollection coll = null;
        try
        {
            // The workspace is opened in the collection's own locale so getCollection does not hit
            // the -101 locale mismatch.
            ws = getWorkspace(locale);
            coll = getCollection(ws, collectionName);
            try
            {
                // The mask value is passed to the engine as is; any failure from optimize, of
                // whatever type, is wrapped as a library exception.
                int mask = 95;
                coll.optimize(mask);
            }
            catch (Exception e)
            {
                throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.optimizing"), e);
            }
        }
        finally
        {
            // Each close is guarded separately so that a null or failing coll or ws cannot stop
            // the collection from being set back online.
            try { coll.close(); } catch (Exception e) { }
            try { ws.close(); } catch (Exception e) { }
            setCollectionState(admin, collectionName, "online");
            adminDisconnect(admin);
        }
    }

    // ---- Admin connection handling

    public static VAdministration adminConnect() throws SearchServiceUnavailableException
    {
        try
        {
            VAdministration admin = new VAdministration();
            admin.setAdminHostName(verityService.getVerityhost());
            admin.setAdminPort(verityService.getK2adminport());
            admin.connect();
            return admin;
        }
        catch (ConfigurationException e)
        {
            throw new SearchServiceUnavailableException(e);
        }
    }

    /**
     * Disconnect failures are swallowed so cleanup code in finally blocks can call this without
     * risking a new exception.
     */
    public static void adminDisconnect(VAdministration admin)
    {
        try
        {
            admin.disconnect();
        }
        catch (ConfigurationException e)
        {
        }
    }

    // ---- Status methods

    public static long getTotalDocumentCount() throws SearchEngineLibraryException
    {
        long docCount = 0;
        try
        {
            VAdministration admin = Utils.adminConnect();
            AdminServiceConfiguration adminService = AdminServiceConfiguration.getConfiguration(
                    admin, verityService.getK2adminalias());
            CollectionStatistics[] collections = adminService.getCollectionStatisticsList();

            for (int i = 0; i < collections.length; i++)
            {
                CollectionStatistics statistics = collections[i];
                docCount += statistics.getNumberLiveDocuments();
            }
            Utils.adminDisconnect(admin);

            return docCount;
        }
        catch (ConfigurationException e)
        {
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.docCount"), e);
        }
    }

    /**
     * Finds a collection's statistics by a case-insensitive match on alias with a linear scan,
     * using its own admin connection.
     */
    public static CollectionStatistics getCollectionInfo(String collectionName)
            throws CollectionDoesNotExistException, SearchEngineLibraryException
    {
        CollectionStatistics statistics = null;
        try
        {
            VAdministration admin = Utils.adminConnect();
            AdminServiceConfiguration adminService = AdminServiceConfiguration.getConfiguration(
                    admin, verityService.getK2adminalias());
            CollectionStatistics[] collections = adminService.getCollectionStatisticsList();

            for (int i = 0; i < collections.length; i++)
                if (collectionName.equalsIgnoreCase(((IndexStatistics)collections[i]).getAlias()))
                {
                    statistics = collections[i];
                    break;
                }
            Utils.adminDisconnect(admin);
        }
        catch (ConfigurationException e)
        {
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.collectionInfo"), e);
        }
        // No match is reported as CollectionDoesNotExistException, which collectionCreate_actual
        // relies on to tell a missing collection from an existing one.
        if (statistics == null)
            throw new CollectionDoesNotExistException(collectionName);
        return statistics;
    }

    /**
     * Same lookup as getCollectionInfo but over parametric indexes; here no match returns null
     * instead of throwing.
     */
    public static ParametricIndexStatistics getPIInfo(String piName) throws SearchEngineLibraryException
    {
        ParametricIndexStatistics statistics = null;
        try
        {
            VAdministration admin = Utils.adminConnect();
            AdminServiceConfiguration adminService = AdminServiceConfiguration.getConfiguration(
                    admin, verityService.getK2adminalias());
            ParametricIndexStatistics[] piList = adminService.getParametricIndexStatisticsList();

            for (int i = 0; i < piList.length; i++)
                if (piName.equalsIgnoreCase(((IndexStatistics)piList[i]).getAlias()))
                {
                    statistics = piList[i];
                    break;
                }
            Utils.adminDisconnect(admin);
            return statistics;
        }
        catch (ConfigurationException e)
        {
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.categoryIndexInfo"), e);
        }
    }

    // ---- Collection management methods

    // Create a collection and optionally its PI in one call.
    // bCategories indicates whether to create a PI.

    public static void collectionCreate(VAdministration admin,
                                        String collectionName,
                                        String collectionPath,
                                        String language,
                                        boolean map,
                                        boolean bCategories)
    {
        collectionCreate_actual(admin, collectionName, collectionPath, language, map, bCategories, false);
    }

    /**
     * Saves the collection configuration, then the optional PI, then builds the spanword data; the
     * isRecursive flag marks the single retry after a -6039 failure.
     */
    private static void collectionCreate_actual(VAdministration admin,
                                                String collectionName,
                                                String collectionPath,
                                                String language,
                                                boolean map,
                                                boolean bCategories,
                                                boolean isRecursive)
    {
        try
        {
            // Create the collection
            // ---------------------

            CollectionConfiguration index = new CollectionConfiguration(admin);
            // When map is set, the initial-create flag is left unset on the collection and on its
            // PI alike.
            if (!map)
                index.setInitialCreate(true);
            index.setStyleAlias(styleAlias);
            ((IndexConfiguration) index).setPath(collectionPath);
            ((EntityConfiguration) index).setAlias(collectionName);
            ((EntityConfiguration) index).setHostAlias(verityService.getK2adminalias());
            index.setDocumentAccess("public");
            // A null language leaves the VDK settings untouched; any other value is stored as the
            // collection locale.
            if (language == null)
                ;
            else
            {
                VdkSettings vdk = new VdkSettings();
                vdk.setLocale(language);
                index.setVdkSettings(vdk);
            }
            ((EntityConfiguration) index).save();

            // Only with bCategories is a PI created, named through getPIName and stored in a "pi"
            // subdirectory of the collection path, e.g. "/data/Docs" gives "/data/Docs/pi".
            if (bCategories)
            {
                // If no categories, skip outline stuff

                // Optional redefine
                // -----------------
                // If pi-outline.xml exists in Data/stylesets, use it

                // Create the PI
                // -------------

                String piAlias = getPIName(collectionName);
                ParametricIndexConfiguration piconfig = new ParametricIndexConfiguration(admin);
                ((EntityConfiguration) piconfig).setAlias(piAlias);
                piconfig.setCollectionAlias(collectionName);
                ((EntityConfiguration) piconfig).setHostAlias(verityService.getK2adminalias());
                if (!map)
                    piconfig.setInitialCreate(true);
                ((EntityConfiguration) piconfig).setDescription("Parametric Index for collection " + collectionName);
                ((IndexConfiguration) piconfig).setPath(collectionPath + "/" + "pi");

                ((EntityConfiguration) piconfig).save();

                // The outline file is located relative to the collection directory, so its
                // presence decides at runtime whether the PI is redefined.
                File outlineFile = new File(verityService.getCollectiondir() + "/../Data/stylesets/pi-outline.xml");
                if (outlineFile.exists())
                {
                    // Redefine PI using outline file

                    WorkSpace ws = getWorkspace(language);
                    try
                    {
                        ws.redefinePI(piAlias, outlineFile);
                        // After a successful redefine the cache records that the collection has a
                        // PI, sparing getPI a server lookup.
                        collection_pi_cache.put(collectionName, Boolean.TRUE);
                    }
                    catch (Exception e)
                    {
                        // A failed redefine aborts creation with the collection and PI
                        // configurations already saved.
                        throw new UnableToRedefinePIException(collectionName, outlineFile.getPath(), e);
                    }
                    finally
                    {
                        try { ws.close(); } catch (Exception e) { }
                    }
                }
            }

            // Optimize - to create alternative spanword spellings
            // ---------------------------------------------------

            WorkSpace ws = getWorkspace(language);
            VCollection coll = getCollection(ws, collectionName);

            try
            {
                // Failure here is only logged, so a collection without spelling data is still
                // reported as created.
                createSpanwordFile(coll);
            }
            catch (Exception e)
            {
                // non-fatal
                CFLogs.SERVER_LOG.warn("Problem creating spanword file (for spelling suggestions)", e);
            }
            finally
            {
                try { coll.close(); } catch (Exception e) { }
                try { ws.close(); } catch (Exception e) { }
            }
        }
        catch (ConfigurationException e)
        {
            // Check if already existed

            try
            {
                // If the lookup succeeds the collection already existed, and
                // CollectionExistsException propagates because the catch below handles only the
                // not-exist case.
                getCollectionInfo(collectionName);
                throw new CollectionExistsException(collectionName);
            }
            catch (CollectionDoesNotExistException existsex)
            {
                // Special case
                //
                // On error -6039, delete the collection and retry
                // the create once; a second failure gives up.
                //
                if (!isRecursive && e.getMessage().indexOf("-6039") != -1)
                {
                    // Delete errors are ignored so the retry still runs; passing true stops the
                    // retry from recursing again, and the return skips the failure exception.
                    try { collectionDelete(admin, collectionName); } catch (Exception ignore) { }
                    collectionCreate_actual(admin, collectionName, collectionPath, language, map, bCategories, true);
                    return;
                }

                // Any other configuration failure, or a second -6039, is reported with the
                // original exception.
                throw new UnableToCreateCollectionException(collectionName, e);
            }
        }
    }

    /**
     * PI names are derived, not stored: "Docs" gives "docs_pi". Creation, attach, delete and getPI
     * all depend on this same rule.
     */
    public static String getPIName(String collectionName)
    {
        String piAlias = collectionName.toLowerCase() + "_pi";
        return piAlias;
    }

    /**
     * Adds the collection, and with bCategories its PI, to the server's index lists, then saves
     * and restarts the server service; synchronized on the class so it and collectionDelete do not
     * run at the same time.
     */
    public static synchronized void collectionAttach(VAdministration admin, String collectionAlias, boolean bCategories)
            throws SearchEngineLibraryException
    {
        try
        {
            ServerIndex myColl = new ServerIndex();
            myColl.setAlias(collectionAlias);
            myColl.setIndexType("collection");
            myColl.setState("online");
            myColl.setThreads(new Long(2));
            ServerServiceConfiguration svr = ServerServiceConfiguration
                    .getConfiguration(admin, verityService.getK2serveralias());
            svr.setCollectionList(-1, myColl);

            if (bCategories)
            {
                ServerIndex myPI = new ServerIndex();
                myPI.setAlias(getPIName(collectionAlias));
                myPI.setIndexType("parametric");
                myPI.setState("online");
                myPI.setThreads(new Long(2));
                svr.setParametricIndexList(-1, myPI);
            }
            ((EntityConfiguration) svr).save();

            svr.restart(true);
        }
        catch (ConfigurationException e)
        {
            throw new UnableToAttachCollectionException(collectionAlias, e);
        }
    }

    /**
     * Removes the collection and its PI from the server lists first, then deletes their index
     * configurations; a missing PI is tolerated but a missing collection configuration raises
     * CollectionDoesNotExistException.
     */
    public static synchronized void collectionDelete(VAdministration admin, String collectionAlias)
    {
        String piAlias = getPIName(collectionAlias);

        try
        {
            ServerServiceConfiguration svr = ServerServiceConfiguration.getConfiguration(admin,
                    verityService.getK2serveralias());
            ServerIndex[] list = svr.getCollectionList();
            boolean collectionFound = false;

            ArrayList newlist = new ArrayList();
            for (int i = 0; i < list.length; i++)
            {
                // Aliases are matched exactly and case-sensitively, unlike the case-insensitive
                // lookups in getCollectionInfo and getPIInfo.
                if (!list[i].getAlias().equals(collectionAlias))
                    newlist.add(list[i]);
                else
                    collectionFound = true;
            }
            // The list is written back only if an entry was removed, and the server is saved and
            // restarted only if either list changed.
            if (collectionFound)
            {
                ServerIndex[] newSI = new ServerIndex[newlist.size()];
                newlist.toArray(newSI);
                svr.setCollectionList(newSI);
            }

            list = svr.getParametricIndexList();
            // The same ArrayList is reused for the PI pass, so it must be cleared before
            // collecting PI entries.
            newlist.clear();
            boolean piFound = false;
            for (int i = 0; i < list.length; i++)
            {
                if (!list[i].getAlias().equals(piAlias))
                    newlist.add(list[i]);
                else
                    piFound = true;
            }
            if (piFound)
            {
                ServerIndex[] newSI = new ServerIndex[newlist.size()];
                newlist.toArray(newSI);
                svr.setParametricIndexList(newSI);
            }

            if (collectionFound || piFound)
            {
                ((EntityConfiguration) svr).save();
                svr.restart(true);
            }

            // Remove from cache
            //
            PICacheRemove(collectionAlias);

            // PI deletion errors are ignored because collections created without categories have
            // no PI.
            try
            {
                ParametricIndexConfiguration piConfig = ParametricIndexConfiguration.getConfiguration(admin,
                        verityService.getK2adminalias(), piAlias);
                ((IndexConfiguration) piConfig).delete(true);
                ((EntityConfiguration) piConfig).save();
            }
            catch (ConfigurationException e)
            {
                // the PI may not exist
            }

            try
            {
                CollectionConfiguration index = CollectionConfiguration.getConfiguration(admin,
                        verityService.getK2adminalias(), collectionAlias);
                ((IndexConfiguration) index).delete(true);
                ((EntityConfiguration) index).save();
            }
            catch (ConfigurationException e)
            {
                throw new CollectionDoesNotExistException(collectionAlias);
            }
        }
        catch (ConfigurationException e)
        {
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.delete"), e);
        }
    }

    // ---- Convenience utilities

    public static boolean isDirectory(final File f)
    {
        Boolean b =(Boolean) AccessController.doPrivileged(new PrivilegedAction()
        {
          @Override
          public Object run()
          {
              return (new Boolean(f.isDirectory()));
          }
        });

        return b.booleanValue();
    }

    /**
     * Sets the collection's server state to "offline" if state equals that ignoring case, and to
     * "online" for any other value.
     */
    public static void setCollectionState(VAdministration admin, String collection, String state)
            throws SearchEngineLibraryException
    {
        boolean disconnect = false;

        try
        {
            // With a null admin the method opens and closes its own connection; a connection
            // passed in is left open for the caller.
            if (admin == null)
            {
                admin = adminConnect();
                disconnect = true;
            }

            ServerIndex myColl = new ServerIndex();
            myColl.setAlias(collection);
            myColl.setIndexType("collection");
            if ("offline".equalsIgnoreCase(state))
                myColl.setState("offline");
            else
                myColl.setState("online");
            myColl.setThreads(new Long(3));
            ServerServiceConfiguration svr = ServerServiceConfiguration
                    .getConfiguration(admin, verityService.getK2serveralias());
            svr.setCollectionList(-1, myColl);
            ((EntityConfiguration) svr).save();
            if (disconnect)
                Utils.adminDisconnect(admin);
        }
        catch (ConfigurationException e)
        {
            if ("offline".equalsIgnoreCase(state))
                throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.switchingOffline"), e);
            else
                throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.switchingOnline"), e);
        }
    }

    /**
     * Inserts a document with id "dummy", optimizes with a mask different from the one in
     * doCollectionOptimization, then deletes the document by the same id.
     */
    public static void createSpanwordFile(VCollection coll)
            throws RemoteException, VCollectionNotAvailableException, VCollectionException
    {
        VIndexableDocument doc = new VIndexableDocument("dummy");
        doc.addContentData("dummy".getBytes());
        coll.insertDocument(doc, false);
        int optimize_mask = 8;
        coll.optimize(optimize_mask);
        coll.deleteDocument("dummy");
    }

    // mapping of engine language to index language
    //
    private static String[][] lang_map = {
        { "bokmal",              "bokmalx", },
        { "bulgarian",           "bulgaria", },
        { "danish",              "danishx", },
        { "dutch",               "dutchx", },
        { "finnish",             "finnishx", },
        { "french",              "frenchx", },
        { "german",              "germanx", },
        { "italian",             "italianx", },
        { "japanese",            "japanb", },
        { "korean",              "koreab", },
        { "nynorsk",             "nynorskx", },
        { "nynorski",            "nynorskx", },
        { "norwegian",           "nynorskx", },
        { "norweg",              "nynorskx", },
        { "portug",              "portugx", },
        { "portuguese",          "portugx", },
        { "simplified_chinese",  "simpcb", },
        { "spanish",             "spanishx", },
        { "swedish",             "swedishx", },
        { "traditional_chinese", "tradcb", },
    };

    /**
     * Forward map built from lang_map, e.g. "german" to "germanx".
     */
    public static HashMap language_map = new HashMap();
    /**
     * Built in table order, so each later row overwrites an earlier one with the same value;
     * without the override below, "nynorskx" would map back to "norweg", the last such row.
     */
    public static HashMap reverse_language_map;
    /**
     * Keyed by index language names, so an engine name needs language_map first: "german" gives
     * "germanx", which gives "1252".
     */
    public static HashMap charset_map;

    static
    {
        for (int i = 0; i < lang_map.length; i++)
            language_map.put(lang_map[i][0], lang_map[i][1]);

        reverse_language_map = new HashMap();
        for (int i = 0; i < lang_map.length; i++)
            reverse_language_map.put(lang_map[i][1], lang_map[i][0]);
        // several names map to nynorskx; it reverses to norwegian
        reverse_language_map.put("nynorskx", "norwegian");
    }

    static
    {
        charset_map = new HashMap();
        String [][] charsets = {
            { "arabic", "1256", },
            { "bulgaria", "1251", },
            { "czech", "1250", },
            { "danishx", "1252", },
            { "dutchx", "1252", },
            { "english", "1252", },
            { "englishx", "1252", },
            { "finnishx", "1252", },
            { "frenchx", "1252", },
            { "germanx", "1252", },
            { "greek", "1253", },
            { "hebrew", "1255", },
            { "hungarian", "1250", },
            { "italianx", "1252", },
            { "japanb", "sjis", },
            { "koreab", "ksc", },
            { "bokmalx", "1252", },
            { "nynorskx", "1252", },
            { "polish", "1250", },
            { "portugx", "1252", },
            { "russian", "1251", },
            { "russian2", "koi8-r", },
            { "simpcb", "gb", },
            { "spanishx", "1252", },
            { "swedishx", "1252", },
            { "tradcb", "big5", },
            { "turkish", "1254", },
            { "uni", "utf8", },
        };
        for (int i = 0; i < charsets.length; i++)
            charset_map.put(charsets[i][0], charsets[i][1]);
    }

    // ---- Exceptions

    public static class UnableToRedefinePIException extends SearchEngineException
    {
        /**
         * Fields are public, and the cause is kept only as its toString text, not as a chained
         * exception.
         */
        public String collection;
        public String error;
        public String file;

        public UnableToRedefinePIException(String collection, String outlineFile, Throwable ex)
        {
            this.collection = collection;
            this.file = outlineFile;
            this.error = ex.toString();
        }
    }

    public static class CollectionExistsException extends SearchEngineException
    {
        public String collection;

        public CollectionExistsException(String collection)
        {
            this.collection = collection;
        }
    }

    public static class UnableToAttachCollectionException extends SearchEngineException
    {
        public String collection;
        public String error;

        public UnableToAttachCollectionException(String collection, ConfigurationException ex)
        {
            this.collection = collection;
            this.error = ex.toString();
        }
    }

    public static class UnableToCreateCollectionException extends SearchEngineException
    {
        public String collection;
        public String error;

        public UnableToCreateCollectionException(String collection, Throwable ex)
        {
            this.collection = collection;
            this.error = ex.toString();
        }
    }

    public static class LanguageMismatchException extends SearchEngineException
    {
        public String collectionName;
        public String language;
        public String collection_locale;

        /**
         * Both languages are turned back into engine names where reverse_language_map knows them,
         * otherwise kept as given: "germanx" becomes "german", "nynorskx" becomes "norwegian", and
         * "english" stays as is.
         */
        public LanguageMismatchException(String collectionName, String language, String collection_locale)
        {
            this.collectionName = collectionName;
            this.language = (String) reverse_language_map.get(language);
            if (this.language == null)
                this.language = language;
            this.collection_locale = (String) reverse_language_map.get(collection_locale);
            if (this.collection_locale == null)
                this.collection_locale = collection_locale;
        }
    }
}
