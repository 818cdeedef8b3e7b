/*
 * Builds and owns the Hibernate Configuration and SessionFactory for one application's ORM
 * settings, and keeps a two-way map between CFC component names and Hibernate entity names.
 * Construction does the whole setup. It checks the datasource, parses an optional XML config file,
 * and collects mapping documents from .hbmxml files and, when generation is on, from persistent
 * CFCs. Each document is rewritten by MappingTransformer, the Hibernate properties are set, and
 * the schema is then created or updated. getSessionFactory builds the factory lazily and, on its
 * synchronized path, rebuilds it when a recorded mapping or CFC file has a newer timestamp.
 * close() drops both factory and configuration, so the next build re-runs the full setup and
 * refills the shared name maps.
 */
package coldfusion.orm.hibernate;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.orm.CFCMetadata;
import coldfusion.orm.ORMConfiguration;
import coldfusion.orm.ORMSettings;
import coldfusion.orm.mapping.CFCPersistenceMetadata;
import coldfusion.orm.mapping.CFPropertyBinder;
import coldfusion.orm.mapping.CustomNamingStrategy;
import coldfusion.orm.mapping.DefaultNamingStrategy;
import coldfusion.orm.mapping.NamingStrategy;
import coldfusion.orm.mapping.SmartNamingStrategy;
import coldfusion.runtime.NeoException;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.DBMetaData;
import coldfusion.sql.DataSrcImpl;
import coldfusion.util.CaseInsensitiveHashtable;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.Utils;
import coldfusion.util.XmlUtils;
import coldfusion.vfs.VFSFileFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.xml.serialize.OutputFormat;
import org.hibernate.JDBCException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.DialectFactory;
import org.hibernate.event.EventListeners;
import org.hibernate.event.PostDeleteEventListener;
import org.hibernate.event.PostInsertEventListener;
import org.hibernate.event.PostLoadEventListener;
import org.hibernate.event.PostUpdateEventListener;
import org.hibernate.event.PreDeleteEventListener;
import org.hibernate.event.PreLoadEventListener;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.tool.hbm2ddl.SchemaExport;
import org.hibernate.tool.hbm2ddl.SchemaUpdate;
import org.hibernate.util.XMLHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances keep their settings and application location for life, while configuration and
 * sessionFactory are replaced in place on reload, so a caller can hold one instance across
 * rebuilds.
 */
public class HibernateConfiguration implements ORMConfiguration {

	/**
	 * Null after close() until _getSessionFactory re-runs initHibernateConfiguration; all
	 * properties must be set on it before a factory is built from it.
	 */
	private Configuration configuration;
	/**
	 * Null until built; getCFCMetadataForEntity treats null as "no metadata yet" rather than
	 * forcing a build.
	 */
	private SessionFactory sessionFactory;
	/**
	 * Both maps are case-insensitive and are always written together in buildEntityNameCFCNameMap,
	 * so each entity name points to exactly one CFC and back.
	 */
	private Map<String, String> cfcNameVsEntityName = new CaseInsensitiveMap(); // key is cfc name and value is entity name
	private Map<String, String> entityNameVsCfcName = new CaseInsensitiveMap(); // key is entity name and value is cfc name

	
	/**
	 * Short dialect names accepted in the ORM settings; a value not found here is passed through
	 * unchanged, so a full dialect class name also works.
	 */
	private static final Map<String,String> DIALECT_MAP = new CaseInsensitiveMap();
	/**
	 * Same pass-through rule as DIALECT_MAP: a name not listed is used as the provider class name
	 * itself.
	 */
	private static final Map<String,String> CACHE_PROVIDERS = new CaseInsensitiveMap();
	private ORMSettings ormSettings;
	private String appLocation;
	/**
	 * Per-entity cache filled on demand by getCFCMetadataForEntity; cleared on reload because its
	 * entries wrap metadata of the factory being closed.
	 */
	private Map<String, CFCMetadataImpl> metaDataMap = new CaseInsensitiveHashtable();
	/**
	 * Filled only by generateHbmDocFromCFCs, so it stays null when mapping generation is off and
	 * isMappingsReloadNeeded then checks mapping files alone.
	 */
	private Map<File, Long> annotatedCFCs ; //key is cfc file and value is last modified
	/**
	 * Timestamps recorded when each mapping file is parsed; isMappingsReloadNeeded compares
	 * current lastModified values against them.
	 */
	private Map<File, Long> hibernateMapFiles ; //key is mapping file and value is last modified

	static {
		DIALECT_MAP.put("DB2", "org.hibernate.dialect.DB2Dialect");
		DIALECT_MAP.put("DB2AS400", "org.hibernate.dialect.DB2400Dialect");
		DIALECT_MAP.put("DB2OS390", "org.hibernate.dialect.DB2390Dialect");
		DIALECT_MAP.put("PostgreSQL", "org.hibernate.dialect.PostgreSQLDialect");
		DIALECT_MAP.put("MySQL", "org.hibernate.dialect.MySQLDialect");
		DIALECT_MAP.put("MySQLwithInnoDB", "org.hibernate.dialect.MySQLInnoDBDialect");
		DIALECT_MAP.put("MySQLwithMyISAM", "org.hibernate.dialect.MySQLMyISAMDialect");
		DIALECT_MAP.put("Oracle8i", "org.hibernate.dialect.Oracle8iDialect");
		DIALECT_MAP.put("Oracle9i", "org.hibernate.dialect.Oracle9iDialect");
		DIALECT_MAP.put("Oracle10g", "org.hibernate.dialect.Oracle10gDialect");
		DIALECT_MAP.put("Sybase", "org.hibernate.dialect.SybaseDialect");
		DIALECT_MAP.put("SybaseAnywhere", "org.hibernate.dialect.SybaseAnywhereDialect");
		DIALECT_MAP.put("MicrosoftSQLServer", "org.hibernate.dialect.SQLServerDialect");
		DIALECT_MAP.put("Informix", "org.hibernate.dialect.InformixDialect");
		DIALECT_MAP.put("Derby", "org.hibernate.dialect.DerbyDialect");
	}
	
	static {
		CACHE_PROVIDERS.put("EhCache","org.hibernate.cache.EhCacheProvider");
		CACHE_PROVIDERS.put("JBossCache","org.hibernate.cache.TreeCacheProvider");
		CACHE_PROVIDERS.put("OSCache","org.hibernate.cache.OSCacheProvider");
		CACHE_PROVIDERS.put("SwarmCache","org.hibernate.cache.SwarmCacheProvider");
		CACHE_PROVIDERS.put("hashtable","org.hibernate.cache.HashtableCacheProvider");
	}

	

	
	/**
	 * All setup runs here, so a missing datasource, config file or CFC location surfaces as one of
	 * the nested exceptions at construction; the session factory itself is not built yet.
	 */
	public HibernateConfiguration(ORMSettings ormSettings, String appLocation) {
		this.ormSettings = ormSettings;
		this.appLocation = appLocation;
		initHibernateConfiguration();
	}
	
	/*
	 * Reads the configuration and fills this object
	 */
	private void initHibernateConfiguration() {
		// Needed because this method also runs again after close(); without clearing, names from
		// the previous pass would raise DuplicateEntityNameException.
		cfcNameVsEntityName.clear();
		entityNameVsCfcName.clear();
		
		String configFile = ormSettings.getConfigFile();
		String datasource = ormSettings.getDataSource();
		if (datasource == null)
			throw new DatasourceUndefinedException() ;

		DataSource dsOnServer = null;
		// A lookup failure is swallowed so that it ends in the same DatasourceNotFoundException as
		// an unknown name.
		try {
			dsOnServer = ServiceFactory.getDataSourceService().getDatasource(datasource);
		} catch (SQLException e) {

		}
		if (dsOnServer == null)
			throw new DatasourceNotFoundException(datasource);

		// Null when no config file is set; buildConfiguration and getHbmFiles both accept a null
		// document.
		Document doc = createConfigDocument(configFile);
		// Must be set before buildConfiguration, because generateHbmDocFromCFCs hands this
		// strategy to every CFPropertyBinder.
		namingStrategy = getNamingStrategy();
		boolean autogen = ormSettings.shouldGenerateMapping(); 
		String[] cfcLocation = ormSettings.getCFCLocation();
		// Falling back to exactly appLocation lets loadFilesFromPaths take its branch that also
		// scans the application's custom mappings.
		if (cfcLocation == null || cfcLocation.length == 0)
			cfcLocation = new String[] {appLocation};

		buildConfiguration(doc, cfcLocation, autogen);

		String dialectValue = ormSettings.getDialect();
		if (dialectValue != null) {
			// For example "Oracle10g" becomes org.hibernate.dialect.Oracle10gDialect, while an
			// unlisted value such as a full class name is set as given.
			String dialectProp = DIALECT_MAP.get(dialectValue);
			dialectValue = dialectProp != null ? dialectProp : dialectValue;
			configuration.setProperty("hibernate.dialect", dialectValue);
		}
		configuration.setProperty("coldfusion.datasource", datasource);
		configuration.setProperty("hibernate.connection.provider_class", CFConnectionProvider.class.getName());
		// dynamic-map mode makes Hibernate represent entities as maps instead of Java classes.
		configuration.setProperty("hibernate.default_entity_mode", "dynamic-map");

		String defaultCatalog = ormSettings.getDefaultCatalog();
		if (defaultCatalog != null && defaultCatalog.trim().length()>0) {
			configuration.setProperty("hibernate.default_catalog", defaultCatalog.trim());
		}

		String defaultSchema = ormSettings.getDefaultSchema();
		if (defaultSchema != null && defaultSchema.trim().length()>0) {
			configuration.setProperty("hibernate.default_schema", defaultSchema.trim());
		}
		// Custom "hibernate." settings are added after the values above and so override them, but
		// the cache and SQL logging properties set below override custom ones in turn.
		configuration.addProperties(ormSettings.getCustomSettings("hibernate."));

		if (ormSettings.isEventHandlingEnabled()) {
			addHibernateEventListeners();
		}

		if (ormSettings.isSecondaryCacheEnabled()) {
			configuration.setProperty("hibernate.cache.use_second_level_cache", "true");
			addCacheConfiguration();
		} else {
			configuration.setProperty("hibernate.cache.use_second_level_cache", "false");
		}

		if (ormSettings.isSqlLogEnabled()) {
			configuration.setProperty("hibernate.show_sql", "true");
			configuration.setProperty("hibernate.format_sql", "true");
		}

		// should be the last
		exportSchema();
	}

	private void addHibernateEventListeners() {
		// One handler serves as the interceptor and is also appended to six listener arrays, so
		// Hibernate's existing listeners in each array run before it.
		HibernateEventHandler listener = new HibernateEventHandler(ormSettings.getEventHandler());
		configuration.setInterceptor(listener);
		EventListeners eventListeners = configuration.getEventListeners();
		eventListeners.setPostInsertEventListeners((PostInsertEventListener[]) getMergedArray(eventListeners.getPostInsertEventListeners(),
				listener, PostInsertEventListener.class));
		eventListeners.setPostUpdateEventListeners((PostUpdateEventListener[]) getMergedArray(eventListeners.getPostUpdateEventListeners(),
				listener, PostUpdateEventListener.class));
		eventListeners.setPreDeleteEventListeners((PreDeleteEventListener[]) getMergedArray(eventListeners.getPreDeleteEventListeners(),
				listener, PreDeleteEventListener.class));
		eventListeners.setPostDeleteEventListeners((PostDeleteEventListener[]) getMergedArray(eventListeners.getPostDeleteEventListeners(),
				listener, PostDeleteEventListener.class));
		eventListeners.setPreLoadEventListeners((PreLoadEventListener[]) getMergedArray(eventListeners.getPreLoadEventListeners(),
				listener, PreLoadEventListener.class));
		eventListeners.setPostLoadEventListeners((PostLoadEventListener[]) getMergedArray(eventListeners.getPostLoadEventListeners(),
				listener, PostLoadEventListener.class));
	}

	/**
	 * The array is created with the listener interface as its component type so the caller's cast
	 * to, say, PostInsertEventListener[] succeeds; with one existing listener the result has
	 * length 2 and the handler at index 1.
	 */
	private Object[] getMergedArray(Object[] listeners, Object listener, Class type) {
		Object[] mergedArr = (Object[]) Array.newInstance(type, listeners.length + 1);
		System.arraycopy(listeners, 0, mergedArr, 0, listeners.length);
		mergedArr[listeners.length] = listener;
		return mergedArr; 
	}

	/**
	 * equalsIgnoreCase is called on the setting directly, so a null naming strategy setting
	 * throws; "default" and "smart" return shared instances and any other value names a custom
	 * strategy.
	 */
	private NamingStrategy getNamingStrategy() {
		String namingStrategy = ormSettings.getNamingStrategy();
		if (namingStrategy.equalsIgnoreCase("default"))
			return DefaultNamingStrategy.INSTANCE;
		if (namingStrategy.equalsIgnoreCase("smart"))
			return SmartNamingStrategy.INSTANCE;
		return new CustomNamingStrategy(namingStrategy);
	}

	private void addCacheConfiguration() {
		String provider = ormSettings.getCacheProvider();
		// With no provider set, EhCache is used; the config file path is resolved against
		// appLocation when relative and is set only if the file exists.
		if (provider == null)
			provider = "EhCache";
		String providerClass = CACHE_PROVIDERS.get(provider);
		if (providerClass == null)
			providerClass = provider;
		configuration.setProperty("hibernate.cache.provider_class", providerClass);
		String cacheConfig = ormSettings.getCacheConfigFile();
		if (cacheConfig != null) {
			File configFile = new File(cacheConfig);
			if (!configFile.isAbsolute())
				configFile = new File(appLocation, cacheConfig);
			if (configFile.exists())
				configuration.setProperty("hibernate.cache.provider_configuration_file_resource_path", configFile.getAbsolutePath());
		}
		// The query cache is switched on whenever this method runs, that is, whenever the
		// second-level cache is enabled.
		configuration.setProperty("hibernate.cache.use_query_cache", "true");
	}

	/**
	 * Lets Hibernate's DialectFactory pick a dialect from the database product name and major
	 * version; returns null on SQLException so exportSchema leaves the dialect unset. The
	 * connection is closed in the finally block.
	 */
	private String determineDialect() {
		Connection connection = null;
		try {
			connection = getDBConnection();
			// A null return from getDBConnection ends in a NullPointerException rather than in
			// the SQLException catch below.
			DatabaseMetaData metaData = connection.getMetaData();
			Dialect dialect = DialectFactory.determineDialect(metaData.getDatabaseProductName(), metaData.getDatabaseMajorVersion());
			return dialect.getClass().getName();
		} catch (SQLException e) {
		} finally {
			if (connection != null)
				try { connection.close(); } catch (SQLException e) {}
		}
		return null;
	}

	private Connection getDBConnection() {
		String datasource = ormSettings.getDataSource();
		// The proxy is repointed and validated only when its current name differs from the
		// configured datasource, so repeated calls for the same datasource skip validation.
		DataSrcImpl dimpl = DataSrcImpl.getSqlProxy();
		try {
			if (dimpl.getName() == null || !dimpl.getName().equals(datasource)) {
				dimpl.setDatasrc(datasource);
				dimpl.validate();
			}
			return dimpl.getConnection();
		} catch (SQLException e) {
		}
		return null;
	}

	/**
	 * Resolves a dialect first because SchemaExport and SchemaUpdate need one. Every collected
	 * exception is logged, but only a JDBC or SQL exception aborts, and the loop throws on the
	 * first such entry, so later entries are not logged.
	 */
	private void exportSchema() {

		int dbCreateOption = ormSettings.getDBCreateOption();
		// Option 0 leaves the schema alone; option 1 creates the schema with SchemaExport, option 2
		// drops it first (Hibernate 3.2 lists the failed drops of tables not there yet, which the
		// create run clears); option 3 updates it with SchemaUpdate.
		if (dbCreateOption == 0) {
			return;
		}
		List exceptions = null;

		// A dialect from the settings or the custom properties wins; database detection runs only
		// when neither set one.
		if (configuration.getProperty("hibernate.dialect") == null) {
			String dialect = determineDialect();
			if (dialect != null)
				configuration.setProperty("hibernate.dialect", dialect);
		}

		// options 1 and 2 export the schema, option 3 updates it
		if (dbCreateOption == 1 || dbCreateOption == 2) {

			// setHaltOnError stops at the first failing DDL statement; execute(false, true, false,
			// true) runs the create script against the database without printing it, and
			// drop(false, true) runs the drop script the same way.
			SchemaExport export = new SchemaExport(configuration).setHaltOnError(true);
			if (dbCreateOption == 1)
				export.execute(false, true, false, true);
			else {
				export.drop(false, true);
				export.execute(false, true, false, true);
			}
			// Taken before the SQL script runs so that a script failure is appended to the same
			// list and goes through the same log-and-throw loop.
			exceptions = export.getExceptions();

			try {
				exportSQLScript();
			} catch (Exception e) {
				if (exceptions == null)
					exceptions = new ArrayList();
				exceptions.add(e);
			}
		} else if (dbCreateOption == 3) {
			SchemaUpdate updater = new SchemaUpdate(configuration);
			updater.setHaltOnError(true);
			updater.execute(false, true);
			exceptions = updater.getExceptions();
		}
		if (exceptions != null) {
			for (Object o : exceptions) {
				Exception exc = (Exception) o;
				CFLogs.APPLICATION_LOG.error(exc);
				// A SQLException from the SQL script lands here too and aborts setup, while other
				// exception types are only logged.
				if (exc instanceof JDBCException || exc instanceof SQLException) {
					throw new SchemaExportException(exc);
				}
			}
		}
	}

	private void exportSQLScript() throws Exception {
		String sqlScript = ormSettings.getSqlScriptFile();
		if (sqlScript != null) {
			File sqlScriptFile = new File(sqlScript);
			if (!sqlScriptFile.isAbsolute())
				sqlScriptFile = new File(appLocation, sqlScript);
			if (!sqlScriptFile.exists())
				return;

			Statement statement = null;
			BufferedReader reader = null;
			Connection connection = null;
			try {
				connection = getDBConnection();
				statement = connection.createStatement();
				reader = new BufferedReader(new FileReader(sqlScriptFile));
				StringBuilder sql = new StringBuilder();
				String sqlLine;
				while ((sqlLine = reader.readLine()) != null) {
					sqlLine = sqlLine.trim();
					if (sqlLine.length() == 0 || sqlLine.startsWith("--") || sqlLine.startsWith("//") || sqlLine.startsWith("/*"))
						continue;
					if (sqlLine.endsWith(";")) {
						sqlLine = sqlLine.substring(0, sqlLine.length() - 1);
						sql.append(" ").append(sqlLine);
						statement.execute(sql.toString());
						sql.setLength(0);
					} else
						sql.append(" ").append(sqlLine);
				}
			} finally {
				if (reader != null)
					try { reader.close(); } catch (IOException e) {}
				// The nested finally closes the connection even when closing the statement throws.
				try {
					if (statement != null)
						statement.close();
				} finally {
					if (connection != null)
						connection.close();
				}
			}
		}
	}

	public ORMSettings getORMSettings() {
		return ormSettings;
	}

	/**
	 * Builds from the current configuration without the change check that getSessionFactory
	 * performs.
	 */
	public void buildSessionFactory() {
		sessionFactory = configuration.buildSessionFactory() ;
	}

	/*
	 * Loads the hibernate configuration file and returns the DOM document
	 */
	private Document createConfigDocument(String configFileStr) {
		// A null name means no config file, so callers skip Configuration.configure and scan for
		// mapping files instead.
		if (configFileStr == null)
			return null;

		// Relative names resolve against appLocation, and the exception carries the name as given
		// rather than the resolved path.
		File configFile = new File(configFileStr);
		if (!configFile.isAbsolute())
			configFile = new File(appLocation, configFileStr);
		if (!configFile.exists()) {
			throw new ConfigNotFoundException(configFileStr);
		}
		return createXmlDocument(configFile);
	}

	/*
	 * Creates configuration based on DOM document and sets it to "configuration" variable.
	 * Also creates the general map of cfcname vs entityName
	 */
	private void buildConfiguration(Document doc, String[] cfcLocations, boolean autogen) {
		// Called before the configuration is created because getHbmFilesFromConfig removes the
		// file mapping elements from doc, so configure(doc) below does not load those files
		// itself.
		Set<File> mapFiles = getHbmFiles(doc, cfcLocations);
		List<Document> mapDocumentList = new ArrayList();

		hibernateMapFiles = new HashMap();
		for (File mapFile : mapFiles) {
			Document mappedFileDoc = createXmlDocument(mapFile);
			buildEntityNameCFCNameMap(mappedFileDoc);
			mapDocumentList.add(mappedFileDoc);

			hibernateMapFiles.put(mapFile, mapFile.lastModified()) ;
		}

		// Mapping files are registered first, so generateHbmDocFromCFCs skips any CFC whose name
		// an .hbmxml file already maps.
		if (autogen) {
			List<Document> cfcHbmDocumentList = generateHbmDocFromCFCs(cfcLocations);
			for (Document cfcHbm : cfcHbmDocumentList) {
				buildEntityNameCFCNameMap(cfcHbm);
			}
			mapDocumentList.addAll(cfcHbmDocumentList);
		}

		configuration = new Configuration();
		if (doc != null)
			configuration.configure(doc);

		// Transformation waits until every document's names are registered, because each
		// MappingTransformer reads the complete cfcNameVsEntityName map.
		for (Document mapDoc : mapDocumentList) {
			MappingTransformer transformer = new MappingTransformer(mapDoc, cfcNameVsEntityName) ; 
			transformer.transform();
			configuration.addDocument(mapDoc);
		}
	}

	public SessionFactory getSessionFactory() {
		// Fast path without locking: once a factory exists, it is returned unchecked when
		// auto-rebuild is off or the runtime reports a trusted cache. Otherwise each call goes
		// through the synchronized file check.
		if ((!ormSettings.shouldAutoRebuild() || ServiceFactory.getRuntimeService().isTrustedCache()) && sessionFactory != null)
			return sessionFactory ;
		return _getSessionFactory();
	}
	
	
	/**
	 * Synchronized so that concurrent callers neither rebuild twice nor see a half-built factory.
	 */
	private synchronized SessionFactory _getSessionFactory() {
		if (sessionFactory != null && isMappingsReloadNeeded()) {
			// close() also nulls configuration, so the block below re-runs
			// initHibernateConfiguration, rescanning files and re-running the schema step for the
			// configured create option.
			close();
			metaDataMap.clear();
		}
		if (sessionFactory == null) {
			if (configuration == null) {
				initHibernateConfiguration();
			}
			sessionFactory = configuration.buildSessionFactory();
		}
		return sessionFactory ;
	} 

	/**
	 * Only files recorded at the last build are checked, and only a lastModified strictly greater
	 * than the recorded value counts as a change.
	 */
	private boolean isMappingsReloadNeeded() {
		if (!ormSettings.shouldAutoRebuild())
			return false;
		if (hibernateMapFiles != null) {
			for (File file : hibernateMapFiles.keySet()) {
				if (file.lastModified() > hibernateMapFiles.get(file))
					return true;
			}
		}
		if (annotatedCFCs != null) {
			for (File file : annotatedCFCs.keySet()) {
				if (file.lastModified() > annotatedCFCs.get(file))
					return true;
			}
		}
		return false;
	}

	
	/**
	 * Returns the live map, which is cleared and refilled whenever the configuration is rebuilt.
	 */
	public Map<String, String> getCFCEntityNameMap() {
		return cfcNameVsEntityName;
	}

	public Map<String, String> getEntityNameVsCFCName() {
		return entityNameVsCfcName;
	}

	public String getEntityName(String cfcName) {
		return cfcNameVsEntityName.get(cfcName);
	}

	/**
	 * Normalises case through the round trip: with entity "User" mapped to CFC "model.User", the
	 * input "user" finds "model.User" and returns "User" as stored.
	 */
	public String getExactEntityName(String entityName) {
		String cfcName = entityNameVsCfcName.get(entityName);
		if (cfcName == null)
			return null;
		return cfcNameVsEntityName.get(cfcName);
	}

	public String getCFCName(String entityName) {
		return entityNameVsCfcName.get(entityName);
	}

	/**
	 * Built lazily from the factory's ClassMetadata and the configuration's class mapping and
	 * cached by entity name; returns null when no factory exists yet or the entity is unknown.
	 */
	public CFCMetadata getCFCMetadataForEntity(String entityName){
		CFCMetadataImpl cfcMetadata = metaDataMap.get(entityName);
		if (cfcMetadata == null) {
			if( sessionFactory == null){
				return null; //Dont create session Factory if it does not exist
			}
			ClassMetadata classMetadata =  sessionFactory.getClassMetadata(entityName);
			if (classMetadata == null)
				return null;
			cfcMetadata = new CFCMetadataImpl(classMetadata, configuration.getClassMapping(entityName));
			metaDataMap.put(entityName, cfcMetadata);
		}
		return cfcMetadata;
	}

	/**
	 * Returns null for a CFC that no mapping document named.
	 */
	public CFCMetadata getCFCMetadata(String cfcName) {
		String entityName = cfcNameVsEntityName.get(cfcName); 
		if (entityName == null)
			return null;
		return getCFCMetadataForEntity(entityName);
	}

	public String getDataSource() {
		return ormSettings.getDataSource();
	}

	private void buildEntityNameCFCNameMap(Document mappedFileDoc) {
		// getAttribute returns an empty string when the attribute is absent, which the package
		// check below treats as no package.
		String pakkage = mappedFileDoc.getDocumentElement().getAttribute("package");
		buildEntityNameCFCNameMap(mappedFileDoc, "class", pakkage);
		buildEntityNameCFCNameMap(mappedFileDoc, "subclass", pakkage);
		buildEntityNameCFCNameMap(mappedFileDoc, "joined-subclass", pakkage);
		buildEntityNameCFCNameMap(mappedFileDoc, "union-subclass", pakkage);
	}

	private void buildEntityNameCFCNameMap(Document mappedFileDoc, String nodeName, String pakkage) {
		NodeList childNodes = mappedFileDoc.getElementsByTagName(nodeName);
		int length = childNodes.getLength();
		for (int i = 0; i < length; i++) {
			buildEntityNameCFCNameMap(childNodes.item(i), pakkage);
		}
	}

	/**
	 * Only class names with the "cfc:" prefix are recorded. With package "model" and name
	 * "cfc:User", the CFC name becomes "model.User". A name that already contains a dot keeps it,
	 * and without entity-name the entity is "User". A second element with the same entity name
	 * throws, naming the new CFC first and the registered one second.
	 */
	private void buildEntityNameCFCNameMap(Node classNode, String pakkage) {
		String className =  ((Element) classNode).getAttribute("name");
		if (className.startsWith("cfc:")) {
			String cfcName = className.substring(4);
			if (pakkage != null && pakkage.length() > 0 && cfcName.indexOf('.') < 0)
				cfcName = pakkage + '.' + cfcName ;
			String entityName = ((Element) classNode).getAttribute("entity-name") ;
			entityName = (entityName.length() == 0) ? getEntityNameForCfcName(cfcName) : entityName;

			if (entityNameVsCfcName.containsKey(entityName)) {
				throw new DuplicateEntityNameException(entityName, cfcName, entityNameVsCfcName.get(entityName));
			} else {
				entityNameVsCfcName.put(entityName, cfcName);
				cfcNameVsEntityName.put(cfcName, entityName);
			}
		}
	}

	/**
	 * For example "model.orders.Order" gives "Order", and a name without dots is returned whole.
	 */
	private String getEntityNameForCfcName(String cfcName) {
		int indexOfDot = cfcName.lastIndexOf('.');
		return (indexOfDot != -1) ? cfcName.substring(indexOfDot + 1) : cfcName;
	}

	/**
	 * Runs in three passes. The first parses each .cfc file, skipping Application.cfc, files that
	 * fail to parse (logged), CFCs already mapped by .hbmxml files, and non-persistent ones. The
	 * second resolves relationships and parent links, which needs metadata for all CFCs at once.
	 * The third builds one mapping document per CFC. Database metadata is optional and closed in
	 * finally; non-runtime failures are wrapped in MappingGenerationException.
	 */
	private List<Document> generateHbmDocFromCFCs(String[] cfcLocation) {
		Set<File> cfcFiles = loadFilesFromPaths(cfcLocation, new MyFileFilter(".cfc")) ;

		boolean appSaveMapping = ormSettings.shouldSaveMapping();

		List<Document> hbmDocs = new ArrayList();

		DBMetaData dbMetaData = null;
		try {
			// When opening the metadata fails, dbMetaData stays null and generation continues
			// without database input.
			if (ormSettings.shouldUseDBForMapping())
				dbMetaData = new DBMetaData(getDataSource());
		} catch (SQLException e) {
		}
		try {
			Map<String, CFCPersistenceMetadata> cfcMetaDataMap = new HashMap();
			Map<String, File> cfcFileMap = new HashMap();
			// Reset on each generation, so only the CFCs collected in this pass drive later reload
			// checks.
			annotatedCFCs = new HashMap() ;

			for (File cfcFile : cfcFiles) {
				if (cfcFile.getName().equalsIgnoreCase("application.cfc"))
					continue;

				CFPropertyBinder cfc = null;
				try {
					cfc = new CFPropertyBinder(cfcFile.getAbsolutePath(), dbMetaData, ormSettings, namingStrategy);
				} catch (Exception e) {
					CFLogs.APPLICATION_LOG.error("Skipping file " + cfcFile.getAbsolutePath() + " as it has errors", e);
					continue;
				}

				if (!cfcNameVsEntityName.containsKey(cfc.getCFCName())) {
					if (cfc.isPersistent()) {
						CFCPersistenceMetadata cfcPersistenceMetadata = cfc.getCFCPersistenceMetadata();
						if (cfcPersistenceMetadata == null)
							continue ;
						cfcMetaDataMap.put(cfc.getCFCName(), cfcPersistenceMetadata);
						cfcFileMap.put(cfc.getCFCName(), cfcFile);
						annotatedCFCs.put(cfcFile, cfcFile.lastModified()) ;
					}
				}
			}

			for (String cfc : cfcMetaDataMap.keySet()) {
				CFCPersistenceMetadata cfcPmd = cfcMetaDataMap.get(cfc);
				cfcPmd.resolveRelationships(cfcMetaDataMap, dbMetaData);
				String parentCfcName = cfcPmd.getParentCfcName();
				if (parentCfcName != null)
					cfcPmd.setParentCFCPmd(cfcMetaDataMap.get(parentCfcName), dbMetaData);
			}

			for (String cfc : cfcMetaDataMap.keySet()) {
				CFCPersistenceMetadata cfcPmd = cfcMetaDataMap.get(cfc);

				HBMBuilder builder = new HBMBuilder(cfcPmd, dbMetaData);
				Document document = builder.build();
				hbmDocs.add(document);

				// A CFC's own savemapping value overrides the application setting: "true" or "yes"
				// in any case enables saving, and any other value disables it.
				boolean saveMapping = appSaveMapping;
				if (cfcPmd.getSaveMapping() != null)
				saveMapping = cfcPmd.getSaveMapping().equalsIgnoreCase("true")
						|| cfcPmd.getSaveMapping().equalsIgnoreCase("yes");
				
				if (saveMapping)
					saveDocument(document, cfcFileMap.get(cfc));
			}
		} catch (RuntimeException e) {
			throw e ;
		} catch (Throwable th) {
			throw new MappingGenerationException(th);
		} finally {
			if (dbMetaData != null)
				dbMetaData.close();
		}

		return hbmDocs;
	}

	/**
	 * Writes the mapping beside the CFC, cutting the file name at its first dot, so "User.cfc"
	 * becomes "User.hbmxml". Write errors are logged, not thrown. Because the saved file ends in
	 * .hbmxml, a later scan can pick it up, and that CFC is then skipped in generation.
	 */
	private void saveDocument(Document document, File cfcfile) {
		String cfcname = cfcfile.getName();
		cfcname = cfcname.substring(0, cfcname.indexOf('.'));
		File hbmFile = VFSFileFactory.getFileObject(cfcfile.getParentFile(), cfcname + ".hbmxml");

		OutputFormat of = XmlUtils.createDefaultFormat();
		of.setDoctype("-//Hibernate/Hibernate Mapping DTD 3.0//EN", "http://hibernate.sourceforge.net/hibernate-mapping-3.0.dtd");
		OutputStream fos = null;
		try {
			fos = VFSFileFactory.getOutputStream(hbmFile);
			XmlUtils.saveDocument(document, of, fos);
		} catch (IOException e) {
			CFLogs.APPLICATION_LOG.error(e);
		} finally {
			if (fos != null) try {fos.close(); } catch (IOException e){}
		}
	}

	private Set<File> getHbmFiles(Document doc, String[] cfcLocations) {
		// Mapping files listed in the config document take precedence; the directory scan runs
		// only when the config lists none or there is no config.
		Set<File> mapFiles = (doc == null) ? new HashSet() : getHbmFilesFromConfig(doc);
		if (mapFiles.size() == 0) {
			mapFiles.addAll(loadFilesFromPaths(cfcLocations, new MyFileFilter(".hbmxml")));
		}
		return mapFiles;
	}

	/**
	 * Locations starting with '/' are resolved through the current request's real path, and
	 * relative ones under appLocation. A missing location throws CFCLocationNotFoundException with
	 * the absolute path.
	 */
	private Set<File> loadFilesFromPaths(String[] cfcLocations, FileFilter filter) {
		if (cfcLocations.length == 1 && cfcLocations[0].equals(appLocation))
			return loadFilesFromApplication(appLocation, filter) ;
		
		Set<File> files = new HashSet();
		FusionContext context = FusionContext.getCurrent() ;
		for (int i = 0; i < cfcLocations.length; i++) {
			String path = cfcLocations[i];
			if (cfcLocations[i].charAt(0) == '/')
				path = context.getRealPath(cfcLocations[i]);
			File f = VFSFileFactory.getFileObject(path);
			if (!f.isAbsolute())
				f = new File(appLocation, cfcLocations[i]);
			if (!f.exists()) {
				throw new CFCLocationNotFoundException(f.getAbsolutePath());
			} else {
				searchAndAddMapping(f, files, filter);
			}
		}
		return files;
	}

	/**
	 * Scans the application root, then every custom mapping that points to a directory.
	 */
	private Set<File> loadFilesFromApplication(String appLocation, FileFilter filter) {
		Set<File> files = new HashSet();
		searchAndAddMapping(new File(appLocation), files, filter);
		Map appMappings = FusionContext.getCurrent().getApplicationCustomMappings();
		if (appMappings != null) {
			Collection<String> collection = appMappings.values() ;
			for (String mapping : collection) {
				File mappedDir = VFSFileFactory.getFileObject(mapping) ;
				if (mappedDir.isDirectory())
					searchAndAddMapping(mappedDir, files, filter);
			}
		}
		return files;
	}

	/**
	 * Recurses through subdirectories, which the filter lets through. listFiles returns null for a
	 * non-directory or an I/O error, and that branch is then skipped. Canonical files in a Set
	 * keep a file reached through two paths from being loaded twice.
	 */
	private void searchAndAddMapping(File directory, Set<File> list, FileFilter filter) {
		File[] files = directory.listFiles(filter);
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				searchAndAddMapping(f, list, filter);
			} else {
				list.add(Utils.getCanonicalFile(f));
			}
		}
	}

	/**
	 * Resolves each file mapping as an absolute path, then under appLocation, then through the
	 * application's custom mappings. A relative file that none of these resolves is dropped.
	 * Mapping elements without a file attribute stay in the document for Configuration.configure
	 * to handle.
	 */
	private Set<File> getHbmFilesFromConfig(Document doc) {
		Set<File> mappingFileList = new HashSet();
		Element rootElement = doc.getDocumentElement();
		Element sessionFactoryNode = (Element) rootElement.getElementsByTagName("session-factory").item(0);
		NodeList mappings = sessionFactoryNode.getElementsByTagName("mapping");
		int length = mappings.getLength();
		// Walks backwards because removing an element shifts the later entries of the live
		// NodeList; going from the end keeps the unvisited indexes valid.
		for (int i = length - 1; i >= 0; i--) {
			Element mappingNode = (Element) mappings.item(i);
			String mappingFileStr = mappingNode.getAttribute("file");
			if (mappingFileStr != null && mappingFileStr.length() != 0) {
				if (new File(mappingFileStr).isAbsolute()) {
					mappingFileList.add(new File(mappingFileStr));
				} else {
					File mappingFile = new File(appLocation, mappingFileStr);
					if (mappingFile.exists()) {
						mappingFileList.add(mappingFile);
					} else {
						Map appMappings = FusionContext.getCurrent().getApplicationCustomMappings();
						if (appMappings != null) {
							String mappedPath = getMappedPath(mappingFileStr, appMappings);
							if (mappedPath != null) {
								File mappedFile = VFSFileFactory.getFileObject(mappedPath) ;
								if (mappedFile.exists())
									mappingFileList.add(mappedFile) ;
							}
						}
					}
				}
				// Removed even when the file could not be resolved, so Hibernate never sees these
				// file entries.
				mappingNode.getParentNode().removeChild(mappingNode);
			}
		}
		return mappingFileList;
	}

	/**
	 * Finds the longest mapped prefix. For "/models/hbm/User.hbmxml" with only "/models" mapped to
	 * "/srv/models", the lookups try the full path, then "/models/hbm", then "/models", giving
	 * "/srv/models/hbm/User.hbmxml". A path whose only slash is at index 0 tries the "/" mapping
	 * with the whole path appended, and a path with no slash returns null.
	 */
	private String getMappedPath(String relPath, Map mappings) {
		String v = relPath ;
		String real = (String)mappings.get(relPath) ;
		while (real == null) {
			int slash = v.lastIndexOf('/') ;
			if (slash == -1) {
				return null ;
			} else if (slash != 0) {
				v = v.substring(0, slash) ;
				real = (String)mappings.get(v) ;
			} else {
				real = (String)mappings.get("/") ;
				v = "" ;
			}

			if (real != null)
				real += relPath.substring(slash) ;
		}
		real = Utils.getCanonicalPath(real) ;
		return real ;
	}

	/**
	 * Uses Hibernate's DTD resolver for the mapping and config DTDs, and wraps any parse or I/O
	 * failure in ConfigParseException.
	 */
	private Document createXmlDocument(File configFile) {
		try {
		return XmlUtils.getDocument(configFile, XMLHelper.DEFAULT_DTD_RESOLVER, true);
		} catch ( Exception ex) {
			throw new ConfigParseException(ex);
		}
	}

	/**
	 * Nulling configuration as well forces the next lazy build to re-read settings and files from
	 * scratch.
	 */
	public void close() {
		if (sessionFactory != null)
			sessionFactory.close();
		sessionFactory = null;
		configuration = null;
	}

	/**
	 * Lets every directory through so the recursive scan can descend, and matches files by
	 * lower-cased name, so "User.HBMXML" matches ".hbmxml"; the extension passed in must therefore
	 * be lower case.
	 */
	private static class MyFileFilter implements FileFilter{

		private String extension ;

		MyFileFilter(String extension) {
			this.extension = extension ;
		}

		public boolean accept(File file) {
			if (file.isDirectory())
				return true ;
			return file.getName().toLowerCase().endsWith(extension) ;
		}
	}

	/**
	 * Set in initHibernateConfiguration before mapping generation reads it.
	 */
	private NamingStrategy namingStrategy;

	public static class MappingGenerationException extends NeoException {
		public MappingGenerationException(Throwable ex) {
			super(ex) ;
		}
	}

	public static class ConfigParseException extends NeoException {
		public ConfigParseException(Throwable e) {
			super(e);
		}
	}

	public static class CFCLocationNotFoundException extends NeoException {
		public String path ;

		public CFCLocationNotFoundException(String path) {
			this.path = path ;
		}
	}

	/**
	 * cfc1 is the CFC being registered and cfc2 the one that already holds the entity name.
	 */
	public static class DuplicateEntityNameException extends NeoException {
		public String entityName ;
		public String cfc1 ;
		public String cfc2 ;

		public DuplicateEntityNameException(String entityName, String cfc1, String cfc2) {
			this.entityName = entityName ;
			this.cfc1 = cfc1 ;
			this.cfc2 = cfc2 ;
		}
	}

	public static class DatasourceUndefinedException extends NeoException {

	}

	public static class DatasourceNotFoundException extends NeoException {
		public String datasource ;

		public DatasourceNotFoundException(String datasource) {
			this.datasource = datasource ;
		}
	}

	public static class ConfigNotFoundException extends NeoException {
		public String file ;
		public ConfigNotFoundException(String file) {
			this.file = file ;
		}
	}

	/**
	 * Wraps the first JDBC or SQL exception met while creating, updating or scripting the schema.
	 */
	public static class SchemaExportException extends NeoException {
		public SchemaExportException(Throwable ex) {
			super(ex) ;
		}
	}
}
