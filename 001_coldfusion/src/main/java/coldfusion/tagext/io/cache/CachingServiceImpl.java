package coldfusion.tagext.io.cache;

import coldfusion.osgi.services.CachingService;
import coldfusion.runtime.CachedBufferedOutputStream;
import coldfusion.tagext.io.cache.ehcache.EHcachePageInfo;
import coldfusion.tagext.io.cache.ehcache.GenericEhcache;

import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The caching service GenericCacheFactory and CacheTagHelper reach through
 * ServiceFactory.getCachingService(); CFService sets it up at start-up. The one engine the code
 * holds is GenericEhcache, so ehcache is the only cache type it hands out.
 */
public class CachingServiceImpl implements CachingService {

    /**
     * Only cacheType is used; every other argument is ignored.
     */
    public GenericCache getCachingEngineImpl(int cacheType, String serverConfiguration, String cacheName, Map cacheMap, String strCfAdmin, boolean isCFLoginMemcached) {
        return getServerCachingEngineImpl(cacheType);
    }

    public GenericCache getRedisForCFLogin() {
        // Always throws, since getServerCachingEngineImpl accepts only the ehcache type.
        return getServerCachingEngineImpl(GenericCacheFactory.REDIS_TYPE);
    }

    public GenericCache getServerCachingEngineImpl(int cacheType) {
        if (cacheType != GenericCacheFactory.EHCACHE_TYPE)
            throw new CacheExceptions.CacheInitializationException("No cache engine of type " + cacheType + " is installed; ehcache is.");
        // Each call returns a new engine object.
        return new GenericEhcache();
    }

    public String verifyMemcachedConnection(String serverConfiguration) {
        throw new CacheExceptions.CacheInitializationException("No memcached engine is installed.");
    }

    public long getObjectSize(Object o) {
        // Always reports zero, whatever the object.
        return 0L;
    }

    public void stopCacheManager(GenericCache genericCache) {
    }

    public void resetCache(GenericCache genericCache, int cacheType) {
        if (genericCache != null)
            genericCache.reset();
    }

    public void writeContent(HttpServletRequest request, HttpServletResponse response, EHcachePageInfo ehCachePageInfo) throws Exception {
        byte[] body = ehCachePageInfo.getUngzippedBody();
        // The length is that of the uncompressed body, and is set before the body is written.
        response.setContentLength(body.length);
        ServletOutputStream out = response.getOutputStream();
        // A CachedBufferedOutputStream gets the body through writeThrough instead of write.
        if (out instanceof CachedBufferedOutputStream)
            ((CachedBufferedOutputStream) out).writeThrough(body);
        else
            out.write(body);
    }

    public void testConnection(String ipAddress, int port, String password, boolean isCfLogin, boolean isValidate) {
        throw new CacheExceptions.CacheInitializationException("No redis engine is installed.");
    }
}
