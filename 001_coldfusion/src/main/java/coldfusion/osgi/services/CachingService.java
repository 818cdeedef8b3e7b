/*
 * Declares the operations for getting GenericCache engines from an int cache type and
 * configuration strings, checking Memcached and other connections, sizing objects, and stopping or
 * resetting a cache. It also declares writing cached EHcache page content to a servlet response.
 * The same int cacheType parameter appears in getCachingEngineImpl, getServerCachingEngineImpl and
 * resetCache.
 */
package coldfusion.osgi.services;

import coldfusion.tagext.io.cache.GenericCache;
import coldfusion.tagext.io.cache.ehcache.EHcachePageInfo;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface CachingService {

    /**
     * Takes the cache type as an int together with a server configuration string, a cache name, a
     * raw Map and a boolean flag, and returns the engine as a GenericCache.
     */
    GenericCache getCachingEngineImpl(int cacheType, String serverConfiguration, String cacheName, Map cacheMap, String strCfAdmin, boolean isCFLoginMemcached);

    GenericCache getRedisForCFLogin();

    GenericCache getServerCachingEngineImpl(int cacheType);

    /**
     * Returns a String rather than a boolean, so callers get back text from the check rather than
     * a plain pass or fail.
     */
    String verifyMemcachedConnection(String serverConfiguration);

    long getObjectSize(Object o);

    void stopCacheManager(GenericCache genericCache);

    void resetCache(GenericCache genericCache, int cacheType);

    /**
     * The only member here that declares a checked exception, so callers must handle any failure
     * while writing the cached page into the response.
     */
    void writeContent(HttpServletRequest request, HttpServletResponse response, EHcachePageInfo ehCachePageInfo) throws Exception;

    void testConnection(String ipAddress, int port, String password, boolean isCfLogin, boolean isValidate);
}
