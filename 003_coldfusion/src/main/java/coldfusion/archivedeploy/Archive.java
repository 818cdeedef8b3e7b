/*
 * Builds a zip archive of chosen server configuration and files, and later restores such an
 * archive onto a running server. The archive definition is a set of ConfigList and ConfigMap
 * fields: setting group names, mappings, tasks, applets, CFX tags, included and excluded files,
 * Verity collections, datasources, gateways and placeholder variables. m_ArchiveMap holds
 * references to all of these, so that one map is what gets persisted and what is written as
 * archive_properties.xml. createArchive copies the named items out of the runtime services into
 * m_Settings, expands the included files, renames their paths as {variable} placeholders and zips
 * them with the two XML files. deploy unzips each entry to a path resolved through the variables,
 * then reads server_settings.xml back from the working directory and pushes each section into its
 * service, logging and skipping any section that fails.
 */
package coldfusion.archivedeploy;

import coldfusion.license.LicenseManager;
import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.ClientScopeService;
import coldfusion.server.ArchiveDeployService;
import coldfusion.server.ConfigList;
import coldfusion.server.ConfigListListener;
import coldfusion.server.ConfigMap;
import coldfusion.osgi.services.CronService;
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
import coldfusion.server.VerityService;
import coldfusion.sql.Executive;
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
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.xml.sax.SAXException;

public class Archive implements java.io.Externalizable {

	/**
	 * Key of the version stamp in the archive properties map; the File constructor and deploy read
	 * it back into cfversion.
	 */
	public static final String VERSION = "cfversion";

	/**
	 * Key used both in the archive map, for the list of setting group names, and in
	 * server_settings.xml, for the gathered group values.
	 */
	public static final String SETTINGS = "basicSettings";

	/**
	 * Key for gateway settings inside server_settings.xml; the list of gateway names in the
	 * archive map uses GATEWAYINSTANCES instead.
	 */
	public static final String SETTINGS_EVENTGATEWAY =
		"eventgatewayinstances";

	public static final String GATEWAYINSTANCES = "gateways";

	public static final String SETTINGS_DEBUG = "debugging";

	public static final String SETTINGS_DEBUG_IPLIST = "iplist";

	public static final String SETTINGS_DEBUG_SETTINGS = "settings";

	public static final String SETTINGS_DEBUG_ENABLED = "enabled";

	public static final String SETTINGS_DEBUG_ROBUSTEXCEPTION =
		"robustexception";

	public static final String SETTINGS_SERVERSETTINGS = "server_settings";

	public static final String SETTINGS_SERVERSETTINGS_ERRORS = "errors";

	public static final String SETTINGS_SERVERSETTINGS_WHITESPACE =
		"whitespace";

	public static final String SETTINGS_SERVERSETTINGS_REQUEST = "request";

	public static final String SETTINGS_SERVERSETTINGS_UUID = "uuidtoken";

	public static final String SETTINGS_SERVERSETTINGS_GLOBALSCRIPTPROTECT =
		"scriptprotect";

	public static final String SETTINGS_LOCKING = "locking";

	public static final String SETTINGS_LOGGING = "logging";

	public static final String SETTINGS_LOGGING_SETTINGS = "settings";

	public static final String SETTINGS_LOGGING_LOGCORBA = "logcorba";

	public static final String SETTINGS_LOGGING_LOGSLOW = "logslowrequests";

	public static final String SETTINGS_LOGGING_SLOWTIME =
		"slowrequesttimelimit";

	public static final String SETTINGS_LOGGING_SCHEDULEDTASKS =
		"logscheduledtasks";

	public static final String SETTINGS_MAIL = "mail";

	public static final String SETTINGS_JAVA = "java";

	public static final String SETTINGS_VARIABLES = "variables";

	public static final String SETTINGS_VARIABLES_MEMORY = "memory";

	public static final String SETTINGS_VARIABLES_CLIENT = "client";

	public static final String SETTINGS_CACHING = "caching";

	public static final String SETTINGS_CACHING_MAXQUERYCOUNT = "maxquerycount";

	public static final String SETTINGS_CACHING_TEMPLATECACHESIZE =
		"templatecachesize";

	public static final String SETTINGS_CACHING_TRUSTEDCACHE = "trustedcache";

	public static final String SETTINGS_CACHING_SAVECLASSFILES =
		"saveclassfiles";

	public static final String SETTINGS_CACHING_CACHEREALPATH = "cacherealpath";

	public static final String SETTINGS_CHARTING = "charting";

	public static final String SETTINGS_CUSTOM_TAG_PATHS = "customtags";

	public static final String SETTINGS_SECURITY = "basic_security";

	public static final String MAPPINGS = "directoryMappings";

	public static final String CFX = "cfxs";

	public static final String FILES_EXCLUDE = "excludedFiles";

	public static final String FILES_INCLUDE = "includedFiles";

	public static final String SCHEDULED_TASKS = "tasks";

	public static final String APPLETS = "javaApplets";

	public static final String ARCHIVE_VARIABLES = "archiveVariables";

	public static final String COLLECTIONS = "verityCollections";

	public static final String DATASOURCE = "datasources";

	/**
	 * Written to the working directory, zipped with the other files, then read back from the
	 * working directory during deploy.
	 */
	public static final String SETTINGS_FILE = "server_settings.xml";

	/**
	 * Same life cycle as SETTINGS_FILE; the File constructor finds it inside the zip by name
	 * suffix.
	 */
	public static final String ARCHIVE_FILE = "archive_properties.xml";

	/**
	 * Variable name bound to the Verity collection root directory while collections are archived
	 * and again while they are restored.
	 */
	public static final String VERITY_COLLECTION_DIR =
		"car.verity.collectiondirectory";

	public static final String PRE_RESTORE_LIST = "prerestore";

	public static final String POST_RESTORE_LIST = "postrestore";

	public static final String ARCHIVE_DESCRIPTION = "description";

	public static final String ARCHIVE_NAME = "name";

	/**
	 * Variable bound to the server root directory on both archive and deploy, so paths under the
	 * root can be re-rooted on another server.
	 */
	public static final String SERVER_ROOT_DIR = "server_root_dir";

	/**
	 * Set only during deploy; it resolves entries whose names carry the {cf.rootdir} prefix
	 * recorded by addFiles.
	 */
	public static final String CF_ROOTDIR = "cf.rootdir";

	/**
	 * Version stamped into every archive this class writes; distinct from cfversion, which
	 * describes an archive being read.
	 */
	private String currentVersion = "cfmx7";

	private ConfigList m_BasicSettings;

	private ConfigList m_Mappings;

	private ConfigList m_Tasks;

	private ConfigList m_Applets;

	private ConfigList m_Cfxs;

	private ConfigList m_IncludedFiles;

	private ConfigList m_ExcludedFiles;

	private ConfigList m_Collections;

	private ConfigList m_Datasources;

	private ConfigList m_eventgateway;

	private String m_sPreRestore;

	private String m_sPostRestore;

	private ConfigList m_ServerSettings;

	private String m_sDescription;

	/**
	 * Placeholder name to absolute path. Because it sits in the archive map, names recorded at
	 * archive time travel with the archive; deploy overrides server_root_dir, cf.rootdir and
	 * WorkingDir with local values before resolving entries.
	 */
	private ConfigMap m_Variables;

	/**
	 * Settings gathered during createArchive and written as server_settings.xml; it is not part of
	 * m_ArchiveMap, so it is not persisted with the definition.
	 */
	private ConfigMap m_Settings;

	/**
	 * Concrete File objects to zip in the current createArchive run; directories may appear in it
	 * but are skipped when zipping.
	 */
	private Vector m_ExpandedFileList;

	/**
	 * The persisted definition. It holds references to the list and map fields, so in-place
	 * changes to them show up here, while the string fields must be put again whenever they
	 * change.
	 */
	private ConfigMap m_ArchiveMap;

	/**
	 * Only the File constructor sets this; deploy opens it.
	 */
	private File m_CarFile;

	/**
	 * Gate for every log helper; it becomes true only in setLogging and is reset at the end of a
	 * successful archive or of any deploy.
	 */
	private boolean m_bLog;

	private Logger m_Logger;

	private String m_sName;

	private ArchiveDeployService m_Service;

	/**
	 * Version of the archive being read. It starts as cfmx6 and is replaced from
	 * archive_properties.xml by the File constructor and again inside deploy.
	 */
	private String cfversion  = "cfmx6";

	/**
	 * Builds an empty definition under the given name; every field is created before init runs so
	 * init can register the objects in m_ArchiveMap.
	 */
	public Archive(String sName, ArchiveDeployService service) {
		m_BasicSettings = new ConfigList();
		m_Mappings = new ConfigList();
		m_Tasks = new ConfigList();
		m_Applets = new ConfigList();
		m_Cfxs = new ConfigList();
		m_IncludedFiles = new ConfigList();
		m_ExcludedFiles = new ConfigList();
		m_Collections = new ConfigList();
		m_Datasources = new ConfigList();
		m_eventgateway = new ConfigList();
		m_sPreRestore = new String();
		m_sPostRestore = new String();
		m_ServerSettings = new ConfigList();
		m_sDescription = new String();
		m_Variables = new ConfigMap();
		m_Settings = new ConfigMap();
		m_ExpandedFileList = new Vector();
		m_ArchiveMap = new ConfigMap();
		m_bLog = false;
		init(sName, service);
	}

	/**
	 * Calls LicenseManager.checkAdvMgmt before any state is set, so every constructor goes through
	 * it, then registers the field objects in m_ArchiveMap under the public key constants.
	 * m_ServerSettings and m_Settings are not registered and are never persisted through this map.
	 */
	private void init(String sName, ArchiveDeployService service) {
		LicenseManager.checkAdvMgmt();
		m_sName = sName;
		m_Service = service;
		// Every archive written by this class carries currentVersion, not the cfversion read from
		// an older archive.
		m_ArchiveMap.put("cfversion", currentVersion);
		m_ArchiveMap.put("name", m_sName);
		m_ArchiveMap.put("basicSettings", m_BasicSettings);
		m_ArchiveMap.put("directoryMappings", m_Mappings);
		m_ArchiveMap.put("tasks", m_Tasks);
		m_ArchiveMap.put("javaApplets", m_Applets);
		m_ArchiveMap.put("cfxs", m_Cfxs);
		m_ArchiveMap.put("includedFiles", m_IncludedFiles);
		m_ArchiveMap.put("excludedFiles", m_ExcludedFiles);
		m_ArchiveMap.put("verityCollections", m_Collections);
		m_ArchiveMap.put("datasources", m_Datasources);
		m_ArchiveMap.put("prerestore", m_sPreRestore);
		m_ArchiveMap.put("postrestore", m_sPostRestore);
		m_ArchiveMap.put("description", m_sDescription);
		m_ArchiveMap.put("archiveVariables", m_Variables);
		m_ArchiveMap.put("gateways", m_eventgateway);
	}

	/**
	 * Initializes the archive map with the service and the name current at call time, and only
	 * then sets the service as its listener.
	 */
	public void addConfigMapListener(ServiceBase service) {
		m_ArchiveMap.init(service, m_sName);
		m_ArchiveMap.setConfigMapListener(service);
	}

	/**
	 * One listener is attached to every list field, including m_ServerSettings; m_Variables is a
	 * map and gets no list listener here.
	 */
	public void addConfigListListener(ConfigListListener listener) {
		m_BasicSettings.setListener(listener);
		m_Mappings.setListener(listener);
		m_Tasks.setListener(listener);
		m_Applets.setListener(listener);
		m_Cfxs.setListener(listener);
		m_IncludedFiles.setListener(listener);
		m_ExcludedFiles.setListener(listener);
		m_Collections.setListener(listener);
		m_Datasources.setListener(listener);
		m_ServerSettings.setListener(listener);
		m_eventgateway.setListener(listener);
	}

	/**
	 * Same empty setup as the name-only constructor, then update copies in whichever sections the
	 * map carries; absent keys keep the empty defaults.
	 */
	public Archive(String sName, Map map, ArchiveDeployService service) {
		m_BasicSettings = new ConfigList();
		m_Mappings = new ConfigList();
		m_Tasks = new ConfigList();
		m_Applets = new ConfigList();
		m_Cfxs = new ConfigList();
		m_IncludedFiles = new ConfigList();
		m_ExcludedFiles = new ConfigList();
		m_Collections = new ConfigList();
		m_Datasources = new ConfigList();
		m_eventgateway = new ConfigList();
		m_sPreRestore = new String();
		m_sPostRestore = new String();
		m_ServerSettings = new ConfigList();
		m_sDescription = new String();
		m_Variables = new ConfigMap();
		m_Settings = new ConfigMap();
		m_ExpandedFileList = new Vector();
		m_ArchiveMap = new ConfigMap();
		m_bLog = false;
		init(sName, service);
		update(map);
	}

	/**
	 * Loads a definition from an existing car file. The name starts as empty and is replaced only
	 * if the stored properties contain one; if the file does not exist the archive stays empty
	 * with just m_CarFile set, which deploy later opens.
	 */
	public Archive(File carFile, ArchiveDeployService service) {
		m_BasicSettings = new ConfigList();
		m_Mappings = new ConfigList();
		m_Tasks = new ConfigList();
		m_Applets = new ConfigList();
		m_Cfxs = new ConfigList();
		m_IncludedFiles = new ConfigList();
		m_ExcludedFiles = new ConfigList();
		m_Collections = new ConfigList();
		m_Datasources = new ConfigList();
		m_eventgateway = new ConfigList();
		m_sPreRestore = new String();
		m_sPostRestore = new String();
		m_ServerSettings = new ConfigList();
		m_sDescription = new String();
		m_Variables = new ConfigMap();
		m_Settings = new ConfigMap();
		m_ExpandedFileList = new Vector();
		m_ArchiveMap = new ConfigMap();
		m_bLog = false;
		init("", service);
		Object result;
		m_CarFile = carFile;
		if (carFile.exists()) {
			ZipInputStream zin;
			try {
				// Failing to open the file becomes InvalidArchiveFileException with the verb read.
				zin = new ZipInputStream(new FileInputStream(carFile));
				result = null;
			} catch (IOException ex) {
				throw new InvalidArchiveFileException(carFile.getAbsolutePath(),
						"read");
			}
			// Stops at the first entry whose name ends with archive_properties.xml and
			// deserializes straight from the zip stream, which is positioned at that entry's data;
			// other entries are not read here.
			try {
				for (ZipEntry entry = zin.getNextEntry(); entry != null; entry =
						zin.getNextEntry())
					if (entry.getName().endsWith("archive_properties.xml")) {
						result = ((ServiceBase) m_Service).deserialize(zin);
						break;
					}

				// With no such entry, or a result that is not a map, the archive stays empty.
				// Otherwise update restores name and lists, and the stored version replaces cfmx6
				// in cfversion, which deploy uses to filter entries. Deserialization and I/O
				// errors are swallowed, leaving whatever was set before they occurred.
				if (result instanceof Map) {
					update((Map) result);
					if (((Map) result).containsKey(VERSION))
						cfversion = ((Map) result).get(VERSION).toString();
				}
			} catch (WddxDeserializationException ex) {
			} catch (ParserConfigurationException ex) {
			} catch (SAXException ex) {
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Replaces only the sections whose keys are present. Lists and the variables map are cleared
	 * and refilled in place, so m_ArchiveMap and any listeners keep pointing at the same objects;
	 * the strings go through their setters, which put them into m_ArchiveMap again. A present key
	 * must hold a Collection, a Map for archiveVariables or a String for the text keys, or the
	 * cast throws. The version key is not applied here.
	 */
	public synchronized void update(Map map) {
		if (map.containsKey("basicSettings")) {
			m_BasicSettings.clear();
			m_BasicSettings.addAll((Collection) map.get("basicSettings"));
		}
		if (map.containsKey("directoryMappings")) {
			m_Mappings.clear();
			m_Mappings.addAll((Collection) map.get("directoryMappings"));
		}
		if (map.containsKey("tasks")) {
			m_Tasks.clear();
			m_Tasks.addAll((Collection) map.get("tasks"));
		}
		if (map.containsKey("javaApplets")) {
			m_Applets.clear();
			m_Applets.addAll((Collection) map.get("javaApplets"));
		}
		if (map.containsKey("cfxs")) {
			m_Cfxs.clear();
			m_Cfxs.addAll((Collection) map.get("cfxs"));
		}
		if (map.containsKey("includedFiles")) {
			m_IncludedFiles.clear();
			m_IncludedFiles.addAll((Collection) map.get("includedFiles"));
		}
		if (map.containsKey("excludedFiles")) {
			m_ExcludedFiles.clear();
			m_ExcludedFiles.addAll((Collection) map.get("excludedFiles"));
		}
		if (map.containsKey("verityCollections")) {
			m_Collections.clear();
			m_Collections.addAll((Collection) map.get("verityCollections"));
		}
		if (map.containsKey("archiveVariables")) {
			m_Variables.clear();
			m_Variables.putAll((Map) map.get("archiveVariables"));
		}
		if (map.containsKey("datasources")) {
			m_Datasources.clear();
			m_Datasources.addAll((Collection) map.get("datasources"));
		}
		if (map.containsKey("prerestore"))
			setPreRestore((String) map.get("prerestore"));
		if (map.containsKey("postrestore"))
			setPostRestore((String) map.get("postrestore"));
		if (map.containsKey("description"))
			setDescription((String) map.get("description"));
		if (map.containsKey("name"))
			setName((String) map.get("name"));
		// Gateway names are read under the gateways key, the same key init uses for m_eventgateway
		// in the archive map.
		if (map.containsKey(GATEWAYINSTANCES)) {
			m_eventgateway.clear();
			m_eventgateway.addAll((Collection) map.get(GATEWAYINSTANCES));
		}
	}

	/**
	 * Getters return the live objects, not copies; changes made through them are what
	 * createArchive reads and what the archive map persists.
	 */
	public ConfigList getBasicSettings() {
		return m_BasicSettings;
	}

	public ConfigList getDirectoryMappings() {
		return m_Mappings;
	}

	public ConfigList getTasks() {
		return m_Tasks;
	}

	public ConfigList getJavaApplets() {
		return m_Applets;
	}

	public ConfigList getCfxs() {
		return m_Cfxs;
	}

	public ConfigList getIncludedFiles() {
		return m_IncludedFiles;
	}

	public ConfigList getExcludedFiles() {
		return m_ExcludedFiles;
	}

	public ConfigMap getArchiveVariables() {
		return m_Variables;
	}

	public ConfigList getVerityCollections() {
		return m_Collections;
	}

	public ConfigList getDatasources() {
		return m_Datasources;
	}

	public String getPreRestore() {
		return m_sPreRestore;
	}

	public String getPostRestore() {
		return m_sPostRestore;
	}

	public String getDescription() {
		return m_sDescription;
	}

	public ConfigList getEventGateways() {
		return m_eventgateway;
	}

	/**
	 * The field now refers to a different String, so the archive map must be updated too; without
	 * the put, writeExternal and archive_properties.xml would keep the old text.
	 */
	public void setDescription(String sDesc) {
		m_sDescription = sDesc;
		m_ArchiveMap.put("description", m_sDescription);
	}

	public void setPreRestore(String preRestore) {
		m_sPreRestore = preRestore;
		m_ArchiveMap.put("prerestore", m_sPreRestore);
	}

	public void setPostRestore(String postRestore) {
		m_sPostRestore = postRestore;
		m_ArchiveMap.put("postrestore", m_sPostRestore);
	}

	/**
	 * The name is also used by setLogging to build the log file name.
	 */
	public void setName(String name) {
		m_sName = name;
		m_ArchiveMap.put("name", m_sName);
	}

	public String getName() {
		return m_sName;
	}

	// store() writes the archives map: an archive is written as its map, which load() reads back
	public void writeExternal(java.io.ObjectOutput out) throws IOException {
		out.writeObject(m_ArchiveMap);
	}

	/**
	 * Reading back goes through update, so the version key and any key update does not know are
	 * ignored, and only sections present in the stream replace the current ones.
	 */
	public void readExternal(java.io.ObjectInput in) throws IOException, ClassNotFoundException {
		update((Map) in.readObject());
	}

	/**
	 * Builds the car file at archiveFile in this order: validate the target, record
	 * server_root_dir, gather each kind of setting into m_Settings, expand the files, serialize
	 * both XML files into the working directory, zip everything, then delete the two temporary
	 * files. It is synchronized with update and deploy, so the definition cannot change in the
	 * middle of a run.
	 */
	public synchronized void createArchive(String archiveFile, boolean bLog)
			throws ServiceException {
		setLogging(bLog, "archive");
		logInfo("Beginning archiving");
		// Cleared first because the list otherwise accumulates across calls; addBasicSettings may
		// then add jvm.config to it before addFiles runs.
		m_ExpandedFileList.clear();
		File carFile = new File(archiveFile);
		// A missing target is first created empty so the directory and writability checks below
		// test a real file; both a false return and an IOException end in the create exception.
		if (!carFile.exists())
			try {
				if (!carFile.createNewFile()) {
					logError((new StringBuilder(
							"Unable to create archive file: ")).append(archiveFile).toString());
					throw new InvalidArchiveFileException(archiveFile,
							"create");
				}
			} catch (IOException ex) {
				logError((new StringBuilder(
						"Unable to create archive file: ")).append(archiveFile).toString());
				logError(ex);
				throw new InvalidArchiveFileException(archiveFile, "create");
			}
		if (carFile.isDirectory()) {
			logError((new StringBuilder(
					"Unable to write to archive file: ")).append(archiveFile).append(
					" The file is a directory").toString());
			throw new InvalidArchiveFileException(archiveFile, "write");
		}
		if (!carFile.canWrite()) {
			logError((new StringBuilder(
					"Unable to write to archive file: ")).append(archiveFile).toString());
			throw new InvalidArchiveFileException(archiveFile, "write");
		}
		// A null or blank working directory goes to the else branch and fails before anything is
		// gathered.
		if (m_Service.getWorkingDirectory() != null
				&& m_Service.getWorkingDirectory().trim().length() > 0) {
			RuntimeService rntmSvc = ServiceFactory.getRuntimeService();
			String sRootDir = rntmSvc.getRootDir();
			// Recording the root directory lets translateFilePath name files under it as
			// {server_root_dir}/..., which deploy resolves against the target server's own root.
			m_Variables.put("server_root_dir", sRootDir);
			// Order matters: addCollections and addEventGateways append to m_IncludedFiles, so
			// both must run before addFiles, and addBasicSettings may queue jvm.config before the
			// file list is built.
			addBasicSettings();
			addDirectoryMappings();
			addScheduledTasks();
			addApplets();
			addCFXs();
			addCollections();
			addDatasources();
			addEventGateways();
			File workingDir = new File(m_Service.getWorkingDirectory());
			if (!workingDir.exists() && !workingDir.mkdir())
				throw new ArchiveDeployServiceImpl.InvalidWorkingDirException(
						m_Service.getWorkingDirectory());
			String sWorkingDir = workingDir.getAbsolutePath();
			// WorkingDir is recorded so the two XML files written there can be stored under a
			// {WorkingDir} placeholder when that variable is the first to match, letting deploy
			// restore them into its own working directory.
			m_Variables.put("WorkingDir", sWorkingDir);
			addFiles();
			File settingsFile =
				new File((new StringBuilder(String.valueOf(sWorkingDir)))
						.append(File.separatorChar).append(
						"server_settings.xml").toString());
			((ServiceBase) m_Service).serialize(m_Settings, settingsFile);
			// The properties file is serialized after addFiles and addCollections because both add
			// to m_Variables, which is inside m_ArchiveMap and which deploy needs to resolve entry
			// names.
			File propsFile =
				new File((new StringBuilder(String.valueOf(sWorkingDir)))
						.append(File.separatorChar).append(
						"archive_properties.xml").toString());
			((ServiceBase) m_Service).serialize(m_ArchiveMap, propsFile);
			// Both XML files are appended after the expanded files and are removed again once
			// createCarFile has closed the zip.
			m_ExpandedFileList.add(settingsFile);
			m_ExpandedFileList.add(propsFile);
			createCarFile(carFile);
			settingsFile.delete();
			propsFile.delete();
			logInfo("Archive complete");
			// Logging is switched off so later calls made with bLog false stay silent.
			m_bLog = false;
		} else {
			throw new ArchiveDeployServiceImpl.InvalidWorkingDirException(
					m_Service.getWorkingDirectory());
		}
	}

	/**
	 * Restores this archive onto the running server. Preconditions: m_CarFile must be set, which
	 * only the File constructor does, and cfversion should already hold the archive's version,
	 * because the entry filter below runs before archive_properties.xml is read here.
	 */
	public synchronized void deploy(boolean bLog) {
		setLogging(bLog, "deploy");
		ZipInputStream zin;
		try {
			zin = new ZipInputStream(new FileInputStream(m_CarFile));
		} catch (IOException ex) {
			logError("Unable to read carFile");
			logError(ex);
			throw new InvalidArchiveFileException(m_CarFile.getAbsolutePath(), "read");
		}
		RuntimeService rntmSvc = ServiceFactory.getRuntimeService();
		String sRootDir = rntmSvc.getRootDir();
		// Local values replace the archived server_root_dir and add cf.rootdir, so placeholders
		// recorded on the source server resolve against this server's root; every other variable
		// keeps its archived value.
		m_Variables.put("server_root_dir", sRootDir);
		m_Variables.put("cf.rootdir", sRootDir);
		// Maps each zip entry name, a {variable}... string or a plain path, to where it was
		// written; setDatasources and setEventGateways use it to relocate file references.
		Map fileMappings = new HashMap();
		File workingDir = new File(m_Service.getWorkingDirectory());
		if (!workingDir.exists() && !workingDir.mkdir())
			throw new ArchiveDeployServiceImpl.InvalidWorkingDirException(
					m_Service.getWorkingDirectory());
		String sWorkingDir = workingDir.getAbsolutePath();
		// Overriding WorkingDir makes entries stored under {WorkingDir} land in this working
		// directory, which is where the settings and properties files are read from below.
		m_Variables.put("WorkingDir", sWorkingDir);
		try {
			for (ZipEntry entry = zin.getNextEntry(); entry != null; entry =
					zin.getNextEntry()) {
				// A bad placeholder in one entry is logged and the loop moves on to the next
				// entry.
				try {
					String sFile = entry.getName();
					// jvm.config is only restored from archives of the current format
					if ((cfversion == null || "cfmx6".equals(cfversion)) && !sFile.endsWith("jvm.config")
							|| "cfmx7".equals(cfversion)) {
						// With cfversion cfmx6 or null, an entry ending in jvm.config is skipped
						// and every other entry restored; with cfmx7 every entry is restored; with
						// any other version string no entry passes the test.
						String sRealFileName = restoreFilePath(sFile);
						fileMappings
						.put(entry.getName(), sRealFileName);
						logInfo((new StringBuilder("Restoring entry '"))
								.append(entry.getName()).append("' to file '").append(
										sRealFileName).append("'").toString());
						// The bytes are copied from the zip stream, which getNextEntry has
						// positioned at this entry's data.
						writeZipEntryToFile(zin, new File(sRealFileName));
					}
				} catch (InvalidVariableNameException ex) {
					logError((new StringBuilder("Unable to restore entry '"))
							.append(entry.getName()).append(
							"' the variable does not exist")
							.toString());
				}
			}

			// Read from disk, not from the zip, so it exists only if its entry was restored into
			// the working directory above. cfversion refreshed from it affects setCollections and
			// setDatasources, not the entry filter that has already run.
			File propFile =
				new File((new StringBuilder(String.valueOf(m_Service
						.getWorkingDirectory())))
						.append(File.separatorChar).append(
						"archive_properties.xml").toString());
			Object props = ((ServiceBase) m_Service).deserialize(propFile);
			if (props != null && props instanceof Map) {
				Map prop = (Map) props;
				if (prop.containsKey(VERSION))
					cfversion = prop.get(VERSION).toString();
			}
			File settingsFile = new File(
					new StringBuilder(m_Service.getWorkingDirectory())
					.append(File.separatorChar).append(SETTINGS_FILE)
					.toString());
			Object result = ((ServiceBase) m_Service).deserialize(settingsFile);
			if (result != null && result instanceof Map) {
				Map settings = (Map) result;
				// Each section restores inside its own try, so a failing section is logged and the
				// rest still run; a missing key skips that section.
				if (settings.containsKey("basicSettings"))
					try {
						setBasicSettings((Map) settings.get("basicSettings"));
					} catch (Exception ex) {
						logError("Error occurred while updating settings:");
						logError(ex);
					}
				if (settings.containsKey("directoryMappings"))
					try {
						setDirectoryMappings((Map) settings
								.get("directoryMappings"));
					} catch (Exception ex) {
						logError("Error occurred while updating directory mappings:");
						logError(ex);
					}
				if (settings.containsKey("tasks"))
					try {
						setScheduledTasks((ConfigMap) settings.get("tasks"));
					} catch (Exception ex) {
						logError("Error occurred while updating scheduled tasks:");
						logError(ex);
					}
				if (settings.containsKey("javaApplets"))
					try {
						setApplets((Map) settings.get("javaApplets"));
					} catch (Exception ex) {
						logError("Error occurred while updating applets:");
						logError(ex);
					}
				if (settings.containsKey("cfxs"))
					try {
						setCFXs((Map) settings.get("cfxs"));
					} catch (Exception ex) {
						logError("Error occurred while updating CFX\'s:");
						logError(ex);
					}
				if (settings.containsKey("verityCollections"))
					try {
						setCollections((Map) settings.get("verityCollections"));
					} catch (Exception ex) {
						logError("Error occurred while updating verity collections:");
						logError(ex);
					}
				// Datasources and gateways also receive fileMappings so archived file paths can be
				// swapped for the places where the entries were written.
				if (settings.containsKey("datasources"))
					try {
						setDatasources((Map) settings.get("datasources"),
								fileMappings);
					} catch (Exception ex) {
						logError("Error occurred while updating datasources:");
						logError(ex);
					}
				// Read under the key addEventGateways writes in server_settings.xml, not the
				// gateways key of the archive map.
				if (settings.containsKey("eventgatewayinstances"))
					try {
						setEventGateways((Map) settings
								.get("eventgatewayinstances"), fileMappings);
					} catch (Exception ex) {
						logError("Error occurred while updating gateway instances:");
						logError(ex);
					}
			} else {
				logError("Unable to read settings from archive.  Settings will not be updated");
			}
		} catch (IOException ex) {
			logError(ex);
		}
		finally {
			// Runs on every exit path, so a failed deploy does not leave logging on.
			m_bLog = false;
		}
	}

	/**
	 * Pushes each archived group into its live service. Most groups merge with putAll into the map
	 * the service returns, so keys the archive lacks keep their current values; the debugging IP
	 * list is cleared first and so is replaced outright. Every group has its own try, and a null
	 * service is logged or skipped without touching the other groups.
	 */
	private void setBasicSettings(Map settings) {
		if (settings.get("debugging") != null)
			try {
				logInfo("Restoring debugging settings");
				Map debug = (Map) settings.get("debugging");
				DebuggingService debugService =
					ServiceFactory.getDebuggingService();
				Map debugSettings = debugService.getSettings();
				debugSettings.putAll((Map) debug.get("basicSettings"));
				Map debugIPList = debugService.getIplist();
				debugIPList.clear();
				debugIPList.putAll((Map) debug.get("iplist"));
				// setEnabled gets the archived Boolean as stored; robustexception is applied only
				// when the archive contains it.
				debugService.setEnabled((Boolean) debug.get("enabled"));
				if (debug.containsKey("robustexception"))
					debugService.setRobustEnabled((Boolean) debug
							.get("robustexception"));
			} catch (Exception ex) {
				logError("Error occurred while updating debugging settings");
				logError(ex);
			}
		if (settings.get("server_settings") != null)
			try {
				logInfo("Restoring server settings");
				Map serverSettings = (Map) settings.get("server_settings");
				RuntimeService runtimeService =
					ServiceFactory.getRuntimeService();
				ClientScopeService clientSvc =
					ServiceFactory.getClientScopeService();
				// Runs only when both services exist. toString is called on whitespace, so a
				// missing value throws and is logged by the catch; the uuidtoken value goes into
				// the client scope settings, not the runtime.
				if (runtimeService != null && clientSvc != null) {
					Map errorSettings = runtimeService.getErrors();
					errorSettings.putAll((Map) serverSettings.get("errors"));
					runtimeService.setWhitespace(
								serverSettings.get("whitespace").toString());
					Map requestSettings = runtimeService.getRequestSettings();
					requestSettings.putAll((Map) serverSettings
							.get("request"));
					Boolean uuid =
						(Boolean) serverSettings.get("uuidtoken");
					Map clientSettings = clientSvc.getSettings();
					clientSettings.put("uuidtoken", uuid);
					if (serverSettings.containsKey("scriptprotect"))
						runtimeService.setScriptProtect(
								serverSettings.get("scriptprotect").toString());
				}
			} catch (Exception ex) {
				logError("Error occurred while updating server settings");
				logError(ex);
			}
		if (settings.get("locking") != null)
			try {
				logInfo("Restoring locking settings");
				RuntimeService runtimeService =
					ServiceFactory.getRuntimeService();
				if (runtimeService != null) {
					Map lockSettings = runtimeService.getLocking();
					lockSettings.putAll((Map) settings.get("locking"));
				} else {
					logError("Unable to update locking settings.");
				}
			} catch (Exception ex) {
				logError("Error occurred while updating locking settings");
				logError(ex);
			}
		if (settings.get("logging") != null)
			try {
				logInfo("Restoring logging settings");
				LoggingService logService =
					ServiceFactory.getLoggingService();
				RuntimeService rntmSvc = ServiceFactory.getRuntimeService();
				CronService cronSvc = ServiceFactory.getCronService();
				if (logService != null && rntmSvc != null
						&& cronSvc != null) {
					// The archived logging group is split back out: the inner settings map goes to
					// the logging service, the slow-request flag and time limit into the runtime
					// request settings, the CORBA flag into the runtime CORBA map, and the
					// scheduled-task flag to the cron service, mirroring how addBasicSettings
					// gathered them.
					Map logSettings = (Map) settings.get("logging");
					logService.setSettings(
							(Map) logSettings.get(SETTINGS_LOGGING_SETTINGS));
					Map requestSettings = rntmSvc.getRequestSettings();
					requestSettings.put("LogSlowRequests",
							logSettings.get(SETTINGS_LOGGING_LOGSLOW));
					requestSettings.put("SlowRequestTimeLimit",
							 logSettings.get(SETTINGS_LOGGING_SLOWTIME));
					Map corbaSettings = rntmSvc.getCorba();
					corbaSettings.put("logging", logSettings
							.get(SETTINGS_LOGGING_LOGCORBA));
					cronSvc.setLogFlag(
							(Boolean) logSettings.get(SETTINGS_LOGGING_SCHEDULEDTASKS));
				} else {
					logError("Unable to update logging settings.");
				}
			} catch (Exception ex) {
				logError("Error occurred while updating logging settings");
				logError(ex);
			}
		if (settings.get("mail") != null)
			try {
				logInfo("Restoring mail settings");
				MailSpoolService mailService =
					ServiceFactory.getMailSpoolService();
				if (mailService != null)
					mailService.setSettings((Map) settings.get("mail"));
				else
					logError("Unable to update mail settings.");
			} catch (Exception ex) {
				logError("Error occurred while updating mail settings");
				logError(ex);
			}
		if (settings.get("variables") != null)
			try {
				logInfo("Restoring variables");
				RuntimeService runtimeService =
					ServiceFactory.getRuntimeService();
				ClientScopeService clientSvc =
					ServiceFactory.getClientScopeService();
				if (runtimeService != null && clientSvc != null) {
					Map variables = runtimeService.getVariables();
					// The memory map merges into the runtime variables and the client map into the
					// client scope settings, the reverse of the memory and client split made when
					// archiving.
					variables.putAll((Map) ((Map) settings
							.get("variables")).get("memory"));
					Map clientvariables = clientSvc.getSettings();
					clientvariables.putAll((Map) ((Map) settings
							.get("variables")).get("client"));
				} else {
					logError("Unable to update variable settings");
				}
			} catch (Exception ex) {
				logError("Error occurred while updating variable settings");
				logError(ex);
			}
		if (settings.get("caching") != null)
			try {
				logInfo("Restoring caching settings");
				Map caching = (Map) settings.get("caching");
				DataSourceService dsSvc =
					ServiceFactory.getDataSourceService();
				RuntimeService runtimeSvc =
					ServiceFactory.getRuntimeService();
				if (runtimeSvc != null && dsSvc != null) {
					// maxquerycount and templatecachesize are cast to Number, so any numeric type
					// produced by deserialization works; cacherealpath and saveclassfiles are
					// applied only when present.
					dsSvc.setMaxQueryCount((Number) caching
							.get("maxquerycount"));
					runtimeSvc.setTemplateCacheSize(
							((Number) caching.get("templatecachesize")).intValue());
					runtimeSvc
					.setTrustedCache(
							(Boolean) caching.get("trustedcache"));
					if (caching.containsKey("cacherealpath"))
						runtimeSvc
						.setCachePaths(
								(Boolean) caching.get("cacherealpath"));
					if (caching.containsKey("saveclassfiles"))
						runtimeSvc
						.setSaveClassFiles(
								(Boolean) caching.get("saveclassfiles"));
				}
			} catch (Exception ex) {
				logError("Error occurred while updating caching settings");
				logError(ex);
			}
		if (settings.get("charting") != null)
			try {
				logInfo("Restoring charting settings");
				GraphingService graphSvc =
					ServiceFactory.getGraphingService();
				if (graphSvc != null) {
					Map graphSettings = graphSvc.getSettings();
					graphSettings.putAll((Map) settings.get("charting"));
				}
			} catch (Exception ex) {
				logError("Error occurred while updating charting settings");
				logError(ex);
			}
		if (settings.get(SETTINGS_CUSTOM_TAG_PATHS) != null)
			try {
				logInfo("Restoring custom tag paths");
				RuntimeService rntmSvc = ServiceFactory.getRuntimeService();
				if (rntmSvc != null) {
					Map customtagSettings = rntmSvc.getCustomtags();
					customtagSettings.putAll((Map) settings.get(SETTINGS_CUSTOM_TAG_PATHS));
				}
			} catch (Exception ex) {
				logError("Error occurred while updating charting settings");
				logError(ex);
			}
		if (settings.get("basic_security") != null)
			try {
				logInfo("Restoring security settings");
				SecurityService secService =
					ServiceFactory.getSecurityService();
				if (secService != null)
					secService.setSettings((Map) settings
							.get("basic_security"));
				else
					logError("Unable to update security settings.");
			} catch (Exception ex) {
				logError("Error occurred while updating mail settings");
				logError(ex);
			}
	}

	private void addFiles() {
		Vector includedFiles = new Vector();
		Vector excludedFiles = new Vector();
		// Exclusions are compared as File objects by exact pathname, so they must be written the
		// same way as the included paths to match.
		for (int i = 0; i < m_ExcludedFiles.size(); i++) {
			File temp = new File((String) m_ExcludedFiles.get(i));
			excludedFiles.add(temp);
		}

		for (int i = 0; i < m_IncludedFiles.size(); i++) {
			String sFile = (String) m_IncludedFiles.get(i);
			File tempFile;
			// Example: with root /opt/cf, {cf.rootdir}/lib/x.jar becomes /opt/cf/lib/x.jar, and
			// the variable {cf.rootdir}/lib/x.jar is bound to that path. translateFilePath then
			// names the entry {{cf.rootdir}/lib/x.jar}, which restoreFilePath resolves against the
			// target server's cf.rootdir. The token is matched without regard to case.
			if (sFile.toLowerCase().indexOf("{cf.rootdir}") != -1) {
				String newFile =
					CFPage.ReplaceNoCase(sFile, "{cf.rootdir}",
							ServiceFactory.getRuntimeService().getRootDir());
				tempFile = new File(newFile);
				m_Variables.put(sFile, newFile);
			} else {
				tempFile = new File(sFile);
				if (sFile.indexOf('*') != -1) {
					File parent = tempFile.getParentFile();
					sFile = parent.getAbsolutePath();
				}
				m_Variables.put(sFile, sFile);
			}
			addFile(tempFile, excludedFiles, includedFiles);
		}

		m_ExpandedFileList.addAll(includedFiles);
	}

	/**
	 * Adds a file, or a directory and everything below it, unless it exactly matches an exclusion;
	 * an excluded directory is never listed, so its whole subtree is dropped. A path containing
	 * '*' is split into its parent directory and an ExtensionFilter built from the last name
	 * component, and that directory is listed through the filter.
	 */
	private void addFile(File file, Vector excludes, Vector includedFiles) {
		boolean bExcluded = false;
		if (excludes != null) {
			for (int e = 0; e < excludes.size(); e++) {
				File excludeFile = (File) excludes.elementAt(e);
				if (excludeFile.compareTo(file) == 0) {
					bExcluded = true;
					break;
				}
			}

		}
		if (!bExcluded) {
			ExtensionFilter filter = null;
			String path = file.getAbsolutePath();
			if (path.indexOf('*') != -1) {
				String fileName = file.getName();
				file = file.getParentFile();
				filter = new ExtensionFilter(fileName);
			}
			// Directories are added as well; createCarFile skips them when zipping.
			includedFiles.add(file);
			if (file.isDirectory())
				expandDirectory(file, excludes, includedFiles, filter);
		}
	}

	/**
	 * The filter applies only to this one listing; each child goes back through addFile, which
	 * expands subdirectories with no filter unless their own path contains '*'.
	 */
	private void expandDirectory(File dir, Vector excludes,
			Vector includeFiles, FileFilter filter) {
		File files[] = dir.listFiles(filter);
		for (int i = 0; i < files.length; i++)
			addFile(files[i], excludes, includeFiles);

	}

	/**
	 * Walks the requested group names, matched without regard to case, and gathers each group from
	 * its service into one map stored under basicSettings in m_Settings; unknown names are ignored
	 * and an unavailable service only logs an error. Most groups store the map the service returns
	 * directly, locking is copied into a new ConfigMap, and java adds the server's jvm.config to
	 * the zip list instead of a map entry.
	 */
	private void addBasicSettings() {
		logInfo("Archiving basic settings");
		ConfigMap map = new ConfigMap();
		for (int i = 0; i < m_BasicSettings.size(); i++) {
			String item = (String) m_BasicSettings.get(i);
			if (item.equalsIgnoreCase("debugging")) {
				logInfo("Archiving debugging settings");
				DebuggingService debugService =
					ServiceFactory.getDebuggingService();
				if (debugService != null) {
					Map debugSettings = debugService.getSettings();
					Map debugIPList = debugService.getIplist();
					boolean debugEnabled = debugService.isEnabled();
					ConfigMap debug = new ConfigMap();
					debug.put("basicSettings", debugSettings);
					debug.put("iplist", debugIPList);
					debug.put("enabled", new Boolean(debugEnabled));
					debug.put("robustexception",
							new Boolean(debugService.isRobustEnabled()));
					map.put("debugging", debug);
				} else {
					logError("Unable to obtain debugging settings, debugging settings not archived");
				}
				continue;
			}
			if (item.equalsIgnoreCase("server_settings")) {
				logInfo("Archiving server settings");
				RuntimeService runtimeService =
					ServiceFactory.getRuntimeService();
				ClientScopeService clientScopeService =
					ServiceFactory.getClientScopeService();
				if (runtimeService != null) {
					Map errorSettings = runtimeService.getErrors();
					Boolean whitespace = runtimeService.getWhitespace();
					Map requestSettings =
						runtimeService.getRequestSettings();
					Boolean uuid =
						(Boolean) clientScopeService.getSettings().get(
								"uuidtoken");
					String scriptProtect = runtimeService.getScriptProtect();
					ConfigMap serverSettings = new ConfigMap();
					serverSettings.put("errors", errorSettings);
					serverSettings.put("whitespace", whitespace);
					serverSettings.put("request", requestSettings);
					serverSettings.put("uuidtoken", uuid);
					serverSettings.put("scriptprotect", scriptProtect);
					map.put("server_settings", serverSettings);
				} else {
					logError("Unable to obtain server settings, server settings not archived");
				}
				continue;
			}
			if (item.equalsIgnoreCase("locking")) {
				logInfo("Archiving locking settings");
				RuntimeService runtimeService =
					ServiceFactory.getRuntimeService();
				if (runtimeService != null) {
					Map lockSettings = runtimeService.getLocking();
					ConfigMap locking = new ConfigMap();
					locking.putAll(lockSettings);
					map.put("locking", locking);
				} else {
					logError("Unable to obtain locking settings, locking settings not archived");
				}
				continue;
			}
			if (item.equalsIgnoreCase("logging")) {
				logInfo("Archiving logging settings");
				LoggingService logService =
					ServiceFactory.getLoggingService();
				RuntimeService rntmSvc = ServiceFactory.getRuntimeService();
				CronService cronSvc = ServiceFactory.getCronService();
				if (logService != null && rntmSvc != null
						&& cronSvc != null) {
					Map logSettings = logService.getSettings();
					ConfigMap logging = new ConfigMap();
					logging.put(SETTINGS_LOGGING_SETTINGS, logSettings);
					logging.put(SETTINGS_LOGGING_LOGSLOW, rntmSvc
							.getRequestSettings().get("LogSlowRequests"));
					logging.put(SETTINGS_LOGGING_SLOWTIME, rntmSvc
							.getRequestSettings().get("SlowRequestTimeLimit"));
					logging.put(SETTINGS_LOGGING_LOGCORBA, rntmSvc
							.getCorba().get("logging"));
					// Wrapped as a Boolean so setBasicSettings can cast it back when restoring.
					logging.put(SETTINGS_LOGGING_SCHEDULEDTASKS,
							new Boolean(cronSvc.getLogFlag()));
					map.put("logging", logging);
				} else {
					logError("Unable to obtain logging settings, logging settings not archived");
				}
			} else if (item.equalsIgnoreCase("mail")) {
				logInfo("Archiving mail settings");
				MailSpoolService mailService =
					ServiceFactory.getMailSpoolService();
				if (mailService != null) {
					Map mailSettings = mailService.getSettings();
					map.put("mail", mailSettings);
				} else {
					logError("Unable to obtain mail settings, mail settings not archived");
				}
			} else if (item.equalsIgnoreCase("variables")) {
				logInfo("Archiving variable settings");
				RuntimeService runtimeService =
					ServiceFactory.getRuntimeService();
				ClientScopeService clientSvc =
					ServiceFactory.getClientScopeService();
				if (runtimeService != null && clientSvc != null) {
					ConfigMap memMap = new ConfigMap();
					Map memvariables = runtimeService.getVariables();
					memMap.put(
							SETTINGS_VARIABLES_MEMORY, memvariables);
					Map clientVariables = clientSvc.getSettings();
					memMap.put(
							SETTINGS_VARIABLES_CLIENT, clientVariables);
					map.put("variables", memMap);
				} else {
					logError("Unable to obtain variable settings, variable settings not archived");
				}
			} else if (item.equalsIgnoreCase("caching")) {
				logInfo("Archiving caching settings");
				RuntimeService runtimeService =
					ServiceFactory.getRuntimeService();
				DataSourceService dsSvc =
					ServiceFactory.getDataSourceService();
				if (runtimeService != null && dsSvc != null) {
					ConfigMap cacheSettings = new ConfigMap();
					cacheSettings.put(
							SETTINGS_CACHING_MAXQUERYCOUNT, dsSvc
							.getMaxQueryCount());
					cacheSettings.put(
							SETTINGS_CACHING_TEMPLATECACHESIZE,
							new Integer(runtimeService
									.getTemplateCacheSize()));
					cacheSettings.put(
							SETTINGS_CACHING_TRUSTEDCACHE, new Boolean(
									runtimeService.isTrustedCache()));
					cacheSettings.put(
							SETTINGS_CACHING_SAVECLASSFILES, new Boolean(
									runtimeService.getSaveClassFiles()));
					cacheSettings.put(
							SETTINGS_CACHING_CACHEREALPATH, new Boolean(
									runtimeService.isCachePaths()));
					map.put("caching", cacheSettings);
				} else {
					logError("Unable to obtain caching settings, caching settings not archived");
				}
			} else if (item.equalsIgnoreCase("charting")) {
				logInfo("Archiving charting settings");
				GraphingService graphSvc =
					ServiceFactory.getGraphingService();
				if (graphSvc != null) {
					Map graphSettings = graphSvc.getSettings();
					map.put("charting", graphSettings);
				} else {
					logError("Unable to obtain charting settings, charting settings not archived");
				}
			} else if (item.equalsIgnoreCase("java")) {
				logInfo("Archiving java settings");
				RuntimeService rntmSvc = ServiceFactory.getRuntimeService();
				if (rntmSvc != null) {
					String sRootDir = rntmSvc.getRootDir();
					// Built under the root directory so translateFilePath can name it
					// {server_root_dir}/runtime/bin/jvm.config when that variable is the first to
					// match; deploy skips this entry for cfmx6 archives.
					File jvmFile =
						new File(new StringBuilder(String
								.valueOf(sRootDir)).append(
								"/runtime/bin/jvm.config").toString());
					m_ExpandedFileList.add(jvmFile);
				} else {
					logError("Unable to obtain java settings, java settings not archived");
				}
			} else if (item.equalsIgnoreCase(SETTINGS_CUSTOM_TAG_PATHS)) {
				logInfo("Archiving custom tag paths");
				RuntimeService rntmSvc = ServiceFactory.getRuntimeService();
				if (rntmSvc != null) {
					Map customTagSettings = rntmSvc.getCustomtags();
					map.put(SETTINGS_CUSTOM_TAG_PATHS, customTagSettings);
				} else {
					logError("Unable to obtain custom tag paths, custom tag paths not archived");
				}
			} else if (item.equalsIgnoreCase("basic_security")) {
				logInfo("Archiving security settings");
				SecurityService secSvc =
					ServiceFactory.getSecurityService();
				if (secSvc != null) {
					Map secSettings = secSvc.getSettings();
					map.put("basic_security", secSettings);
				} else {
					logError("Unable to obtain security settings, security settings not archived");
				}
			}
		}

		// Stored under the same basicSettings key that deploy looks up in server_settings.xml.
		m_Settings.put("basicSettings", map);
	}

	/**
	 * Writes every existing, non-directory file in m_ExpandedFileList as a zip entry named by
	 * translateFilePath, logs missing files as warnings and passes over directories without a
	 * message. Opening the stream truncates the file createArchive created or validated; an open
	 * failure becomes InvalidArchiveFileException, and a close failure is rethrown wrapped in
	 * RuntimeWrapper.
	 */
	private void createCarFile(File carFile) {
		FileOutputStream outstream;
		try {
			outstream = new FileOutputStream(carFile);
		} catch (IOException ioe) {
			logError((new StringBuilder("Unable to open file "))
					.append(carFile.getAbsolutePath()).append(" for writing").toString());
			logError(ioe);
			throw new InvalidArchiveFileException(carFile
					.getAbsolutePath(), "write");
		}
		ZipOutputStream zout = new ZipOutputStream(outstream);
		ZipEntry entry = null;
		for (int i = 0; i < m_ExpandedFileList.size(); i++) {
			File file = (File) m_ExpandedFileList.get(i);
			if (file.exists() && !file.isDirectory()) {
				String path = translateFilePath(file);
				if (path != null)
					entry = new ZipEntry(path);
				writeFileToZipEntry(zout, entry, file);
				logInfo((new StringBuilder("Archived file: "))
						.append(file.getAbsolutePath()).toString());
			} else if (!file.exists()) {
				logWarning((new StringBuilder(
						"Unable to archive file: "))
						.append(file.getAbsolutePath())
						.append(" The file does not exist").toString());
			}
		}

		try {
			zout.close();
		} catch (IOException ex) {
			throw new RuntimeWrapper(ex);
		}
	}

	// Replaces the leading part of the path with the name of the first archive variable whose path matches it
	private String translateFilePath(File file) {
		// Falls back to the canonical path when no variable matches. Example: a variable /srv/app
		// bound to /srv/app and the file /srv/app/index.cfm give {/srv/app}/index.cfm, while an
		// exact match of a directory or file gives just {key}. Variables whose path no longer
		// exists are skipped.
		String sPath = Utils.getCanonicalPath(file);
		Set varSet = m_Variables.entrySet();
		Object current = null;
		Iterator it = varSet.iterator();
		if (it.hasNext())
			current = it.next();
		while (current != null) {
			java.util.Map.Entry entry = (java.util.Map.Entry) current;
			String path = (String) entry.getValue();
			File temp = new File(path);
			if (temp.exists()) {
				if (temp.isDirectory()) {
					if (temp.compareTo(file) == 0) {
						sPath =
							(new StringBuilder("{")).append((String) entry
									.getKey()).append("}").toString();
						break;
					}
					// Both sides are canonical, so the part kept after the prefix keeps its
					// leading separator, as in /index.cfm.
					String sTempPath = Utils.getCanonicalPath(temp);
					if (sPath.startsWith(sTempPath)) {
						sPath =
							(new StringBuilder("{")).append((String) entry
									.getKey()).append("}").append(
									sPath.substring(sTempPath.length()))
									.toString();
						break;
					}
				} else if (temp.compareTo(file) == 0) {
					sPath =
						(new StringBuilder("{")).append((String) entry
								.getKey()).append("}").toString();
					break;
				}
			}
			if (it.hasNext())
				current = it.next();
			else
				current = null;
		}

		return sPath;
	}

	/**
	 * Reverses translateFilePath: the text between the first '{' and the next '}' is looked up in
	 * m_Variables and replaced by its value, with the rest of the name appended. An unknown
	 * variable is logged and throws InvalidVariableNameException, which callers catch per entry or
	 * per collection.
	 */
	private String restoreFilePath(String sFile)
			throws InvalidVariableNameException {
		// varStart is taken before the unwrap below; for a name that begins with '{' it is 0
		// either way. Example: {{cf.rootdir}/lib/x.jar} unwraps to {cf.rootdir}/lib/x.jar, the
		// variable is cf.rootdir, and the result is the local root followed by /lib/x.jar.
		int varStart = sFile.indexOf('{');
		if (sFile.startsWith("{") && sFile.endsWith("}")
				&& sFile.indexOf("cf.rootdir") != -1)
			sFile = sFile.substring(1, sFile.length() - 1);
		if (varStart != -1) {
			int varEnd = sFile.indexOf('}', varStart);
			if (varEnd != -1) {
				String varName = sFile.substring(varStart + 1, varEnd);
				if (m_Variables.containsKey(varName)) {
					String sPath = (String) m_Variables.get(varName);
					String restOfPath = sFile.substring(varEnd + 1);
					return (new StringBuilder(String.valueOf(sPath)))
					.append(restOfPath).toString();
				} else {
					logError((new StringBuilder("Variable '"))
							.append(varName).append("' does not exist.").toString());
					throw new InvalidVariableNameException(varName);
				}
			}
		}
		// Reached only when there is no '{', or no '}' after it; a resolved placeholder is
		// returned as built, without separator conversion.
		if (File.separator.equals("/"))
			sFile = sFile.replace('\\', '/');
		else if (File.separator.equals("\\"))
			sFile = sFile.replace('/', '\\');
		return sFile;
	}

	/**
	 * Streams the file into the given entry in 4096-byte chunks; failures are logged as warnings
	 * and the archive goes on without that file.
	 */
	private void writeFileToZipEntry(ZipOutputStream zout, ZipEntry entry,
			File file) {
		try {
			FileInputStream fin = new FileInputStream(file);
			zout.putNextEntry(entry);
			byte buf[] = new byte[4096];
			int read;
			while ((read = fin.read(buf, 0, buf.length)) != -1)
				zout.write(buf, 0, read);
			fin.close();
			zout.closeEntry();
		} catch (FileNotFoundException ex) {
			logWarning((new StringBuilder("Unable to open file "))
					.append(file.getAbsolutePath()).append(
					".  The file could not be found")
					.toString());
			logWarning(ex);
		} catch (IOException ex) {
			logWarning((new StringBuilder("Unable to archive file "))
					.append(file.getAbsolutePath()).append(
					".  The file could not be found")
					.toString());
			logWarning(ex);
		}
	}

	/**
	 * Creates the target if needed; when createNewFile throws, for example because the parent
	 * directory is missing, the parents are made and creation is tried once more. An existing file
	 * is overwritten. Reading stops when the zip stream reports the end of the current entry, and
	 * closeEntry leaves it ready for the next getNextEntry. Errors are logged and deploy
	 * continues.
	 */
	private void writeZipEntryToFile(ZipInputStream zin, File file) {
		try {
			if (!file.exists())
				try {
					file.createNewFile();
				} catch (IOException ex) {
					File temp = new File(file.getParent());
					temp.mkdirs();
					file.createNewFile();
				}
			FileOutputStream fout = new FileOutputStream(file);
			byte buf[] = new byte[4096];
			int read;
			while ((read = zin.read(buf, 0, buf.length)) != -1)
				fout.write(buf, 0, read);
			fout.close();
			zin.closeEntry();
		} catch (FileNotFoundException ex) {
			logError((new StringBuilder("Unable to open file ")).append(
					file.getAbsolutePath()).toString());
			logError(ex);
		} catch (IOException ex) {
			logError((new StringBuilder("Unable to restore file "))
					.append(file.getAbsolutePath()).toString());
			logError(ex);
		}
	}

	/**
	 * Copies only the named mappings from the runtime's mappings into a map stored under
	 * directoryMappings; a name with no mapping is logged and left out.
	 */
	private void addDirectoryMappings() {
		logInfo("Archiving directory mappings");
		ConfigMap result = new ConfigMap();
		RuntimeService runtime = ServiceFactory.getRuntimeService();
		Map dirMappings = runtime.getMappings();
		for (int i = 0; i < m_Mappings.size(); i++) {
			String item = (String) m_Mappings.get(i);
			Object temp = dirMappings.get(item);
			if (temp != null)
				result.put(item, temp);
			else
				logError((new StringBuilder(
						"Unable to obtain directory mapping '")).append(item)
						.append("'.  This mapping was not archived")
						.toString());
		}

		m_Settings.put("directoryMappings", result);
	}

	/**
	 * Merges into the runtime's mapping map, so same-named mappings are overwritten and the rest
	 * kept; a failure here is caught and logged by deploy.
	 */
	private void setDirectoryMappings(Map dirMappings) {
		logInfo("Restoring directory mappings");
		RuntimeService runtime = ServiceFactory.getRuntimeService();
		Map mappings = runtime.getMappings();
		mappings.putAll(dirMappings);
	}

	/**
	 * Looks each named task up in the cron service and stores the found task objects by name; a
	 * task that cannot be found is logged and left out.
	 */
	private void addScheduledTasks() {
		logInfo("Archiving scheduled tasks");
		ConfigMap result = new ConfigMap();
		CronService cron = ServiceFactory.getCronService();
		for (int i = 0; i < m_Tasks.size(); i++) {
			String item = (String) m_Tasks.get(i);
			Object temp = cron.findTask(item);
			if (temp != null)
				result.put(item, temp);
			else
				logError((new StringBuilder(
						"Unable to obtain scheduled task '")).append(item)
						.append("'.  This task was not archived").toString());
		}

		m_Settings.put("tasks", result);
	}

	/**
	 * Hands every archived task object to the cron service in one updateTasks call; the map keys
	 * are not passed on.
	 */
	private void setScheduledTasks(ConfigMap tasks) {
		logInfo("Restoring scheduled tasks");
		CronService cron = ServiceFactory.getCronService();
		try {
			cron.updateTasks(new java.util.ArrayList(tasks.values()));
		} catch (coldfusion.osgi.services.ServiceException ex) {
			logError("Unable to restore scheduled tasks.  The cron service was not found");
		}
	}

	/**
	 * Copies only the named applets from the runtime's applet map; an unknown name is logged and
	 * left out.
	 */
	private void addApplets() {
		logInfo("Archiving java applets");
		ConfigMap result = new ConfigMap();
		RuntimeService runtime = ServiceFactory.getRuntimeService();
		Map applets = runtime.getApplets();
		for (int i = 0; i < m_Applets.size(); i++) {
			String item = (String) m_Applets.get(i);
			Object temp = applets.get(item);
			if (temp != null)
				result.put(item, temp);
			else
				logError((new StringBuilder("Unable to obtain java applet '"))
						.append(item)
						.append("'.  This applet was not archived").toString());
		}

		m_Settings.put("javaApplets", result);
	}

	/**
	 * Merges the archived applets into the runtime's applet map, overwriting same-named entries.
	 */
	private void setApplets(Map appletSettings) {
		logInfo("Restoring java applets");
		RuntimeService runtime = ServiceFactory.getRuntimeService();
		Map applets = runtime.getApplets();
		applets.putAll(appletSettings);
	}

	/**
	 * Copies only the named CFX tags from the runtime's CFX map; an unknown name is logged and
	 * left out.
	 */
	private void addCFXs() {
		logInfo("Archiving CFX settings");
		ConfigMap result = new ConfigMap();
		RuntimeService runtime = ServiceFactory.getRuntimeService();
		Map cfxs = runtime.getCfxtags();
		for (int i = 0; i < m_Cfxs.size(); i++) {
			String item = (String) m_Cfxs.get(i);
			Object temp = cfxs.get(item);
			if (temp != null)
				result.put(item, temp);
			else
				logError((new StringBuilder("Unable to obtain CFX '"))
						.append(item).append("'.  This CFX was not archived")
						.toString());
		}

		m_Settings.put("cfxs", result);
	}

	/**
	 * Merges the archived CFX tags into the runtime's CFX map, overwriting same-named entries.
	 */
	private void setCFXs(Map cfxSettings) {
		logInfo("Restoring CFX\'s");
		RuntimeService runtime = ServiceFactory.getRuntimeService();
		Map cfxs = runtime.getCfxtags();
		cfxs.putAll(cfxSettings);
	}

	/**
	 * Archives the named Verity collections: each collection's directory is added to
	 * m_IncludedFiles so addFiles zips its contents, and its PATH is stored already translated.
	 * The collection root directory is bound to car.verity.collectiondirectory first, and only
	 * when there is at least one collection, so paths under it translate relative to that
	 * variable. A disabled Verity service skips the whole step.
	 */
	private void addCollections() {
		ConfigMap result = new ConfigMap();
		VerityService verity;
		try {
			verity = ServiceFactory.getVerityService();
		} catch (ApplicationException se) {
			logError("Verity service is currently disabled, archiving for verity collections skipped");
			return;
		}
		if (m_Collections.size() > 0) {
			logInfo("Archiving verity collections");
			Map vars = m_Variables;
			vars.put(VERITY_COLLECTION_DIR, verity.getCollectiondir());
		}
		for (int i = 0; i < m_Collections.size(); i++) {
			String collectionName = (String) m_Collections.get(i);
			Map info = verity.getCollectionInfo(collectionName);
			if (info != null) {
				ConfigMap tempCollection = new ConfigMap();
				tempCollection.put("NAME", collectionName);
				String path = (String) info.get("PATH");
				m_IncludedFiles.add(path);
				File collectionPath = new File(path);
				tempCollection.put("PATH", translateFilePath(collectionPath));
				String language = (String) info.get("LANGUAGE");
				tempCollection.put("LANGUAGE", language);
				result.put(collectionName, tempCollection);
			} else {
				logError((new StringBuilder(
						"Unable to obtain verity collection '")).append(
						collectionName)
						.append("'.  This collection was not archived")
						.toString());
			}
		}

		m_Settings.put("verityCollections", result);
	}

	/**
	 * Collections from cfmx6 or unversioned archives are refused. The collection directory
	 * variable is pointed at this server's own directory before the stored paths are resolved, so
	 * paths recorded under it are registered under the local directory.
	 */
	private void setCollections(Map collections) {
		logInfo("Restoring verity collections");
		if (cfversion == null || cfversion.startsWith("cfmx6"))
		{
			logError("Unable to deploy verity collections created in CFMX6.x.");
			return;
		}
		VerityService verity;
		try {
			verity = ServiceFactory.getVerityService();
		} catch (ApplicationException se) {
			logError("Verity service disabled, verity collections restore skipped");
			return;
		}

		Map vars = m_Variables;
		vars.put(VERITY_COLLECTION_DIR, verity.getCollectiondir());
		Iterator it = collections.entrySet().iterator();
		while (it.hasNext()) {
			java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
			String collectionName = (String) entry.getKey();
			Map info = (Map) entry.getValue();
			if (info.containsKey("path")) {
				String path = (String) info.get("path");
				try {
					// If the variable cannot be resolved, the error is logged and the archived
					// path string is used as it stands for registration.
					path = restoreFilePath(path);
				} catch (InvalidVariableNameException ex) {
					logError("Unable to resolve variable, collection can not be restored");
					logError(ex);
				}
				String language = (String) info.get("LANGUAGE");
				try {
					verity.registerCollection(collectionName, path, language);
				} catch (Exception e) {
					logError((new StringBuilder(
							"Unable to register verity collection '"))
							.append(collectionName).append(
							"'.  This collection was not restored. Error: ")
							.append(e).toString());
					logError(e);
				}
			}
		}
	}

	/**
	 * Copies only the named datasources from the datasource service's map; an unknown name is
	 * logged and left out.
	 */
	private void addDatasources() {
		logInfo("Archiving datasource settings");
		ConfigMap result = new ConfigMap();
		DataSourceService ds = ServiceFactory.getDataSourceService();
		Map datasources = ds.getDatasources();
		for (int i = 0; i < m_Datasources.size(); i++) {
			String item = (String) m_Datasources.get(i);
			Object temp = datasources.get(item);
			if (temp != null)
				result.put(item, temp);
			else
				logError((new StringBuilder(
						"Unable to obtain settings for datasource '"))
						.append(item).append("'.  The datasource was not archived")
						.toString());
		}

		m_Settings.put("datasources", result);
	}

	/**
	 * Datasources from archives whose version does not start with cfmx6 are stored as they are. A
	 * failure in one datasource is logged and the remaining datasources still restore.
	 */
	private void setDatasources(Map dsSettings, Map fileSettings) {
		logInfo("Restoring datasources");
		DataSourceService ds = ServiceFactory.getDataSourceService();
		Map datasources = ds.getDatasources();
		for (Iterator itr = dsSettings.keySet().iterator(); itr.hasNext();) {
			String dsnName = itr.next().toString();
			Map dsn = (Map) dsSettings.get(dsnName);
			try {
				if (cfversion != null && !cfversion.startsWith("cfmx6")) {
					 datasources.put(dsnName, dsn);
					 continue;
				}
				// Archives from CFMX6 need their password and port converted
				String password =
					((Executive) ServiceFactory.getDataSourceService())
							.cf6ToCf7Password(dsn.get("password").toString());
				dsn.put("password", password);
				String url = dsn.get("url").toString();
				// A url containing 19998 has every occurrence replaced by 19996, and the port
				// entries in urlmap and its connectionprops are set to the same value; other urls
				// are left as they are.
				String currentPort = "19996";
				if (url.indexOf("19998") != -1) {
					url = CFPage.Replace(url, "19998", "19996", "all");
					dsn.put("url", url);
					((Map) dsn.get("urlmap")).put("port", currentPort);
					((Map) ((Map) dsn.get("urlmap"))
							.get("connectionprops")).put("port", currentPort);
				}
				// The databaseFile is relocated only when the archive held an entry named
				// {databaseFile}; fileMappings then gives the path deploy wrote it to.
				String databaseName =
					((ConfigMap) dsn.get("urlmap")).get("databaseFile").toString();
				if (fileSettings.containsKey((new StringBuilder("{"))
						.append(databaseName).append("}").toString()))
					((ConfigMap) dsn.get("urlmap")).put("databaseFile",
							fileSettings.get((new StringBuilder("{")).append(
									databaseName).append("}").toString()));
				datasources.put(dsnName, dsn);
			} catch (Exception ex) {
				logError((new StringBuilder(
						"Error occurred while updating datasources:"))
						.append(dsnName).toString());
				logError(ex);
			}
		}
	}

	/**
	 * For each named gateway, its CFC paths and a non-empty configuration path are added to
	 * m_IncludedFiles unless already listed, so those files are zipped too; the gateway info map
	 * is stored under eventgatewayinstances. A gateway without info is logged and skipped.
	 */
	private void addEventGateways() {
		logInfo("Archiving Event Gateway Instances");
		ConfigMap result = new ConfigMap();
		EventGatewayService eventService =
			ServiceFactory.getEventProcessorService();
		for (int i = 0; i < m_eventgateway.size(); i++) {
			String item = (String) m_eventgateway.get(i);
			Map temp = eventService.getGatewayInfo(item);
			if (temp != null) {
				Vector paths = (Vector) temp.get("CFCPATHS");
				for (int x = 0; x < paths.size(); x++) {
					if (!m_IncludedFiles.contains((String) paths.get(x)))
						m_IncludedFiles.add((String) paths.get(x));
				}

				String config = (String) temp.get("CONFIGURATIONPATH");
				if (config.length() > 0
						&& !m_IncludedFiles.contains(config))
					m_IncludedFiles.add(config);
				result.put(item, temp);
				continue;
			}

				logError((new StringBuilder(
						"Unable to obtain settings for gateway '"))
						.append(item).append("'.  The gateway was not archived")
						.toString());
		}

		m_Settings.put(SETTINGS_EVENTGATEWAY, result);
	}

	/**
	 * Registers each gateway again with its id, type, mode and paths. Each CFC path and the config
	 * path is replaced by its restored location when fileMappings has an entry named {path}, and
	 * kept otherwise; for example, /srv/gw/Echo.cfc archived as {/srv/gw/Echo.cfc} becomes
	 * wherever deploy wrote that entry. Errors are logged per gateway.
	 */
	private void setEventGateways(Map gateways, Map fileMappings) {
		logInfo("Restoring Event Gateway Instances");
		EventGatewayService eventService =
			ServiceFactory.getEventProcessorService();
		for (Iterator itr = gateways.keySet().iterator(); itr.hasNext();) {
			String name = itr.next().toString();
			try {
				Map gw = (Map) gateways.get(name);
				Vector paths = (Vector) gw.get("CFCPATHS");
				String newPaths[] = new String[paths.size()];
				paths.copyInto(newPaths);
				String configPath = (String) gw.get("CONFIGURATIONPATH");
				for (int i = 0; i < newPaths.length; i++) {
					String p = (new StringBuilder("{")).append(newPaths[i]).append("}").toString();
					if (fileMappings.containsKey(p))
						newPaths[i] = fileMappings.get(p).toString();
				}

				if (fileMappings.containsKey((new StringBuilder("{"))
						.append(configPath).append("}").toString()))
					configPath = fileMappings.get((new StringBuilder("{")).append(configPath).append("}").toString()).toString();
				eventService.registerGateway((String) gw.get("GATEWAYID"),
						(String) gw.get("TYPE"), configPath, newPaths,
						(String) gw.get("MODE"));
			} catch (Exception ex) {
				logError((new StringBuilder("Error occurred while updating gateway:"))
						.append(name).toString());
				logError(ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Only switches logging on; with bLog false the flag and logger stay as they are. The log name
	 * is car_ plus the action plus an underscore plus the encoded archive name, so deploy gives
	 * car_deploy_ followed by the encoded name.
	 */
	private void setLogging(boolean bLog, String action) {
		if (bLog) {
			m_bLog = bLog;
			String logFileName =
				(new StringBuilder("car_")).append(action).append("_")
						.append(StringEncoder.encode(m_sName)).toString();
			LoggingService logSvc = ServiceFactory.getLoggingService();
			m_Logger = logSvc.getArchiveLog(logFileName);
		}
	}

	/**
	 * Every log helper does nothing unless setLogging has turned logging on, which is also where
	 * m_Logger is assigned.
	 */
	private void logError(String message) {
		if (m_bLog)
			m_Logger.error(message);
	}

	private void logError(Exception ex) {
		if (m_bLog)
			m_Logger.error(ex);
	}

	private void logWarning(String message) {
		if (m_bLog)
			m_Logger.warn(message);
	}

	private void logWarning(Exception ex) {
		if (m_bLog)
			m_Logger.warn(ex);
	}

	private void logInfo(String message) {
		if (m_bLog)
			m_Logger.info(message);
	}



	/**
	 * Raised by restoreFilePath for a placeholder that m_Variables does not hold; it carries the
	 * variable name.
	 */
	public static final class InvalidVariableNameException extends
			ApplicationException {

		public String getVarName() {
			return m_sVarName;
		}

		InvalidVariableNameException(String varName) {
			m_sVarName = varName;
		}

		private String m_sVarName;
	}

	/**
	 * Raised when the car file cannot be read, created or written; in the callers shown, verb is
	 * read, create or write.
	 */
	public static class InvalidArchiveFileException extends ApplicationException {

		public String getFile() {
			return file;
		}

		public String getVerb() {
			return verb;
		}

		private String file;

		private String verb;

		public InvalidArchiveFileException(String file, String verb) {
			this.file = file;
			this.verb = verb;
		}
	}

}
