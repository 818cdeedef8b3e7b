/*
 * Picks the cache engine (a GenericCache) for the current request. An application that has its own
 * "cache" settings gets its own engine, built once through the caching service and then reused
 * from cacheManagerMap under the application name. Any other request uses one server-wide engine,
 * created lazily from the runtime's server cache type. A separate lazily created engine serves
 * CFLogin Redis storage. setCacheType discards the server-wide engine and every map entry that
 * follows the server setting, so the next lookup rebuilds them with the new type.
 */
package coldfusion.tagext.io.cache;

import coldfusion.featurerouter.EFRConstants;
import coldfusion.featurerouter.FeatureRouter;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Struct;
import coldfusion.server.ServiceFactory;
import coldfusion.util.CaseInsensitiveHashtable;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GenericCacheFactory {

	/**
	 * Used when an application's "engine" setting is not a key of cacheEngineMap; this value is
	 * passed on to the caching service unchanged.
	 */
	private static final int CACHETYPE_UNKNOWN = -1;
	public static final int EHCACHE_TYPE = 0;
	public static final int JCS_TYPE = 1;
	public static final int REDIS_TYPE = 2;
	public static final int MEMCACHED_TYPE = 3;
	
	/**
	 * Maps an engine name to its type code; the lookup ignores case, so an "engine" value of
	 * "EHCache" resolves to EHCACHE_TYPE (0).
	 */
	public static CaseInsensitiveHashtable cacheEngineMap = new CaseInsensitiveHashtable();
	
	public static final String CACHE_SETTINGS = "cache";
	private static final String CACHE_CONFIG = "configfile";
	private static final String CACHE_ENGINE = "engine";
	public static final String CACHE_QUERY_SIZE = "querysize";
	public static final String USE_INTERNAL_QUERY_CACHE = "useinternalquerycache";

	protected static Logger logger = CFLogs.MONITOR_LOG;
	
	static {
		cacheEngineMap.put("jcs", JCS_TYPE);
        cacheEngineMap.put("ehcache", EHCACHE_TYPE);
        cacheEngineMap.put("redis", REDIS_TYPE);
        cacheEngineMap.put("memcached", MEMCACHED_TYPE);
		// Points ehcache at the built-in sizeof filter that ships inside this jar,
		// used when measuring the size of cached CF objects
		try {
			URL url = GenericCacheFactory.class.getProtectionDomain().getCodeSource().getLocation();
			// Decoding turns percent escapes in the code-source path, such as %20, back into
			// literal characters before the jar: URL is built; a failure is only logged and the
			// class still loads.
			String jarPath = URLDecoder.decode(url.getFile(), "UTF-8");
			System.setProperty("net.sf.ehcache.sizeof.filter", "jar:file:" + jarPath + "!/coldfusion/tagext/io/cache/ehcache/cf-sizeof.filter");
		}
		catch (Exception e) {  logger.error("CF Built-in sizeof filter could not be loaded", e); }
	}
	
	/**
	 * Holds -1 until getCacheType first copies the runtime's server cache type into it;
	 * setCacheType also writes it.
	 */
	private static int currentCacheType = CACHETYPE_UNKNOWN;
	/**
	 * Created on first use by getServerWideCache and set back to null by setCacheType, which
	 * forces a rebuild.
	 */
	private static GenericCache currentCacheImpl = null;
    private static GenericCache currentCacheImplCFLogin = null;
	/**
	 * Stays null until a request with a non-empty application name asks for a cache; from then on
	 * it is one ConcurrentHashMap keyed by application name.
	 */
	private static Map<String, GenericCache> cacheManagerMap = null;

    /**
     * Gathers monitoring structs from every application engine first and then from the server-wide
     * engine; a failure in one engine is logged and the others are still read.
     */
    public static ArrayList getAllServerCacheMetadata() {
        ArrayList list = new ArrayList();
        // application-specific caches
        if (cacheManagerMap != null) {
            for (Map.Entry<String, GenericCache> entry : cacheManagerMap.entrySet()) {
                GenericCache cache = entry.getValue();
                try {
                    list.addAll(cache.getAllCacheMetadataForMonitoring(true));
                } catch (Throwable th) {
                    logger.error(th);
                }
            }
        }
        // default (server-wide) cache
        try {
            list.addAll(getServerWideCache().getAllCacheMetadataForMonitoring(true));
        } catch (Throwable th) {
            logger.error(th);
        }

        // de-duplicate on Struct => APPLICATIONNAME and sort by application name
        Iterator iter = list.iterator();
        ArrayList<Struct> finalList = new ArrayList<Struct>();
        Set<String> regions = new HashSet<String>();
        while (iter.hasNext()) {
            Struct s = (Struct) iter.next();
            String region = (String) s.get("APPLICATIONNAME");
            if (region != null && regions.contains(region)) {
                // already listed
            } else {
                regions.add(region);
                finalList.add(s);
            }
        }
        // Sorts ascending by case-sensitive String.compareTo, so "Zeta" comes before "alpha".
        finalList.sort(new Comparator<Struct>() {
            public int compare(Struct o1, Struct o2) {
                return ((String) o1.get("APPLICATIONNAME")).compareTo((String) o2.get("APPLICATIONNAME"));
            }
        });
        return finalList;
    }



    public static GenericCache getCFLoginRedisSessionStorage() {
        return getCache(true);
    }

	public static GenericCache getCache() {
		return getCache(false);
	}

    /**
     * With the flag set, returns the CFLogin Redis engine. Otherwise it tries the application
     * engine and falls back to the server-wide one when there is no context, no application name
     * or no application scope.
     */
    public static GenericCache getCache(boolean isCFLoginRedisSessionStorage) {
        if (isCFLoginRedisSessionStorage) {
            return getRedisForCFLogin();
        }

		GenericCache temp =  null;
		// First check if you are using a application specific cache engine
		FusionContext context = FusionContext.getCurrent();
		String appName = "";
		String cacheConfigPath = null;
		Map<String, Object> configMap = null;
		String engine = null;
		int cacheType = EHCACHE_TYPE;
		if (context != null) {
			// appName starts empty, so it is read from the context; when that is null, the
			// context's cacheConfig name is used.
			if(appName == null || appName.length() ==0 ) {
				appName = context.getApplicationName();
			}
			if ( appName == null && context.cacheConfig.applicationName != null) {
				appName = context.cacheConfig.applicationName;
			}
			
			if ( appName != null && !appName.equals("")) {

				// Double-checked creation under the class lock, so concurrent first requests share
				// one map.
				if ( cacheManagerMap == null) {
					synchronized(GenericCacheFactory.class) {
						if ( cacheManagerMap == null) {
							cacheManagerMap = new ConcurrentHashMap<>();
						}
					}
				}

				// A stored engine is returned as is; changed application settings are not read
				// again until the entry is removed by stopCacheManager or setCacheType.
				temp = cacheManagerMap.get(appName);
				if ( temp != null) {
					return temp;
				}

				ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
				
				// Without an application scope nothing is stored, and the call falls through to
				// the server-wide engine; the next call tries again.
				if ( appScope != null) {
					Map settingsMap = appScope.getApplicationSettingsMap();
					Map cacheSettings = (Map) settingsMap.get(CACHE_SETTINGS);
					
					if(cacheSettings != null) {
						cacheConfigPath = (String) cacheSettings.get(CACHE_CONFIG);
						Object config = cacheSettings.get("config");
						if(null == cacheConfigPath)
						{
							// Falls back to "config" when "configfile" is absent and "config" holds
							// a path string. A Map in "config" is read as configMap below.
							if(config instanceof String)
								cacheConfigPath = (String) config;
						}
						engine = (String) cacheSettings.get(CACHE_ENGINE);
						if(  null != config && config instanceof Map ) {
							configMap = ( Map ) config;
						}
					}

					cacheType = 0;
					if (isCFLoginRedisSessionStorage) {
                        cacheType = REDIS_TYPE;
					} else if(engine == null) {
						// With no "engine" setting, the server cache type is refreshed from the
						// runtime service and used.
						getCacheType();
						cacheType = currentCacheType;
					}
					else {
						if ( null == cacheEngineMap.get(engine))
							cacheType = CACHETYPE_UNKNOWN;
						else
							cacheType = (int)cacheEngineMap.get(engine);
					}

					// Create caching engine for current application
					temp = ServiceFactory.getCachingService().getCachingEngineImpl(cacheType, cacheConfigPath, appName, configMap, engine, isCFLoginRedisSessionStorage);
					
					// A null engine is not stored, so a later request retries the creation.
					if (temp != null)
						cacheManagerMap.put(appName, temp);
					return temp;
				}
			}
		}
		return getServerWideCache();
	}
	
	/**
	 * Throws CachingFeatureNotAvailableException when the feature router does not allow the new
	 * cache engines.
	 */
	private static void checkForEnterpriseAccess() {
		if(!FeatureRouter.getInstance().isFeatureAllowed(EFRConstants.cache_new_engines))
		{
			throw new CachingFeatureNotAvailableException(EFRConstants.cache_new_engines);
		}
	}
	
	/**
	 * Synchronized so that changing the type and purging entries happen as one step. Keys are
	 * collected first and removed afterwards, and application-specific engines are kept.
	 */
	public synchronized static void setCacheType(int type) {
		// Engines other than ehcache and JCS need the enterprise feature
		if(type != EHCACHE_TYPE && type != JCS_TYPE) checkForEnterpriseAccess();
		currentCacheImpl = null;
		currentCacheType = type;

		// Drop cached engines that follow the server-wide setting
		if(null != cacheManagerMap) {
			List<String> serverApps = new ArrayList<>();
			for (Map.Entry<String, GenericCache> entry : cacheManagerMap.entrySet()) {
                GenericCache value = entry.getValue();
				if(!value.isApplicationSpecificCache())
				{
					serverApps.add(entry.getKey());
				}
			}
			
			for (String app : serverApps) {
				cacheManagerMap.remove(app);
			}
		}
	}
	
	/**
	 * Reads the current value on every call rather than trusting currentCacheType.
	 */
	public synchronized static int getCacheType() {
		currentCacheType = ((RuntimeServiceImpl) ServiceFactory.getRuntimeService()).getServerCacheType();
		return currentCacheType;
	}
	
	/**
	 * Returns the live shared map itself, which is null before any application cache has been
	 * requested.
	 */
	public static Map<String, GenericCache> getCacheManagerMap() {
		return cacheManagerMap;
	}
	
	/**
	 * Builds the engine once under the class lock, using the freshly read server cache type.
	 */
	public static GenericCache getServerWideCache() {

		if(currentCacheImpl == null) {
			synchronized(GenericCacheFactory.class) {
				if(currentCacheImpl == null) {
					currentCacheImpl = ServiceFactory.getCachingService().getServerCachingEngineImpl(getCacheType());
				}
			}
		}
		return currentCacheImpl;
	}

    /**
     * Created once by the caching service and kept for the life of the class, apart from the
     * application engines.
     */
    public static GenericCache getRedisForCFLogin() {
        if (currentCacheImplCFLogin == null) {
            synchronized (GenericCacheFactory.class) {
                if (currentCacheImplCFLogin == null) {
                    currentCacheImplCFLogin = ServiceFactory.getCachingService().getRedisForCFLogin();
                }
            }
        }
        return currentCacheImplCFLogin;
    }
	
	/**
	 * The engine is stopped only if a caching service already exists, but the map entry is removed
	 * in every case, so the next getCache builds a new engine.
	 */
	public static void stopCacheManager(String application) {
		if(application != null && cacheManagerMap != null)
		{
			GenericCache cacheManager = cacheManagerMap.get(application);
			if(cacheManager != null && ServiceFactory.getCachingService(false) != null)
			{
				ServiceFactory.getCachingService().stopCacheManager(cacheManager);
			}
			cacheManagerMap.remove(application);
		}
	}

	/**
	 * Resets each application engine and then the server-wide one; when no application map exists
	 * yet, the method returns before resetting anything.
	 */
	public static void resetCache(int cacheType)
	{
		if(null == cacheManagerMap) return;
		for (Map.Entry<String, GenericCache> entry : cacheManagerMap.entrySet()) {
            GenericCache cache = entry.getValue();
			resetCache(cache, cacheType);
		}

		resetCache(currentCacheImpl, cacheType);
	}

	private static void resetCache(GenericCache cache, int cacheType)
	{
        ServiceFactory.getCachingService().resetCache(cache, cacheType);
	}

	/**
	 * featureName holds the readable name for the code it was built with, for use in the error
	 * message.
	 */
	public static class CachingFeatureNotAvailableException extends ApplicationException
	{
		public String featureName;

		public CachingFeatureNotAvailableException(int featureCode)
		{
			featureName = EFRConstants.getFeatureName(featureCode);
		}
	}
}
