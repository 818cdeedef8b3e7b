/*
 * Carries the whole-page caching settings that CacheTag builds in doEndTag: the key, the
 * application, the idle time and lifetime in seconds, whitespace stripping, the directory, and the
 * region-or-key value from getCacheKey.
 */
package coldfusion.tagext.io.cache;

public class CachingParams {

    public String cacheKey = null;

    public String applicationName = null;

    /**
     * The -1 defaults apply only through the no-argument constructor; CacheTag passes its own
     * values, which are also -1 when unset.
     */
    public long cacheIdleTime = -1;

    public long cacheTimeSpan = -1;

    public boolean stripWhitespace = false;

    public String directory = null;

    public String cacheRegionKey = null;

    public CachingParams(String cacheKey,
                         String applicationName,
                         long cacheIdleTime,
                         long cacheTimeSpan,
                         boolean stripWhitespace,
                         String directory,
                         String cacheRegionKey)
    {
        this.cacheKey = cacheKey;
        this.applicationName = applicationName;
        this.cacheIdleTime = cacheIdleTime;
        this.cacheTimeSpan = cacheTimeSpan;
        this.stripWhitespace = stripWhitespace;
        this.directory = directory;
        this.cacheRegionKey = cacheRegionKey;
    }

    public CachingParams() {
    }
}
