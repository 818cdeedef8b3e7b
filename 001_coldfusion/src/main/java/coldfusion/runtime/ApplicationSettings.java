/*
 * Wraps one application's settings map and turns its entries into typed values, registered
 * datasources, and cookie, serialization and file-system options. The constructor keeps the map,
 * pulls out the SERIALIZATION sub-map and resolves the time zone right away. Nearly every getter
 * after that reads its key on first call and falls back to a constant default or to the runtime
 * service's server-wide value. It then caches the result in a boxed field whose null means not yet
 * read, so later changes to the map are not seen by that getter. loadAppDatasources sorts each
 * datasource entry into SQL, NoSQL or GraphQL groups; SQL entries are registered through
 * DataSourceFactory and reported to monitoring, whose URL parsing fills in a missing host, port
 * and database.
 */
package coldfusion.runtime;

import coldfusion.log.CFLogs;
import coldfusion.monitor.Configuration;
import coldfusion.nosql.NoSQLFactory;
import coldfusion.osgi.services.GraphQLClientService;
import coldfusion.server.MonitoringService;
import coldfusion.server.NoSQLService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.CFDataSource;
import coldfusion.sql.DataSourceDef;
import coldfusion.sql.DataSourceFactory;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.UUIDUtils;
import coldfusion.util.Utils;

import java.io.Closeable;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Provides the methods for returning settings defined in the application
 * context
 */
public class ApplicationSettings{

    /**
     * Raw application settings that every getter reads from; the constructor dereferences it at
     * once, so it must not be null.
     */
    private Map settingsMap;
    /**
     * SERIALIZATION sub-map captured once at construction; it may be null, which the serialization
     * getters check before reading it.
     */
    private Map serializationsettingMap;
    /**
     * The boxed fields below are lazy caches: null means the setting has not been resolved yet,
     * and the first getter call stores the value so later calls skip the map and the runtime
     * service.
     */
    private Boolean invokeAccessor = null;

    private Boolean applicationInMemoryEnabled = null;
    private Integer applicationInMemorySize = null;

    private Boolean httpOnlySessionCookie = null;
    private Boolean secureSessionCookie = null;
    private Integer sessionCookieTimeout = null;
    private Integer authCookieTimeout = null;
    private String sessionCookieDomain = null;
    private Boolean sessionCookieDisableUpdate = null;
    private Boolean authCookieDisableUpdate = null;
    private String antiSamyPolicyFile = null;
    
    private Boolean preserveCaseForSerialize = null;
    private Boolean preserveCaseForQueryColumn = null;
    private String compileExtForInclude  = null;
    private Boolean strictNumberValidation = null;
    private Boolean passArrayByReference = null;
    private Boolean searchImplicitScopes = null;
    private Map structMetadata;
    private Boolean enableNullSupport = null;
    private Boolean useJavaAsRegexEngine = null;
    private Boolean sameFormFieldsArray = null;
    private String blockedFileExtForFileUpload = null;
    private TimeZone timezone = null;
    private String sessionCookieSamesite = null;
    private String authCookieSamesite = null;
    private Integer maxUnzipRatio = null;
    /**
     * Set to true only by isInMemoryEnabled, when the enabled key is present and converts to true;
     * enablement that was only defaulted leaves it false.
     */
    private boolean isExplicitInMemoryFileSystem = false;    
    private String serializeQueryAs = null;


    /**
     * Element names for reading application configuration
     */
    public static final String INVOKE_ACCESSOR = "invokeimplicitaccessor";
    /**
     * Key of a sub-map whose "enabled" and "size" entries are read by the in-memory file system
     * getters.
     */
    public static final String INMEMORY_FILESYSTEM = "inmemoryfilesystem";
    public static final String INMEMORY_FILESYSTEM_ENABLED = "enabled";
    public static final String INMEMORY_FILESYSTEM_SIZE = "size";
    /**
     * The upper-case cookie keys name sub-maps whose DOMAIN, TIMEOUT, SECURE, HTTPONLY, SAMESITE
     * and DISABLEUPDATE entries override the server-wide values.
     */
    public static final String SESSION_COOKIE 	= "SESSIONCOOKIE";
    public static final String AUTH_COOKIE 		= "AUTHCOOKIE";
    public static final String DOMAIN 			= "DOMAIN";//required for session and auth cookie
    public static final String TIMEOUT 			= "TIMEOUT"; //required for session and auth cookie
    public static final String SECURE 			= "SECURE"; //required for session cookie
    public static final String HTTPONLY 		= "HTTPONLY"; //required for session cookie
    public static final String SAMESITE 		= "SAMESITE"; //required for session and auth cookie
    public static final String MAXUNZIPRATIO 	= "MAXUNZIPRATIO"; // maximum allowed zip ratio
    public static final String DISABLEUPDATE 	= "DISABLEUPDATE"; //required for session and auth cookie
    public static final String SECURITY			= "SECURITY"; //required for security (like Antisamy policy etc)
    public static final String ANTISAMY_POLICY_FILE = "ANTISAMYPOLICY"; //required for ANTISAMY	
	public static final String SERIALIZE_QUERY_AS = "SERIALIZEQUERYAS";
	public static final String PRESERVE_CASE_FOR_STRUCT_KEY = "PRESERVECASEFORSTRUCTKEY";
	public static final String PRESERVE_CASE_FOR_QUERY_COLUMN = "PRESERVECASEFORQUERYCOLUMN";
	public static final String SERIALIZATION = "SERIALIZATION";
	/**
	 * Lower-case key of the map of named datasource definitions, each itself a map carrying a type
	 * and connection fields.
	 */
	public static final String DATASOURCES = "datasources";
	public static final String NOSQL_DATASOURCES = "nosql-datasources";
	public static final String GRAPHQL_DATASOURCES = "graphql-datasoures";
	public static final String MAILSETTINGS = "mail";
	public static final String COMPILEEXTFORINCLUDE = "compileextforinclude";
	public static final String STRICTNUMBERVALIDATION = "STRICTNUMBERVALIDATION";
	public static final String PASS_ARRAY_BY_REFERENCE = "PASSARRAYBYREFERENCE";
	public static final String SEARCH_IMPLICIT_SCOPES = "SEARCHIMPLICITSCOPES";
	public static final String STRUCT_METADATA = "STRUCTMETADATA";
	public static final String ENABLE_NULL_SUPPORT = "ENABLENULLSUPPORT";
    public static final String USE_JAVA_AS_REGEX_ENGINE = "USEJAVAASREGEXENGINE";
    public static final String SAMEFORMFIELDSASARRAY = "SAMEFORMFIELDSASARRAY";
    public static final String TIMEZONE = "TIMEZONE";
    public static final String SAMLSETTINGS = "SAMLSETTINGS";

    /**
     * Defaults used when the matching key is absent from the settings map.
     */
    public static final boolean DEFAULT_STRICTNUMBERVALIDATION = true;
    public static final boolean DEFAULT_PASS_ARRAY_BY_REFERENCE = false;
    public static final boolean DEFAULT_SEARCH_IMPLICIT_SCOPES = true;
    public static final boolean DEFAULT_ENABLE_NULL_SUPPORT = false;
    public static final boolean DEFAULT_USE_JAVA_AS_REGEX_ENGINE = false;
    public static final boolean DEFAULT_SAMEFORMFIELDSASARRAY = false;

	/**
	 * Thrown by getInMemorySize when the requested size exceeds Utils.getMaxHeapSize().
	 */
	public static class InMemoryFileSystemAppLimitException extends ApplicationException {}


    /**
     * Stores the map reference itself, so each getter sees whatever the map holds at its first
     * call; TIMEZONE, by contrast, is read only here.
     */
    public ApplicationSettings(Map settings) {
        settingsMap = settings;
        serializationsettingMap = (Map) settingsMap.get(SERIALIZATION);
        timezone = getAppTimezone();
    }

	/**
	 * Instantiates the datasources defined in the aplication context
	 * @return A map with the "sql", "nosql" and "graphql" datasource maps,
	 *         or null if no datasources are defined
	 */
	public Map loadAppDatasources() {

		// Returning null, rather than an empty result, signals that no datasources key exists; an
		// empty datasources map instead yields three empty groups.
		Map datasources = (Map)settingsMap.get(DATASOURCES);

		if(datasources == null) {
			return null;
		}       
		
		Map appDatasources = new CaseInsensitiveMap();
		Map appNoSQLDatasources = new CaseInsensitiveMap();
		NoSQLService noSQLService = ServiceFactory.getNoSQLService();		
		Map graphQLDatasources = new CaseInsensitiveMap();
        GraphQLClientService graphQLClientService = ServiceFactory.getGraphQLClientService(false);

		for (Object dsn : datasources.keySet()) {
			String name = dsn.toString();
			try {    

				// putAll makes a shallow copy, so the defaults added below go into the copy and
				// not the caller's definition, but a supplied urlmap is still the caller's own map
				// and gets written to further down.
				Map m = new CaseInsensitiveMap();
				m.putAll((Map) datasources.get(name));
				m.put("name", name);
                Object type = m.get("type");

				// A mongodb entry is skipped entirely when no NoSQL service exists, so it is
				// neither opened nor treated as SQL.
				if((null == noSQLService) && (type instanceof String) && ((String)type).equalsIgnoreCase("mongodb"))
					continue;

				// Types the NoSQL service accepts get a service handle stored under the datasource
				// name.
				if((type instanceof String) && (null != noSQLService) && noSQLService.isValidNoSQLDBType((String)type)) {
					Closeable serviceHandle = noSQLService.getServiceHandle((String)type, m);
					appNoSQLDatasources.put(name, serviceHandle);					
				} else if((type instanceof String) && (graphQLClientService != null)) {
                    Closeable graphQLServiceHandle = null;
                    graphQLDatasources.put(name, graphQLServiceHandle);
                }else {
					CFDataSource ds = null;
					// Permission flags default to true and the disable flags to false only when
					// the definition leaves them out; explicit values are kept as given.
					if(!m.containsKey("alter"))
						m.put("alter", true);
						
					if(! m.containsKey("update"))
						m.put("update", true);
					
					if(! m.containsKey("delete"))
						m.put("delete", true);
					
					if(! m.containsKey("storedproc"))
						m.put("storedproc", true);
					
					if(! m.containsKey("insert"))
						m.put("insert", true);
						
					if(! m.containsKey("drop"))
						m.put("drop", true);
						
					if(! m.containsKey("create"))
						m.put("create", true);
						
					if(! m.containsKey("revoke"))
						m.put("revoke", true);
						
					if(! m.containsKey("select"))
						m.put("select", true);
						
					if(! m.containsKey("grant"))
						m.put("grant", true);
											
					if(! m.containsKey("disable"))
						m.put("disable", false);
						
					if(! m.containsKey("disable_blob"))
						m.put("disable_blob", false);
						
					if(! m.containsKey("disable_clob"))
						m.put("disable_clob", false);
				
					if(! m.containsKey("urlmap"))
						m.put("urlmap", new HashMap());
						
					// The URL map receives the top-level connection fields, overwriting any
					// same-named entries, plus a fresh UUID under "name"; a field the definition
					// lacks is stored as null.
					Map urlMap = (Map) m.get("urlmap");							
					urlMap.put("host", m.get("host"));
					urlMap.put("name", UUIDUtils.createUUID(false));
					urlMap.put("database", m.get("database"));
					urlMap.put("port", m.get("port"));
					urlMap.put("class", m.get("class"));
					urlMap.put("type", m.get("type"));
					urlMap.put("DRIVER", m.get("DRIVER"));
					urlMap.put("username", m.get("username"));
					urlMap.put("password", m.get("password"));
					urlMap.put("servicename", m.get("servicename"));					
					// The password is encrypted and the definition is marked dynamic before the
					// URL is resolved and the datasource is registered.
					DataSourceDef def = new DataSourceDef(m);					
					def.encryptPassword();
					def.setDynamic(true);
					// An explicit URL wins; otherwise one is built from the definition. Any "&;"
					// is collapsed to "&", so "a=1&;b=2" becomes "a=1&b=2", and a null URL skips
					// the replacement.
					String url = def.getUrl();
					if (url == null) {
					    url = DataSourceDef.getJDBCUrl(def);
					}
					if (url != null) {
					    def.setUrl(url.replace("&;", "&"));
					}
					// Only a non-null factory result is added to the sql group, but monitoring is
					// updated either way.
					ds = DataSourceFactory.getInstance().setDataSource(name, def);	
                    if(null != ds) {
                        appDatasources.put(name, ds);
                        
                    }
					updateDatasourcesForMonitoring(name,m);                    
                }
			} catch(Exception e) {
				CFLogs.APPLICATION_LOG.error("Datasource could not be registered: " + name, e);
			}
		}
        // The result always has the keys "sql", "nosql" and "graphql", each present even when its
        // group is empty.
        Map map = new CaseInsensitiveMap();
        map.put("sql", appDatasources);
        map.put("nosql", appNoSQLDatasources);
        map.put("graphql",graphQLDatasources);
        return map;
	}
    /**
     * Re-reads the datasources map and opens only NoSQL service handles, ignoring every other
     * type. It returns null when no datasources key exists and otherwise a possibly empty map of
     * handles keyed by name.
     */
    public Map reloadNoSqlDataSources(){
        Map datasources = (Map)settingsMap.get(DATASOURCES);
        if(datasources == null)
            return null;
        Map appNoSQLDatasources = new CaseInsensitiveMap();
        NoSQLService noSQLService = ServiceFactory.getNoSQLService();
        NoSQLFactory noSQLFactory = null;
          for (Object dsn : datasources.keySet()) {
            String name = dsn.toString();
            try {
                Map m = new CaseInsensitiveMap();
                    m.putAll((Map) datasources.get(name));
                    m.put("name", name);
                    Object type = m.get("type");
                if ((null != noSQLService) && (type instanceof String) && noSQLService.isValidNoSQLDBType((String) type)) {
                    Closeable serviceHandle = noSQLService.getServiceHandle((String) type, m);
                        appNoSQLDatasources.put(name, serviceHandle);
                    }
                } catch(Exception e){
                    e.printStackTrace();
                    CFLogs.APPLICATION_LOG.error("Datasource could not be registered: " + name, e);
                }
            }
        return appNoSQLDatasources;
    }

    /**
     * Acts only when a monitoring service exists and reports monitoring enabled. It may first fill
     * m from its url, then records host, port, DRIVER as vendor and database under the lower-cased
     * name. Any exception is logged and swallowed, so monitoring never stops datasource loading.
     */
    private void updateDatasourcesForMonitoring(String name,Map m){
        MonitoringService monitoringService = ServiceFactory.getMonitoringService();
        if((monitoringService != null) && monitoringService.isMonitoringEnabled()) {
            try{
                Struct strt = new Struct();
                updateMapFromURLIfRequired(m);
                strt.put("host",m.get("host"));
                strt.put("port",m.get("port"));
                strt.put("vendor",m.get("DRIVER"));
                strt.put("db_server_name",m.get("database"));
                Configuration.INSTANCE.getDataSourcesMap().put(name.toLowerCase(), strt);
            }catch(Exception ex){
                CFLogs.APPLICATION_LOG.error("PMT Monitoring:In-Memory Static database list could not be updated" + name, ex);
            }
        }
    }

    /**
     * Fills a missing host, port or database in m from its "url" entry and writes only the keys
     * that were missing. It returns at once when all three are present and does nothing when url
     * is absent.
     */
    private void updateMapFromURLIfRequired(Map m){
        final String HOST = "host";
        final String PORT = "port";
        final String DATABASE = "database";

        Object host = m.get("host");
        Object port = m.get("port");
        Object database = m.get("database");

        if((host != null) && (port != null) && (database != null)){
            return;
        }

        boolean namedInstance = false;

        if(m.get("url") !=null){
            String jdbcUrl = m.get("url").toString();
            String dbServerName = "";
            URI uri = null;
            if(jdbcUrl.startsWith("jdbc:macromedia")){
                jdbcUrl = jdbcUrl.substring(16); 
            }else{
                jdbcUrl = jdbcUrl.substring(5);
            }
            if(jdbcUrl.contains("\\")){
                namedInstance = true;
                uri = URI.create(jdbcUrl.split("\\\\")[0]);
            }else{
                uri = URI.create(jdbcUrl.split(";")[0]);
            }
            // For a named instance the host becomes the URI host, a backslash and the text up to
            // the next semicolon, e.g. "h\inst".
            if(host == null) {
                if (namedInstance) {
                    host = uri.getHost() + "\\" + jdbcUrl.split("\\\\")[1].split(";")[0];
                } else {
                    host = uri.getHost();
                }
                m.put(HOST, host);
            }
            // A named instance stores a null port; otherwise the value comes from URI.getPort(),
            // which is -1 when the URL has no port.
            if(port == null){
                if (namedInstance) {
                    port = null;
                } else {
                    port = uri.getPort();
                }
                m.put(PORT, port);
            }
            // For a named instance the first databaseName=value property after the backslash gives
            // the name; if there is none, the empty string is stored.
            if(database == null){
                if (namedInstance) {
                    String[] keyVal = jdbcUrl.split("\\\\")[1].split(";");
                    for (String key : keyVal) {
                        if (key.toLowerCase().startsWith("databasename")) {
                            dbServerName = key.split("=")[1];
                            break;
                        }
                    }
                } else {
                    //This will not work if a host name or username / password starts with databasename or sid

                    if (jdbcUrl.split(";").length > 1) {
                        String[] keyVal = jdbcUrl.split(";")[1].split(";");
                        for (String key : keyVal) {
                            if (key.toLowerCase().startsWith("databasename")) {
                                dbServerName = key.split("=")[1];
                                break;
                            } else if (key.toLowerCase().startsWith("sid")) {
                                dbServerName = key.split("=")[1];
                                break;
                            }
                        }
                    }
                    if (dbServerName.isEmpty()){
                        dbServerName = uri.getPath().substring(1);
                    }
                }
                m.put(DATABASE, dbServerName);
            }
        }
    }


	/**
	 * Returns the app specific mail configuration
	 * @return The map of mail configuration parameters
	 */
	public Map loadAppMailSettings() {

		// Returns the mail sub-map as stored, or null when it is absent; nothing is cached or
		// defaulted.
		Map mailsettings = (Map)settingsMap.get(MAILSETTINGS);
		return mailsettings;
	}
	/**
	 * Returns if the invokeimplicitaccessor is enabled. 
	 * @return Whether the invokeimplicitaccessor is enabled
	 */
	public boolean isInvokeAccessorEnabled() {
		// An absent key caches false; a present one is converted by Cast._boolean with false as
		// the fallback.
		if(invokeAccessor == null){
		
			Object key = settingsMap.get(INVOKE_ACCESSOR);
			if(key != null) {            
				invokeAccessor = Cast._boolean(key, false);
				return invokeAccessor;
			} 
			invokeAccessor = Boolean.FALSE;
		}
		return invokeAccessor;
	}
	
	/**
	 * Returns the maps containing datasource infos (without any modifications)
	 * @return The datasources map of the application settings
	 */
	public Map getDatasources() {
		
		// Unlike loadAppDatasources, this returns the raw map with no defaults added and nothing
		// registered.
		return (Map)settingsMap.get(DATASOURCES);
	}
	public String getAntiSamyPolicyFile() {
		//Information for security
		
		if(antiSamyPolicyFile == null) {
			// Reads ANTISAMYPOLICY from the SECURITY sub-map. When either is absent the field
			// stays null and the lookup is repeated on every call.
			Map security = (Map)this.settingsMap.get(SECURITY);
			if(security != null) {
				antiSamyPolicyFile = (String)security.get(ANTISAMY_POLICY_FILE);
			}
		}
		return antiSamyPolicyFile;
	}

	/**
	 * Returns if the inmemoryfilesystem is enabled
	 * @return Whether the inmemoryfilesystem is enabled
	 */
	public boolean isInMemoryEnabled() {
		// Enablement defaults to true both when the sub-map is missing and when it has no enabled
		// key. Only an explicit value that converts to true sets isExplicitInMemoryFileSystem.
		if(applicationInMemoryEnabled == null){
		
			Map inmemoryfilesystem = (Map)settingsMap.get(INMEMORY_FILESYSTEM);
			if(inmemoryfilesystem != null){
				Object key = inmemoryfilesystem.get(INMEMORY_FILESYSTEM_ENABLED); 

				if(key != null){
					applicationInMemoryEnabled = Cast._boolean(key, false);
					if(applicationInMemoryEnabled){
						isExplicitInMemoryFileSystem = true;
					}
				} else {
					/* we do not mark it as explicit if enbaled is not specifed or key is not specified*/
					applicationInMemoryEnabled = Boolean.TRUE;
				} 
			} else { 
				applicationInMemoryEnabled = Boolean.TRUE;
			}
		}
		return applicationInMemoryEnabled;
	}

	/**
	 * Returns the size of the in-memory file system
	 * @return the size of the in-memory file system
	 */
	public int getInMemorySize() {
		
		// With an app limit of 100, a size of 40 is kept, while 150 or -5 becomes 100. A size
		// above Utils.getMaxHeapSize() throws instead, and that check runs before the range check.
		// A missing sub-map or size key also gives the app limit.
		if(applicationInMemorySize == null) {
			Map inmemoryfilesystem = (Map)settingsMap.get(ApplicationSettings.INMEMORY_FILESYSTEM);
			
			int appLimit = ServiceFactory.getRuntimeService().getInMemoryFileSystemAppLimit();
			if(inmemoryfilesystem != null) {
				Object key = inmemoryfilesystem.get(ApplicationSettings.INMEMORY_FILESYSTEM_SIZE);					
				if(key != null) {
					int size = Cast._int(key);					
					if(size > Utils.getMaxHeapSize()) {
						throw new InMemoryFileSystemAppLimitException();
					}
					if(size >= 0 && size <= appLimit) {
						applicationInMemorySize = new Integer(size);						
					} else {
						applicationInMemorySize = new Integer(appLimit);
					}					
				} else {
					applicationInMemorySize = new Integer(appLimit);
				}				
			} else {
				applicationInMemorySize = new Integer(appLimit);
			}			
		}
		return applicationInMemorySize;
	}
	
	/**
	 * Unlike isInMemoryEnabled, this returns false when the sub-map is missing and is never
	 * cached. It passes the enabled value, even a null one, to Cast._boolean with false as the
	 * fallback, and overwrites the field isInMemoryEnabled caches.
	 */
	public boolean isInMemoryFileSystemEnabled() {
		Object inmemoryfilesystemObj = settingsMap.get(INMEMORY_FILESYSTEM);
		if(inmemoryfilesystemObj != null){
			Map inmemoryfilesystem = (Map)inmemoryfilesystemObj;
			Object key = inmemoryfilesystem.get(INMEMORY_FILESYSTEM_ENABLED); 					
			
			applicationInMemoryEnabled = Cast._boolean(key, false);		
			return applicationInMemoryEnabled;
		}
		return false;
	}
	/**
	 * A positive TIMEOUT is read as days and converted to seconds: 0.5 gives 0.5*86400 = 43200 and
	 * 2 gives 172800, with any fraction of a second truncated by the int cast. With no TIMEOUT the
	 * result is -1, not a server value, unlike getSessionCookieTimeout.
	 */
	public int getAuthCookieTimeout() {
		if(authCookieTimeout == null){
		
			Map authCookie = (Map) settingsMap.get(AUTH_COOKIE);
			if(authCookie != null){
				Object val = authCookie.get(TIMEOUT);
				if(val != null) {
					Double value = Cast._double(val);
					if(value >  0) {					
						authCookieTimeout = (int)(value * 24 * 60 * 60);
					} else {
						//non-positive value like 0  and -1 are taken as abs seconds instead of fractional days
						authCookieTimeout = value.intValue(); 
					}
					return authCookieTimeout;
				}
			}
			authCookieTimeout = -1;
		}
		return authCookieTimeout;
	}
	
	/**
	 * SAMESITE must be a String and is trimmed. When absent, it falls back to the runtime
	 * service's session-cookie SameSite value, the same one getSessionCookieSamesite uses.
	 */
	public String getAuthCookieSamesite() {
		if(authCookieSamesite == null){
		
			Map authCookie = (Map) settingsMap.get(ApplicationSettings.AUTH_COOKIE);
			if(authCookie != null){
				Object val = authCookie.get(ApplicationSettings.SAMESITE);
				if(val != null) {
					String value = (String)val;
					authCookieSamesite = value.trim();
					return authCookieSamesite;
				}
			}
			authCookieSamesite = ServiceFactory.getRuntimeService().getSessionCookieSamesite();			
		}
		return authCookieSamesite;
	}
	/**
	 * DISABLEUPDATE from the session cookie sub-map. When absent, it falls back to the server-wide
	 * internal-cookie setting, which isAuthCookieUpdateDisabled also uses.
	 */
	public boolean isSessionCookieUpdateDisabled() {			
		if(sessionCookieDisableUpdate == null) {
			
			Map sessionCookie = (Map) settingsMap.get(SESSION_COOKIE);
			if(sessionCookie != null) {
				Object val = sessionCookie.get(DISABLEUPDATE);				
				if(val != null) {
					sessionCookieDisableUpdate = Cast._boolean(val);
					return sessionCookieDisableUpdate;
				}
			}			
			sessionCookieDisableUpdate = ServiceFactory.getRuntimeService().isCFInternalCookiesDisableUpdate();
		}		
		return sessionCookieDisableUpdate;
	}
	
	public boolean isAuthCookieUpdateDisabled() {			
		if(authCookieDisableUpdate == null) {
			
			Map authCookie = (Map) settingsMap.get(AUTH_COOKIE);
			if(authCookie != null) {
				Object val = authCookie.get(DISABLEUPDATE);				
				if(val != null) {
					authCookieDisableUpdate = Cast._boolean(val);
					return authCookieDisableUpdate;
				}
			}			
			authCookieDisableUpdate = ServiceFactory.getRuntimeService().isCFInternalCookiesDisableUpdate();
		}		
		return authCookieDisableUpdate;
	}
	
    /**
     * HTTPONLY from the session cookie sub-map, converted with Cast._boolean; when absent, the
     * runtime service's value is used and cached.
     */
    public boolean isHttpOnlySessionCookie() {
		if(httpOnlySessionCookie == null){

			Map sessionCookie = (Map) settingsMap.get(SESSION_COOKIE);
			if(sessionCookie != null){
				Object val = sessionCookie.get(HTTPONLY);
				if(val != null) {
					httpOnlySessionCookie = Cast._boolean(val);
					return httpOnlySessionCookie;
				}
			}
			httpOnlySessionCookie = ServiceFactory.getRuntimeService().isHttpOnlySessionCookie();
		}
		return httpOnlySessionCookie;
	}

	/**
	 * SECURE from the session cookie sub-map, converted with Cast._boolean; when absent, the
	 * runtime service's value is used and cached.
	 */
	public boolean isSecureSessionCookie() {
		if(secureSessionCookie == null){
			
			Map sessionCookie = (Map) settingsMap.get(SESSION_COOKIE);	
			if(sessionCookie != null){
				Object val = sessionCookie.get(SECURE);
				if(val != null) {
					secureSessionCookie = Cast._boolean(val);
					return secureSessionCookie;
				}
			}
			secureSessionCookie = ServiceFactory.getRuntimeService().isSecureSessionCookie();
		}
		return secureSessionCookie;
	}

    /**
     * Uses the same days-to-seconds rule as the auth cookie, e.g. 1 gives 86400, while 0 and -1
     * are kept as they are. When TIMEOUT is absent, the server's session cookie timeout is used.
     */
    public int getSessionCookieTimeout() {
		if(sessionCookieTimeout == null){
			
			Map sessionCookie = (Map) settingsMap.get(SESSION_COOKIE);
			if(sessionCookie != null){
				Object val = sessionCookie.get(TIMEOUT);
				if(val != null) {
					Double value = Cast._double(val);
					if(value >  0) {					
						sessionCookieTimeout = (int)(value * 24 * 60 * 60);
					} else {
						//non-positive value like 0  and -1 are taken as abs seconds instead of fractional days
						sessionCookieTimeout = value.intValue(); 
					}
					return sessionCookieTimeout;
				} 
			}
			sessionCookieTimeout = ServiceFactory.getRuntimeService().getSessionCookieTimeout();
		}
		return sessionCookieTimeout;
	}

    /**
     * DOMAIN must be a String and is trimmed; when absent, the server-wide session cookie domain
     * is cached instead.
     */
    public String getSessionCookieDomain() {
		if(sessionCookieDomain == null){
			
			Map sessionCookie = (Map) settingsMap.get(SESSION_COOKIE);
			if(sessionCookie != null){
				Object val = sessionCookie.get(DOMAIN);
				if(val != null) {
					String value = (String)val;
					sessionCookieDomain = value.trim();
					return sessionCookieDomain;
				}
			}
			sessionCookieDomain =  ServiceFactory.getRuntimeService().getSessionCookieDomain();
		}
		return sessionCookieDomain;
	}
	
	/**
	 * SAMESITE from the session cookie sub-map, trimmed; when absent, the server-wide value is
	 * used.
	 */
	public String getSessionCookieSamesite() {
		if(sessionCookieSamesite == null){
		
			Map sessionCookie = (Map) settingsMap.get(ApplicationSettings.SESSION_COOKIE);
			if(sessionCookie != null){
				Object val = sessionCookie.get(ApplicationSettings.SAMESITE);
				if(val != null) {
					String value = (String)val;
					sessionCookieSamesite = value.trim();
					return sessionCookieSamesite;
				}
			}
			sessionCookieSamesite = ServiceFactory.getRuntimeService().getSessionCookieSamesite();			
		}
		return sessionCookieSamesite;
	}
    /**
     * MAXUNZIPRATIO is read from the top-level settings map, not a cookie sub-map, converted with
     * Cast._int, and falls back to the runtime service's ratio.
     */
    public int getMaxUnzipRatio() {
		if(maxUnzipRatio == null){
            Object val = settingsMap.get(MAXUNZIPRATIO);
            if (val != null) {
                maxUnzipRatio = Cast._int(val);
                return maxUnzipRatio;
            }
			maxUnzipRatio = ServiceFactory.getRuntimeService().getMaxUnzipRatio();			
		}
		return maxUnzipRatio;
	}	
	/**
	 * A missing SERIALIZATION map or SERIALIZEQUERYAS key gives "row".
	 */
	public String getSerializeQueryFormat() {
			if(serializeQueryAs == null) {
				if(serializationsettingMap != null) {
					serializeQueryAs = (String)serializationsettingMap.get(SERIALIZE_QUERY_AS);					
				}
				if(serializeQueryAs == null) {
					serializeQueryAs = "row";
				}
			}
			return serializeQueryAs;
	}
	/**
	 * Defaults to false rather than to a server value when the key or the SERIALIZATION map is
	 * missing.
	 */
	public boolean getPreserveCaseForQueryColumn() {
		if(preserveCaseForQueryColumn == null){
			Object val = null;
			if(serializationsettingMap != null) {
				val = serializationsettingMap.get(PRESERVE_CASE_FOR_QUERY_COLUMN);
			}
			if(val != null) {
				preserveCaseForQueryColumn = Cast._boolean(val);
				
			} else {
				preserveCaseForQueryColumn = false;
			}
		}
		return preserveCaseForQueryColumn;
	}
	/**
	 * A missing key takes the runtime's server-wide preserve-case setting, and a present value
	 * uses that same setting as the fallback passed to Cast._boolean.
	 */
	public boolean getPreserveCaseForSerialize() {
		if(preserveCaseForSerialize == null){
			Object val = null;
			if(serializationsettingMap != null) {
				val = serializationsettingMap.get(PRESERVE_CASE_FOR_STRUCT_KEY);
			}
			if(val != null) {
				preserveCaseForSerialize = Cast._boolean(val, ServiceFactory.getRuntimeService().getPreserveCaseForSerialize());
			} else {
                preserveCaseForSerialize = ServiceFactory.getRuntimeService().getPreserveCaseForSerialize();
            }
		}
		return preserveCaseForSerialize;
	}	
		/**
		 * A present value is trimmed, upper-cased and passed to Utils.removeDuplicates with ",". A
		 * blank value is stored as "" and is not replaced by the server value; only an absent key
		 * falls back to the runtime service.
		 */
		public String getCompileExtForInclude() {
		if(compileExtForInclude == null){
			String value = (String)settingsMap.get(COMPILEEXTFORINCLUDE);
			if(value != null){
				value = value.trim();
				if(!value.equals("")){
                    value = Utils.removeDuplicates(value.toUpperCase(),",");
				}
				compileExtForInclude = value;
			}else{
				compileExtForInclude = ServiceFactory.getRuntimeService().getCompileExtForInclude();
			}
		}
		return compileExtForInclude;
	}

	/**
	 * Same handling as getCompileExtForInclude, under the literal key "blockedExtForFileUpload".
	 */
	public String getBlockedExtForFileUpload() {
		if (blockedFileExtForFileUpload == null) {
			String value = (String) settingsMap.get("blockedExtForFileUpload");
			if (value != null) {
				value = value.trim();
				if (!value.equals("")) {
					value = Utils.removeDuplicates(value.toUpperCase(), ",");
				}
				blockedFileExtForFileUpload = value;
			} else {
				blockedFileExtForFileUpload = ServiceFactory.getRuntimeService().getBlockedExtForFileUpload();
			}
		}
		return blockedFileExtForFileUpload;
	}

	
	/**
	 * A present value is converted with the default true as the fallback, and an absent one takes
	 * that default.
	 */
	public boolean getStrictNumberValidation() {
		if(strictNumberValidation == null){
			Object value = settingsMap.get(STRICTNUMBERVALIDATION);
			if(value != null) {
				strictNumberValidation = Cast._boolean(value, DEFAULT_STRICTNUMBERVALIDATION);				
			}else{				
				strictNumberValidation = DEFAULT_STRICTNUMBERVALIDATION;
			}
		}
		return strictNumberValidation;
	}
	/**
	 * A present value ends up converted by Cast._boolean; an absent one takes the default false.
	 */
	public boolean getPassArrayByReference() {
		if(passArrayByReference == null){
			Object value = settingsMap.get(PASS_ARRAY_BY_REFERENCE);
			if(value instanceof Boolean) {
				passArrayByReference = (Boolean)value;
			}
			if(value != null) {
				passArrayByReference = Cast._boolean(value);				
			}else{				
				passArrayByReference = DEFAULT_PASS_ARRAY_BY_REFERENCE;
			}
		}
		return passArrayByReference;
	}
	/**
	 * A present value ends up converted by Cast._boolean; an absent one takes the default true.
	 */
	public boolean isSearchImplicitScope() {
		if(searchImplicitScopes == null){
			Object value = settingsMap.get(SEARCH_IMPLICIT_SCOPES);
			if(value instanceof Boolean) {
				searchImplicitScopes = (Boolean)value;
			}
			if(value != null) {
				searchImplicitScopes = Cast._boolean(value);				
			}else{				
				searchImplicitScopes = DEFAULT_SEARCH_IMPLICIT_SCOPES;
			}
		}
		return searchImplicitScopes;
	}

	/**
	 * There is no default: with the key absent, the field stays null, null is returned and the
	 * lookup repeats on each call, so callers must handle null. A Boolean value is used as is and
	 * anything else is converted.
	 */
	public Boolean getEnableNullSupport() {
		if(enableNullSupport == null){
			Object value = settingsMap.get(ENABLE_NULL_SUPPORT);
			if(value instanceof Boolean) {
				enableNullSupport = (Boolean)value;
			}
			else if(value != null) {
				enableNullSupport = Cast._boolean(value);				
			}
		}
		return enableNullSupport;
	}

    /**
     * Like getEnableNullSupport, this returns null when the key is absent, so callers must handle
     * null.
     */
    public Boolean isJavaRegexEngine() {
        if (useJavaAsRegexEngine == null) {
            Object value = settingsMap.get(USE_JAVA_AS_REGEX_ENGINE);
            if (value instanceof Boolean) {
                useJavaAsRegexEngine = (Boolean) value;
            } else if (value != null) {
                useJavaAsRegexEngine = Cast._boolean(value);
            }
        }
        return useJavaAsRegexEngine;
    }

    /**
     * Like getEnableNullSupport, this returns null when the key is absent, so callers must handle
     * null.
     */
    public Boolean getSameFormFieldsArray() {
        if(sameFormFieldsArray == null){
            Object value = settingsMap.get(SAMEFORMFIELDSASARRAY);
            if(value instanceof Boolean) {
                sameFormFieldsArray = (Boolean)value;
            }
            else if(value != null) {
                sameFormFieldsArray = Cast._boolean(value);
            }
        }
        return sameFormFieldsArray;
    }
    /**
     * Stays false until isInMemoryEnabled has run and found an explicit enabled value that
     * converts to true.
     */
    public boolean isExplicitInMemoryFileSystem() {
		return isExplicitInMemoryFileSystem;
	}
	/**
	 * A missing STRUCTMETADATA entry, or one that is not a Map, becomes Collections.emptyMap(),
	 * which cannot be modified.
	 */
	public Map getStructMetadata() {
		if(structMetadata == null){
			Object val = null;
			if(serializationsettingMap != null) {
				val = serializationsettingMap.get(STRUCT_METADATA);
			}
			if(val instanceof Map) {				
				structMetadata = (Map) val;
			} else {
				structMetadata = Collections.emptyMap();
			}
		}
		return structMetadata;
	}
	/**
	 * The zone was resolved at construction and is null when TIMEZONE is absent.
	 */
	public TimeZone getTimeZone(){
	    return timezone;
    }
	/**
	 * TimeZone.getTimeZone returns GMT for an ID it does not recognize, so an unknown zone name
	 * yields GMT rather than null.
	 */
	private TimeZone getAppTimezone(){
	    String value = (String)settingsMap.get(TIMEZONE);
	    if(value != null){
	        return TimeZone.getTimeZone(value);
        }
	    return null;
    }
	
	
}
