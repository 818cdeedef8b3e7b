/*
 * Archive holds the selection for a server archive: lists of item names such as settings sections,
 * mappings, tasks, datasources, collections, gateways and files, plus path variables.
 * createArchive reads the current value of each selected item from services obtained through
 * ServiceFactory into m_Settings. It serializes m_Settings and m_ArchiveMap as two XML files in
 * the service's working directory, then zips them with every included file, writing each entry
 * name with a {variable} prefix taken from m_Variables. The File constructor reads
 * archive_properties.xml back out of a zip to refill the selection and variables. deploy then
 * unpacks each entry to a local path resolved through those variables and reapplies each settings
 * section to its service. The ConfigLists are the same objects stored in m_ArchiveMap and watched
 * by listeners, and the log helpers write only while m_bLog is set by an archive or deploy call.
 */
package coldfusion.archivedeploy;

import coldfusion.Version;
import coldfusion.bootstrap.AppServerUtils;
import coldfusion.debug.LineDebuggerConfig;
import coldfusion.license.LicenseManager;
import coldfusion.log.Logger;
import coldfusion.monitor.MonitoringService;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.ClientScopeService;
import coldfusion.runtime.Scope;
import coldfusion.server.ArchiveDeployService;
import coldfusion.server.ConfigList;
import coldfusion.server.ConfigListListener;
import coldfusion.server.ConfigMap;
import coldfusion.server.CronService;
import coldfusion.server.DataSourceService;
import coldfusion.server.DebuggingService;
import coldfusion.server.EventGatewayService;
import coldfusion.server.GraphingService;
import coldfusion.server.LoggingService;
import coldfusion.server.MailSpoolService;
import coldfusion.server.RuntimeService;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SolrService;
import coldfusion.server.VerityService;
import coldfusion.server.WatchService;
import coldfusion.server.XmlRpcService;
import coldfusion.util.ExtensionFilter;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.StringEncoder;
import coldfusion.util.Utils;
import coldfusion.wddx.WddxDeserializationException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * <p>A class to model a Cold Fusion server archive.</p>
 */
public class Archive 
{
    // Public variables
    
    // Keys used in archive_properties.xml and server_settings.xml
    public static final String VERSION = "cfversion";
    /**
     * Keys from here through WEBSERVICES name entries either in m_ArchiveMap, which becomes
     * archive_properties.xml, or in m_Settings and its nested maps, which become
     * server_settings.xml. Several share a value, such as SETTINGS_DEBUG_SETTINGS and
     * SETTINGS_LOGGING_SETTINGS both being "settings", because they sit in different nested maps.
     * The string values are what archive files already on disk contain, so changing one stops
     * deploy from finding that section in those files.
     */
    public static final String SETTINGS = "basicSettings";
    public static final String SETTINGS_EVENTGATEWAY = "eventgatewayinstances";
    public static final String SETTINGS_EVENTGATEWAY_TYPES = "eventGatewayTypes";
    public static final String SETTINGS_EVENTGATEWAY_GLOBALS = "eventgatewaysettings";
    /**
     * In m_ArchiveMap this key holds a Boolean written by init. update reads it back as a String
     * compared case-insensitively with "true", and it decides whether createArchive calls
     * addEventGatewaySettings.
     */
    public static final String ARCHIVE_SETTINGS_EVENTGATEWAY_GLOBALS = "achiveEventGatewaySettings";
    /**
     * Read only by update, and only when cfversion equals "cfmx7". In that case it replaces the
     * gateway instance list after the SETTINGS_EVENTGATEWAY entry has been applied.
     */
    public static final String GATEWAYINSTANCES = "gateways";
    public static final String SETTINGS_DEBUG  = "debugging";
    public static final String SETTINGS_DEBUG_IPLIST = "iplist";
    public static final String SETTINGS_DEBUG_SETTINGS = "settings";
    public static final String SETTINGS_DEBUG_ENABLED = "enabled";
    public static final String SETTINGS_DEBUG_ROBUSTEXCEPTION = "robustexception";
    /**
     * Key for the line-debugger map inside the debugging section. addBasicSettings writes it and
     * setBasicSettings reads it, so both sides must keep this exact spelling.
     */
    public static final String SETTINGS_LINE_DEBUG = "linedebuuger";
    public static final String SETTINGS_SERVERSETTINGS = "server_settings";
    public static final String SETTINGS_SERVERSETTINGS_ERRORS = "errors";
    public static final String SETTINGS_SERVERSETTINGS_WHITESPACE = "whitespace";
    public static final String SETTINGS_SERVERSETTINGS_REQUEST = "request";
    public static final String SETTINGS_SERVERSETTINGS_UUID = "uuidtoken";
    public static final String SETTINGS_SERVERSETTINGS_GLOBALSCRIPTPROTECT = "scriptprotect";
    public static final String SETTINGS_SERVERSETTINGS_MISC = "misc";
    public static final String SETTINGS_SERVERSETTINGS_REPORT = "report";
    public static final String SETTINGS_SERVERSETTINGS_THROTTLE = "throttle";
    public static final String SETTINGS_SERVERSETTINGS_CHARSET = "charsets";
    /**
     * These two keys carry Integer handler and queue counts. They are present only when the
     * runtime's getters did not throw UnsupportedOperationException, and deploy applies them only
     * if present.
     */
    public static final String SETTINGS_SERVERSETTINGS_JRUN_ACTIVE = "jrunactive";
    public static final String SETTINGS_SERVERSETTINGS_JRUN_QUEUE = "jrunqueue";
    public static final String SETTINGS_LOCKING  = "locking";
    public static final String SETTINGS_LOGGING = "logging";
    public static final String SETTINGS_LOGGING_SETTINGS = "settings";
    public static final String SETTINGS_LOGGING_LOGCORBA = "logcorba";
    public static final String SETTINGS_LOGGING_LOGSLOW = "logslowrequests";
    public static final String SETTINGS_LOGGING_SLOWTIME = "slowrequesttimelimit";
    public static final String SETTINGS_LOGGING_SCHEDULEDTASKS = "logscheduledtasks";
    public static final String SETTINGS_MAIL = "mail";
    public static final String SETTINGS_JAVA = "java";
    public static final String SETTINGS_VARIABLES = "variables";
    public static final String SETTINGS_VARIABLES_MEMORY = "memory";
    public static final String SETTINGS_VARIABLES_CLIENT = "client";
    public static final String SETTINGS_VARIABLES_CLIENT_STORES = "clientstores";
    public static final String SETTINGS_SERVER_MONITOR = "monitoring";
    public static final String SETTINGS_SYSTEM_PROBE = "probe";
    public static final String SETTINGS_CACHING = "caching";
    public static final String SETTINGS_CACHING_MAXQUERYCOUNT = "maxquerycount";
    public static final String SETTINGS_CACHING_TEMPLATECACHESIZE = "templatecachesize";
    public static final String SETTINGS_CACHING_TRUSTEDCACHE = "trustedcache";
    public static final String SETTINGS_CACHING_SAVECLASSFILES = "saveclassfiles";
    public static final String SETTINGS_CACHING_CACHEREALPATH = "cacherealpath";
    public static final String SETTINGS_CHARTING = "charting";
    public static final String SETTINGS_CUSTOM_TAG_PATHS = "customtags";
    public static final String SETTINGS_SECURITY = "basic_security";
    public static final String SETTINGS_WATCH = "watch";
    /**
     * Several of the keys from here on serve both maps. In m_ArchiveMap they hold the list of
     * selected names, and in m_Settings they hold the exported values for those names, keyed by
     * the same names.
     */
    public static final String MAPPINGS = "directoryMappings";
    public static final String CFX = "cfxs";
    public static final String FILES_EXCLUDE = "excludedFiles";
    public static final String FILES_INCLUDE = "includedFiles";
    public static final String SCHEDULED_TASKS = "tasks";
    public static final String APPLETS = "javaApplets";
    public static final String ARCHIVE_VARIABLES = "archiveVariables";
    public static final String COLLECTIONS = "verityCollections";
    public static final String SOLR_COLLECTIONS = "solrCollections";
    public static final String DATASOURCE = "datasources";
    public static final String WEBSERVICES = "webservices";

    /**
     * Both XML files are written into the working directory during createArchive and deleted after
     * zipping. Readers locate them in a zip by name suffix, so a directory prefix in the entry
     * name does not matter.
     */
    public static final String SETTINGS_FILE = "server_settings.xml";
    public static final String ARCHIVE_FILE = "archive_properties.xml";

    /**
     * Variable names stored in m_Variables that point at the collection directories. Archived
     * collection paths become {car.verity.collectiondirectory}/... or the Solr equivalent, and
     * deploy rebinds the variable to the target server's directory before resolving.
     */
    public static final String VERITY_COLLECTION_DIR = "car.verity.collectiondirectory";
    public static final String SOLR_COLLECTION_DIR = "car.solr.collectiondirectory";
    /**
     * The values under these keys are kept as plain strings in m_ArchiveMap by the setters below;
     * this class stores and returns them but does not act on them.
     */
    public static final String PRE_RESTORE_LIST = "prerestore";
    public static final String POST_RESTORE_LIST = "postrestore";
    public static final String ARCHIVE_DESCRIPTION = "description";
    public static final String ARCHIVE_NAME = "name";
    /**
     * createArchive and deploy both bind this variable to the local runtime root directory, so
     * files under the root archive as {server_root_dir}/... and restore under the deploying
     * server's root.
     */
    public static final String SERVER_ROOT_DIR = "server_root_dir";
    /**
     * Used in two ways: as a "{cf.rootdir}" placeholder inside included file names, which addFiles
     * expands, and as a variable that deploy binds to the local root so such entries restore under
     * it.
     */
    public static final String CF_ROOTDIR = "cf.rootdir";
    
    // Private variables
    
    // This is the version we archive as
    private String currentVersion = "cfmx" + Version.getMajor();

    // The following lists are ConfigLists, if elements are added/removed from them
    // this change always gets synced to the hash table.
    // All of these lists contain the "names" of the items to archive
    private ConfigList m_BasicSettings = new ConfigList();
    /**
     * Each list holds item names only, never the exported values. init places these same objects
     * into m_ArchiveMap, and update refills them in place rather than replacing them, so the map
     * and any listener keep referring to the live lists.
     */
    private ConfigList m_Mappings = new ConfigList();
    private ConfigList m_Tasks = new ConfigList();
    private ConfigList m_Applets = new ConfigList();
    private ConfigList m_Cfxs = new ConfigList();
    private ConfigList m_IncludedFiles = new ConfigList();
    private ConfigList m_ExcludedFiles = new ConfigList();
    private ConfigList m_Collections = new ConfigList();
    private ConfigList m_SolrCollections = new ConfigList();
    private ConfigList m_Datasources = new ConfigList();
    
    /**
     * Gateway instance and gateway type names to export. addEventGateways also pulls each selected
     * gateway's CFC and configuration paths into m_IncludedFiles.
     */
    private ConfigList m_eventgateway = new ConfigList();
    private ConfigList m_eventgatewayTypes = new ConfigList();
    /**
     * Filled by update from SETTINGS_EVENTGATEWAY_GLOBALS and returned by getEventGatewaySettings.
     * It is not placed in m_ArchiveMap, so it is not part of the serialized properties.
     */
    private ConfigMap eventGatewaySettings = new ConfigMap();

    /**
     * Only this field decides whether createArchive captures gateway globals. init copies its
     * value into m_ArchiveMap once, and setArchiveEventGatewaySettings does not update that map
     * entry.
     */
    private boolean archiveEventGatewaySettings = false;
    
    /**
     * Strings are immutable, so m_ArchiveMap holds the value as of the last put. That is why each
     * setter below puts the new value back into the map after assigning the field.
     */
    private String m_sPreRestore = "";
    private String m_sPostRestore = "";
    private ConfigList m_ServerSettings = new ConfigList();
    
    private String m_sDescription = "";
    
    /**
     * Variable name to absolute path table used in both directions. translateFilePath turns a path
     * into {name}..., and restoreFilePath turns {name}... back into a path. It is serialized
     * inside m_ArchiveMap, so the names travel with the archive, and deploy overwrites the root
     * and working-directory entries with local values.
     */
    private ConfigMap m_Variables = new ConfigMap();

    /**
     * Built fresh on each createArchive by the add* methods, one key per section. It is serialized
     * to server_settings.xml and read back as a plain Map in deploy.
     */
    private ConfigMap m_Settings = new ConfigMap();

    /**
     * The File objects to zip, filled by addBasicSettings, addFiles and the two XML files.
     * createArchive clears it first so a repeated call does not zip files twice.
     */
    private Vector m_ExpandedFileList = new Vector();

    // The map that represents the Archive internally
    private ConfigMap m_ArchiveMap = new ConfigMap();
        
    /**
     * Set only by the File constructor. deploy opens this file, so deploy needs an instance built
     * from a file.
     */
    private File m_CarFile;

    // Web Services
    private ConfigList m_webservices = new ConfigList();

    // Members used during archiving/restoring
    private boolean m_bLog = false;
    /**
     * Assigned by setLogging only when logging was requested. The log helpers check m_bLog before
     * touching it, so it can stay null when logging is off.
     */
    private Logger m_Logger;
    /**
     * Besides being stored in m_ArchiveMap, the name forms part of the log file name in
     * setLogging.
     */
    private String m_sName;

    /**
     * Cast to ServiceBase for serialize and deserialize, and to ArchiveDeployServiceImpl for the
     * probe file. It also supplies the working directory used by createArchive and deploy.
     */
    private ArchiveDeployService m_Service;

    /**
     * Version string of the archive being read, not of this server. It stays "cfmx6" unless the
     * loaded map has VERSION. deploy uses it to skip jvm.config, setCollections refuses "cfmx6"
     * archives, and update switches gateway keys for "cfmx7".
     */
    private String cfversion = "cfmx6";

    // Constructors
    
    public Archive(String sName, ArchiveDeployService service)
    {
        // Builds an empty selection with the given name; nothing is read from disk or from
        // services until createArchive or deploy.
        init(sName, service); 
    }

    private void init(String sName, ArchiveDeployService service)
    {
        // The license check runs before any field is assigned, so if it throws, no instance is
        // produced.
        LicenseManager.checkAdvMgmt();
        
        m_sName = sName;
        m_Service = service;

        // The ConfigList and ConfigMap fields go in as the live objects, so later edits to them
        // appear in the map without another put. The version, name, strings and flag go in as
        // snapshot values.
        m_ArchiveMap.put(VERSION, currentVersion);
        m_ArchiveMap.put(ARCHIVE_NAME, m_sName);
        m_ArchiveMap.put(SETTINGS, m_BasicSettings);
        m_ArchiveMap.put(MAPPINGS, m_Mappings);
        m_ArchiveMap.put(SCHEDULED_TASKS, m_Tasks);
        m_ArchiveMap.put(APPLETS, m_Applets);
        m_ArchiveMap.put(CFX, m_Cfxs);
        m_ArchiveMap.put(FILES_INCLUDE, m_IncludedFiles);
        m_ArchiveMap.put(FILES_EXCLUDE, m_ExcludedFiles);
        m_ArchiveMap.put(COLLECTIONS, m_Collections);
        m_ArchiveMap.put(SOLR_COLLECTIONS, m_SolrCollections);
        m_ArchiveMap.put(DATASOURCE, m_Datasources);
        m_ArchiveMap.put(PRE_RESTORE_LIST, m_sPreRestore);
        m_ArchiveMap.put(POST_RESTORE_LIST, m_sPostRestore);
        m_ArchiveMap.put(ARCHIVE_DESCRIPTION, m_sDescription);
        m_ArchiveMap.put(ARCHIVE_VARIABLES, m_Variables);
        m_ArchiveMap.put(SETTINGS_EVENTGATEWAY, m_eventgateway);
        m_ArchiveMap.put(SETTINGS_EVENTGATEWAY_TYPES, m_eventgatewayTypes);
        // At this point archiveEventGatewaySettings still has its field default, so the map starts
        // with Boolean.FALSE.
        m_ArchiveMap.put(ARCHIVE_SETTINGS_EVENTGATEWAY_GLOBALS, archiveEventGatewaySettings ? Boolean.TRUE : Boolean.FALSE);
        m_ArchiveMap.put(WEBSERVICES, m_webservices);
    }

    /**
     * Used to make sure that all changes to the ConfigMaps get sync'ed to the
     * archive map when using the archive service apis.
     */
    public void addConfigMapListener(ServiceBase service) {
        // The map is initialized with the service and archive name before the listener is
        // attached, so the listener is attached to an already-named map.
        m_ArchiveMap.init(service, m_sName);
        m_ArchiveMap.setConfigMapListener(service);
    }

    /**
     * Used to make sure that all changes to the ConfigLists get synced to the
     * archive map when using the archive service apis.
     */
    public void addConfigListListener(ConfigListListener listener) {
        // Every selection list, including m_ServerSettings, gets the same listener, so an add or
        // remove on any of them reaches one place.
        m_BasicSettings.setListener(listener);
        m_Mappings.setListener(listener);
        m_Tasks.setListener(listener);
        m_Applets.setListener(listener);
        m_Cfxs.setListener(listener);
        m_IncludedFiles.setListener(listener);
        m_ExcludedFiles.setListener(listener);
        m_Collections.setListener(listener);
        m_SolrCollections.setListener(listener);
        m_Datasources.setListener(listener);
        m_ServerSettings.setListener(listener);
        m_eventgateway.setListener(listener);
        m_eventgatewayTypes.setListener(listener);
        m_webservices.setListener(listener);
    }
    
    /**
     * <p>Creates a new archive with the supplied name and the supplied data.</p>
     * 
     * @param sName The unique name of the archive
     */
    public Archive(String sName, Map map, ArchiveDeployService service)
    {
        // update runs after init, so values in the supplied map override the empty defaults. Keys
        // missing from the map leave those defaults in place.
        init(sName, service);
        update(map);
    }
    
    /**
     * <p>Creates a new archive object with the supplied file.</p>
     * 
     * @param carFile The file
     */
    public Archive(File carFile, ArchiveDeployService service)
    {
        // The name starts empty and is replaced by the archived ARCHIVE_NAME entry when the
        // properties file is found and holds one.
        init("", service);
        
        m_CarFile = carFile;
        // When the file does not exist, the object is left with empty lists and m_CarFile still
        // set. No exception is thrown here, so the problem appears only when deploy tries to open
        // the file.
        if(carFile.exists())
        {
            ZipInputStream zin;
            try
            {
                zin = new ZipInputStream(new FileInputStream(carFile));
            }
            catch(IOException ex)
            {
                // Failing to open the file is reported as an InvalidArchiveFileException with verb
                // "read" and the absolute path.
                throw new InvalidArchiveFileException(carFile.getAbsolutePath(), "read");
            }
            
            try 
            {
                Object result = null;
                ZipEntry entry = zin.getNextEntry();
                while(entry != null)
                {
                    // Only the first entry whose name ends with archive_properties.xml is read.
                    // ZipInputStream limits reads to the current entry's data, so deserialize sees
                    // just that file, and the loop stops after it.
                    if(entry.getName().endsWith(ARCHIVE_FILE))
                    {
                        result = ((ServiceBase)m_Service).deserialize(zin);
                        break;
                    }
                    
                    entry = zin.getNextEntry();
                }
                
                // A result that is not a Map is ignored, leaving the defaults from init.
                if(result instanceof Map)
                    update((Map)result);
            }
            catch (WddxDeserializationException ex)
            {
                // Any parse or read failure is printed to standard error and swallowed. The object
                // keeps whatever update had not yet reached, which is the defaults when
                // deserialize itself failed.
                ex.printStackTrace();
            }
            catch (ParserConfigurationException ex)
            {
                ex.printStackTrace();
            }
            catch (SAXException ex)
            {
                ex.printStackTrace();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * For each known key present in the map, the matching list or map is cleared and refilled in
     * place, keeping the object identity that m_ArchiveMap and listeners hold. Keys that are
     * absent leave their field unchanged. Example: {"datasources": ["a", "b"]} sets m_Datasources
     * to [a, b] and touches nothing else. Synchronized with createArchive and deploy so a refill
     * cannot interleave with them.
     */
    public synchronized void update(Map map)
    {
        // VERSION is applied first because the "cfmx7" check further down reads cfversion.
        if(map.containsKey(VERSION))
            cfversion = (String)map.get(VERSION);
        
        if(map.containsKey(SETTINGS))
        {
            m_BasicSettings.clear();
            // The value must be a Collection; any other type throws ClassCastException out of
            // update, and that applies to every list key below.
            m_BasicSettings.addAll((Collection)map.get(SETTINGS));
        }

        if(map.containsKey(MAPPINGS))
        {
            m_Mappings.clear();
            m_Mappings.addAll((Collection)map.get(MAPPINGS));
        }

        if(map.containsKey(SCHEDULED_TASKS))
        {
            m_Tasks.clear();
            m_Tasks.addAll((Collection)map.get(SCHEDULED_TASKS));
        }

        if(map.containsKey(APPLETS))
        {
            m_Applets.clear();
            m_Applets.addAll((Collection)map.get(APPLETS));
        }

        if(map.containsKey(CFX))
        {
            m_Cfxs.clear();
            m_Cfxs.addAll((Collection)map.get(CFX));
        }

        if(map.containsKey(FILES_INCLUDE))
        {
            m_IncludedFiles.clear();
            m_IncludedFiles.addAll((Collection)map.get(FILES_INCLUDE));
        }

        if(map.containsKey(FILES_EXCLUDE))
        {
            m_ExcludedFiles.clear();
            m_ExcludedFiles.addAll((Collection)map.get(FILES_EXCLUDE));
        }
        
        if(map.containsKey(COLLECTIONS))
        {
            m_Collections.clear();
            m_Collections.addAll((Collection)map.get(COLLECTIONS));
        }
        
        if(map.containsKey(SOLR_COLLECTIONS))
        {
            m_SolrCollections.clear();
            m_SolrCollections.addAll((Collection)map.get(SOLR_COLLECTIONS));
        }
        
        if(map.containsKey(ARCHIVE_VARIABLES))
        {
            m_Variables.clear();
            // This restores the archived path variables, including identity entries for directly
            // included files, so restoreFilePath can resolve them during deploy.
            m_Variables.putAll((Map)map.get(ARCHIVE_VARIABLES));
        }
        
        if(map.containsKey(DATASOURCE))
        {
           m_Datasources.clear();
           m_Datasources.addAll((Collection)map.get(DATASOURCE));
        }
        
        
        // String entries go through the setters so m_ArchiveMap receives the new values, since it
        // held the old String objects.
        if(map.containsKey(PRE_RESTORE_LIST))
            setPreRestore((String)map.get(PRE_RESTORE_LIST));
        
        if(map.containsKey(POST_RESTORE_LIST))
            setPostRestore((String)map.get(POST_RESTORE_LIST));
        
        if(map.containsKey(ARCHIVE_DESCRIPTION))
            setDescription((String)map.get(ARCHIVE_DESCRIPTION));

        // ARCHIVE_NAME replaces the name given to the constructor, which changes the log file name
        // chosen by setLogging afterwards.
        if(map.containsKey(ARCHIVE_NAME))
            setName((String)map.get(ARCHIVE_NAME));

        if(map.containsKey(SETTINGS_EVENTGATEWAY)) {
           m_eventgateway.clear();
           m_eventgateway.addAll((Collection)map.get(SETTINGS_EVENTGATEWAY));
        }

        if(map.containsKey(SETTINGS_EVENTGATEWAY_TYPES)) {
           m_eventgatewayTypes.clear();
           m_eventgatewayTypes.addAll((Collection)map.get(SETTINGS_EVENTGATEWAY_TYPES));
        }
        
        // Runs after SETTINGS_EVENTGATEWAY was applied, so for a "cfmx7" map that has
        // GATEWAYINSTANCES, that list wins.
        if("cfmx7".equalsIgnoreCase(cfversion))
        {
            if(map.containsKey(GATEWAYINSTANCES)) 
            {
                m_eventgateway.clear();
                m_eventgateway.addAll((Collection) map.get(GATEWAYINSTANCES));
            }
        }

        if(map.containsKey(SETTINGS_EVENTGATEWAY_GLOBALS)) {
           eventGatewaySettings.clear();
           eventGatewaySettings.putAll((Map)map.get(SETTINGS_EVENTGATEWAY_GLOBALS));
        }

        if(map.containsKey(WEBSERVICES)) {
           m_webservices.clear();
           m_webservices.addAll((Collection)map.get(WEBSERVICES));
        }
	     
        // A String value is expected here. Any other type, such as a Boolean, throws inside the
        // try, is logged, and leaves the flag unchanged.
        if(map.containsKey(ARCHIVE_SETTINGS_EVENTGATEWAY_GLOBALS)) {
            try 
            {
                archiveEventGatewaySettings = "true".equalsIgnoreCase((String)map.get(ARCHIVE_SETTINGS_EVENTGATEWAY_GLOBALS));
            }
            catch(Exception ex)
            {
                logError(ex);
            }
        }
    }
    
    /**
     * Each getter returns the live object rather than a copy. Callers that add or remove names
     * change what createArchive exports and what m_ArchiveMap serializes.
     */
    public ConfigList getBasicSettings()
    {
        return m_BasicSettings;
    }

    public ConfigList getDirectoryMappings()
    {
        return m_Mappings;
    }

    public ConfigList getTasks()
    {
        return m_Tasks;
    }

    public ConfigList getJavaApplets()
    {
        return m_Applets;
    }

    public ConfigList getCfxs()
    {
        return m_Cfxs;
    }

    public ConfigList getIncludedFiles()
    {
        return m_IncludedFiles;
    }

    public ConfigList getExcludedFiles()
    {
        return m_ExcludedFiles;
    }
    
    /**
     * The live variables map: entries a caller adds here become {name} prefixes that
     * translateFilePath can apply during createArchive.
     */
    public ConfigMap getArchiveVariables()
    {
        return m_Variables;
    }
    
    public ConfigList getVerityCollections()
    {
        return m_Collections;
    }

    public ConfigList getSolrCollections()
    {
        return m_SolrCollections;
    }
    
    public ConfigList getDatasources()
    {
       return m_Datasources;
    }
    
    public String getPreRestore()
    {
        return m_sPreRestore;
    }
    
    public String getPostRestore()
    {
        return m_sPostRestore;
    }
    
    public String getDescription()
    {
        return m_sDescription;
    }

    public ConfigList getEventGateways() {
       return m_eventgateway;
    }
    
    public ConfigList getWebServices() {
        return m_webservices;
    }

    public ConfigList getEventGatewayTypes() {
       return m_eventgatewayTypes;
    }
    
    /**
     * Returns the map filled by update. createArchive does not read it; it collects globals
     * directly from the gateway service instead.
     */
    public ConfigMap getEventGatewaySettings(){
       return eventGatewaySettings;	
    }
    
    /**
     * Both the field and the map entry are updated, because m_ArchiveMap held the previous String
     * object.
     */
    public void setDescription(String sDesc)
    {
        m_sDescription = sDesc;
        m_ArchiveMap.put(ARCHIVE_DESCRIPTION, m_sDescription);
    }
    
    public void setPreRestore(String preRestore)
    {
        m_sPreRestore = preRestore;
        m_ArchiveMap.put(PRE_RESTORE_LIST, m_sPreRestore);
    }
    
    public void setPostRestore(String postRestore)
    {
        m_sPostRestore = postRestore;
        m_ArchiveMap.put(POST_RESTORE_LIST, m_sPostRestore);
    }

    /**
     * The new name is written into m_ArchiveMap and is used for the log file name of the next
     * archive or deploy run.
     */
    public void setName(String name)
    {
        m_sName = name;
        m_ArchiveMap.put(ARCHIVE_NAME, m_sName);
    }

    public String getName()
    {
        return m_sName;
    }

    /**
     * Order of work: validate the target file and working directory; bind root variables; run each
     * add* method to fill m_Settings, m_IncludedFiles and m_ExpandedFileList; expand the included
     * files; serialize the two XML files; zip; delete the temporaries. Validation failures throw
     * InvalidArchiveFileException or InvalidWorkingDirException before anything is written.
     */
    public synchronized void createArchive(String archiveFile, boolean bLog)
         throws ServiceException
    {
        // Logging is set up first so that the file checks below can record errors when logging is
        // on.
        setLogging(bLog, "archive");

        logInfo("Beginning archiving");
        
        // Cleared so a second call on the same instance does not carry files over from the first.
        m_ExpandedFileList.clear();
        
        File carFile = new File(archiveFile);
        // A missing target is created empty; both a false return from createNewFile and an
        // IOException end in InvalidArchiveFileException with verb "create".
        if(!carFile.exists())
        {
            try
            {
                if(!carFile.createNewFile())
                {
                    logError("Unable to create archive file: " + archiveFile);
                    throw new InvalidArchiveFileException(archiveFile, "create");
                }
            }
            catch(IOException ex)
            {
                logError("Unable to create archive file: " + archiveFile);
                logError(ex);
                throw new InvalidArchiveFileException(archiveFile, "create");
            }
        }
        
        // A directory at the target path is refused with verb "write" before any service is
        // queried.
        if(carFile.isDirectory())
        {
            logError("Unable to write to archive file: " + archiveFile + " The file is a directory");
            throw new InvalidArchiveFileException(archiveFile, "write");
        }

        if(!carFile.canWrite())
        {
            logError("Unable to write to archive file: " + archiveFile);
            throw new InvalidArchiveFileException(archiveFile, "write");
        }
        
        // A null or blank working directory is refused before any settings are collected, because
        // both XML files must be written there.
        if(m_Service.getWorkingDirectory() == null || m_Service.getWorkingDirectory().trim().length() <= 0)
            throw new ArchiveDeployServiceImpl.InvalidWorkingDirException(m_Service.getWorkingDirectory());

        RuntimeService rntmSvc = ServiceFactory.getRuntimeService();
        String sRootDir = rntmSvc.getRootDir();

        // Binding the root directory here lets translateFilePath turn any file under the root into
        // {server_root_dir}/...
        m_Variables.put(SERVER_ROOT_DIR, sRootDir);

        // The add* calls must run before addFiles. Collection, gateway and alert-CFC collection
        // appends paths to m_IncludedFiles, and the java and security sections append files
        // straight to m_ExpandedFileList.
        addBasicSettings();
        addDirectoryMappings();
        addScheduledTasks();
        addApplets();
        addCFXs();
        addCollections();
        addSolrCollections();
        addDatasources();
        addEventGateways();
        addEventGatewayTypes();
        addWebServices();
        // Gateway global settings are captured only when the flag is set; otherwise m_Settings has
        // no SETTINGS_EVENTGATEWAY_GLOBALS key and deploy skips that section.
        if(archiveEventGatewaySettings)
            addEventGatewaySettings();

        // mkdir creates only the last path element, so a missing parent directory also ends in
        // InvalidWorkingDirException.
        File workingDir = new File(m_Service.getWorkingDirectory());
        if(!workingDir.exists())
        {
            if (!workingDir.mkdir())
                throw new ArchiveDeployServiceImpl.InvalidWorkingDirException(m_Service.getWorkingDirectory());
        }
        String sWorkingDir = workingDir.getAbsolutePath();
        // With WorkingDir bound, the two XML files can translate to a {WorkingDir} prefix. deploy
        // routes them back to its own working directory by name suffix in restoreFilePath.
        m_Variables.put("WorkingDir", sWorkingDir);

        // addFiles runs after the variables above are set, and it adds its own entries to
        // m_Variables before the properties file is serialized.
        addFiles();


        // m_Settings carries the exported values. m_ArchiveMap, serialized next, carries the
        // selections and m_Variables, so the zip holds both the data and the name-to-path table
        // needed to restore it.
        File settingsFile = new File(sWorkingDir + File.separatorChar + SETTINGS_FILE);
        ((ServiceBase)m_Service).serialize(m_Settings, settingsFile);

        File propsFile = new File(sWorkingDir + File.separatorChar + ARCHIVE_FILE);
        ((ServiceBase)m_Service).serialize(m_ArchiveMap, propsFile);
                
        // The two XML files are queued last, after every included file.
        m_ExpandedFileList.add(settingsFile);
        m_ExpandedFileList.add(propsFile);
                
        // Zipping happens before deletion, because createCarFile reads the XML files from the
        // working directory.
        createCarFile(carFile);
        
        // The temporary XML files are removed whether or not every file was zipped; write errors
        // inside createCarFile are logged, not thrown.
        settingsFile.delete();
        propsFile.delete();

        logInfo("Archive complete");

        // Logging is switched off so log calls from later operations on this object are dropped
        // until the next run enables it.
        m_bLog = false;
    }

    /**
     * Unpacks every zip entry to a local path, then reads the restored server_settings.xml and
     * applies each section with its own try, so one failing section does not stop the others.
     * IOExceptions from the zip end the loop and are logged, and logging is reset in the finally
     * block.
     */
    public synchronized void deploy(boolean bLog)
    {
        setLogging(bLog, "deploy");

        ZipInputStream zin;
        try
        {
            // deploy reads m_CarFile, so it depends on the File constructor having set it.
            zin = new ZipInputStream(new FileInputStream(m_CarFile));
        }
        catch(IOException ex)
        {
            logError("Unable to read carFile");
            logError(ex);
            throw new InvalidArchiveFileException(m_CarFile.getAbsolutePath(), "read");
        }

        RuntimeService rntmSvc = ServiceFactory.getRuntimeService();
        String sRootDir = rntmSvc.getRootDir();

        // Both root variables are rebound to this server's root, so entries archived as
        // {server_root_dir}/... or {{cf.rootdir}...} restore under the deploying server rather
        // than the source.
        m_Variables.put(SERVER_ROOT_DIR, sRootDir);
        m_Variables.put(CF_ROOTDIR, sRootDir);

        // Maps archive entry names to the files they were restored to
        Map fileMappings = new HashMap();

        // The working directory receives the two XML files during the loop, so it must exist
        // first; as in createArchive, only the last path level is created.
        File workingDir = new File(m_Service.getWorkingDirectory());
        if(!workingDir.exists())
        {
            if (!workingDir.mkdir())
                throw new ArchiveDeployServiceImpl.InvalidWorkingDirException(m_Service.getWorkingDirectory());
        }

        String sWorkingDir = workingDir.getAbsolutePath();
        // restoreFilePath sends archive_properties.xml and server_settings.xml here, overriding
        // whatever prefix their entry names carry.
        m_Variables.put("WorkingDir", sWorkingDir);

        try 
        {
            // Each entry is handled on its own. An unknown variable skips only that entry, while
            // an IOException reading the zip ends the whole loop.
            ZipEntry entry = zin.getNextEntry();
            while(entry != null)
            {
                try
                {
                    String sFile = entry.getName();

					// jvm.config from CFMX 6/7 archives is not restored
					if((cfversion.startsWith("cfmx6") || cfversion.startsWith("cfmx7")) && sFile.endsWith("jvm.config")) 
					{
						// The jvm.config skip depends on cfversion, which the File constructor
						// took from the archive's properties.
						entry = zin.getNextEntry();
						continue;
					}
						
			        // fileMappings keeps the raw entry name against the local path. setDatasources
			        // and setEventGateways look up "{" + originalPath + "}" in it. Example: a file
			        // included as /data/x.mdb was archived under the identity variable
			        // "/data/x.mdb", so its entry name is "{/data/x.mdb}" and it maps to the path
			        // that variable resolves to here.
			        String sRealFileName = restoreFilePath(sFile);
                    fileMappings.put(entry.getName(), sRealFileName);
                    logInfo("Restoring entry '" + entry.getName() + "' to file '" + sRealFileName + "'");
                    writeZipEntryToFile(zin, new File(sRealFileName));
                }
                catch(InvalidVariableNameException ex)
                {
                    logError("Unable to restore entry '" + entry.getName() + "' the variable does not exist");
                }
                
                entry = zin.getNextEntry();
            }
            
            // The properties file is read again from its restored copy so cfversion reflects the
            // archive. The sections below test cfversion, for example setCollections refusing
            // "cfmx6".
            File propFile = new File(m_Service.getWorkingDirectory() + File.separatorChar + ARCHIVE_FILE);
            Object props = ((ServiceBase)m_Service).deserialize(propFile);
            if(props != null && props instanceof Map)
            {
                Map prop = (Map)props;
                
                if(prop.containsKey(VERSION))
                    cfversion = prop.get(VERSION).toString();
            }
            
            // The settings file exists only if the loop restored it. If it is missing or is not a
            // Map, no section is applied and a single error is logged.
            File settingsFile = new File(m_Service.getWorkingDirectory() + File.separatorChar + SETTINGS_FILE);
            Object result = ((ServiceBase)m_Service).deserialize(settingsFile);
            if(result != null && result instanceof Map)
            {
                Map settings = (Map)result;
                if(settings.containsKey(SETTINGS))
                {
                    // Every section below follows the same pattern: apply if the key is present,
                    // and log any exception without stopping the remaining sections.
                    try
                    {
                        setBasicSettings((Map)settings.get(SETTINGS));
                    }
                    catch(Exception ex)
                    {
                        logError("Error occurred while updating settings:");
                        logError(ex);
                    }
                }
                
                if(settings.containsKey(MAPPINGS))
                {
                    try
                    {
                        setDirectoryMappings((Map)settings.get(MAPPINGS));
                    }
                    catch(Exception ex)
                    {
                        logError("Error occurred while updating directory mappings:");
                        logError(ex);
                    }
                }

                if(settings.containsKey(SCHEDULED_TASKS))
                {
                    try
                    {
                        setScheduledTasks((ConfigMap)settings.get(SCHEDULED_TASKS));
                    }
                    catch(Exception ex)
                    {
                        logError("Error occurred while updating scheduled tasks:");
                        logError(ex);
                    }
                }

                if(settings.containsKey(APPLETS))
                {
                    try
                    {
                        setApplets((Map)settings.get(APPLETS));
                    }
                    catch(Exception ex)
                    {
                        logError("Error occurred while updating applets:");
                        logError(ex);
                    }
                }

                if(settings.containsKey(CFX))
                {
                    try
                    {
                        setCFXs((Map)settings.get(CFX));
                    }
                    catch(Exception ex)
                    {
                        logError("Error occurred while updating CFX's:");
                        logError(ex);
                    }
                }
                
                if(settings.containsKey(COLLECTIONS))
                {
                    try
                    {
                        setCollections((Map)settings.get(COLLECTIONS));
                    }
                    catch(Exception ex)
                    {
                        logError("Error occurred while updating verity collections:");
                        logError(ex);
                    }
                }

                if(settings.containsKey(SOLR_COLLECTIONS))
                {
                    try
                    {
                        setSolrCollections((Map)settings.get(SOLR_COLLECTIONS));
                    }
                    catch(Exception ex)
                    {
                        logError("Error occurred while updating solr collections:");
                        logError(ex);
                    }
                }
                
                if(settings.containsKey(DATASOURCE))
                {
                    try
                    {
                       // fileMappings is passed so a datasource's databaseFile can be redirected
                       // to where that file was just restored.
                       setDatasources((Map)settings.get(DATASOURCE), fileMappings);
                    }
                    catch(Exception ex)
                    {
                        logError("Error occurred while updating datasources:");
                        logError(ex);
                    }
                }

                if(settings.containsKey(WEBSERVICES))
                {
                    try
                    {
                        setWebServices((List)settings.get(WEBSERVICES));
                    }
                    catch(Exception ex)
                    {
                        logError("Error occurred while updating Web Services");
                        logError(ex);
                    }
                }

                if(settings.containsKey(SETTINGS_EVENTGATEWAY))
                {
                    try
                    {
                        // fileMappings is passed so gateway CFC and configuration paths are
                        // redirected to their restored locations.
                        setEventGateways((Map)settings.get(SETTINGS_EVENTGATEWAY), fileMappings);
                    }
                    catch(Exception ex)
                    {
                        logError("Error occurred while updating gateway instances:");
                        logError(ex);
                    }
                }

                // This literal equals SETTINGS_EVENTGATEWAY_TYPES, the key addEventGatewayTypes
                // writes.
                if( settings.containsKey("eventGatewayTypes"))
                {
                    try
                    {
                        setEventGatewayTypes((Map)settings.get("eventGatewayTypes"));
                    }
                    catch(Exception ex)
                    {
                        logError("Error occurred while updating gateway Types:");
                        logError(ex);
                    }
                }
	    
                if( settings.containsKey(SETTINGS_EVENTGATEWAY_GLOBALS))
                {
                    try
                    {
                        setEventGatewaySetting((Map)settings.get(SETTINGS_EVENTGATEWAY_GLOBALS));
                    }
                    catch(Exception ex)
                    {
                        logError("Error occurred while updating gateway Global Settings:");
                        logError(ex);
                    }
                }
            }
            else
                logError("Unable to read settings from archive.  Settings will not be updated");
        }
        catch(IOException ex)
        {
            // Only IOExceptions reach here. They abort the remaining entries and every settings
            // section, because the settings are read only after the loop.
            logError(ex);
        }
        finally {
            // Logging is reset even on exceptions, including unchecked ones thrown by section
            // setters.
            m_bLog = false;
        }
    }
    
    /**
     * Applies each archived basic-settings section present in the map, each inside its own try.
     * Most sections merge archived values into the service's live map with putAll, so keys that
     * are not archived keep their current values. The debug IP list is cleared and replaced, and
     * security drops the enabled flag. When a needed service is null, a section either logs an
     * error or does nothing.
     */
    private void setBasicSettings(Map settings) {
        // For debugging
        if(settings.get(SETTINGS_DEBUG) != null) {
            try
            {
                logInfo("Restoring debugging settings");
                // The debugging section needs "settings", "iplist" and "enabled" entries. A
                // missing one makes putAll or the Boolean cast throw, which skips the rest of this
                // section and logs it.
                Map debug = (Map)settings.get(SETTINGS_DEBUG); 
                DebuggingService debugService = ServiceFactory.getDebuggingService();
				    
                Map debugSettings = debugService.getSettings();
                debugSettings.putAll((Map)debug.get(SETTINGS));
                
                // Line-debugger values are merged into the service map, and the same archived
                // ConfigMap is also handed to LineDebuggerConfig, which then refers to that
                // object.
                Map lineDebugSettings = debugService.getLineDebugSettings(); 
                if(debug.get(SETTINGS_LINE_DEBUG) != null)
                {
                lineDebugSettings.putAll( (Map)debug.get(SETTINGS_LINE_DEBUG) );
                // Pass the configMap to be used by the line debugger
    	        LineDebuggerConfig.getInstance().setDebuggingSettings((ConfigMap)debug.get(SETTINGS_LINE_DEBUG));
                }
                
                Map debugIPList = debugService.getIplist();
                // Unlike the other sections, the IP list is replaced rather than merged, so
                // addresses that exist only on the target server are dropped.
                debugIPList.clear();
                debugIPList.putAll((Map)debug.get(SETTINGS_DEBUG_IPLIST));

                // The robust-exception flag is optional; an archive without it leaves the target's
                // current value.
                debugService.setEnabled((Boolean)debug.get(SETTINGS_DEBUG_ENABLED));
                if(debug.containsKey(SETTINGS_DEBUG_ROBUSTEXCEPTION))
                    debugService.setRobustEnabled((Boolean)debug.get(SETTINGS_DEBUG_ROBUSTEXCEPTION));
            }
            catch(Exception ex)
            {
                logError("Error occurred while updating debugging settings");
                logError(ex);
            }
        }
    
        // For server settings
        if(settings.get(SETTINGS_SERVERSETTINGS) != null) {
            try
            {
                logInfo("Restoring server settings");
                Map serverSettings = (Map)settings.get(SETTINGS_SERVERSETTINGS);
                RuntimeService runtimeService = ServiceFactory.getRuntimeService();
                ClientScopeService clientSvc = ServiceFactory.getClientScopeService();

		        // When either service is null, the server-settings section is skipped without
		        // logging.
		        if(runtimeService != null && clientSvc != null) {
                    Map errorSettings = runtimeService.getErrors();
					errorSettings.putAll((Map)serverSettings.get(SETTINGS_SERVERSETTINGS_ERRORS));
					
					// Whitespace was archived as a Boolean, but the setter takes a String, so
					// toString gives "true" or "false".
					runtimeService.setWhitespace(serverSettings.get(SETTINGS_SERVERSETTINGS_WHITESPACE).toString());

					Map requestSettings = runtimeService.getRequestSettings();
					requestSettings.putAll((Map)serverSettings.get(SETTINGS_SERVERSETTINGS_REQUEST));
					
					// The uuid token lives in the client scope service's settings, not the
					// runtime's, matching where addBasicSettings read it.
					Boolean uuid = (Boolean)serverSettings.get(SETTINGS_SERVERSETTINGS_UUID);
					Map clientSettings = clientSvc.getSettings();
	                clientSettings.put("uuidtoken", uuid);
					
					if(serverSettings.containsKey(SETTINGS_SERVERSETTINGS_GLOBALSCRIPTPROTECT))
					    runtimeService.setScriptProtect(serverSettings.get(SETTINGS_SERVERSETTINGS_GLOBALSCRIPTPROTECT).toString());

					if(serverSettings.containsKey(SETTINGS_SERVERSETTINGS_MISC))
					{
					    Map miscSettings = runtimeService.getMiscSettings();
					    miscSettings.putAll((Map)serverSettings.get(SETTINGS_SERVERSETTINGS_MISC));
                    }
					
					if(serverSettings.containsKey(SETTINGS_SERVERSETTINGS_REPORT))
					{
					    Map reportSettings = runtimeService.getReportSettings();
					    reportSettings.putAll((Map)serverSettings.get(SETTINGS_SERVERSETTINGS_REPORT));
                    }

					if(serverSettings.containsKey(SETTINGS_SERVERSETTINGS_THROTTLE))
					{
					    Map throttleSettings = runtimeService.getRequestThrottleSettings();
					    throttleSettings.putAll((Map)serverSettings.get(SETTINGS_SERVERSETTINGS_THROTTLE));
                    }
					
					if(serverSettings.containsKey(SETTINGS_SERVERSETTINGS_CHARSET))
					{
					    Map charsetSettings = runtimeService.getCharsetSettings();
					    charsetSettings.putAll((Map)serverSettings.get(SETTINGS_SERVERSETTINGS_CHARSET));
					}

					// Handler and queue limits are optional, and UnsupportedOperationException
					// from either setter is ignored, mirroring the archive side that omits them
					// when unsupported.
					try {
	                    if(serverSettings.containsKey(SETTINGS_SERVERSETTINGS_JRUN_ACTIVE))
	                    {
	                        int maxHandlers = ((Number)serverSettings.get(SETTINGS_SERVERSETTINGS_JRUN_ACTIVE)).intValue();
	                        runtimeService.setActiveHandlers(maxHandlers);
	                    }
	                    
	                    if(serverSettings.containsKey(SETTINGS_SERVERSETTINGS_JRUN_QUEUE))
	                    {
	                        int maxRequests = ((Number)serverSettings.get(SETTINGS_SERVERSETTINGS_JRUN_QUEUE)).intValue();
	                        runtimeService.setMaxQueued(maxRequests);
	                    }
					} catch (UnsupportedOperationException ex) {}
		        }
        }
            catch(Exception ex)
            {
                logError("Error occurred while updating server settings");
                logError(ex);
            }
        }

        // For locking
        if(settings.get(SETTINGS_LOCKING) != null) {
            try
            {
	            logInfo("Restoring locking settings");
	            RuntimeService runtimeService = ServiceFactory.getRuntimeService();
	
                // A null RuntimeService logs an error instead of applying locking; the archived
                // map is merged into the live locking map.
                if(runtimeService != null) {
	                Map lockSettings = runtimeService.getLocking();
                    lockSettings.putAll((Map)settings.get(SETTINGS_LOCKING));
                }
                else
	                logError("Unable to update locking settings.");
            }
            catch(Exception ex)
            {
                logError("Error occurred while updating locking settings");
                logError(ex);
            }
        }

        // For logging
        if(settings.get(SETTINGS_LOGGING) != null) {
            try
            {
	            logInfo("Restoring logging settings");
	            LoggingService logService = ServiceFactory.getLoggingService();
	            RuntimeService rntmSvc = ServiceFactory.getRuntimeService();
	            CronService cronSvc = ServiceFactory.getCronService();
                
                if(logService != null && rntmSvc != null && cronSvc != null) {
	                Map logSettings = (Map)settings.get(SETTINGS_LOGGING);

                    Map basiclogsettings = (Map)logSettings.get(SETTINGS_LOGGING_SETTINGS);
                    // logDirectory is removed from the archived map before applying, so the target
                    // keeps its own log directory.
                    basiclogsettings.remove("logDirectory");
                    logService.setSettings(basiclogsettings);
    
    				Map requestSettings = rntmSvc.getRequestSettings();
                    // Slow-request logging is stored in the runtime's request settings and CORBA
                    // logging in its corba map, which is where addBasicSettings read them.
                    requestSettings.put("LogSlowRequests", logSettings.get(SETTINGS_LOGGING_LOGSLOW));
                    requestSettings.put("SlowRequestTimeLimit", logSettings.get(SETTINGS_LOGGING_SLOWTIME));

					Map corbaSettings = rntmSvc.getCorba();
                    corbaSettings.put("logging", logSettings.get(SETTINGS_LOGGING_LOGCORBA));

                    // The scheduled-task log flag must be a Boolean; a missing entry is unboxed by
                    // the setter and ends this section in the catch.
                    cronSvc.setLogFlag((Boolean)logSettings.get(SETTINGS_LOGGING_SCHEDULEDTASKS));
                }
                else
	                logError("Unable to update logging settings.");
            }
            catch(Exception ex)
            {
                logError("Error occurred while updating logging settings");
                logError(ex);
            }
        }

        // For mail
        if(settings.get(SETTINGS_MAIL) != null) {
            try
            {
	            logInfo("Restoring mail settings");
	            MailSpoolService mailService = ServiceFactory.getMailSpoolService();
	
                // Mail settings are passed whole to setSettings rather than merged here.
                if(mailService != null)
                    mailService.setSettings((Map)settings.get(SETTINGS_MAIL));
                else
	                logError("Unable to update mail settings.");
            }
            catch(Exception ex)
            {
                logError("Error occurred while updating mail settings");
                logError(ex);
            }
        }

        // For variables
        if(settings.get(SETTINGS_VARIABLES) != null) {
            try
            {
	            logInfo("Restoring variables");
	            RuntimeService runtimeService = ServiceFactory.getRuntimeService();
                ClientScopeService clientSvc = ServiceFactory.getClientScopeService();
	
                if(runtimeService != null && clientSvc != null) {
                	Map variables = runtimeService.getVariables();
                    // The variables section nests three maps ("memory", "client", "clientstores");
                    // each is merged into its live counterpart in that order.
                    variables.putAll((Map)((Map)settings.get(SETTINGS_VARIABLES)).get(SETTINGS_VARIABLES_MEMORY));

        		    Map clientvariables = clientSvc.getSettings();
                    clientvariables.putAll((Map)((Map)settings.get(SETTINGS_VARIABLES)).get(SETTINGS_VARIABLES_CLIENT));
                    
    				Map clientStores = clientSvc.getClientstores();
                    clientStores.putAll((Map)((Map)settings.get(SETTINGS_VARIABLES)).get(SETTINGS_VARIABLES_CLIENT_STORES));
                }
                else
	                logError("Unable to update variable settings");
            }
            catch(Exception ex)
            {
                logError("Error occurred while updating variable settings");
                logError(ex);
            }
        }

        // For caching
        if(settings.get(SETTINGS_CACHING) != null) {
            try
            {
	            logInfo("Restoring caching settings");
	            Map caching =  (Map)settings.get(SETTINGS_CACHING);
	            DataSourceService dsSvc = ServiceFactory.getDataSourceService();
	            RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();

                if(runtimeSvc != null && dsSvc != null)
                {
                    // maxquerycount is passed as a Number, while templatecachesize and
                    // trustedcache are unboxed. A missing entry for either of the last two throws
                    // and skips the rest of the caching section.
                    dsSvc.setMaxQueryCount((Number)caching.get(SETTINGS_CACHING_MAXQUERYCOUNT));
                    
                    runtimeSvc.setTemplateCacheSize(((Number)caching.get(SETTINGS_CACHING_TEMPLATECACHESIZE)).intValue());
                    runtimeSvc.setTrustedCache(((Boolean)caching.get(SETTINGS_CACHING_TRUSTEDCACHE)).booleanValue());
                    
                    // cacherealpath is applied only when the archive has it and getAppServerType()
                    // returns 1, the same condition under which addBasicSettings writes it.
                    if(caching.containsKey(SETTINGS_CACHING_CACHEREALPATH) &&
                       AppServerUtils.getAppServerType() == 1)
                        runtimeSvc.setCachePaths(((Boolean)caching.get(SETTINGS_CACHING_CACHEREALPATH)).booleanValue());

                    if(caching.containsKey(SETTINGS_CACHING_SAVECLASSFILES))
                        runtimeSvc.setSaveClassFiles(((Boolean)caching.get(SETTINGS_CACHING_SAVECLASSFILES)).booleanValue());
                }
            } 
            catch(Exception ex)
            {
                logError("Error occurred while updating caching settings");
                logError(ex);
            }
        }

        // For graphing
        if(settings.get(SETTINGS_CHARTING) != null) {
            try
            {
	            logInfo("Restoring charting settings");
	            GraphingService graphSvc = ServiceFactory.getGraphingService();

                // A null GraphingService skips charting without logging.
                if(graphSvc != null) {
	                Map graphSettings = graphSvc.getSettings();
                    graphSettings.putAll((Map)settings.get(SETTINGS_CHARTING));
                }
            }
            catch(Exception ex)
            {
                logError("Error occurred while updating charting settings");
                logError(ex);
            }
        }
        
        // For custom tag paths
        if(settings.get(SETTINGS_CUSTOM_TAG_PATHS) != null) 
        {
            try
            {
                logInfo("Restoring custom tag paths");
                
                RuntimeService rntmSvc = ServiceFactory.getRuntimeService();
                if(rntmSvc != null)
                {
                    // Custom tag paths are merged into the runtime's live map, so existing paths
                    // with other keys are kept.
                    Map customtagSettings = rntmSvc.getCustomtags();
                    customtagSettings.putAll((Map)settings.get(SETTINGS_CUSTOM_TAG_PATHS));
                }
            }
            catch(Exception ex)
            {
                logError("Error occurred while updating charting settings");
                logError(ex);
            }
        }

        // For basic security
        if(settings.get(SETTINGS_SECURITY) != null) {
            try
            {
	            logInfo("Restoring security settings");
	            SecurityService secService = ServiceFactory.getSecurityService();
	
                if(secService != null) {
	                // Settings are copied into a new HashMap so removing the key does not alter
	                // the archived map.
	                Map secsettingMap = new HashMap();
	                secsettingMap.putAll((Map)settings.get(SETTINGS_SECURITY));
                    // the enabled flag of the target server is kept
                    secsettingMap.remove("sbs.security.enabled");
                    secService.setSettings(secsettingMap);
                }
                else
	                logError("Unable to update security settings.");
            }
            catch(Exception ex)
            {
                logError("Error occurred while updating security settings");
                logError(ex);
            }
        }
        
        // For Server Monitor Settings
        
        if(settings.containsKey(SETTINGS_SERVER_MONITOR))
            { 
        	try
        	{
        		logInfo("Restoring Server Monitor settings");
            	MonitoringService monitor = ServiceFactory.getMonitoringService();
        		Map generalSettings  = monitor.getMonitorSettingsInternal();
        		// The vector is positional, index 0 for monitor settings and index 1 for alert
        		// settings, matching the order addBasicSettings built it in.
        		if(((Vector)settings.get(SETTINGS_SERVER_MONITOR)).get(0) != null)
        			generalSettings.putAll((Map)(Map)((Vector)settings.get(SETTINGS_SERVER_MONITOR)).get(0));
        		Map alrtSettings  = monitor.getAlertSettingsInternal();
        		if(((Vector)settings.get(SETTINGS_SERVER_MONITOR)).get(1) != null)
        			alrtSettings.putAll((Map)(Map)((Vector)settings.get(SETTINGS_SERVER_MONITOR)).get(1));
        	} 
        	catch(Exception ex)
        	{
        		logError("Error occurred while updating Server MOnitor Settings:");
        		logError(ex);
        	}
        }

        if(settings.containsKey(SETTINGS_SYSTEM_PROBE))
        { 
            try
            {
                logInfo("Restoring System Probes settings");
                RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();
                Scope server = runtimeSvc.getServerScope();
                // Probe data lives in the server scope under "coldfusion.probes". A ConfigMap is
                // created and stored there when it is absent, so the writes below always have a
                // target.
                Map probes = (Map)server.get("coldfusion.probes");
                if(probes == null)
                {
                    probes = new ConfigMap();
                    server.put("coldfusion.probes", probes);
                }
                // The "config" and "probes" maps are merged into existing ones when present, or
                // the archived maps are stored directly when not.
                Map probeconfig = (Map)probes.get("config");
                Map probesMap = (Map)probes.get("probes");
                Map archivedConfig = (Map)((Map)settings.get(SETTINGS_SYSTEM_PROBE)).get("config");
                Map archivedProbes = (Map)((Map)settings.get(SETTINGS_SYSTEM_PROBE)).get("probes");
                if(probeconfig != null){
                    probeconfig.putAll(archivedConfig);
                } else {
                    probes.put("config", archivedConfig);
                }
                
                if(probesMap != null){
                    probesMap.putAll(archivedProbes);
                } else {
                    probes.put("probes", archivedProbes);
                }
                // The merged probe structure is written to neo-probe.xml in the lib directory, the
                // same file addBasicSettings reads when archiving.
                String probefilepath = runtimeSvc.getLibDir() + File.separator + "neo-probe.xml";
                ((ArchiveDeployServiceImpl)m_Service).serialize(probes, new File(probefilepath));
            }
            catch(Exception ex)
            {
                logError("Error occurred while updating System Probe Settings:");
                logError(ex);
            }
        }

        // for restoring watch settings
        if(settings.get(SETTINGS_WATCH) != null) {
            try
            {
                logInfo("Restoring watch settings");
                WatchService watchService = ServiceFactory.getWatchService();
                if(watchService != null) 
                {
                    // Watch settings are handed whole to setSettings; a null service is logged.
                    watchService.setSettings((Map)settings.get(SETTINGS_WATCH));
                }
                else
                    logError("Unable to update Watcher settings.");
            }
            catch(Exception ex)
            {
                logError("Error occurred while updating Watcher settings");
                logError(ex);
            }
        }
    }
    
    /**
     * Expands m_IncludedFiles into concrete files and appends them to m_ExpandedFileList. It also
     * registers one m_Variables entry per included name so translateFilePath can prefix archived
     * paths. Exclusions are exact path matches, but because directories are walked file by file,
     * excluding a directory drops its whole subtree.
     */
    private void addFiles()
    {
        Vector includedFiles = new Vector();
        Vector excludedFiles = new Vector();

        // Exclusions become File objects so addFile can compare them with compareTo on abstract
        // paths, with no wildcard or prefix matching.
        for(int i=0; i<m_ExcludedFiles.size(); i++)
        {
            File temp = new File((String)m_ExcludedFiles.get(i)); 
            excludedFiles.add(temp);
        }
        
        for(int i=0; i<m_IncludedFiles.size(); i++)
        {
            String sFile = (String)m_IncludedFiles.get(i);
            File tempFile;
            // Names holding the "{cf.rootdir}" placeholder are expanded with the current root. The
            // variable is keyed by the original name. Example: "{cf.rootdir}/lib/x.jar" with root
            // "/opt/cf" adds "/opt/cf/lib/x.jar" and the variable "{cf.rootdir}/lib/x.jar" ->
            // "/opt/cf/lib/x.jar".
            if(sFile.toLowerCase().indexOf("{" + CF_ROOTDIR + "}") != -1)
            {
                String newFile = CFPage.ReplaceNoCase(sFile, "{" + CF_ROOTDIR + "}", ServiceFactory.getRuntimeService().getRootDir());
                tempFile = new File(newFile);
                m_Variables.put(sFile, newFile);
            }
            else
            {
                tempFile = new File(sFile);
                if(sFile.indexOf('*') != -1)
                {
                    File parent = tempFile.getParentFile();
                    sFile = parent.getAbsolutePath();
                }
                // The variable name equals the path itself. That is what lets setDatasources and
                // setEventGateways look up "{" + path + "}" in fileMappings after deploy.
                m_Variables.put(sFile, sFile);
            }
            
            addFile(tempFile, excludedFiles, includedFiles);
        }
        
        // Appended after any files the basic-settings pass added directly, so those are zipped
        // first.
        m_ExpandedFileList.addAll(includedFiles);
    }
    
    /**
     * Adds the file, or its parent for a wildcard name, to includedFiles unless it matches an
     * exclusion, then recurses into directories. Directories themselves are added too;
     * createCarFile skips them when zipping.
     */
    private void addFile(File file, Vector excludes, Vector includedFiles)
    {
        boolean bExcluded = false;
        if(excludes != null)
        {
        for(int e=0; e<excludes.size(); e++)
        {
            File excludeFile = (File)excludes.elementAt(e); 
            // compareTo is an exact path comparison, so an exclusion written differently, for
            // example relative instead of absolute, does not match.
            if(excludeFile.compareTo(file) == 0)
            {
                    bExcluded = true;
                break;
            }
        }
        }
        
        if(!bExcluded)
        {
            ExtensionFilter filter = null;
            String path = file.getAbsolutePath();
            // A '*' in the path turns the last name into an ExtensionFilter on the parent. Only
            // the first directory level is filtered, because files found by recursion have no '*'
            // and expand without a filter.
            if(path.indexOf('*') != -1)
            {
                String fileName = file.getName();
                file = file.getParentFile();
                filter = new ExtensionFilter(fileName);
            }
            
            includedFiles.add(file);
            
            // Only directories are expanded; a plain file is just recorded.
            if (file.isDirectory())
                expandDirectory(file, excludes, includedFiles, filter);
        }
    }
    
    private void expandDirectory(File dir, Vector excludes, Vector includeFiles, FileFilter filter)
    {
        // Each child goes back through addFile, so exclusions and deeper recursion apply at every
        // level.
        File[] files = dir.listFiles(filter);
        for (int i = 0; i < files.length; i++) 
        {
            addFile(files[i], excludes, includeFiles);
        }
    }
    
    /**
     * For each selected section name, matched case-insensitively, reads the current values from
     * the matching service into a section map under that name. The collected map is stored as
     * SETTINGS in m_Settings. Unknown names are ignored. Values are the services' live maps stored
     * by reference, which are serialized right after. The java and security sections queue files
     * directly in m_ExpandedFileList instead of going through m_IncludedFiles.
     */
    private void addBasicSettings()
    {
        logInfo("Archiving basic settings");
        
        ConfigMap map = new ConfigMap();
        for(int i=0; i<m_BasicSettings.size(); i++)
        {
            String item = (String)m_BasicSettings.get(i);
            
            // debugging
            if(item.equalsIgnoreCase(SETTINGS_DEBUG))
            {
			logInfo("Archiving debugging settings");
                DebuggingService debugService = ServiceFactory.getDebuggingService();
                if(debugService != null)
                {
                    Map debugSettings = debugService.getSettings();
                    Map debugIPList	= debugService.getIplist();
                    
                    Map lineDebugger = debugService.getLineDebugSettings();
                    boolean debugEnabled = debugService.isEnabled();
                    
                    ConfigMap debug = new ConfigMap();
                    // The debugging section holds settings, optional line-debugger settings, the
                    // IP list and two Booleans; setBasicSettings expects this shape.
                    debug.put(SETTINGS, debugSettings);
                    
                    // The line-debugger map is stored only when the service returns one, and
                    // deploy applies it only when present.
                    if( lineDebugger != null )    // Add configMap corresponding to debug.Linedebuuger.*
                        debug.put(SETTINGS_LINE_DEBUG, lineDebugger);
                    
                    debug.put(SETTINGS_DEBUG_IPLIST, debugIPList);
                    debug.put(SETTINGS_DEBUG_ENABLED, Boolean.valueOf(debugEnabled));
                    debug.put(SETTINGS_DEBUG_ROBUSTEXCEPTION, Boolean.valueOf(debugService.isRobustEnabled()));
                    
                    map.put(SETTINGS_DEBUG, debug);
                }
                else
                    logError("Unable to obtain debugging settings, debugging settings not archived");
            }
            
            // Server Settings
            else if(item.equalsIgnoreCase(SETTINGS_SERVERSETTINGS))
            {
                logInfo("Archiving server settings");
                RuntimeService	runtimeService = ServiceFactory.getRuntimeService();
                ClientScopeService clientScopeService = ServiceFactory.getClientScopeService();
                if(runtimeService!=null)
                {
                    Map errorSettings = runtimeService.getErrors();
                    Boolean whitespace = runtimeService.getWhitespace();
                    Map requestSettings = runtimeService.getRequestSettings();
                    // The uuid token is read from the client scope service's settings, since it is
                    // stored there.
                    Boolean uuid = (Boolean)clientScopeService.getSettings().get("uuidtoken");
                    String scriptProtect = runtimeService.getScriptProtect();
					Map miscSettings = runtimeService.getMiscSettings();
					Map throttleSettings = runtimeService.getRequestThrottleSettings();
					Map reportSettings = runtimeService.getReportSettings();
					Map charsetSettings = runtimeService.getCharsetSettings();

                    ConfigMap serverSettings = new ConfigMap();
                    serverSettings.put(SETTINGS_SERVERSETTINGS_ERRORS, errorSettings);
                    serverSettings.put(SETTINGS_SERVERSETTINGS_WHITESPACE, whitespace);
                    serverSettings.put(SETTINGS_SERVERSETTINGS_REQUEST, requestSettings);
                    serverSettings.put(SETTINGS_SERVERSETTINGS_UUID, uuid);
                    serverSettings.put(SETTINGS_SERVERSETTINGS_GLOBALSCRIPTPROTECT, scriptProtect);
                    serverSettings.put(SETTINGS_SERVERSETTINGS_MISC, miscSettings);
                    serverSettings.put(SETTINGS_SERVERSETTINGS_REPORT, reportSettings);
                    serverSettings.put(SETTINGS_SERVERSETTINGS_THROTTLE, throttleSettings);
                    serverSettings.put(SETTINGS_SERVERSETTINGS_CHARSET, charsetSettings);
                    
                    // Handler and queue counts are optional: if either getter throws
                    // UnsupportedOperationException, neither key is written.
                    try {
                        int active = runtimeService.getActiveHandlers();
                        int queue = runtimeService.getMaxQueued();
                        serverSettings.put(SETTINGS_SERVERSETTINGS_JRUN_ACTIVE, new Integer(active));
                        serverSettings.put(SETTINGS_SERVERSETTINGS_JRUN_QUEUE, new Integer(queue));
                    } catch (UnsupportedOperationException ex) {}
                    
                    map.put(SETTINGS_SERVERSETTINGS, serverSettings);
                }
                else
                    logError("Unable to obtain server settings, server settings not archived");
            }

            // Locking settings
            else if(item.equalsIgnoreCase(SETTINGS_LOCKING))
            {
                logInfo("Archiving locking settings");
                RuntimeService runtimeService = ServiceFactory.getRuntimeService();
                if(runtimeService != null)
                {
                    Map lockSettings = runtimeService.getLocking();
                    ConfigMap locking = new ConfigMap();
                    // Locking is the only section copied into a fresh ConfigMap rather than stored
                    // by reference.
                    locking.putAll(lockSettings);
                    map.put(SETTINGS_LOCKING, locking);
                }
                else
                    logError("Unable to obtain locking settings, locking settings not archived");
            }

            // Logging settings
            else if(item.equalsIgnoreCase(SETTINGS_LOGGING))
            {
                logInfo("Archiving logging settings");
                LoggingService logService = ServiceFactory.getLoggingService();
                RuntimeService rntmSvc = ServiceFactory.getRuntimeService();
                CronService cronSvc = ServiceFactory.getCronService();
                
                if(logService != null && rntmSvc != null && cronSvc != null) {
                    Map logSettings = logService.getSettings();
                    ConfigMap logging = new ConfigMap();
                    logging.put(SETTINGS_LOGGING_SETTINGS, logSettings);
                    
                    // Slow-request and CORBA logging flags come from runtime maps, not from the
                    // logging service, and deploy writes them back to those same maps.
                    logging.put(SETTINGS_LOGGING_LOGSLOW, rntmSvc.getRequestSettings().get("LogSlowRequests"));
                    logging.put(SETTINGS_LOGGING_SLOWTIME, rntmSvc.getRequestSettings().get("SlowRequestTimeLimit"));
                    logging.put(SETTINGS_LOGGING_LOGCORBA, rntmSvc.getCorba().get("logging"));
                    
                    logging.put(SETTINGS_LOGGING_SCHEDULEDTASKS, Boolean.valueOf(cronSvc.getLogFlag()));
                    map.put(SETTINGS_LOGGING, logging);
                }
                else
                    logError("Unable to obtain logging settings, logging settings not archived");
            }

            // mail settings
            else if(item.equalsIgnoreCase(SETTINGS_MAIL))
            {
                logInfo("Archiving mail settings");
                MailSpoolService mailService = ServiceFactory.getMailSpoolService();
                
                if(mailService != null)
                {
                    Map mailSettings = mailService.getSettings();
                    map.put(SETTINGS_MAIL, mailSettings);
                }
                else
                    logError("Unable to obtain mail settings, mail settings not archived");
            }

            // variables settings
            else if(item.equalsIgnoreCase(SETTINGS_VARIABLES))
            {
                logInfo("Archiving variable settings");
                RuntimeService runtimeService = ServiceFactory.getRuntimeService();
                ClientScopeService clientSvc = ServiceFactory.getClientScopeService();
                if(runtimeService != null && clientSvc != null) {
	                ConfigMap memMap = new ConfigMap();
	                Map memvariables = runtimeService.getVariables();
	                memMap.put(SETTINGS_VARIABLES_MEMORY, memvariables);
                    
                            Map clientVariables = clientSvc.getSettings();
	                memMap.put(SETTINGS_VARIABLES_CLIENT, clientVariables);

    	            Map clientStores = clientSvc.getClientstores();
	                memMap.put(SETTINGS_VARIABLES_CLIENT_STORES, clientStores);

	                map.put(SETTINGS_VARIABLES, memMap);
	            }
                else
                    logError("Unable to obtain variable settings, variable settings not archived");
            }

            // caching settings
            else if(item.equalsIgnoreCase(SETTINGS_CACHING))
            {
                logInfo("Archiving caching settings");
                RuntimeService runtimeService = ServiceFactory.getRuntimeService();
	            DataSourceService dsSvc = ServiceFactory.getDataSourceService();
	
                if(runtimeService != null && dsSvc != null)
                {
                    ConfigMap cacheSettings = new ConfigMap();
                    // Template cache size and trusted cache are always written in this branch,
                    // which setBasicSettings relies on when it unboxes them.
                    cacheSettings.put(SETTINGS_CACHING_MAXQUERYCOUNT, dsSvc.getMaxQueryCount());
                    cacheSettings.put(SETTINGS_CACHING_TEMPLATECACHESIZE, new Integer(runtimeService.getTemplateCacheSize()));
                    cacheSettings.put(SETTINGS_CACHING_TRUSTEDCACHE, Boolean.valueOf(runtimeService.isTrustedCache()));
                    cacheSettings.put(SETTINGS_CACHING_SAVECLASSFILES, Boolean.valueOf(runtimeService.getSaveClassFiles()));
                    // The cacherealpath flag is archived only when getAppServerType() returns 1;
                    // deploy applies it under the same test.
                    if(AppServerUtils.getAppServerType() == 1)
                        cacheSettings.put(SETTINGS_CACHING_CACHEREALPATH, Boolean.valueOf(runtimeService.isCachePaths()));
                    map.put(SETTINGS_CACHING, cacheSettings);
                }
                else
                    logError("Unable to obtain caching settings, caching settings not archived");
            }

            // charting settings
            else if(item.equalsIgnoreCase(SETTINGS_CHARTING))
            {
                logInfo("Archiving charting settings");
                GraphingService graphSvc = ServiceFactory.getGraphingService();

                if(graphSvc != null)
                {
                    Map graphSettings = graphSvc.getSettings();
                    map.put(SETTINGS_CHARTING, graphSettings);
                }
                else
                    logError("Unable to obtain charting settings, charting settings not archived");
            }
     
            // java settings
            else if(item.equalsIgnoreCase("java"))
            {
                logInfo("Archiving java settings");
                RuntimeService rntmSvc = ServiceFactory.getRuntimeService();

                if(rntmSvc != null)
                {
                    String sRootDir = rntmSvc.getRootDir();
                        // The JVM configuration file is queued by absolute path. deploy skips an
                        // entry ending in jvm.config when the archive's version starts with
                        // "cfmx6" or "cfmx7".
                        File jvmFile = new File(sRootDir + "/runtime/bin/jvm.config");
                    m_ExpandedFileList.add(jvmFile);
                }
                else
                    logError("Unable to obtain java settings, java settings not archived");
            }
            
            // custom tag paths
            else if(item.equalsIgnoreCase(SETTINGS_CUSTOM_TAG_PATHS))
            {
                logInfo("Archiving custom tag paths");
                RuntimeService rntmSvc = ServiceFactory.getRuntimeService();

                if(rntmSvc != null)
                {
                    Map customTagSettings = rntmSvc.getCustomtags();
                    map.put(SETTINGS_CUSTOM_TAG_PATHS, customTagSettings);
                }
                else
                    logError("Unable to obtain custom tag paths, custom tag paths not archived");
            }

            // security settings
            else if(item.equalsIgnoreCase(SETTINGS_SECURITY))
            {
                logInfo("Archiving security settings");
                
                SecurityService secSvc = ServiceFactory.getSecurityService();
                    RuntimeService rntmSvc = ServiceFactory.getRuntimeService();
                
                if(rntmSvc != null) {
                        String sRootDir = rntmSvc.getRootDir();
                        
                            // The two role property files are queued only if they exist as regular
                            // files, and this runs even when the security service is null.
                            File customRoles = new File(sRootDir + "/lib/customroles.properties");
                            File customRoleNames = new File(sRootDir + "/lib/customrolenames.properties");

                            if(customRoles.exists() && customRoles.isFile())
                            {
                                m_ExpandedFileList.add(customRoles);
                            }
                            
                            if(customRoleNames.exists() && customRoleNames.isFile())
                            {
                                m_ExpandedFileList.add(customRoleNames);
                            }
                }

                if(secSvc != null)
                {
                    Map secSettings = secSvc.getSettings();
                    map.put(SETTINGS_SECURITY, secSettings);
                }
                else
                    logError("Unable to obtain security settings, security settings not archived");
            }

            // watcher settings
            else if(item.equalsIgnoreCase(SETTINGS_WATCH))
            {
                logInfo("Archiving Watcher settings");
                WatchService watchSvc = ServiceFactory.getWatchService();
                if(watchSvc != null)
                {
                    Map watchSettings = watchSvc.getSettings();
                    map.put(SETTINGS_WATCH, watchSettings);
                }
                else
                    logError("Unable to obtain Watcher settings, Watcher settings not archived");
            }

            // Server Monitor Settings
            else if(item.equalsIgnoreCase(SETTINGS_SERVER_MONITOR))
            {
                logInfo("Archiving Server Monitor settings");
                MonitoringService monitorSvc = ServiceFactory.getMonitoringService();
                try 
                {
                    if(monitorSvc != null)
                    {
                        Map monitorSettings = monitorSvc.getMonitorSettingsInternal();
                        Map alertSettings = monitorSvc.getAlertSettingsInternal();
                        // Order in the vector matters: index 0 monitor settings, index 1 alert
                        // settings, read by position in setBasicSettings.
                        Vector v = new Vector();
                        v.addElement(monitorSettings);
                        v.addElement(alertSettings);
                        map.put(SETTINGS_SERVER_MONITOR, v);
                        // These four alert types may name a processing CFC; each non-blank one is
                        // added to m_IncludedFiles, which addFiles later expands into the zip.
                        addAlertCFC(alertSettings,"slowserveralert");
                        addAlertCFC(alertSettings,"jvmmemoryalert");
                        addAlertCFC(alertSettings,"unresponsiveserveralert");
                        addAlertCFC(alertSettings,"timeoutsalert");
                    }
                    else
                        logError("Unable to obtain Server Monitor settings, Server Monitor settings not archived");
                }
                catch(Exception ex) 
                {
                    logError("Unable to archive Server Monitor Settings ");
                    logError(ex);
                }
            }

            else if(item.equalsIgnoreCase(SETTINGS_SYSTEM_PROBE))
            {
                try 
                {
                    logInfo("Archiving System Probes settings");
                    RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();
                    String probefilepath = runtimeSvc.getLibDir() + File.separator + "neo-probe.xml";
                    if(m_Service != null)
                    {
                    // Probe settings are read back from neo-probe.xml in the lib directory; a
                    // deserialize failure is caught and logged, and the section is omitted.
                    Map systemprobes = (Map)((ArchiveDeployServiceImpl)m_Service).deserialize(new File(probefilepath));
                    map.put(SETTINGS_SYSTEM_PROBE, systemprobes);
                    }
                    else
                        logError("Unable to obtain System Probes settings, Server Monitor settings not archived");
                } 
                catch(Exception ex) 
                {
                    logError("Unable to archive System Probes Settings ");
                    logError(ex);
                }
            }
            
        }

        // The section map is stored even when empty, so deploy always finds a SETTINGS key but
        // applies nothing from an empty one.
        m_Settings.put(SETTINGS, map);
    }
    
    /**
     * Writes every queued file that exists and is not a directory as one zip entry named by
     * translateFilePath. Missing files are logged as warnings, and directories are skipped without
     * a message. A failure to open the target throws InvalidArchiveFileException with verb
     * "write", and a failure closing the zip is rethrown wrapped in RuntimeWrapper.
     */
    private void createCarFile(File carFile)
    {
        FileOutputStream outstream;
        try
        {
            // Opening the stream truncates the target file, so an existing archive at that path is
            // replaced.
            outstream = new FileOutputStream(carFile);
        }
        catch(IOException ioe)
        {
            logError("Unable to open file " + carFile.getAbsolutePath() + " for writing");
            logError(ioe);
            throw new InvalidArchiveFileException(carFile.getAbsolutePath(), "write");
        }

        ZipOutputStream zout = new ZipOutputStream(outstream);
        
        ZipEntry entry = null;
        
        for(int i=0; i < m_ExpandedFileList.size(); i++)
        {
            File file = (File)m_ExpandedFileList.get(i);
            if(file.exists() && !file.isDirectory())
            {
            	
                // The entry name carries a {variable} prefix when one matches, otherwise the
                // canonical absolute path.
                String path = translateFilePath(file);
                if(path != null)
                    entry = new ZipEntry(path);
                
                writeFileToZipEntry(zout, entry, file);
                
                logInfo("Archived file: " + file.getAbsolutePath());
            }
            else if(!file.exists())
            {
                logWarning("Unable to archive file: " + file.getAbsolutePath() + " The file does not exist");
            }
        }

        // Closing the ZipOutputStream writes the central directory and closes the file stream.
        try {
            zout.close();
        } catch (IOException ex) {
            throw new RuntimeWrapper(ex);
        }
    }
    
    /**
     * Rewrites a file's canonical path with the first m_Variables entry that matches, checking
     * entries in the map's iteration order and skipping values that do not exist on disk. An exact
     * match on a file or directory gives "{name}", and a directory prefix gives "{name}" plus the
     * remainder. With no match the canonical path is returned unchanged. Example: server_root_dir
     * -> /opt/cf and file /opt/cf/lib/a.xml give "{server_root_dir}/lib/a.xml".
     */
    private String translateFilePath(File file)
    {
        String sPath = Utils.getCanonicalPath(file);
        Set varSet = m_Variables.entrySet();

        Object current = null;
        Iterator it = varSet.iterator();
        // The iterator is advanced by hand so that a break leaves the first match in place; later
        // entries are never considered.
        if(it.hasNext())
            current = it.next();
        
        while(current != null)
        {
            Map.Entry entry = (Map.Entry)current;
            String path = (String)entry.getValue();
            File temp = new File(path);
            // Variables whose path does not exist on this machine are passed over.
            if(temp.exists())
            {
                if(temp.isDirectory())
                {
                    if(temp.compareTo(file) == 0)
                    {
                        sPath = "{" + entry.getKey() + "}";
                        break;
                    }
                    
                    String sTempPath = Utils.getCanonicalPath(temp);
                    // The prefix test is on canonical strings, and the remainder keeps its leading
                    // separator, so the result reads {name}/rest.
                    if(sPath.startsWith(sTempPath))
                    {
                        sPath = "{" + entry.getKey() + "}" + sPath.substring(sTempPath.length());
                    break;
                }
                }
                else if(temp.compareTo(file) == 0)
                {
                    sPath = "{" + entry.getKey() + "}";
                    break;
                }
            }
            
            if(it.hasNext())
                current = it.next();
            else
                current = null;
        }
        
        // When nothing matched, this is the canonical path.
        return sPath;
    }
    
    /**
     * Turns an archived entry name back into a local path. The two XML files always go to
     * WorkingDir. A leading {name} is replaced by that variable's value plus the rest of the name,
     * and an unknown name throws InvalidVariableNameException. Names without braces get their
     * separators converted to the local one.
     */
    private String restoreFilePath(String sFile)
         throws InvalidVariableNameException
    {
        // Suffix matching sends both XML files to the working directory whatever prefix
        // translateFilePath gave them.
        if(sFile.endsWith(ARCHIVE_FILE))
            return (String)m_Variables.get("WorkingDir") + File.separator + ARCHIVE_FILE;
        else if(sFile.endsWith(SETTINGS_FILE))
            return (String)m_Variables.get("WorkingDir") + File.separator + SETTINGS_FILE;
        
        
         // The brace position is taken before the optional stripping below. For names stripped
         // there it is still 0, so the variable search starts at the inner brace.
         int varStart = sFile.indexOf('{');

        // Entries built from a "{cf.rootdir}..." variable key arrive with an extra outer pair of
        // braces. Example: "{{cf.rootdir}/lib/x.jar}" becomes "{cf.rootdir}/lib/x.jar", which
        // resolves through the local cf.rootdir binding.
        if(sFile.startsWith("{") && sFile.endsWith("}") && sFile.indexOf(CF_ROOTDIR) != -1)
            sFile = sFile.substring(1, sFile.length() - 1);

        if(varStart != -1)
         {
            int varEnd = sFile.indexOf('}', varStart);
            if(varEnd != -1)
            {
                String varName = sFile.substring(varStart + 1, varEnd);
                
                // The lookup uses the archived variables, with the root and working-directory
                // entries rebound by deploy. A resolved path is returned as is, without separator
                // conversion.
                if(m_Variables.containsKey(varName))
                {
                    String sPath = (String)m_Variables.get(varName);
                    String restOfPath = sFile.substring(varEnd + 1);
                    return sPath + restOfPath;
                }
                else
                {
                    logError("Variable '" + varName + "' does not exist.");
                    throw new InvalidVariableNameException(varName);
                }
            }
         }
         
         // Separator conversion is applied only to names with no resolvable variable prefix.
         if(File.separator.equals("/"))
            sFile = sFile.replace('\\', '/');
         else if(File.separator.equals("\\"))
            sFile = sFile.replace('/', '\\');
         
         return sFile;
    }
    
    /**
     * Carries the variable name that could not be resolved; deploy catches it to skip one entry,
     * and the collection setters catch it and still try to register the collection.
     */
    public static final class InvalidVariableNameException extends ApplicationException
    {
        private String m_sVarName;
        
        InvalidVariableNameException(String varName)
        {
            m_sVarName = varName;
        }
        
        public String getVarName()
        {
            return m_sVarName;
        }
    }
    
    /**
     * Copies the file into a new entry in 4096-byte blocks. Open or read failures are logged as
     * warnings and do not stop the rest of the archive.
     */
    private void writeFileToZipEntry(ZipOutputStream zout, ZipEntry entry, File file)
    {
        try
        {
            FileInputStream fin = new FileInputStream(file);
        
            zout.putNextEntry(entry);
        
            // The block size affects only copy speed; the loop runs until read returns -1 at end
            // of file.
            byte[] buf = new byte[4096];
            int n;
            while((n = fin.read(buf, 0, buf.length)) != -1)
                zout.write(buf, 0, n);
        
            fin.close();
            zout.closeEntry();
        }
        catch(FileNotFoundException ex)
        {
            logWarning("Unable to open file " + file.getAbsolutePath() + ".  The file could not be found");
            logWarning(ex);
        }
        catch(IOException ex)
        {
            logWarning("Unable to archive file " + file.getAbsolutePath() + ".  The file could not be found");
            logWarning(ex);
        }
    }
    
    /**
     * Writes the current zip entry's data to the file, creating parent directories when the first
     * createNewFile fails, and overwriting an existing file. Errors are logged, not thrown, so
     * deploy continues with the next entry.
     */
    private void writeZipEntryToFile(ZipInputStream zin, File file)
    {
        try
        {
            // Parent directories are created only when the first createNewFile throws, and the
            // second attempt is not guarded by its own catch, so a second failure is logged by the
            // outer catch.
            if(!file.exists())
            {
                try
                {
                    file.createNewFile();
                }
                catch(IOException ex)
                {
                    File temp = new File(file.getParent());
                    temp.mkdirs();
                    file.createNewFile();
                }
            }            
            
            // Reading from the ZipInputStream stops at the end of the current entry, so exactly
            // that entry's bytes are written.
            FileOutputStream fout = new FileOutputStream(file);
            
            byte[] buf = new byte[4096];
            int n;
            while((n = zin.read(buf, 0, buf.length)) != -1)
                fout.write(buf, 0, n);
            
            fout.close();
            zin.closeEntry();
        }
        catch(FileNotFoundException ex)
        {
            logError("Unable to open file " + file.getAbsolutePath());
            logError(ex);
        }
        catch(IOException ex)
        {
            logError("Unable to restore file " + file.getAbsolutePath());
            logError(ex);
        }
    }
    
    /**
     * Reports a file path and the action that failed on it. The verbs used in this class are
     * "read", "create" and "write".
     */
    public static class InvalidArchiveFileException extends ApplicationException
    {
        private String file;
        private String verb;
        
        public InvalidArchiveFileException(String file, String verb)
        {
            this.file = file;
            this.verb = verb;
        }
        
        public String getFile()
        {
            return file;
        }

        public String getVerb()
        {
            return verb;
        }
    }

    /**
     * Exports the selected directory mappings from the runtime's mapping table. Names with no
     * current mapping are logged and left out.
     */
    private void addDirectoryMappings()
    {
        logInfo("Archiving directory mappings");
        ConfigMap result = new ConfigMap();
        RuntimeService runtime = ServiceFactory.getRuntimeService();
        Map dirMappings = runtime.getMappings();
        
        for(int i=0; i<m_Mappings.size(); i++)
        {
            String item = (String)m_Mappings.get(i);
			// The /CFIDE mapping is never archived, whatever case it is selected in.
			if("/CFIDE".equalsIgnoreCase(item)) {
				continue;
			}
            Object temp = dirMappings.get(item); 
            if(temp != null)
                result.put(item, temp);
            else
                logError("Unable to obtain directory mapping '" + item + "'.  This mapping was not archived");
        }
        
        m_Settings.put(MAPPINGS, result);
    }
    
    /**
     * Merges archived mappings into the runtime's live table after dropping both /CFIDE spellings,
     * so the target's own /CFIDE mapping is kept. Note that the removal modifies the map it is
     * given.
     */
    private void setDirectoryMappings(Map dirMappings)
    {
        logInfo("Restoring directory mappings");

        RuntimeService runtime = ServiceFactory.getRuntimeService();
        Map mappings = runtime.getMappings();
		//rmv /CFIDE mappings if archive contains it
		dirMappings.remove("/CFIDE");
		dirMappings.remove("/cfide");
        // putAll overwrites target mappings that share a name and leaves the others untouched.
        mappings.putAll(dirMappings);
    }
    
    /**
     * Exports each selected task by looking it up with findTask; tasks that are not found are
     * logged and left out.
     */
    private void addScheduledTasks()
    {
        logInfo("Archiving scheduled tasks");
        ConfigMap result = new ConfigMap();
        CronService cron = ServiceFactory.getCronService();
        
        for(int i=0; i<m_Tasks.size(); i++)
        {
            String item = (String)m_Tasks.get(i);
            Object temp = cron.findTask(item); 
            if(temp != null)
                result.put(item, temp);
            else
                logError("Unable to obtain scheduled task '" + item + "'.  This task was not archived");
        }
        
        m_Settings.put(SCHEDULED_TASKS, result);
    }
    
    /**
     * Hands the archived task map to the cron service in one call. deploy casts it to ConfigMap,
     * so the settings must deserialize as one.
     */
    private void setScheduledTasks(ConfigMap tasks)
    {
        logInfo("Restoring scheduled tasks");
        CronService cron = ServiceFactory.getCronService();
        try
        {
            // Only a ServiceException is caught here; other exceptions reach deploy's catch for
            // this section.
            cron.updateTasks(tasks);
        }
        catch(ServiceException ex)
        {
            logError("Unable to restore scheduled tasks.  The cron service was not found");
        }
    }
    
    /**
     * Same pattern as mappings: selected applet names are looked up in the runtime's applet map,
     * and missing ones are logged and omitted.
     */
    private void addApplets()
    {
        logInfo("Archiving java applets");
        ConfigMap result = new ConfigMap();
        RuntimeService runtime = ServiceFactory.getRuntimeService();
        Map applets = runtime.getApplets();
        
        for(int i=0; i<m_Applets.size(); i++)
        {
            String item = (String)m_Applets.get(i);
            Object temp = applets.get(item); 
            if(temp != null)
                result.put(item, temp);
            else
                logError("Unable to obtain java applet '" + item + "'.  This applet was not archived");
        }
        
        m_Settings.put(APPLETS, result);
    }
    
    /**
     * Merges archived applets into the live map; existing applets with other names remain.
     */
    private void setApplets(Map appletSettings)
    {
        logInfo("Restoring java applets");
        RuntimeService runtime = ServiceFactory.getRuntimeService();
        Map applets = runtime.getApplets();
        applets.putAll(appletSettings);
    }
    
    /**
     * Selected CFX names are looked up in the runtime's CFX tag map; names with no entry are
     * logged and not archived.
     */
    private void addCFXs()
    {
        logInfo("Archiving CFX settings");
        ConfigMap result = new ConfigMap();
        RuntimeService runtime = ServiceFactory.getRuntimeService();
        Map cfxs = runtime.getCfxtags();
        
        for(int i=0; i<m_Cfxs.size(); i++)
        {
            String item = (String)m_Cfxs.get(i);
            Object temp = cfxs.get(item); 
            if(temp != null)
                result.put(item, temp);
            else
                logError("Unable to obtain CFX '" + item + "'.  This CFX was not archived");
        }
        
        m_Settings.put(CFX, result);
    }
    
    /**
     * Merges archived CFX definitions into the live map, replacing any with the same name.
     */
    private void setCFXs(Map cfxSettings)
    {
        logInfo("Restoring CFX's");
        RuntimeService runtime = ServiceFactory.getRuntimeService();
        Map cfxs = runtime.getCfxtags();
        cfxs.putAll(cfxSettings);
    }

    /**
     * For each selected Solr collection, records its name, translated path and language, and adds
     * its directory to m_IncludedFiles so its files are zipped. That works only because this runs
     * before addFiles. If the service is unavailable or a lookup throws, the method returns
     * without writing SOLR_COLLECTIONS at all, so deploy restores no Solr collections from this
     * archive.
     */
    private void addSolrCollections()
    {
        ConfigMap result = new ConfigMap();
        SolrService solr = null;
        try
        {
            solr = ServiceFactory.getSolrService();
        }
        catch(ApplicationException se)
        {
            logError("Solr service is currently disabled, archiving for solr collections skipped");
            return;
        }

        // The collection home is bound as a variable only when something is selected, so
        // collection paths under it translate to {car.solr.collectiondirectory}/...
        if(m_SolrCollections.size() > 0)
        {
            logInfo("Archiving solr collections");
            Map vars = m_Variables;
            vars.put(SOLR_COLLECTION_DIR, solr.getSolrHome());
        }
        
        for(int i=0; i<m_SolrCollections.size(); i++)
        {
            String collectionName = (String)m_SolrCollections.get(i);
            Map info = null;
            // An exception for any single collection abandons all of them, including ones already
            // collected in result.
            try 
                {
                info = solr.getCollectionInfo(collectionName);
                } 
            catch(Exception ae) 
                {
                logError("Solr service is currently disabled, archiving for solr collections skipped");
                return;
                }
            if(info != null)
            {
                ConfigMap tempCollection = new ConfigMap();
                tempCollection.put("NAME", collectionName);
                
                String path = (String)info.get("PATH");
                // Adding the path here makes addFiles expand the collection directory and register
                // an identity variable for it.
                m_IncludedFiles.add(path);
                File collectionPath = new File(path);
                // The stored PATH is the translated form, for example
                // {car.solr.collectiondirectory}/name, which setSolrCollections resolves against
                // the target's home.
                tempCollection.put("PATH", translateFilePath(collectionPath));
                String language = (String)info.get("LANGUAGE");
                tempCollection.put("LANGUAGE", language);
                result.put(collectionName, tempCollection);
            }
            else
                logError("Unable to obtain Solr collection '" + collectionName + "'.  This collection was not archived");
        }
        
        // Reached only when every lookup succeeded.
        m_Settings.put(SOLR_COLLECTIONS, result);
    }

    /**
     * Same as addSolrCollections for the Verity service, except that getCollectionInfo is called
     * without a try, so an exception from it leaves the method and createArchive.
     */
    private void addCollections()
    {
        ConfigMap result = new ConfigMap();
        VerityService verity = null;
        try
        {
            verity = ServiceFactory.getVerityService();
        }
        catch(ApplicationException se)
        {
            logError("Verity service is currently disabled, archiving for verity collections skipped");
            return;
        }
        
        if(m_Collections.size() > 0)
        {
            logInfo("Archiving verity collections");
            Map vars = m_Variables;
            vars.put(VERITY_COLLECTION_DIR, verity.getCollectiondir());
        }
        
        for(int i=0; i<m_Collections.size(); i++)
        {
            String collectionName = (String)m_Collections.get(i);
            // A null info logs and skips this collection; the others are still archived.
            Map info = verity.getCollectionInfo(collectionName);
            if(info != null)
            {
                ConfigMap tempCollection = new ConfigMap();
                tempCollection.put("NAME", collectionName);
                
                String path = (String)info.get("PATH");
                m_IncludedFiles.add(path);
                File collectionPath = new File(path);
                tempCollection.put("PATH", translateFilePath(collectionPath));
                String language = (String)info.get("LANGUAGE");
                tempCollection.put("LANGUAGE", language);
                result.put(collectionName, tempCollection);
            }
            else
                logError("Unable to obtain verity collection '" + collectionName + "'.  This collection was not archived");
        }
        
        m_Settings.put(COLLECTIONS, result);
    }    
    
    /**
     * Registers each archived collection with the VerityService after resolving its path through
     * m_Variables. The collection-directory variable is first rebound to this server's directory.
     * Archives whose version starts with "cfmx6" are refused with an error.
     */
    private void setCollections(Map collections)
    {
        logInfo("Restoring verity collections");
		// cfversion here is the archive's version, refreshed by deploy from the restored
		// properties file.
		if(cfversion.startsWith("cfmx6")) {
			logError("Unable to deploy verity collections created in CFMX6.x.");
		}
		else {
			VerityService verity = null;
			try
			{
				verity = ServiceFactory.getVerityService();
			}
			catch(ApplicationException se)
			{
				logError("Verity service disabled, verity collections restore skipped");
				return;
			}
	
			// Rebinding before the loop makes {car.verity.collectiondirectory}/name resolve under
			// the target's collection directory.
			Map vars = m_Variables;
			vars.put(VERITY_COLLECTION_DIR, verity.getCollectiondir());
	
			Iterator it = collections.entrySet().iterator();
			while(it.hasNext())
			{
				Map.Entry entry = (Map.Entry)it.next();
				String collectionName = (String)entry.getKey();
	
				Map info = (Map)entry.getValue();
				// Only entries whose info contains "path" are restored; the rest are skipped
				// without logging.
				if(info.containsKey("path"))
				{
					String path = (String)info.get("path");
					try
					{
						// If resolution fails, the error is logged and registration below is still
						// tried with the unresolved path.
						path = restoreFilePath(path);
					}
					catch(InvalidVariableNameException ex)
					{
						logError("Unable to resolve variable, collection can not be restored");
						logError(ex);
					}
	
					String language = (String)info.get("LANGUAGE");
					try
					{
						// A registration failure is logged for this collection and the loop
						// continues.
						verity.registerCollection(collectionName, path, language);
					}
					catch(Exception e)
					{
						logError("Unable to register verity collection '" + collectionName + "'.  This collection was not restored. Error: " + e);
						logError(e);
					}
				}
			}
		}
    }
    
    /**
     * Same flow as setCollections, without the version check and without a language: rebind the
     * Solr home variable, resolve each path, register, and log per-collection failures.
     */
    private void setSolrCollections(Map collections)
    {
        logInfo("Restoring solr collections");
        SolrService solr = null;
        try
        {
            solr = ServiceFactory.getSolrService();
        }
        catch(ApplicationException se)
        {
            logError("Solr service disabled, solr collections restore skipped");
            return;
        }

        Map vars = m_Variables;
        // Rebinding here makes archived {car.solr.collectiondirectory}/... paths resolve under
        // this server's Solr home.
        vars.put(SOLR_COLLECTION_DIR, solr.getSolrHome());

        Iterator it = collections.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            String collectionName = (String)entry.getKey();

            Map info = (Map)entry.getValue();
            if(info.containsKey("path"))
            {
                String path = (String)info.get("path");
                try
                {
                    path = restoreFilePath(path);
                }
                catch(InvalidVariableNameException ex)
                {
                    logError("Unable to resolve variable, collection can not be restored");
                    logError(ex);
                }

                try
                {
                    solr.registerCollection(collectionName, path);
                }
                catch(Exception e)
                {
                    logError("Unable to register solr collection '" + collectionName + "'.  This collection was not restored. Error: " + e);
                    logError(e);
                }
            }
        }
    }
    
    /**
     * Copies the selected datasources' settings maps from the datasource service; names with no
     * current datasource are logged and omitted.
     */
    private void addDatasources()
    {
        logInfo("Archiving datasource settings");
        ConfigMap result = new ConfigMap();
        DataSourceService ds = ServiceFactory.getDataSourceService();
        
        Map datasources = ds.getDatasources();
        for(int i=0; i<m_Datasources.size(); i++)
        {
            String item = (String)m_Datasources.get(i);
            
            Object temp = datasources.get(item);
            if(temp != null)
                result.put(item, temp); 
            else
                logError("Unable to obtain settings for datasource '" + item + "'.  The datasource was not archived");
        }
        
        m_Settings.put(DATASOURCE, result);
    }

    /**
     * Adjusts each archived datasource before putting it into the live map, each inside its own
     * try. URLs containing "19998" are rewritten to "20000"; for a fixed set of driver names, max
     * pooled statements above 100 are capped at 100; databaseFile is redirected through
     * fileMappings; and a fixed set of bundled example names is never restored.
     */
    private void setDatasources(Map dsSettings, Map fileSettings)
    {
        logInfo("Restoring datasources");

        DataSourceService ds = ServiceFactory.getDataSourceService();
        Map datasources = ds.getDatasources();
        
        Iterator itr = dsSettings.keySet().iterator();
        while(itr.hasNext())
        {
            String dsnName = (itr.next()).toString();
            Map dsn = (Map)dsSettings.get(dsnName);
            try
            {
				// These lookups assume the DRIVER, url and urlmap entries exist; a missing one
				// throws into the catch, which skips only this datasource.
				String driver = dsn.get("DRIVER").toString();
				
				// update datasource urls from port 19998 to port 20000
				String url = dsn.get("url").toString();
				String currentPort = "20000";
				int maxpooledStatementsValue = 100;
				// When the URL changes, the port is also set in urlmap and in
				// urlmap.connectionprops, so all three stay consistent.
				if(url.indexOf("19998") != -1) {
					url = CFPage.Replace(url, "19998", "20000", "all");
					dsn.put("url", url);
					((Map)dsn.get("urlmap")).put("port", currentPort);
					((Map)((Map)dsn.get("urlmap")).get("connectionprops")).put("port", currentPort);
				}

				// cap max pooled statements for these drivers
				if(
					driver.equalsIgnoreCase("DB2") || 
					driver.equalsIgnoreCase("Informix") || 
					driver.equalsIgnoreCase("MSSQLServer") || 
					driver.equalsIgnoreCase("Oracle") || 
					driver.equalsIgnoreCase("Sybase") ||
					driver.equalsIgnoreCase("MySQL_DD")
					) {
					
					// Example: urlmap maxpooledstatements "300" becomes 100, while "50" stays as
					// is. The same rule is then applied to connectionprops.
					String urlMapMaxPooledStmts = ((Map)dsn.get("urlmap")).get("maxpooledstatements").toString();
					if (urlMapMaxPooledStmts != null && urlMapMaxPooledStmts.length()>0) {
						int value = Integer.parseInt(urlMapMaxPooledStmts);
						if (value > maxpooledStatementsValue)
						((Map)dsn.get("urlmap")).put("maxpooledstatements", maxpooledStatementsValue);
					}
					String connPropsMaxPooledStmts = ((Map)((Map)dsn.get("urlmap")).get("connectionprops")).get("maxpooledstatements").toString();
					if(connPropsMaxPooledStmts !=null && connPropsMaxPooledStmts.length()>0) {
						int value = Integer.parseInt(connPropsMaxPooledStmts);
						if (value > maxpooledStatementsValue) {
						((Map)((Map)dsn.get("urlmap")).get("connectionprops")).put("maxpooledstatements", maxpooledStatementsValue);
					}
				}
			}
				
				// A database file included in the archive was stored under an identity variable,
				// so its restored location is found under "{" + dbFile + "}" in fileMappings.
				String dbFile = ((ConfigMap)dsn.get("urlmap")).get("databaseFile").toString();
				if(fileSettings.containsKey("{" + dbFile + "}"))  {
					((ConfigMap)dsn.get("urlmap")).put("databaseFile",  fileSettings.get("{" + dbFile + "}"));
				}
				
				//Skip bundled example DataSources 
        		if(!("cfartgallery".equalsIgnoreCase(dsnName) || "cfdocexamples".equalsIgnoreCase(dsnName) || "cfcodeexplorer".equalsIgnoreCase(dsnName) || "cfbookclub".equalsIgnoreCase(dsnName)) 
        				&& !("cfartgallery_pb".equalsIgnoreCase(dsnName) || "cfbookclub_pb".equalsIgnoreCase(dsnName))) {
                // put replaces any target datasource with the same name.
                datasources.put(dsnName, dsn);
            }
            }
            catch(Exception ex)
            {
                logError("Error occurred while updating datasources:" + dsnName );
                logError(ex);
            }
        }
		// This warning is logged once after the loop, whether or not any datasource was capped.
		logWarning("Value for Max Pooled Statements is set to 100 for following drivers - DB2, Informix, Oracle, Microsoft SQL Server, MySQL_DD (DataDirect), Sybase.");
    }
    
	/**
	 * Copies the gateway service's globals into a new map, dropping JIGID, and stores it in
	 * m_Settings even when reading the globals failed and the map is empty.
	 */
	private void addEventGatewaySettings(){
		logInfo("Archiving Event Gateway Settings");
        ConfigMap result = new ConfigMap();
        EventGatewayService eventService = ServiceFactory.getEventProcessorService();

        try
        {
			Map globals = eventService.getGlobals();
			Iterator iter = globals.entrySet().iterator();
 			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String)entry.getKey();
				// The JIGID comparison ignores case, so any spelling of that key is excluded.
				if(!key.equalsIgnoreCase("JIGID"))
					result.put(key, entry.getValue()); 
			}
		}catch(Exception ex){
			logError("Error occurred Archiving Event Gateway Settings");
			logError(ex);
		}
        m_Settings.put(SETTINGS_EVENTGATEWAY_GLOBALS, result);
	}

    /**
     * Exports type info for each selected gateway type; unknown types are logged and omitted.
     */
    private void addEventGatewayTypes(){
        logInfo("Archiving Event Gateway Types");
        ConfigMap result = new ConfigMap();
        EventGatewayService eventService = ServiceFactory.getEventProcessorService();

        for(int i=0; i<m_eventgatewayTypes.size(); i++)
        {
            String type = (String)m_eventgatewayTypes.get(i);

            Map temp = eventService.getGatewayTypeInfo(type);
            if(temp != null)
                result.put(type, temp); 
            else
                logError("Unable to obtain settings for gateway Type'" + type + "'.  The gateway Type was not archived");
        }

        m_Settings.put(SETTINGS_EVENTGATEWAY_TYPES, result);
    }

    /**
     * Exports each selected gateway's info and adds its CFC paths and non-empty configuration path
     * to m_IncludedFiles, skipping duplicates, so addFiles zips them and registers identity
     * variables that setEventGateways later matches.
     */
    private void addEventGateways()
    {
        logInfo("Archiving Event Gateway Instances");
        ConfigMap result = new ConfigMap();
        EventGatewayService eventService = ServiceFactory.getEventProcessorService();

        for(int i=0; i<m_eventgateway.size(); i++)
        {
            String item = (String)m_eventgateway.get(i);

            Map temp = eventService.getGatewayInfo(item);
            if(temp != null){
		 // Every gateway info map is expected to hold a CFCPATHS Vector and a CONFIGURATIONPATH
		 // string; a missing one throws out of createArchive.
		 Vector paths = (Vector)temp.get("CFCPATHS");
		 for( int x = 0; x < paths.size(); x++ ){
			if( !m_IncludedFiles.contains(paths.get(x))){
				m_IncludedFiles.add(paths.get(x));
			}
		 }

		 String config = (String)temp.get("CONFIGURATIONPATH");
		 // An empty configuration path is not added, so no file or variable is created for it.
		 if(config.length() > 0 && !m_IncludedFiles.contains(config)){
			m_IncludedFiles.add(config);
		 }

                result.put(item, temp); 
            }else{
                logError("Unable to obtain settings for gateway '" + item + "'.  The gateway was not archived");
            }
        }

        m_Settings.put(SETTINGS_EVENTGATEWAY, result);
    }

    /**
     * Exports the selected XML-RPC mappings as a ConfigList of three parallel maps: index 0
     * mappings, index 1 usernames, index 2 passwords. setWebServices reads them by these same
     * positions. Any exception is logged, and WEBSERVICES is then left out of m_Settings.
     */
    private void addWebServices() {
        try {
            logInfo("Archiving web Services");
            ConfigList result = new ConfigList();
            XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();

            Map mappings  = xmlRpcService.getMappings();
            Map newMappings = new ConfigMap();

            Map usernames  = xmlRpcService.getUsernames();
            Map newusernames = new ConfigMap();

            Map passwords  = xmlRpcService.getPasswords();
            Map newpasswords = new ConfigMap();

            for(int i = 0; i < m_webservices.size(); i++)
            {
              String item = (String)m_webservices.get(i);
              String webservice = (String)mappings.get(item);
              // A name is skipped when it has no mapping or maps to itself ignoring case. Missing
              // usernames and passwords are stored as empty strings so all three maps hold the
              // same keys.
              if(mappings !=null && webservice !=null && !item.equalsIgnoreCase(webservice)){
                  newMappings.put(item ,webservice);
                  newusernames.put(item, usernames.get(item) == null? "" : usernames.get(item));
                  newpasswords.put(item, passwords.get(item) == null? "" : passwords.get(item));

              }else {
                logError("Unable to obtain settings for web service '" + item + "'.  The web service was not archived");
              }
            }
            // The order of these three adds fixes the positions that setWebServices reads.
            result.add(newMappings);
            result.add(newusernames);
            result.add(newpasswords);
            m_Settings.put(WEBSERVICES, result);
        } catch (Exception ex) {
            logError("Error occurred while archiving web Services");
            logError(ex);
        }
    }

   /**
    * Re-registers each archived gateway, after redirecting its CFC paths and configuration path to
    * where deploy restored them. Each gateway is handled in its own try, so one failure is logged
    * and printed without stopping the others.
    */
   private void setEventGateways(Map gateways, Map fileMappings){
        logInfo("Restoring Event Gateway Instances");

        EventGatewayService eventService = ServiceFactory.getEventProcessorService();

        Iterator itr = gateways.keySet().iterator();
        while(itr.hasNext())
        {
            String name = (itr.next()).toString();
            try
            {
		Map gw = (Map)gateways.get(name);
	
		Vector paths = (Vector)gw.get("CFCPATHS");
		String[] newPaths = new String[paths.size()];
		paths.copyInto(newPaths);
		String configPath = (String)gw.get("CONFIGURATIONPATH");
		// Each path is looked up as "{" + path + "}" because addFiles registered included files
		// under identity variables. Example: /app/gw.cfc was archived as "{/app/gw.cfc}", so it
		// maps to its restored location; paths with no such entry are kept unchanged.
		for(int i = 0; i < newPaths.length; i++){
			String p = "{"+newPaths[i]+"}";	
			if(fileMappings.containsKey(p)){
				newPaths[i] = fileMappings.get(p).toString();
			}	
		}
		// The configuration path is redirected in the same way; an empty path has no entry and
		// stays empty.
		if(fileMappings.containsKey("{"+configPath+"}")){
			configPath = fileMappings.get("{"+configPath+"}").toString();
		}

		// registerGateway receives the id, type, resolved config path, resolved CFC paths and mode
		// from the archived map.
		eventService.registerGateway((String)gw.get("GATEWAYID"), (String)gw.get("TYPE"),
						configPath, newPaths,
						(String)gw.get("MODE"));
            }
            catch(Exception ex)
            {
                logError("Error occurred while updating gateway:" + name);
                logError(ex);
		ex.printStackTrace(); 
            }
        }
    }

    /**
     * Registers archived gateway types that the target does not already have; existing types are
     * kept as they are.
     */
    private void setEventGatewayTypes(Map gateways){
        logInfo("Restoring Event Gateway Types");

        EventGatewayService eventService = ServiceFactory.getEventProcessorService();

        Iterator itr = gateways.keySet().iterator();
        while(itr.hasNext())
        {
            String name = (itr.next()).toString();
            try
            {
		// A type already present is skipped before its archived map is read, so archived values
		// never replace it.
		if(eventService.getGatewayTypeInfo(name) != null ) {continue;} //already there.. don't over write it

			Map gw = (Map)gateways.get(name);
			eventService.registerGatewayType((String)gw.get("TYPE"),
						(String)gw.get("DESCRIPTION"),
						(String)gw.get("CLASS"),
						((Number)gw.get("STARTTIMEOUT")).intValue(),
						((Boolean)gw.get("KILLONTIMEOUT")).booleanValue() );
            }
            catch(Exception ex)
            {
                logError("Error occurred while updating gateway Type " + name);
                logError(ex);
		ex.printStackTrace(); 
            }
        }
    }

    /**
     * Merges the three positional maps into the XML-RPC service: index 0 mappings, index 1
     * usernames, index 2 passwords, matching addWebServices. A list shorter than three throws into
     * deploy's catch for this section.
     */
    private void setWebServices(List webservices) {
        logInfo("Restoring Web Services");
        XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        Map mappings  = xmlRpcService.getMappings();
        mappings.putAll((Map)webservices.get(0));
        Map usernames  = xmlRpcService.getUsernames();
        usernames.putAll((Map)webservices.get(1));
        Map passwords  = xmlRpcService.getPasswords();
        passwords.putAll((Map)webservices.get(2));
    }

    /**
     * Merges archived gateway globals into the live globals map; keys missing from the archive
     * keep their current values.
     */
    private void setEventGatewaySetting(Map gatewaySetting) {
          logInfo("Restoring Event Gateway Global Settings");

        EventGatewayService eventService = ServiceFactory.getEventProcessorService();
	  Map settings = eventService.getGlobals(); 
	  settings.putAll(gatewaySetting);
    }

    /**
     * Enables logging and opens a log named "car_" + action + "_" + the encoded archive name.
     * Passing false leaves m_bLog and m_Logger as they were; createArchive and deploy reset m_bLog
     * themselves when they finish.
     */
    private void setLogging(boolean bLog, String action)
    {
        if(bLog)
        {
            m_bLog = bLog;
            // The name is encoded before use, so arbitrary archive names give a usable log name;
            // "archive" and "deploy" keep the two runs in separate logs.
            String logFileName = "car_" + action + "_" + StringEncoder.encode(m_sName);
            LoggingService logSvc = ServiceFactory.getLoggingService();
            m_Logger = logSvc.getArchiveLog(logFileName);
        }
    }

    /**
     * Each log helper does nothing unless m_bLog is set, which is also what protects against a
     * null m_Logger when logging was never enabled.
     */
    private void logError(String message)
    {
        if(m_bLog)
            m_Logger.error(message);
    }
    
    private void logError(Exception ex)
    {
        if(m_bLog)
            m_Logger.error(ex);
    }

    private void logWarning(String message)
    {
        if(m_bLog)
            m_Logger.warn(message);
    }
    
    private void logWarning(Exception ex)
    {
        if(m_bLog)
            m_Logger.warn(ex);
    }

    private void logInfo(String message)
    {
        if(m_bLog)
            m_Logger.info(message);
    }

    /**
     * Takes effect on the next createArchive; the Boolean that init stored in m_ArchiveMap is not
     * changed here.
     */
    public void setArchiveEventGatewaySettings(boolean archiveEventGatewaySettings){
         this.archiveEventGatewaySettings = archiveEventGatewaySettings;
    }
    
    /**
     * Looks up the given alert type in the alert settings and, if it names a non-blank
     * alert_processing_cfc, adds that path to m_IncludedFiles once and returns it; otherwise it
     * returns null. Adding it here works only because addBasicSettings runs before addFiles.
     */
    private String addAlertCFC( Map alertSettings, String alertType) 
    {
        String alertCFC = "alert_processing_cfc";
        Map alert = (Map)alertSettings.get(alertType);
        if(alert != null) {
            String alertcfc = (String)alert.get(alertCFC);
            if(alertcfc != null && !"".equalsIgnoreCase(alertcfc.trim())) 
        	{
                if(!m_IncludedFiles.contains(alertcfc))
                    m_IncludedFiles.add(alertcfc);
                return alertcfc;
            }
        }
        return null;
    }
    
    /**
     * Reports the field, which may differ from the Boolean stored in m_ArchiveMap when the setter
     * ran after construction.
     */
    public boolean isArchiveEventGatewaySettings(){
        return archiveEventGatewaySettings;
    }
}
