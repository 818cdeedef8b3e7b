/*
 * Holds the variables of one named application with its settings, datasources, custom tag lookup
 * and activity timing. Reads and writes go through bind, unbind and resolve on one FastHashtable,
 * each refreshing the last-access time that expired compares with the inactivity limit.
 * setApplicationSettings loads the SQL, NoSQL and GraphQL datasource maps on first setup or when
 * the datasources setting changes. setApplicationCustomTagPaths rebuilds the tag table that
 * resolveTemplateName searches. Per-name locks live in a static map shared by all instances, and
 * the query cache and internal query cache flag are computed on first use.
 */
package coldfusion.runtime;

import coldfusion.compiler.CustomTagTable;
import coldfusion.filter.FusionContext;
import coldfusion.monitor.memory.MemoryTrackableRoot;
import coldfusion.monitor.memory.MemoryTracker;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.sql.CFDataSource;
import coldfusion.tagext.io.cache.GenericCache;
import coldfusion.tagext.io.cache.GenericCacheFactory;
import coldfusion.util.FastHashtable;
import coldfusion.util.Key;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

public final class ApplicationScope extends AbstractScope implements LockableScope, MemoryTrackableRoot, TimedScope
{

  // start time of application
  private long mStartTime;

  // last access to application
  private long mLastAccess;

  // max amount of time since last access
  private long mMaxInterval;

  // store attributes;
  protected FastHashtable mTable;

  private String mAppName;

  private javax.servlet.ServletContext mApp;

  // Invoker for Application event methods
  private AppEventInvoker mCFCProxy;

  /**
   * Starts true; together with isInited it decides in setApplicationSettings whether datasources
   * are loaded for the first time.
   */
  private boolean mIsNew = true;

  private boolean mStoreloginCredentialInSession = false;

  // Application settings map
  private Map appSettingsMap;

  private String appCustomTagPaths;

  private String applicationPath;
  
  private AppClassLoaderHelper appClassLoaderHelper;
  
  private Boolean useInternalQueryCache = null;

  private Map appDataSources = null;
  
  private Map appnoSQLDataSources = null;

  private Map graphQLDataSources = null;

  private final String MAPPINGS = "MAPPINGS";

  private ApplicationSettings appSettings;
  
  private Map appResolvedCustomTags;

  
  private CustomTagTable appTagTable;
  
  /**
   * Splits the comma-separated paths and maps each path to itself, so "/tags,/lib" gives two
   * entries and StringTokenizer skips empty tokens; the old table is dropped before a new one is
   * built.
   */
  private void updateAppResolvedCustomTags(){
	  appResolvedCustomTags = new FastHashtable();
	  appTagTable = null;
	  StringTokenizer st = new StringTokenizer(appCustomTagPaths, ",");
	  while (st.hasMoreTokens()) {
          
          String path = st.nextToken();

          if (path != null)
              appResolvedCustomTags.put(path, path);

      }
	  appTagTable=new CustomTagTable(appResolvedCustomTags);
  }

	public CustomTagTable getApplicationTagTable() {
		return appTagTable;
	}

	public Map getAppResolvedCustomTags() {
		return appResolvedCustomTags;
	}
  
  /**
   * Static and keyed by application name, so every instance with the same name gets one lock
   * object; getLock checks and inserts while synchronized on this map, so concurrent callers
   * receive the same object.
   */
  private static Map<String, Object> scopeLocks = new HashMap<String, Object>();

 /**
  * Requires a current FusionContext, because its servlet context is read here; a null or empty
  * name is stored as the empty string.
  */
 ApplicationScope(String appName)
 {
     super();
	 setScopeType(7); // application scope
     mTable  = new FastHashtable();
     mLastAccess = System.currentTimeMillis();
     mStartTime  = System.currentTimeMillis();
     mMaxInterval = 1000 * 60 * 60 * 24;
     mApp = FusionContext.getCurrent().getServletContext();
     if(appName != null && appName.length() > 0)
        mAppName = appName;
     else
        mAppName = "";
     
     // When the runtime allows it, the whole attribute table is published as one servlet-context
     // attribute under the application name, so later writes to mTable show through it.
     if(ServiceFactory.getRuntimeService().isAllowAppVarInServContext()){
         mApp.setAttribute(mAppName, mTable);
     }

     put("APPLICATIONNAME", mAppName);
 }


 public String getName()
 {
     return mAppName;
 }

 public long getElapsedTime()
 {
     return (System.currentTimeMillis() - mStartTime);
 }

 public long getTimeSinceLastAccess()
 {
     return (System.currentTimeMillis() - mLastAccess);
 }

 /**
  * Gets the maxInactiveInterval attribute of the ApplicationScope object
  *
  * @return    maximum time in milliseconds
  */
 public long getMaxInactiveInterval()
 {
     return mMaxInterval;
 }

 protected void bind(String name, Object value)
 {
     mLastAccess = System.currentTimeMillis();
     mTable.put(name, value);

     // For the nameless application each variable is also mirrored as its own servlet-context
     // attribute, and unbind removes it there too.
     if(mAppName.equalsIgnoreCase("")){
         mApp.setAttribute(name, value);
     }
 }

 protected void bind_Final(String name, Object value)
 {
     bind(name, value);
 }

 protected void unbind(String name)
 {
     mLastAccess = System.currentTimeMillis();
     mTable.remove(name);

     if(mAppName.equalsIgnoreCase("")){
         mApp.removeAttribute(name);
     }
 }

 protected Object resolve(String name)
 {
     mLastAccess = System.currentTimeMillis();
     return mTable.get(name);
 }
 
 /**
  * Checks if key exists or not. Broken out because of Preserve Null option. 
  */
 public boolean containsKey(Object key){
  	 // With null preservation on, key presence is tested directly so a key mapped to null still
  	 // counts; the key is tried as given, then lower-cased.
  	 if(FusionContext.isPreserveNullValues()){
  		 Key keyObj = ((key instanceof Key)? (Key)key : Key.getInstance(key.toString()));
  		 boolean hasKey = mTable._containsKey(keyObj);
  		 if(!hasKey){
  			keyObj = Key.getInstance(key.toString().toLowerCase());
  			hasKey = mTable._containsKey(keyObj);
  		}
  		return  hasKey;	 
  	 } 
  	 else
  	 {
  		// Otherwise presence means a non-null value for a String key, and the lower-case form is
  		// tried only if it differs, so "Foo" falls back to "foo"; unlike the branch above, this
  		// path refreshes the last-access time.
  		String strKey = (String)key;
  		
  		Object o =  resolve(strKey);
  		if(o == null)
  		{
  			String lower = strKey.toLowerCase();
  			if(!lower.equals(strKey))
  				o = resolve(lower);
  		}
  	
  		return o != null;
  	 }
 }
 
 /**
  * Returns object for given key without changing key name
  */
 public Object getValueWIthoutChange(String name)
 {
     // Reads the table directly, so unlike resolve it leaves the last-access time untouched.
     return mTable.get(name);
 }

 public void setLastAccess()
 {
     mLastAccess = System.currentTimeMillis();
 }

 public void setStoreloginCredentialInSession(boolean flag)
 {
     mStoreloginCredentialInSession = flag;
 }
 
 public boolean getStoreloginCredentialInSession()
 {
     return mStoreloginCredentialInSession;
 }

 public java.util.Iterator getNames()
 {
     return mTable.keySet().iterator();
 }

 public String getApplicationPath() {
     return this.applicationPath;
 }

 public void setApplicationPath(String applicationPath) {
     this.applicationPath = applicationPath;
 }

 public boolean expired()
 {
    long current = System.currentTimeMillis();
    // Strictly greater: with the default limit of 1000 * 60 * 60 * 24 = 86,400,000 ms, an
    // application last touched exactly that long ago has not expired, one touched 1 ms earlier
    // has.
    if((current - mLastAccess) > mMaxInterval)
       return true;
    else
       return false;
 }

 public void SetMaxInactiveInterval(long max)
 {
      // The argument is in seconds and is stored in milliseconds, so 1800 becomes 1,800,000.
      mMaxInterval = max * 1000;
 }



 /**
  * Add dsn name arg. This is used for looking up datasource by name only.
  *
  * @param dsn
  */
 public CFDataSource getAppDataSource(String dsn)
 {
     // Datasource maps are keyed in upper case, so "myDsn" looks up "MYDSN"; a null name or
     // unloaded map returns null, as in the NoSQL and GraphQL lookups below.
     if(appDataSources != null && dsn != null)
     {
        return (CFDataSource)appDataSources.get(dsn.toUpperCase());
     }
     return null;
 }

 /**
  * Add dsn name arg. This is used for looking up nosql datasource by name only.
  *
  * @param dsn
  */
  public Object getAppNoSQLDataSource(String dsn)
 {
     if(appnoSQLDataSources != null && dsn != null)
     {
        return appnoSQLDataSources.get(dsn.toUpperCase());
     }
     return null;
 }
 
 public Object getGraphQLDataSource(String dsn)
 {
     if(graphQLDataSources != null && dsn != null)
     {
        return graphQLDataSources.get(dsn.toUpperCase());
     }
     return null;
 }

 /**
  * Set cfapplication settings in application scope
  *
  * @param settings This is a Table with information about ApplicationScope.
  */
 void setApplicationSettings(Map settings)
 {
     // Guarantees a MAPPINGS entry in the caller's map before it is kept as the raw settings map.
     if (settings.get(MAPPINGS) == null) {
         settings.put(MAPPINGS, new Struct());
     }
     this.appSettingsMap = settings;
     boolean reloadDatasources = false;
     // Datasources are reloaded only when both the previous and the new settings carry a
     // datasources value and their string forms differ.
     if (this.appSettings != null && this.appSettings.getDatasources() != null && settings != null && settings.get("datasources") != null){
         if (!this.appSettings.getDatasources().toString().equals(settings.get("datasources").toString()))
             reloadDatasources = true;
     }
     // Replaced before loading, so loadAppDatasources reads the new settings; a null result clears
     // all three datasource maps.
     this.appSettings = new ApplicationSettings(settings);
     if ((isNew() && !isInited()) || reloadDatasources) {
         Map ds = this.appSettings.loadAppDatasources();
         if (ds != null) {
        	 this.appDataSources = (Map)ds.get("sql");
             this.appnoSQLDataSources = (Map)ds.get("nosql");
             this.graphQLDataSources = (Map)ds.get("graphql");
         }
         else {
			this.graphQLDataSources = null;
			this.appnoSQLDataSources = null;
            this.appDataSources = null;
         }
     }
 }

 /**
  * Get cfapplication settings of application scope
  *
  * @return the map of application settings
  */
 public Map getApplicationSettingsMap()
 {
     return this.appSettingsMap;
 }

 public ApplicationSettings getApplicationSettings()
 {
     return this.appSettings;
 }

 public void setApplicationCustomTagPaths(String custom_tag_paths)
 {
     // The table is rebuilt only when the path list changes, compared ignoring case, so "/Tags"
     // replacing "/tags" keeps the existing table.
     if(appCustomTagPaths == null || !appCustomTagPaths.equalsIgnoreCase(custom_tag_paths))
     {
    	 appCustomTagPaths = custom_tag_paths;
    	 updateAppResolvedCustomTags();
     }
 }

 public boolean isNew()
 {
    return mIsNew;
 }

 public void setIsNew(boolean status)
 {
    mIsNew = status;
 }

 public void setEventInvoker(AppEventInvoker proxy)
 {
     mCFCProxy = proxy;
     // Passes this scope's name to the invoker, whose getApplicationName then returns it instead
     // of its default.
     mCFCProxy.setmAppName(mAppName);
 }

 public AppEventInvoker getEventInvoker()
 {
    return mCFCProxy;
 }

 public void cleanup()
 {
   // The servlet-context copy of the table is removed only once the application has expired and
   // publishing is allowed.
   if (appClassLoaderHelper != null) {
       appClassLoaderHelper.release();
   }
   if(expired() && ServiceFactory.getRuntimeService().isAllowAppVarInServContext())
       mApp.removeAttribute(mAppName);
 }
 
 private boolean isInited = false;
 
 public void setIsInited(boolean isInited)
 {
	 this.isInited = isInited;
 }
 
 public boolean isInited()
 {
	 return this.isInited;
 }

public AppClassLoaderHelper getAppClassLoaderHelper() {
    return appClassLoaderHelper;
}

public void setAppClassLoaderHelper(AppClassLoaderHelper appClassLoaderHelper) {
    this.appClassLoaderHelper = appClassLoaderHelper;
}

public void reloadDataSources() {
     // Refreshes only the NoSQL map; SQL and GraphQL datasources keep their values, and
     // appSettings must already be set.
     this.appnoSQLDataSources = this.appSettings.reloadNoSqlDataSources();
}

    /**
     * Returns the per application lock, creating it if needed
     */
    public Object getLock() {
        Object result;
        synchronized (scopeLocks) {
            result = scopeLocks.get(this.mAppName);
            if (result == null) {
                result = LockManager.get().requestNewLock();
                scopeLocks.put(this.mAppName, result);
            }
        }

        return result;
    }
    public Object clone() throws CloneNotSupportedException
    {
        return cloneAsStruct();
    }

        public MemoryTracker getMemoryTracker()
        {
            MemoryTracker mt = null;
            MemoryTrackerProxy mtp = getMemoryTrackerProxy();
            if (mtp != null)
                mt = mtp.getBuiltInMemoryTracker();
            return mt;
        }

		public File resolveTemplateName(String name, String ext) {
			File f = null;
			// A dotted name becomes a path: "lib.tags.foo" turns into "/lib/tags/foo", then is
			// searched lower-cased as "/lib/tags/foo.cfm" for ext ".cfm"; a name without a dot is
			// used unchanged.
			if (name.indexOf('.') != -1) {
				name = name.replace('.', '/');
				if (name.charAt(0) != '/')
					name = '/' + name;

			}
			String origName = name;
			name = name.toLowerCase();

			if (appTagTable != null) {
				f = appTagTable.findTemplate(name + ext);
				if (null == f) {
					// if we are not on windows, also search with the
					// original case of the name.
					if (!SystemInfo.isWindows()) {
						// Must reset to not lower case.
						f = appTagTable.findTemplate(origName + ext);
					}

				}
			}

			RuntimeService runtimeService = ServiceFactory.getRuntimeService();
			// On a miss, unless the trusted cache is on, a table rebuilt from the same paths is
			// searched so newly added templates are found; it replaces appTagTable only when it
			// finds the template.
			if (appResolvedCustomTags != null && f == null && !runtimeService.isTrustedCache()) {
				    CustomTagTable newTable = new CustomTagTable(appResolvedCustomTags);
				/*
				 * Try and resolve custom tag in a freshly built table.
				 */
				f = newTable.findTemplate(name + ext);
				if (f == null && !SystemInfo.isWindows()) {
					// Must reset to not lower case.
					f = newTable.findTemplate(origName + ext);
				}
				if (f != null) {
					appTagTable = newTable;
				}
			}

			return f;
		}

    FastHashtable getAttributeMap()
    {
         return mTable;
    }
    
    
    
    private Object defaultQueryCache;
    
    /**
     * 
     * @return default GenericCache for Query
     */
    public Object getDefaultQueryCache(){
    	// Created on first use under the cache manager's lock, named after the current context's
    	// application, falling back to its cache configuration's name; creation also sets the
    	// maximum query count to -1.
    	if(defaultQueryCache == null){
    		GenericCache cacheMgr = GenericCacheFactory.getCache();
    		
    		synchronized (cacheMgr) {
    			String appName = null;
    			FusionContext context = FusionContext.getCurrent();
    			if (context != null) {
    				appName = context.getApplicationName();
    				if (appName == null && context.cacheConfig != null)
    					appName = context.cacheConfig.applicationName;
    			}
    			
    			//Create default Query Cache
    			defaultQueryCache = cacheMgr.createCache("QUERY",
    					      appName, null, null);
    			//Update MaxQueryCount to -1 when Query Cache is created here.
    			AppHelper.setMaxQueryCount(-1, true);
    		}
		}
    	return defaultQueryCache;
    }
    
    /**
     * Return the value of 'UseInternalQueryCache' setting in application.cfc
     * If its not set then returns the value of 'Query Internal Cache' setting set at server level.
     * 
     */
    public boolean useInternalQueryCache()
    {
    	// Computed once: the "cache" setting "useinternalquerycache" is parsed as a String, so
    	// "true" in any case gives true; without it the server-wide setting applies, and any
    	// exception, such as a non-String value, yields false.
    	if (useInternalQueryCache == null) {
			try {
    			//check for settings in this scope
    			if (appSettingsMap != null) {
    				
    				synchronized (appSettingsMap) {
	    				Map cacheSettings = (Map) appSettingsMap.get("cache");
	    				if (cacheSettings != null) {
							Object val = cacheSettings.get("useinternalquerycache");
							if (val != null)
								useInternalQueryCache = Boolean.parseBoolean((String) val);
						}
					}
    			}
    			
    			//Settings are not found in App scope. Lets check for server
    			if(useInternalQueryCache == null)
				{
					useInternalQueryCache = AppHelper.isServerWideInternalQueryCacheEnabled();
				}
			} catch (Exception e) {
				useInternalQueryCache = false;
			}
    	}
    	return useInternalQueryCache;
    }
    
    public void resetDefaultQueryCache(){
    	// The next getDefaultQueryCache creates a new cache; the computed useInternalQueryCache
    	// flag is kept.
    	defaultQueryCache = null;
    }
    
}
