/*
 * Shared string constants for the caching classes: the tag name, the upper-case words that tag
 * attributes and object types are compared against, and HTTP header names and values for
 * client-side caching.
 */
package coldfusion.tagext.io.cache;

/**
 * Constants used by the cacheing classes.
 *
 */
public interface CachingConstants {
    /**
     * (cf) tag name
     */
    public static final String STR_CACHETAG = "CFCACHE";

    /**
     * Tag attributes - String
     */
    public static final String STR_CACHE        = "CACHE";
    public static final String STR_SERVERCACHE  = "SERVERCACHE";
    public static final String STR_CLIENTCACHE  = "CLIENTCACHE";
    public static final String STR_OPTIMAL      = "OPTIMAL";
    public static final String STR_FLUSH        = "FLUSH";
    public static final String STR_PUT          = "PUT";
    public static final String STR_GET          = "GET";
    public static final String STR_TEMPLATE     = "TEMPLATE";
    public static final String STR_OBJECT       = "OBJECT";
    public static final String STR_TEMPLATE_FRAGMENT = "TEMPLATE_FRAGMENT";
    public static final String STR_LINE     = "_line:"; // used to separate line num from pageid
    public static final String STR_PAGEID   = "_pageid:"; // page id


    /**
     * Standard HTTP response header names; PUBLIC is a Cache-Control directive.
     */
    public static final String EXPIRES = "Expires";
    public static final String CACHE_CONTROL = "Cache-Control";
    /**
     * The trailing equals sign lets a number of seconds be appended to form a Cache-Control value,
     * for example public,max-age=3600.
     */
    public static final String PUBLIC_MAX_AGE = "public,max-age=";
    public static final String PRAGMA = "Pragma";
    public static final String PUBLIC = "public";
    public static final String LAST_MODIFIED = "Last-Modified";


}
