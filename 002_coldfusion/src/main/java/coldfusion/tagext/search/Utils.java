/*
 * Static helpers behind the search tags, covering three engines: Verity K2 through its
 * administration and workspace APIs, Lucene indexes on disk that are listed in a map the Lucene
 * service serializes to a config file, and Solr cores reached through SolrUtils. Verity work opens
 * an admin connection or a per-thread workspace, does its job, and then disconnects or closes.
 * Collection existence and locales come from the admin server's statistics lists. Lucene writers
 * read, change and rewrite the config map while holding a lock on the config File object, and they
 * wait on index locks before deleting. A static cache records whether each collection has a
 * parametric index, and static maps translate language names to Verity locale names, back again,
 * and to character sets.
 */
package coldfusion.tagext.search;

import coldfusion.log.CFLogs;
import coldfusion.lucene.LuceneServiceImpl;
import coldfusion.lucene.SolrServiceImpl;
import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;
import coldfusion.verity.VerityServiceImpl;

import com.verity.api.administration.AdminServiceConfiguration;
import com.verity.api.administration.CollectionConfiguration;
import com.verity.api.administration.ConfigurationException;
import com.verity.api.administration.ParametricIndexConfiguration;
import com.verity.api.administration.ServerServiceConfiguration;
import com.verity.api.administration.VAdministration;
import com.verity.api.administration.support.CollectionStatistics;
import com.verity.api.administration.support.ParametricIndexStatistics;
import com.verity.api.administration.support.ServerIndex;
import com.verity.api.administration.support.VdkSettings;
import com.verity.coll.VCollection;
import com.verity.coll.VCollectionException;
import com.verity.coll.VCollectionNotAvailableException;
import com.verity.coll.VIndexableDocument;
import com.verity.organize.IndexNotFoundException;
import com.verity.organize.K2IndexerContext;
import com.verity.organize.WorkSpace;
import com.verity.organize.WorkSpaceException;
import com.verity.organize.WorkSpaceNotFoundException;
import com.verity.parametric.PIException;
import com.verity.parametric.entity.PI;
import com.verity.parametric.index.PIIndexContext;
import com.verity.search.Result;
import com.verity.search.VSearch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.SimpleAnalyzer;
import org.apache.lucene.analysis.br.BrazilianAnalyzer;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.cn.ChineseAnalyzer;
import org.apache.lucene.analysis.cz.CzechAnalyzer;
import org.apache.lucene.analysis.de.GermanAnalyzer;
import org.apache.lucene.analysis.el.GreekAnalyzer;
import org.apache.lucene.analysis.fr.FrenchAnalyzer;
import org.apache.lucene.analysis.nl.DutchAnalyzer;
import org.apache.lucene.analysis.ru.RussianAnalyzer;
import org.apache.lucene.analysis.th.ThaiAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;

public class Utils {

    /**
     * Engine services are cast to their implementation classes so that engine-specific getters are
     * available: hosts, ports, aliases, the Lucene config file and the Solr home.
     */
    private static final VerityServiceImpl verityService = (VerityServiceImpl)ServiceFactory.getVerityService();
    private static final LuceneServiceImpl luceneService = (LuceneServiceImpl)ServiceFactory.getLuceneService();
    private static final SolrServiceImpl solrService = (SolrServiceImpl)ServiceFactory.getSolrService();
    /**
     * Names accepted by checkValidLuceneLanguage, compared case-insensitively; getAnalyser has a
     * branch for every one of them.
     */
    public static final String luceneLanguage[] = { "english", "brazilian", "russian", "chinese", "cjk", "german", "french",
        "dutch", "czech", "greek", "thai" };
    /**
     * Style alias set on every Verity collection that collectionCreate_actual saves.
     */
    private static final String styleAlias = "ColdFusionK2";

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private Utils() {
    }

    /**
     * Opens the calling thread's own workspace, or creates it when it does not exist, so repeated
     * calls from one thread reuse one workspace. For a thread named "worker-3" the name is
     * "cf_worker-3_workspace". The caller must close the returned workspace. An IOException means
     * the server could not be reached; a WorkSpaceException becomes a library error.
     */
    protected static WorkSpace getWorkspace(String language) throws SearchEngineLibraryException {
        try {
            K2IndexerContext ctx = new K2IndexerContext();
            ctx.setServerSpec(verityService.getVerityhost(), verityService.getK2indexport());
            // The character set is looked up by Verity locale name, for example "germanx" gives
            // "1252"; a language missing from charset_map sets null.
            ctx.setCharSet((String) charset_map.get(language));
            String workspaceName = "cf_" + Thread.currentThread().getName() + "_workspace";
            WorkSpace ws;
            try {
                // A missing workspace is reported as WorkSpaceNotFoundException, which falls
                // through to creating it with the same name and language.
                ws = ctx.openWorkSpace(workspaceName, language, false, true);

            } catch (WorkSpaceNotFoundException e) {
                ws = ctx.createWorkSpace(workspaceName, language, false);

            }
            return ws;
        } catch (java.io.IOException e) {
            throw new SearchServiceUnavailableException(e);
        } catch (WorkSpaceException e) {
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.workspaceOpen"), e);
        }
    }

    /**
     * Opens a collection in an already open workspace and turns each engine exception into a
     * search exception the tags can report. The caller owns the returned collection and must close
     * it before closing the workspace.
     */
    protected static VCollection getCollection(WorkSpace ws, String collectionName) throws CollectionDoesNotExistException,
            SearchEngineLibraryException {
        try {
            return ws.openCollection(collectionName);
        } catch (IndexNotFoundException e) {
            throw new CollectionDoesNotExistException(collectionName);
        } catch (RemoteException e) {
            throw new SearchServiceUnavailableException(e);
        } catch (WorkSpaceException e) {
            int code = e.getErrorCode();
            if (code == -101 /* LANGUAGE MISMATCH */) {
                // The collection's own locale is fetched from the admin statistics so the
                // exception can name both locales. This extra lookup can itself throw
                // CollectionDoesNotExistException.
                String collectionLang = getCollectionInfo(collectionName).getLocale();
                throw new LanguageMismatchException(collectionName, ws.getLocale(), collectionLang);
            } else
                throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.collectionOpen"), e);
        } catch (VCollectionNotAvailableException e) {
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.notavail"), e);
        }
    }

    // caches whether the collection has a parametric index
    private static Hashtable collection_pi_cache = new Hashtable();
    /**
     * Drops the cached entry so the next getPI asks the server again; collectionDelete calls this
     * after removing a PI.
     */
    public static void PICacheRemove(String collection) { collection_pi_cache.remove(collection); }
    /**
     * Opens the collection's parametric index or returns null when it has none. The cache only
     * short-circuits the negative case: FALSE returns null without contacting the server, while
     * TRUE or no entry still opens the PI. The caller closes a non-null result. Keys are the
     * collection name exactly as passed, so "Docs" and "docs" are cached separately, even though
     * getPIName lowercases the PI alias.
     */
    protected static PI getPI(WorkSpace ws, String collectionName) throws SearchEngineLibraryException {
        Boolean hasPI = (Boolean) collection_pi_cache.get(collectionName);
        if (hasPI != null && ! hasPI.booleanValue()) return null;

        String piName = getPIName(collectionName);
        try {
            PI pi = ws.openPI(piName);
            collection_pi_cache.put(collectionName, Boolean.TRUE);
            return pi;
        } catch (IndexNotFoundException e) {
            // A missing index is remembered as FALSE, so later calls for this name skip the server
            // until PICacheRemove or collectionCreate_actual changes the entry.
            collection_pi_cache.put(collectionName, Boolean.FALSE);
            return null;
        } catch (RemoteException e) {
            throw new SearchServiceUnavailableException(e);
        } catch (WorkSpaceException e) {
            int code = e.getErrorCode();
            if (code == -101 /* LANGUAGE MISMATCH */) {
                // The PI's locale comes from the admin statistics; "unknown" is reported when that
                // locale is null.
                String piLang = getPIInfo(piName).getLocale();
                throw new LanguageMismatchException(collectionName, ws.getLocale(), piLang != null ? piLang : "unknown");
            } else
                throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.categoryIndex"), e);
        } catch (PIException e) {
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.categoryIndex"), e);
        }
    }

    /**
     * Merges a Lucene collection's index through an IndexWriter on the path stored in the config
     * map, using the analyzer chosen for the collection's language. Any failure becomes a library
     * exception. Errors while closing the writer are ignored, so they never hide the original
     * exception.
     */
    public static void doLuceneCollectionOptimization(String collectionName) {

        IndexWriter writer = null;
        try {

            String collectionPath = getLuceneCollectionPath(collectionName);
            writer = new IndexWriter(collectionPath, getAnalyser(collectionName));
            writer.optimize();

        } catch (Exception e) {
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.optimizing"), e);
        } finally {
            try {

                if (writer != null)
                    writer.close();

            } catch (Exception e) {
                //We dont do anything.
            }

        }

    }

    /**
     * Deletes depth-first, children before the parent, because File.delete does not remove a
     * non-empty directory. Return values of delete are ignored, so an entry that cannot be removed
     * stays on disk and the walk carries on.
     */
    public static void deleteCollectionDir(File dir) {
        //Deletes this directory and its children
        if (dir.isDirectory()) {
            String children[] = dir.list();
            for (int i = 0; i < children.length; i++) {
                deleteCollectionDir(new File(dir, children[i]));
            }
        }

        dir.delete();
    }

    /**
     * Empties a Lucene collection by deleting all its documents and its config entry, then
     * recreating an empty index at the same path with the same language. An IOException while
     * reading the index ends the purge with no error.
     */
    public static void purgeLuceneCollection(String collection) {

        Directory directory = null;

        try {
            //We get the collection Info
            FastHashtable collectioninfo = Utils.getLuceneCollectionInfo(collection);
            // Language and path are read before the delete, because deleteLuceneCollection removes
            // the config entry they come from.
            String lang = (String)collectioninfo.get("LANGUAGE");
            String path = (String)collectioninfo.get("PATH");

            directory = FSDirectory.getDirectory(path);

            //We wait here till the collection is unlocked
            int timeout = 0;
            // Polls the lock every 10 seconds up to 18 times, so the wait is at most 180 seconds.
            // After that the loop gives up and the purge goes on with the lock still held.
            while (IndexReader.isLocked(directory)) {
                if (timeout < 18) {
                    try {
                        Thread.sleep(10000);
                        timeout++;
                    } catch (InterruptedException e) {
                        // An interrupt during the wait aborts the purge; the message is looked up
                        // with an IndexTag instance as the resource owner.
                        throw new SearchEngineLibraryException(RB.getString(new IndexTag(), "Index.purge"), e);
                    }
                } else {
                    break;
                }
            }

            Utils.deleteLuceneCollection(collection);
            // With map set to false the index at path is rewritten empty, and a new entry is
            // stored whose CREATED and MODIFIED are both the current time.
            Utils.createLuceneCollection(collection, path, lang, false);

        } catch (IOException e) {
            //NOP
        } finally {
            try {
                if (directory != null) {
                    directory.close();
                }

            } catch (IOException e1) {
                //NOP
            }
        }

    }

    /**
     * Rebuilds one collection's config entry. NAME, PATH, LANGUAGE and CREATED are copied, and
     * MODIFIED is refreshed from the index's last-modified time. The read, change and rewrite of
     * the config happen inside one lock on the config File, so writers in this class that lock the
     * same object cannot interleave their rewrites.
     */
    public static void updateLuceneCollectionInfo(String collectionName) {

        File configFile = null;
        try {
            configFile = luceneService.getConfigFile();
        } catch (Throwable ex) {
            CFLogs.SERVER_LOG.applog("information", "luceneservice", "Unable to read neo-lucene.xml.", ex);
        }

        synchronized (configFile) {

            ConfigMap collections = (ConfigMap) luceneService.deserialize(configFile);
            FastHashtable colold = (FastHashtable) collections.get(collectionName);
            // The old entry is removed and a new map is put in its place, so keys other than the
            // five written here are dropped.
            collections.remove(collectionName);

            Map col = new FastHashtable();
            col.put("NAME", collectionName);
            col.put("PATH", colold.get("PATH"));
            col.put("LANGUAGE", colold.get("LANGUAGE"));
            col.put("CREATED", colold.get("CREATED"));
            long lastmodified = 0;

            try {
                Directory directory = FSDirectory.getDirectory(colold.get("PATH").toString());
                try {
                    // Opening and closing a reader first makes an unreadable index fail with an
                    // IOException, reported as IndexErrorException, before the timestamp is read.
                    IndexReader.open(directory).close();
                    lastmodified = IndexReader.lastModified(directory);
                } finally {
                    directory.close();
                }
            } catch (IOException e) {
                throw new IndexTag.IndexErrorException(e.getLocalizedMessage());
            }

            // A zero timestamp falls back to the current time, so MODIFIED is always set.
            if (lastmodified != 0) {
                Date modifiedDate = new Date(lastmodified);
                col.put("MODIFIED", modifiedDate);
            } else {
                col.put("MODIFIED", Utils.getNow());
            }

            collections.put(collectionName, col);
            luceneService.serialize(collections, configFile);
        }

    }

    /**
     * Deletes every live document from a Lucene collection and then removes its config entry. The
     * index files stay on disk; deleteCollectionDir removes directories. Every exception in the
     * document pass is swallowed, and the config entry is removed in the finally block, so the
     * collection is unlisted even when its index could not be read.
     */
    public static void deleteLuceneCollection(String collectionName) {

        IndexReader reader = null;
        Directory directory = null;
        try {
            String collectionPath = Utils.getLuceneCollectionPath(collectionName);

            directory = FSDirectory.getDirectory(collectionPath);

            //We wait here till the collection is unlocked
            int timeout = 0;
            // Same lock wait as in purgeLuceneCollection: 18 polls of 10 seconds, at most 180
            // seconds, and then the method proceeds anyway.
            while (IndexReader.isLocked(directory)) {
                if (timeout < 18) {
                    try {
                        Thread.sleep(10000);
                        timeout++;
                    } catch (InterruptedException e) {
                        throw new IndexTag.IndexProblemException(e);

                    }
                } else {
                    break;
                }
            }

            reader = IndexReader.open(collectionPath);
            // maxDoc counts deleted slots as well, so isDeleted skips them. Deleting by the "key"
            // term as well as by number also removes other documents that share that key.
            for (int i = 0; i < reader.maxDoc(); i++) {
                if (!reader.isDeleted(i)) {
                    Document doc = reader.document(i);
                    String path = doc.get("key");
                    Term t = new Term("key", path);
                    reader.deleteDocument(i);
                    reader.deleteDocuments(t);
                }
            }
        } catch (Exception e) {
            //Nop
        } finally {

            try {
                if (reader != null) {
                    reader.close();
                }

                if (directory != null) {
                    directory.close();
                }

            } catch (IOException e) {
                //nop
            }

            // Unlisting runs in the finally block after the index handles are closed, so it
            // happens whether or not the document pass succeeded.
            File configFile = null;
            try {
                configFile = luceneService.getConfigFile();
            } catch (Throwable ex) {
                CFLogs.SERVER_LOG.applog("information", "luceneservice", "Unable to read neo-lucene.xml.", ex);
            }

            synchronized (configFile) {

                ConfigMap collections = (ConfigMap) luceneService.deserialize(configFile);
                collections.remove(collectionName);
                luceneService.serialize(collections, configFile);
            }

        }

    }

    /**
     * Optimizes a collection in whichever engine holds it. A running Solr with a matching core is
     * handled by SolrUtils. Otherwise the name is treated as a Verity collection: it is taken
     * offline, its index is optimized, its PI partitions are merged, and it is brought back
     * online. If Verity does not know the name either, getCollectionInfo throws
     * CollectionDoesNotExistException.
     */
    public static void doCollectionOptimization(String collectionName) throws SearchEngineLibraryException, SolrServerException, IOException {

        String solrurl = SolrUtils.getSolrURL(solrService);

        if (SolrUtils.isSolrRunning(solrurl) && SolrUtils.isSolrCore(solrurl, collectionName)) {

            // The name is passed through SolrUtils.fixURL before the core's server handle is
            // built; the existence check above uses the unmodified name.
            collectionName = SolrUtils.fixURL(collectionName);
            SolrServer server = SolrUtils.getSolrServer(solrurl, collectionName);
            SolrUtils.optimizeCollection(server);
        } else {
            // check for empty collection
            CollectionStatistics collinfo;
            collinfo = getCollectionInfo(collectionName);
            long count = collinfo.getNumberLiveDocuments();
            // An empty collection returns before any state change, so it is never taken offline.
            if (count == 0) {
                return;
            }

            String locale = collinfo.getLocale();
            VAdministration admin = Utils.adminConnect(locale);
            // The offline state is set before any handle is opened. The finally block below puts
            // the collection back online on the same admin connection even when the optimize
            // fails.
            setCollectionState(admin, collectionName, "offline");

            WorkSpace ws = null;
            VCollection coll = null;
            try {
                ws = Utils.getWorkspace(locale);
                coll = Utils.getCollection(ws, collectionName);
                try {
                	int mask;
                    mask = 95;
                    coll.optimize(mask);

                    // getPI returns null when the collection has no parametric index, so only
                    // collections with one get the merge step.
                    PI pi = Utils.getPI(ws, collectionName);
                    if (pi != null) {
                        PIIndexContext pi_idx = pi.getPIIndexContext();
                        try {
                            //What we do here is to optimize our PI catalogs in a simliar manner as Collections
                            //We merge all the partitions into one
                            pi_idx.mergePartitions();
                        } finally {
                            pi.close();
                        }
                    }
                } catch (Exception e) {
                    throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.optimizing"), e);
                }
            } finally {
                try {
                    coll.close();
                } catch (Exception e) {
                }
                try {
                    ws.close();
                } catch (Exception e) {
                }
                // Handles are closed before the collection goes back online, and the admin
                // connection is released last.
                Utils.setCollectionState(admin, collectionName, "online");
                Utils.adminDisconnect(admin);
            }
        }

    }

    /**
     * Connects without setting a locale on the admin object.
     */
    public static VAdministration adminConnect() throws SearchServiceUnavailableException {
        return adminConnect(null);
    }

    /**
     * Probes the server by opening an admin connection with the english locale; false only when
     * that throws SearchServiceUnavailableException. Other runtime exceptions propagate to the
     * caller.
     */
    public static boolean isVerityRunning() {
        boolean running = true;
        try {
            adminConnect("english");
        } catch (SearchServiceUnavailableException e) {
            running = false;
        }
        return running;
    }

    /**
     * Builds the admin object inside doPrivileged so its construction runs with this class's
     * permissions rather than the calling page's. Host, admin port and credentials come from the
     * Verity service, and the locale is set only when language is non-null. The caller must
     * release the connection with adminDisconnect.
     */
    public static VAdministration adminConnect(String language) throws SearchServiceUnavailableException {
        try {
            VAdministration admin;
            try {
                admin = (VAdministration) AccessController.doPrivileged(new PrivilegedExceptionAction() {

                    public Object run() {
                        try {
                            return new VAdministration();
                        } catch (ConfigurationException configExcep) {
                            // run cannot throw a checked ConfigurationException, so it is rethrown
                            // as the unchecked service-unavailable exception.
                            throw new SearchServiceUnavailableException(configExcep);
                        }
                    }
                });
            } catch (PrivilegedActionException pae) {
                Exception cause = pae.getException();
                if (cause instanceof SearchServiceUnavailableException) {
                    throw (SearchServiceUnavailableException) cause;
                }
                throw new SearchServiceUnavailableException(pae);
            }
            admin.setAdminHostName(verityService.getVerityhost());
            admin.setAdminPort(verityService.getK2adminport());
            verityService.setAdminAuth(admin);

            if (language != null) {
                admin.setLocale(language);
            }
            admin.connect();
            return admin;
        } catch (ConfigurationException e) {
            throw new SearchServiceUnavailableException(e);
        }
    }

    /**
     * Errors while disconnecting are swallowed, so this can run in finally blocks without hiding
     * an earlier exception.
     */
    public static void adminDisconnect(VAdministration admin) {
        try {
            admin.disconnect();
        } catch (ConfigurationException e) {
            // Nothing
        }
    }

    /**
     * Sums the live-document counts of all collections listed by the admin server; collections
     * holding 10, 0 and 25 documents give 35.
     */
    public static long getTotalDocumentCount() throws SearchEngineLibraryException {
        long docCount = 0;
        try {
            VAdministration admin = adminConnect();
            AdminServiceConfiguration adminService = AdminServiceConfiguration.getConfiguration(admin,
                    verityService.getK2adminalias());
            CollectionStatistics collections[] = adminService.getCollectionStatisticsList();
            for (int i = 0; i < collections.length; i++) {
                CollectionStatistics statistics = collections[i];
                docCount += statistics.getNumberLiveDocuments();
            }
            adminDisconnect(admin);
            return docCount;
        } catch (ConfigurationException e) {
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.docCount"), e);
        }
    }

    /**
     * Chooses a Lucene analyzer from the LANGUAGE stored in the collection's config entry,
     * compared case-insensitively. English and any unlisted language both get SimpleAnalyzer, so
     * "Spanish" falls through to it.
     */
    public static Analyzer getAnalyser(String collection) {

        String language = Utils.getLuceneCollectionInfo(collection).get("LANGUAGE").toString();

        //The Analyser to be used is determined

        if (language.equalsIgnoreCase("english")) {
            SimpleAnalyzer analyzer = new SimpleAnalyzer();
            return analyzer;
        } else if (language.equalsIgnoreCase("brazilian")) {

            BrazilianAnalyzer analyzer = new BrazilianAnalyzer();
            return analyzer;
        } else if (language.equalsIgnoreCase("russian")) {

            RussianAnalyzer analyzer = new RussianAnalyzer();
            return analyzer;
        } else if (language.equalsIgnoreCase("chinese")) {

            ChineseAnalyzer analyzer = new ChineseAnalyzer();
            return analyzer;
        } else if (language.equalsIgnoreCase("cjk")) {

            CJKAnalyzer analyzer = new CJKAnalyzer();
            return analyzer;
        } else if (language.equalsIgnoreCase("german")) {

            GermanAnalyzer analyzer = new GermanAnalyzer();
            return analyzer;
        } else if (language.equalsIgnoreCase("french")) {

            FrenchAnalyzer analyzer = new FrenchAnalyzer();
            return analyzer;
        } else if (language.equalsIgnoreCase("dutch")) {

            DutchAnalyzer analyzer = new DutchAnalyzer();
            return analyzer;
        } else if (language.equalsIgnoreCase("czech")) {

            CzechAnalyzer analyzer = new CzechAnalyzer();
            return analyzer;
        } else if (language.equalsIgnoreCase("greek")) {

            GreekAnalyzer analyzer = new GreekAnalyzer();
            return analyzer;
        } else if (language.equalsIgnoreCase("thai")) {

            ThaiAnalyzer analyzer = new ThaiAnalyzer();
            return analyzer;
        } else {

            SimpleAnalyzer analyzer = new SimpleAnalyzer();
            return analyzer;
        }

    }

    /**
     * Only the Verity admin server is consulted here; Lucene and Solr collections are not.
     */
    public static CollectionStatistics getCollectionInfo(String collectionName) throws CollectionDoesNotExistException,
            SearchEngineLibraryException {

        return getVerityCollectionInfo(collectionName);
    }

    /**
     * Reads the config map fresh on every call, without the config lock, and returns the stored
     * PATH value.
     */
    public static String getLuceneCollectionPath(String collection) {
        File configFile = null;
        try {
            configFile = luceneService.getConfigFile();
        } catch (Throwable ex) {
            CFLogs.SERVER_LOG.applog("information", "luceneservice", "Unable to read neo-lucene.xml.", ex);
        }

        ConfigMap collections = (ConfigMap) luceneService.deserialize(configFile);
        FastHashtable coll = (FastHashtable) collections.get(collection);
        return (String) coll.get("PATH");
    }

    /**
     * Fails when the name is already in use. A Solr core with that name gives
     * SolrCollectionExistsException; otherwise a Verity collection gives
     * CollectionExistsException. Any failure of the Verity lookup, including an unreachable
     * server, counts as "does not exist". Lucene config entries are not checked here.
     */
    public static void checkCollectionExists(String collectionname) {
        String solrurl = SolrUtils.getSolrURL(solrService);
        boolean result = SolrUtils.isSolrCore(solrurl, collectionname);
        if (result) {
            throw new SolrCollectionExistsException(collectionname);
        }

        try {
            getVerityCollectionInfo(collectionname);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        if (result) {
            throw new CollectionExistsException(collectionname);
        }
    }

    /**
     * Linear, case-insensitive scan of luceneLanguage; "German" passes and "spanish" throws, with
     * "lucene" reported as the engine.
     */
    public static void checkValidLuceneLanguage(String collectionName, String language) {
        boolean flag = false;
        for (int i = 0; i < luceneLanguage.length; i++) {
            if (luceneLanguage[i].equalsIgnoreCase(language)) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            throw new LuceneLanguageMismatchException(collectionName, language, "lucene");
        }

    }

    /**
     * Registers a Lucene collection under collectionName. With map set to true, an existing index
     * at collectionPath is attached after checking that it opens. With map set to false, a new
     * empty index is written there. Any entry with the same name is replaced by the put below.
     */
    public static void createLuceneCollection(String collectionName, String collectionPath, String language, boolean map) {
        // if the collection language is english, skip this validation
        if (!language.equalsIgnoreCase("english")) {
            Utils.checkValidLuceneLanguage(collectionName, language);
        }
        if (map) {
            // Verification runs before the lock is taken, so an unreadable directory fails without
            // touching the config.
            Utils.verifyLuceneCollection(collectionPath);
    }

        // Unlike the readers above, this call is not guarded, so a failure to get the config file
        // propagates to the caller.
        File configFile = luceneService.getConfigFile();

        synchronized (configFile) {
            if (!map) {
                // The index is created inside the lock, so the new index and its config entry are
                // written in one step relative to other writers.
                Utils.createLuceneIndex(collectionPath);
}

            ConfigMap collections = (ConfigMap) luceneService.deserialize(configFile);
            Map col = new FastHashtable();
            col.put("NAME", collectionName);
            col.put("PATH", collectionPath);
            col.put("LANGUAGE", language);
            col.put("CREATED", Utils.getNow());
            // CREATED and MODIFIED come from two separate getNow calls and can differ by a few
            // milliseconds.
            col.put("MODIFIED", Utils.getNow());

            collections.put(collectionName, col);
            luceneService.serialize(collections, configFile);
        }

    }

    public static Date getNow() {
        Date now = new Date();
        return now;
    }

    /**
     * Integer division by 1024, so 5000 bytes gives 4 KB, and an unreadable top directory,
     * reported as -1, gives 0.
     */
    public static long getLuceneCollectionSize(String coll) {
        //Returns in KB
        String path = getLuceneCollectionPath(coll);
        long size = getDirectorySize(new File(path));
        return (size / 1024);

    }

    /**
     * Sums file lengths recursively. listFiles returns null for a directory that cannot be read,
     * which yields -1; a parent skips -1 results, so an unreadable subdirectory counts as zero. A
     * folder with files of 100 and 200 bytes and one unreadable subfolder gives 300.
     */
    public static long getDirectorySize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            File files[] = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    long tmpSize = getDirectorySize(files[i]);
                    if (tmpSize != -1) {
                        size += tmpSize;
                    }
                }
            } else {
                return -1;
            }
        } else {
            size = file.length();
        }
        return size;
    }

    /**
     * Proves that collectionPath holds a readable index by opening a reader on it. Any failure
     * becomes BadCollectionDirectoryException, and both handles are closed in the finally block.
     */
    private static void verifyLuceneCollection(String collectionPath) {

        Directory directory = null;
        IndexReader reader = null;
        try {
            directory = FSDirectory.getDirectory(collectionPath);
            reader = IndexReader.open(directory);
        } catch (Exception e) {
            throw new CollectionTag.BadCollectionDirectoryException(collectionPath);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (directory != null) {
                    directory.close();
            }
            } catch (IOException e1) {
               //Nop
            }
        }

    }

    /**
     * The third argument asks the writer to create a new index, replacing any index already at
     * indexPath. The writer is closed at once, so the result is an empty index.
     */
    public static void createLuceneIndex(String indexPath) {

        IndexWriter writer = null;

        try {
            writer = new IndexWriter(indexPath, null, true);

        } catch (Exception e) {
            throw new UnableToAttachLuceneCollectionException(indexPath, e);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                //Nop
            }
        }

    }

    /**
     * The argument is used directly as a directory path, not looked up in the config. numDocs
     * counts live documents only, and any failure returns 0.
     */
    public static int getLuceneDocCount(String collection) {

        Directory directory = null;
        IndexReader reader = null;
        int totalDocs = 0;
        try {
            directory = FSDirectory.getDirectory(collection);
            reader = IndexReader.open(directory);
            totalDocs = reader.numDocs();
        } catch (Exception e) {
           // NOP
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (directory != null) {
                    directory.close();
            }
            } catch (IOException e1) {
                //NOP
            }
        }
        return totalDocs;
    }

    /**
     * Lists PATH and URL for every live document in the index at the given directory path. The
     * array is sized by numDocs and filled in order: maxDoc 5 with 2 deleted gives numDocs 3 and
     * an array of three maps. Any failure returns an empty array.
     */
    public static Map[] getAll(String col) {

        String collection = col;
        FSDirectory directory = null;
        IndexReader reader = null;
        Map retMap[] = null;

        try {
            directory = FSDirectory.getDirectory(collection);
            reader = IndexReader.open(directory);
            int totalDocs = reader.numDocs();
            retMap = new HashMap[totalDocs];

            int index = 0;
            // document numbers run up to maxDoc; only live documents are collected
            for (int i=0; i<reader.maxDoc(); i++) {
                Map tmpMap = new HashMap();
                if(!reader.isDeleted(i)) {
                    Document doc = reader.document(i);
                    tmpMap.put("PATH", doc.get("path"));
                    tmpMap.put("URL", doc.get("url"));
                    retMap[index++] = tmpMap;

                }
            }
        } catch (Exception e) {
            retMap = new HashMap[0];
        } finally {

            try {
                if (reader != null) {
                    reader.close();
                }
                if (directory != null) {
                    directory.close();
            }
            } catch (IOException e1) {
                // Nop
            }
        }

        return retMap;

    }

    /**
     * True only when the config has an entry under this name and one of that entry's values equals
     * the name exactly, which the NAME field written by createLuceneCollection satisfies.
     */
    public static boolean isLuceneCollection(String collection) {
        boolean result = false;
        File configFile = null;
        try {
            configFile = luceneService.getConfigFile();
        } catch (Throwable ex) {
            CFLogs.SERVER_LOG.applog("information", "luceneservice", "Unable to read neo-lucene.xml.", ex);
        }

        ConfigMap collections = (ConfigMap) luceneService.deserialize(configFile);

        FastHashtable coll = (FastHashtable) collections.get(collection);
        if (coll != null)
            result = coll.containsValue(collection);
        else
            result = false;

        return result;
    }

    /**
     * Finds the collection's statistics by a case-insensitive alias match, taking the first hit.
     * No match throws CollectionDoesNotExistException after the connection is released, and a
     * failed connection throws SearchServiceUnavailableException from adminConnect.
     */
    public static CollectionStatistics getVerityCollectionInfo(String collectionName) throws CollectionDoesNotExistException,
            SearchEngineLibraryException {
        CollectionStatistics statistics = null;
        try {
            VAdministration admin = adminConnect();
            AdminServiceConfiguration adminService = AdminServiceConfiguration.getConfiguration(admin,
                    verityService.getK2adminalias());
            CollectionStatistics[] collections = adminService.getCollectionStatisticsList();
            for (int i = 0; i < collections.length; i++) {
                if (collectionName.equalsIgnoreCase(collections[i].getAlias())) {
                    statistics = collections[i];
                    break;
                }
            }
            adminDisconnect(admin);
        } catch (ConfigurationException e) {
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.collectionInfo"), e);
        }
        if (statistics == null) {
            throw new CollectionDoesNotExistException(collectionName);
        }
        return statistics;
    }

    /** The Lucene collections of neo-lucene.xml by name. */
    public static Map getLuceneCollections() {
        // Each call deserializes the file again without the config lock, so the result reflects
        // the file at that moment.
        return (Map) luceneService.deserialize(luceneService.getConfigFile());
    }

    /**
     * Returns the config entry for collectionName as stored, or null when no entry has that name.
     */
    public static FastHashtable getLuceneCollectionInfo(String collectionName) throws CollectionDoesNotExistException,
            SearchEngineLibraryException {

        File configFile = null;
        try {
            configFile = luceneService.getConfigFile();
        } catch (Throwable ex) {
            CFLogs.SERVER_LOG.applog("information", "luceneservice", "Unable to read neo-lucene.xml.", ex);
        }

        ConfigMap collections = (ConfigMap) luceneService.deserialize(configFile);

        FastHashtable coll = (FastHashtable) collections.get(collectionName);
        return coll;

    }

    /**
     * Same lookup as getVerityCollectionInfo, but over parametric indexes, returning null instead
     * of throwing when no alias matches.
     */
    public static ParametricIndexStatistics getPIInfo(String piName) throws SearchEngineLibraryException {
        ParametricIndexStatistics statistics = null;
        try {
            VAdministration admin = adminConnect();
            AdminServiceConfiguration adminService = AdminServiceConfiguration.getConfiguration(admin,
                    verityService.getK2adminalias());
            ParametricIndexStatistics[] piList = adminService.getParametricIndexStatisticsList();
            for (int i = 0; i < piList.length; i++) {
                if (piName.equalsIgnoreCase(piList[i].getAlias())) {
                    statistics = piList[i];
                    break;
                }
            }
            adminDisconnect(admin);
        } catch (ConfigurationException e) {
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.categoryIndexInfo"), e);
        }
        return statistics;
    }

    /**
     * Public entry point; it starts with isRecursive set to false, so collectionCreate_actual may
     * retry at most once.
     */
    public static void collectionCreate(VAdministration admin, String collectionName, String collectionPath, String language,
        boolean map, boolean bCategories) {
            collectionCreate_actual(admin, collectionName, collectionPath, language, map, bCategories, false);
            }
    /**
     * Saves a Verity collection configuration, as a new index unless map is true, then reads back
     * the locale the server assigned. When bCategories is true it also creates a parametric index
     * under the path's "pi" folder and loads an outline file into it. Last it opens the collection
     * to build the spanword file. A ConfigurationException either reports that the collection
     * exists, triggers one delete-and-retry, or becomes UnableToCreateCollectionException.
     */
    private static void collectionCreate_actual(VAdministration admin, String collectionName, String collectionPath,
            String language, boolean map, boolean bCategories, boolean isRecursive) {
        try {
            CollectionConfiguration index = new CollectionConfiguration(admin);
            if (!map) {
                index.setInitialCreate(true);
            }
            index.setStyleAlias(styleAlias);
            index.setPath(collectionPath);
            index.setAlias(collectionName);
            index.setHostAlias(verityService.getK2adminalias());
            index.setDocumentAccess("public");
            // With no language given, no locale is set, so the server chooses the collection's
            // locale.
            if (language != null) {
                VdkSettings vdk = new VdkSettings();
                vdk.setLocale(language);
                index.setVdkSettings(vdk);
            }
            index.save();

            // The workspaces below are opened with the collection's actual locale, which keeps
            // them in step with the collection when getCollection compares locales.
            language = getCollectionInfo(collectionName).getLocale();

            if (bCategories) {
                // The PI alias is the lowercased collection name plus "_pi", so "MyDocs" gives
                // "mydocs_pi".
                String piAlias = getPIName(collectionName);
                ParametricIndexConfiguration piconfig = new ParametricIndexConfiguration(admin);
                piconfig.setAlias(piAlias);
                piconfig.setCollectionAlias(collectionName);
                piconfig.setHostAlias(verityService.getK2adminalias());
                if (!map) piconfig.setInitialCreate(true);
                piconfig.setDescription("Parametric Index for collection " + collectionName);
                piconfig.setPath(collectionPath + "/pi");
                piconfig.save();

                // Outline file search order: rootDir/lib, then rootDir/verity/Data/stylesets, then
                // the stylesets folder beside the configured collection directory; the first file
                // that exists wins.
                String rootDir = ServiceFactory.getRuntimeService().getRootDir();
                File outlineFile = new File(rootDir + "/lib/pi-outline.xml");
                if (! outlineFile.exists()) {
                    File outlineFile2;
                    // look in the old stylesets directory
                    outlineFile2 = new File(rootDir + "/verity/Data/stylesets/pi-outline.xml");
                    if (outlineFile2.exists()) {
                        outlineFile = outlineFile2;
                    } else {
                        // fall back to the stylesets directory beside the collection directory
                        outlineFile2 = new File(verityService.getCollectiondir() + "/../Data/stylesets/pi-outline.xml");
                        if (outlineFile2.exists()) {
                            outlineFile = outlineFile2;
                        }
                    }
                }
                // When no candidate exists, outlineFile still points at
                // rootDir/lib/pi-outline.xml, so that is the path named in the exception.
                if (! outlineFile.exists()) {
                    throw new UnableToRedefinePIException(collectionName, outlineFile.getPath(), new FileNotFoundException(
                            outlineFile.getPath()));
                }

                WorkSpace ws = Utils.getWorkspace(language);
                try {
                    ws.redefinePI(piAlias, outlineFile);
                    // we just created the PI so we can update the cache
                    collection_pi_cache.put(collectionName, Boolean.TRUE);
                } catch (Exception e) {
                    throw new UnableToRedefinePIException(collectionName, outlineFile.getPath(), e);
                } finally {
                    try { ws.close(); } catch (Exception e) {}
                }
            }

            // A fresh workspace is opened here even when one was just used for the PI, because
            // that one is closed in its own finally block.
            WorkSpace ws = Utils.getWorkspace(language);
            VCollection coll = Utils.getCollection(ws, collectionName);
            try {
            	try
                {
            		// failing to build the spelling index is not fatal, it is only logged
                	createSpanwordFile(coll);
                }
            	catch (Exception ex)
            	{
            		CFLogs.SERVER_LOG.warn("Problem creating spanword file (for spelling suggestions)", ex);
            	}
            } finally {
                try { coll.close(); } catch (Exception e) {}
                try { ws.close(); } catch (Exception e) {}
            }

        } catch (ConfigurationException e) {
            // see if we can figure out if the collection already exists
            try {
                // Success means the collection is already registered, so CollectionExistsException
                // is thrown. It is not caught by the handler below and reaches the caller.
                getCollectionInfo(collectionName);
                throw new CollectionExistsException(collectionName);
            } catch (CollectionDoesNotExistException existsex) {
            	// The retry runs only on the first attempt and only when the error message
            	// contains "-6039". The second attempt passes true, so the same error a second
            	// time becomes UnableToCreateCollectionException.
            	if(! isRecursive && e.getMessage().indexOf( "-6039" ) != -1 ) {
                    try { Utils.collectionDelete(admin, collectionName); } catch (Exception ignore) {} //if delete fails, we'll find out in the recursive call in the next statement
                    collectionCreate_actual(admin, collectionName, collectionPath, language, map, bCategories, true); // recursive for another try at creating the collection
            	} else {
                    		throw new UnableToCreateCollectionException(collectionName, e);
            	}
            }
        }
    }

    /**
     * Lowercases before adding "_pi", so collections whose names differ only in case share one PI
     * alias.
     */
    public static String getPIName(String collectionName) {
        return collectionName.toLowerCase() + "_pi";
    }

    /**
     * static synchronized locks on Utils.class, so attach and delete calls never run at the same
     * time. Adds the collection, and its PI when bCategories is true, to the server's lists with
     * state online and two threads, then saves and restarts the server so the change is applied.
     */
    public static synchronized void collectionAttach(VAdministration admin, String collectionAlias, boolean bCategories)
            throws SearchEngineLibraryException {
        try {
            ServerIndex myColl = new ServerIndex();
            myColl.setAlias(collectionAlias);
            myColl.setIndexType("collection");
            myColl.setState("online");
            myColl.setThreads(new Long(2));

            ServerServiceConfiguration svr = ServerServiceConfiguration.getConfiguration(admin,
                    verityService.getK2serveralias());
            svr.setCollectionList(-1, myColl);
            if (bCategories) {
                ServerIndex myPI = new ServerIndex();
                myPI.setAlias(getPIName(collectionAlias));
                myPI.setIndexType("parametric");
                myPI.setState("online");
                myPI.setThreads(new Long(2));
                svr.setParametricIndexList(-1, myPI);

            }
            svr.save();
            svr.restart(true);
        } catch (ConfigurationException e) {
            throw new UnableToAttachCollectionException(collectionAlias, e);
        }
    }

    /**
     * Removes a collection and its PI from the server lists, comparing aliases exactly and
     * case-sensitively, then deletes both configurations. The server is saved and restarted only
     * when something was removed. A missing PI configuration is ignored, but a missing collection
     * configuration throws CollectionDoesNotExistException.
     */
    public static synchronized void collectionDelete(VAdministration admin, String collectionAlias) {
        String piAlias = getPIName(collectionAlias);
        try {
            // remove the collection and its PI from the server config first
            ServerServiceConfiguration svr = ServerServiceConfiguration.getConfiguration(admin,
                    verityService.getK2serveralias());
            ServerIndex[] list = svr.getCollectionList();
            boolean collectionFound = false;
            ArrayList newlist = new ArrayList();
            for (int i = 0; i < list.length; i++) {
                // Rebuilds the list without the matching alias because the server list is replaced
                // as a whole by setCollectionList.
                if (! list[i].getAlias().equals(collectionAlias)) {
                    newlist.add(list[i]);
                } else {
                    collectionFound = true;
                }
            }
            if (collectionFound) {
                ServerIndex[] newSI = new ServerIndex[newlist.size()];
                newlist.toArray(newSI);
                svr.setCollectionList(newSI);
            }
            list = svr.getParametricIndexList();
            newlist.clear();
            boolean piFound = false;
            for (int i = 0; i < list.length; i++) {
                if (! list[i].getAlias().equals(piAlias)) {
                    newlist.add(list[i]);
                } else {
                    piFound = true;
                }
            }
            if (piFound) {
                ServerIndex[] newSI = new ServerIndex[newlist.size()];
                newlist.toArray(newSI);
                svr.setParametricIndexList(newSI);
            }
            if (collectionFound || piFound) {
                svr.save();
                svr.restart(true);
            }

            // Clears the cached PI flag so a collection created later with the same name is
            // checked again.
            PICacheRemove(collectionAlias);

            try {
                ParametricIndexConfiguration piConfig = ParametricIndexConfiguration.getConfiguration(admin, verityService
                        .getK2adminalias(), piAlias);
                piConfig.delete(true);
                piConfig.save();
            } catch (ConfigurationException e) {
                // presumably did not exist
            }
            try {
                CollectionConfiguration index = CollectionConfiguration.getConfiguration(admin, verityService.getK2adminalias(),
                        collectionAlias);
                        // The PI configuration is deleted before the collection configuration, and
                        // an error on the PI step does not stop the collection step.
                        index.delete(true);
                        index.save();
            } catch (ConfigurationException e) {
                throw new CollectionDoesNotExistException(collectionAlias);
            }

        } catch (ConfigurationException e) {
            throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.delete"), e);
        }
    }

    /**
     * Runs File.isDirectory inside doPrivileged so the check uses this class's permissions rather
     * than the caller's.
     */
    public static boolean isDirectory(final File f) {
    	Boolean b = (Boolean) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return f.isDirectory();
            }
        });
        return b.booleanValue();
    }

    /**
     * Copies a Verity collection into a Solr collection. All documents are fetched with an empty
     * simple query and split into two query tables: entries whose doc_fn contains "dummy.txt" go
     * to a custom table, and the rest to a file table. The Solr core is created if Solr runs and
     * lacks it, the Verity locale is mapped to a Solr language, and both tables are indexed
     * through IndexTag. Any failure is wrapped in UnableToMigrateVerity.
     */
    public static void migrateVerity(PageContext pagecontext, String verityCollection,
            String solrcollectionname, String solrcollectionpath) {

        try {

            VSearch search = new VSearch();
            VerityServiceImpl vs = (VerityServiceImpl)ServiceFactory.getVerityService();
            String verityHost = vs.getVerityhost();
            int k2serverport = vs.getK2serverport();

            Map info = vs.getCollectionInfo(verityCollection);
            // The LANGUAGE value is a Verity locale name such as "germanx", which decides the
            // charset here and the Solr language later.
            String language = (String)info.get("LANGUAGE");//VERITY's name for the language

            String charset = (String) Utils.charset_map.get(language);
            search.setCharMap(charset);

            // The server spec has the form "host:port", using the search port rather than the
            // admin port.
            String spec = verityHost + ':' + Integer.toString(k2serverport);
            search.setServerSpec(spec);

            search.addCollection(verityCollection);

            search.setQueryParser("Simple");

            search.setQueryText("");

            search.setDocsStart(1);
            // At most 100000 documents are requested, so a larger collection is cut off at that
            // count.
            search.setDocsCount(100000);
            search.setMaxDocCount(100000);

            /*
             * FIRST WE ADD ALL THE FIELDS THAT WE WANT TO BRING OVER
             * TO SOLR!!!!!!!!
             */

            search.addField("CF_TITLE");

            search.addField("doc_fn");
            search.addField("CF_URL");
            search.addField("CF_KEY");
            search.addField("CF_CUSTOM1");
            search.addField("CF_CUSTOM2");
            search.addField("CF_CUSTOM3");
            search.addField("CF_CUSTOM4");

            search.addField("CF_BODY");
            search.addField("CF_ENUM_CATEGORY");
            search.addField("CF_TREE_CATEGORY");

            String colnames[] = { "KEYCOL", "TITLECOL", "URLCOL", "CUSTOM1COL", "CUSTOM2COL", "CUSTOM3COL", "CUSTOM4COL",
            		"BODYCOL", "CATEGORYCOL" };

            // Column constants are 1-based positions in colnames, so KEYCOL = 1 matches "KEYCOL"
            // and CATEGORYCOL = 9 matches "CATEGORYCOL".
            final int KEYCOL = 1, TITLECOL = 2, URLCOL = 3, CUSTOM1COL = 4, CUSTOM2COL = 5, CUSTOM3COL = 6, CUSTOM4COL = 7,
                    BODYCOL = 8,CATEGORYCOL = 9;

            int MAX_COLUMNS = colnames.length;

            int[] columnTypes = new int[MAX_COLUMNS];
            String[] columnTypeNames = new String[MAX_COLUMNS];
            for (int i = 0; i < MAX_COLUMNS; i++) {
                columnTypes[i] = java.sql.Types.VARCHAR;
                columnTypeNames[i] = "VARCHAR";
            }

            Result result = search.getResult();
            // Number of returned documents: docsStart 1 and docsEnd 250 give 250.
            int count = result.docsEnd - result.docsStart+1 ;

            QueryTable queryTable = new QueryTable(0, colnames, columnTypeNames, columnTypes);
            int docPos = result.docsStart;
            int customindex = 0;
           boolean custom = false ;
           QueryTable customTable = new QueryTable(0, colnames, columnTypeNames, columnTypes);

           int colindex = 0;
            for (int i = 1; i <= count; i++) {


                com.verity.search.Document doc = result.docAtPos(docPos++);

                String cf_title = (String) doc.field("CF_TITLE");
                String cf_key = (String) doc.field("CF_KEY");
                String cf_url = (String) doc.field("CF_URL");
                String cf_custom1 = (String) doc.field("CF_CUSTOM1");
                String cf_custom2 = (String) doc.field("CF_CUSTOM2");
                String cf_custom3 = (String) doc.field("CF_CUSTOM3");
                String cf_custom4 = (String) doc.field("CF_CUSTOM4");
                String doc_fn = (String) doc.field("doc_fn");
                String cf_body = (String) doc.field("CF_BODY");
                String cf_category = (String) doc.field("CF_ENUM_CATEGORY");

                // doc_fn is read with no null check, so each document is expected to carry that
                // field.
                if (doc_fn.indexOf("dummy.txt") != -1) {
                    custom = true;
                    customindex++;
                    // The counter is incremented before the row is added, so rows are numbered
                    // from 1, matching the 1-based row argument of setField.
                    customTable.addRows(1);
                    customTable.setField(customindex, KEYCOL, cf_key);
                    customTable.setField(customindex, TITLECOL, cf_title);
                    customTable.setField(customindex, URLCOL, cf_url);
                    customTable.setField(customindex, CUSTOM1COL, cf_custom1);
                    customTable.setField(customindex, CUSTOM2COL, cf_custom2);
                    customTable.setField(customindex, CUSTOM3COL, cf_custom3);
                    customTable.setField(customindex, CUSTOM4COL, cf_custom4);
                    customTable.setField(customindex, BODYCOL, cf_body);
                    customTable.setField(customindex, CATEGORYCOL, cf_category);

                } else {
                    // File rows leave BODYCOL unset; only custom rows carry CF_BODY.
                    colindex++;
                    queryTable.addRows(1);
                    queryTable.setField(colindex, KEYCOL, cf_key);
                    queryTable.setField(colindex, TITLECOL, cf_title);
                    queryTable.setField(colindex, URLCOL, cf_url);
                    queryTable.setField(colindex, CUSTOM1COL, cf_custom1);
                    queryTable.setField(colindex, CUSTOM2COL, cf_custom2);
                    queryTable.setField(colindex, CUSTOM3COL, cf_custom3);
                    queryTable.setField(colindex, CUSTOM4COL, cf_custom4);
                    queryTable.setField(colindex, CATEGORYCOL, cf_category);

                }

            }

            String solrurl = SolrUtils.getSolrURL(solrService);
            if (SolrUtils.isSolrRunning(solrurl)) {
                if (!SolrUtils.isSolrCore(solrurl, solrcollectionname)) {
                    CollectionTag collectiontag = new CollectionTag();
                    collectiontag.setCollection(solrcollectionname);
                    collectiontag.setAction("create");
                    collectiontag.setEngine("solr");
                    File corefile = new File(solrcollectionpath);
                    // A relative path is resolved against the Solr home with a separator added
                    // when needed: home "/opt/solr" and path "core1" give "/opt/solr/core1".
                    if (!corefile.isAbsolute()) {
                        String solrhome = solrService.getSolrHome();
                        if (!solrhome.endsWith("/") && !solrhome.endsWith("\\")) {
                            solrhome = solrhome + "/";
                        }
                        solrcollectionpath = solrhome + solrcollectionpath;
                    }
                    collectiontag.setPath(solrcollectionpath);
                    collectiontag.doStartTag();
                }
            }
            // strip the Verity suffix from the locale name
             if (language.toLowerCase().endsWith("x") || language.toLowerCase().endsWith("2")){
            	// One trailing "x" or "2" is removed, so "germanx" becomes "german" and "russian2"
            	// becomes "russian". Names such as "japanb" are unchanged and usually fall back to
            	// english below.
            	language = language.substring(0, language.length()-1 );
            }
            if (language.toLowerCase().endsWith("chinese")) {
            	language = "chinese";
            }
            // Each entry is a map whose "name" is compared case-insensitively; a language Solr
            // does not list becomes "english".
            Vector solrLanguages = solrService.getLanguages();
            boolean found = false;
            for (Iterator it = solrLanguages.iterator() ; it.hasNext(); ) {
            	Map m = (Map)it.next();
            	String l = (String)m.get("name");
            	if ( language.equalsIgnoreCase(l) ) {
            		found = true;
            		break;
            	}
            }
            if ( !found ) {
            	language = "english";
            }
            // The file pass runs even when queryTable has no rows; columns are named in lower case
            // against the upper-case table columns.
            IndexTag index = new IndexTag();
            index.setCollection(solrcollectionname);
            pagecontext.setAttribute("query", queryTable);
            index.setQuery("query");
            index.setPageContext(pagecontext);
            index.setLanguage(language);
            index.setKey("keycol");
            index.setUrlpath("urlcol");
            index.setTitle("titlecol");
            index.setCustom1("custom1col");
            index.setCustom2("custom2col");
            index.setCustom3("custom3col");
            index.setCustom4("custom4col");
            index.setCategory("categorycol");
            index.setType("file");
            index.setAction("update");
            index.doStartTag();

            // The same tag object is reused for the custom pass, with the type switched to custom,
            // a body column added and the "query" page attribute overwritten with the custom
            // table.
            if (custom) {
            	index.setUrlpath("urlcol");
                index.setTitle("titlecol");
                index.setAction("update");
                index.setCustom1("custom1col");
                index.setCustom2("custom2col");
                index.setCustom3("custom3col");
                index.setCustom4("custom4col");
                index.setType("custom");
                pagecontext.setAttribute("query", customTable );
                index.setQuery("query");
                index.setBody("bodycol");
                index.setKey("keycol");
                index.setPageContext(pagecontext);
                index.doStartTag();

            }

        } catch (Exception e) {
            throw new UnableToMigrateVerity(verityCollection, e);

        }
    }

    /**
     * Writes a collection's online or offline state into the server configuration. Any state other
     * than "offline", compared case-insensitively, means online. With a null admin it opens its
     * own connection and disconnects afterwards; a passed connection is left open. The change is
     * saved without a restart, unlike collectionAttach, and the thread count written here is 3.
     */
    public static void setCollectionState(VAdministration admin, String collection, String state) throws SearchEngineLibraryException {

        boolean disconnect = false;

        try {

            if (admin == null) {
                admin = adminConnect();
                disconnect = true;
            }

            ServerIndex myColl = new ServerIndex();
            myColl.setAlias(collection);
            myColl.setIndexType("collection");
           if ("offline".equalsIgnoreCase(state)) {
                myColl.setState("offline");
            } else {
                myColl.setState("online");
            }
            myColl.setThreads(new Long(3));

            ServerServiceConfiguration svr = ServerServiceConfiguration.getConfiguration(admin,
                    verityService.getK2serveralias());
            svr.setCollectionList(-1, myColl);
            svr.save();

            if (disconnect) {
            adminDisconnect(admin);
            }
        } catch (ConfigurationException e) {

            if ("offline".equalsIgnoreCase(state)) {
                throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.switchingOffline"), e);
            } else {
                throw new SearchEngineLibraryException(RB.getString(Utils.class, "Utils.switchingOnline"), e);
            }
        }
    }
    /**
     * Any exception from these steps reaches the caller, which may leave the dummy document in the
     * collection. collectionCreate_actual catches and logs such failures so creation still
     * succeeds.
     */
    public static void  createSpanwordFile(VCollection coll)
    throws RemoteException, VCollectionNotAvailableException, VCollectionException
    {
    	// inserts a dummy document, builds the spelling index, then removes the document
    	VIndexableDocument doc = new VIndexableDocument("dummy");
    	doc.addContentData("dummy".getBytes());
    	// The document must exist while the optimize call below runs, so it is deleted only
    	// afterwards.
    	coll.insertDocument(doc, false);
    	coll.optimize(8);
    	coll.deleteDocument("dummy");
    }

    /**
     * Maps language names to Verity locale names; several spellings such as "norwegian", "norweg"
     * and "nynorski" share "nynorskx".
     */
    public static HashMap language_map;
    /**
     * Inverse of language_map with one name per locale, so "nynorskx" maps back to "norwegian" and
     * not to the other spellings.
     */
    public static HashMap reverse_language_map;
    /**
     * Keyed by Verity locale name; getWorkspace and migrateVerity read it, and a key missing here
     * gives null.
     */
    public static HashMap charset_map;

    static {
        // The three maps are filled once when the class is initialized, after the service fields
        // above.
        language_map = new HashMap();
        language_map.put("bokmal", "bokmalx");
        language_map.put("bulgarian", "bulgaria");
        language_map.put("danish", "danishx");
        language_map.put("dutch", "dutchx");
        language_map.put("finnish", "finnishx");
        language_map.put("french", "frenchx");
        language_map.put("german", "germanx");
        language_map.put("italian", "italianx");
        language_map.put("japanese", "japanb");
        language_map.put("korean", "koreab");
        language_map.put("nynorsk", "nynorskx");
        language_map.put("nynorski", "nynorskx");
        language_map.put("norwegian", "nynorskx");
        language_map.put("norweg", "nynorskx");
        language_map.put("portug", "portugx");
        language_map.put("portuguese", "portugx");
        language_map.put("simplified_chinese", "simpcb");
        language_map.put("spanish", "spanishx");
        language_map.put("swedish", "swedishx");
        language_map.put("traditional_chinese", "tradcb");

        reverse_language_map  = new HashMap();
        reverse_language_map.put("bokmalx","bokmal");
        reverse_language_map.put("bulgaria","bulgarian");
        reverse_language_map.put("danishx","danish");
        reverse_language_map.put("dutchx","dutch");
        reverse_language_map.put("finnishx","finnish");
        reverse_language_map.put("frenchx","french");
        reverse_language_map.put("germanx","german");
        reverse_language_map.put("italianx","italian");
        reverse_language_map.put("japanb","japanese");
        reverse_language_map.put("koreab","korean");
        reverse_language_map.put("nynorskx","norwegian");
        reverse_language_map.put("portugx","portuguese");
        reverse_language_map.put("simpcb","simplified_chinese");
        reverse_language_map.put("spanishx","spanish");
        reverse_language_map.put("swedishx","swedish");
        reverse_language_map.put("tradcb","traditional_chinese");

        charset_map  = new HashMap();
        charset_map.put("uni", "utf8");
        charset_map.put("arabic", "1256");
        charset_map.put("bulgaria", "1251");
        charset_map.put("czech", "1250");
        charset_map.put("danishx", "1252");
        charset_map.put("dutchx", "1252");
        charset_map.put("english", "1252");
        charset_map.put("englishx", "1252");
        charset_map.put("finnishx", "1252");
        charset_map.put("frenchx", "1252");
        charset_map.put("germanx", "1252");
        charset_map.put("greek", "1253");
        charset_map.put("hebrew", "1255");
        charset_map.put("hungarian", "1250");
        charset_map.put("italianx", "1252");
        charset_map.put("japanb", "sjis");
        charset_map.put("koreab", "ksc");
        charset_map.put("bokmalx", "1252");
        charset_map.put("nynorskx", "1252");
        charset_map.put("polish", "1250");
        charset_map.put("portugx", "1252");
        charset_map.put("russian", "1251");
        charset_map.put("russian2", "koi8-r");
        charset_map.put("simpcb", "gb");
        charset_map.put("spanishx", "1252");
        charset_map.put("swedishx", "1252");
        charset_map.put("tradcb", "big5");
        charset_map.put("turkish", "1254");
    }

    /**
     * Reports a collection opened with a locale other than its own. The constructor maps both
     * locales back to language names where reverse_language_map knows them.
     */
    public static class LanguageMismatchException extends SearchEngineException {

        public String collectionName;

        public String language;

        public String collection_locale;

        public LanguageMismatchException(String collectionName, String language, String collection_locale) {
            this.collectionName = collectionName;

            // map Verity locale names back to language names where known
            this.language = (String) reverse_language_map.get(language);
            // Unknown names are kept as given: "germanx" becomes "german", while "english" stays
            // "english".
            if (this.language == null) this.language = language;

            // The collection locale gets the same treatment; a null locale stays null.
            this.collection_locale = (String) reverse_language_map.get(collection_locale);
            if (this.collection_locale == null) this.collection_locale = collection_locale;
        }
    }

    /**
     * Values are stored unmapped; checkValidLuceneLanguage passes "lucene" as the engine.
     */
    public static class LuceneLanguageMismatchException extends SearchEngineException {

        public String collectionName;

        public String language;
        public String engine;

        public LuceneLanguageMismatchException(String collectionName, String language, String engine) {
            this.collectionName = collectionName;
            this.language = language;
            this.engine = engine;
        }
    }

    /**
     * Thrown by checkCollectionExists and collectionCreate_actual when a Verity collection already
     * has the name.
     */
    public static class CollectionExistsException extends SearchEngineException {

        public String collection;

        public CollectionExistsException(String collection) {
            this.collection = collection;
        }
    }

    /**
     * Thrown by checkCollectionExists when a Solr core already has the name.
     */
    public static class SolrCollectionExistsException extends SearchEngineException {

        public String collection;

        public SolrCollectionExistsException(String collection) {
            this.collection = collection;
        }
    }

    /**
     * Holds only the collection name.
     */
    public static class LuceneCollectionExistsException extends SearchEngineException {

        public String collection;

        public LuceneCollectionExistsException(String collection) {
            this.collection = collection;
        }
    }

    public static class UnableToCreateSolrCollectionException extends SearchEngineException {

        public String collection, error;

        public UnableToCreateSolrCollectionException(String collection, Throwable ex) {
            this.collection = collection;
            // Keeps the text before the first colon, so "java.io.IOException: disk full" becomes
            // "java.io.IOException"; with no colon the whole string is kept.
            error = ex.toString().split(":")[0];
        }
    }

    public static class UnableToCreateCollectionException extends SearchEngineException {

        public String collection, error;

        public UnableToCreateCollectionException(String collection, Throwable ex) {
            this.collection = collection;
            // Keeps the full toString of the cause, class name and message included.
            this.error = ex.toString();
        }
    }

    public static class UnableToAttachCollectionException extends SearchEngineException {

        public String collection, error;

        /**
         * Raised by collectionAttach when saving or restarting the server configuration fails.
         */
        public UnableToAttachCollectionException(String collection, ConfigurationException ex) {
            this.collection = collection;
            this.error = ex.toString();
        }
    }

    public static class UnableToAttachLuceneCollectionException extends SearchEngineException {

        public String collection, error;

        /**
         * Raised by createLuceneIndex with the index path as the collection value.
         */
        public UnableToAttachLuceneCollectionException(String collection, Exception ex) {
            this.collection = collection;
            this.error = ex.toString();
        }
    }

    public static class UnableToMigrateVerity extends SearchEngineException {

        public String collection, error;

        /**
         * Wraps any failure in migrateVerity, naming the Verity collection being migrated.
         */
        public UnableToMigrateVerity(String collection, Throwable ex) {
            this.collection = collection;
            this.error = ex.toString();
        }
    }

    public static class UnableToRedefinePIException extends SearchEngineException {

        public String collection, error, file;

        /**
         * Records the outline file path that was tried, so a missing file reports the rootDir/lib
         * location.
         */
        public UnableToRedefinePIException(String collection, String outlineFile, Throwable ex) {
            this.collection = collection;
            this.file = outlineFile;
            this.error = ex.toString();
        }
    }
}
