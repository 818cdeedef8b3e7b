/*
 * Plain holder of caching settings in public, mutable fields; the six-argument constructor copies
 * each argument unchanged and checks none of them.
 */
package coldfusion.tagext.io.cache;

/**
 * Class representing the caching parameters
    * like cache key, application name,
    * idletime, timespan, whitespace stripping
    * and directory.
 */
public class CachingParams
{
    public String cacheKey = null;
    public String applicationName = null;
    /**
     * Both times stay -1 unless the six-argument constructor or a caller assigns them.
     */
    public long cacheIdleTime = -1;
    public long cacheTimeSpan = -1;
    public boolean stripWhitespace = false;
    public String directory = null;

    public CachingParams(String cacheKey, String applicationName, long cacheIdleTime, long cacheTimeSpan, boolean stripWhitespace, String directory)
    {
        this.cacheKey = cacheKey;

        this.applicationName = applicationName;

        this.cacheIdleTime = cacheIdleTime;

        this.cacheTimeSpan = cacheTimeSpan;

        this.stripWhitespace = stripWhitespace;

        this.directory = directory;
    }

    /**
     * Leaves the field defaults: null key, application name and directory, -1 for both times, and
     * no whitespace stripping.
     */
    public CachingParams()
    {
    }
}
