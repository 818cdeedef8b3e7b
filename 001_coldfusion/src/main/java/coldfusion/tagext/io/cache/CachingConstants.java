/*
 * Shared names for the cache tag: the action values, the markers CacheTag puts into template keys,
 * and the HTTP header names and values it writes for client caching.
 */
package coldfusion.tagext.io.cache;

public interface CachingConstants {

    public final String STR_CACHETAG = "CFCACHE";

    /**
     * CacheTag compares action values with equalsIgnoreCase, so the case of the attribute does not
     * matter.
     */
    public final String STR_CACHE = "CACHE";

    public final String STR_SERVERCACHE = "SERVERCACHE";

    public final String STR_CLIENTCACHE = "CLIENTCACHE";

    public final String STR_OPTIMAL = "OPTIMAL";

    public final String STR_FLUSH = "FLUSH";

    public final String STR_PUT = "PUT";

    public final String STR_GET = "GET";

    public final String STR_TEMPLATE = "TEMPLATE";

    public final String STR_OBJECT = "OBJECT";

    public final String STR_TEMPLATE_FRAGMENT = "TEMPLATE_FRAGMENT";

    public final String STR_QUERY = "QUERY";

    public final String NOSQL_QUERY = "NOSQL_QUERY";

    public final String DEFAULT_SERVER_QUERY_CACHE_REGION = "DEFAULT_SERVER_QUERY_CACHE_REGION";

    /**
     * These prefixes come before the page hash and the line number in generated template keys.
     */
    public static final String STR_LINE = "_line:"; //NOI18N.

    public static final String STR_PAGEID = "_pageid:"; //NOI18N.

    public static final String EXPIRES = "Expires";

    public static final String CACHE_CONTROL = "Cache-Control";

    /**
     * The seconds are appended directly, giving for example public,max-age=3600.
     */
    public static final String PUBLIC_MAX_AGE = "public,max-age=";

    public static final String PRAGMA = "Pragma";

    public static final String PUBLIC = "public";

    public static final String LAST_MODIFIED = "Last-Modified";

    public final String SERVER_CACHE = "servercache";

    public final static String SEMI_COLON = ":";

    public final static String CACHE_KEY_DELIM = "___";

    public final static String MEMCACHED = "memcached";

    public final static String JCS = "jcs";

    public final static String REDIS = "redis";
}
