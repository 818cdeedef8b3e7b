package coldfusion.tagext.io.cache;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.tagext.io.cache.ehcache.GenericEhcache;

/**
 * Helper factory class to provide generic caches.
 *
 */
public class GenericCacheFactory {

    private static final int CACHETYPE_UNKNOWN = -1;
    private static final int EHCACHE_TYPE = 0;
    private static final int JCS_TYPE = 1;

    private static int currentCacheType = CACHETYPE_UNKNOWN;
    private static GenericCache currentCacheImpl = null;

    protected static Logger logger = CFLogs.MONITOR_LOG;

    /**
     * Returns the generic cache instance.
     */
    public static GenericCache getCache() {

        // The first call fixes the type to Ehcache for the rest of the process.
        switch(getCacheType()) {

            case CACHETYPE_UNKNOWN:

                // Two threads can both see UNKNOWN; the second set then throws "already set",
                // which is only logged here, and the switch falls through to Ehcache in both
                // threads.
                try {
                    // Default is the EHCACHE
                    setCacheType(EHCACHE_TYPE);

                    } catch(Exception e) {
                        logger.info(e);
                    }
                // fall through.

            case EHCACHE_TYPE:
                // Returns the EHCache.
                return createEhcacheManager();

            case JCS_TYPE:
                logger.info("JCS cache is not implemented");
                break;

        }
        // Reached for the JCS type, so callers get null.
        return null;
    }

    public synchronized static void setCacheType(int type) throws Exception {

        if(currentCacheType != CACHETYPE_UNKNOWN)
           throw new Exception("Cache type is already set.");

        // Only Ehcache can be selected; choosing JCS is refused.
        if(type == JCS_TYPE) // default is Ehcache
            throw new Exception("Invalid Cache type set");

        currentCacheType = type;
    }

    /**
     * Gets the cache type set for this server.
     */
    public synchronized static int getCacheType() {
        return currentCacheType;
    }

    /**
     * returns the current ehcache implementation.
     */
    private static GenericCache createEhcacheManager() {
        // Only if current cache is not set then only create
        if(currentCacheImpl == null)
            currentCacheImpl = new GenericEhcache();

        return currentCacheImpl;
    }

}
