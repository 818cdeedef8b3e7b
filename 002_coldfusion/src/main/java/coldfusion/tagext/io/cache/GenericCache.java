/*
 * Abstract base for a cache backend: subclasses implement storing, reading, removing and listing
 * entries, each addressed by a CacheTO, and reading or changing configuration and metadata. It
 * also supplies named constants and three protected helpers that read a typed value from a map by
 * name, falling back to the given default when the entry is missing or unusable. The constants are
 * instance fields, so code reaches them through a cache object.
 */
package coldfusion.tagext.io.cache;

import coldfusion.util.CFDumpable;

import java.util.List;
import java.util.Map;

/**
 * Interface class to allow working with ehcache, jcs, etc.
 *
 */
public abstract class GenericCache implements CFDumpable {

    // Cache constants.
    public final String STR_CREATETIME       = "CREATEDTIME";
    public final String STR_LASTHIT          = "LASTHIT";
    public final String STR_TIMESPAN         = "TIMESPAN";
    public final String STR_IDLETIME         = "IDLETIME";
    public final String STR_HITCOUNT         = "HITCOUNT";
    public final String STR_CACHEHITCOUNT    = "CACHE_HITCOUNT";
    public final String STR_CACHEMISSCOUNT   = "CACHE_MISSCOUNT";
    public final String STR_SIZE             = "SIZE";
    public final String STR_LASTUPDATED      = "LASTUPDATED";
    public final String META_APPNAME        = "APPLICATIONNAME";
    public final String META_CACHESIZE      = "CACHESIZE";
    public final String META_HITRATIO       = "HITRATIO";
    public final String META_NUMBER         = "NUMBER";
    public final String META_ID             = "ID";
    /**
     * Some names share their text: STR_SIZE and META_SIZE are both SIZE, and STR_HITCOUNT and
     * META_HITCOUNT are both HITCOUNT, so as map keys each pair is one key.
     */
    public final String META_SIZE           = "SIZE";
    public final String META_HITCOUNT       = "HITCOUNT";
    public final String META_OBJECTS        = "OBJECTS";
    public final String PROP_MAXELEMENTSINMEMORY = "MAXELEMENTSINMEMORY";
    public final String PROP_MAXELEMENTSONDISK   = "MAXELEMENTSONDISK";
    public final String PROP_ETERNAL             = "ETERNAL";
    public final String PROP_TIMETOIDLESECONDS   = "TIMETOIDLESECONDS";
    public final String PROP_TIMETOLIVESECONDS   = "TIMETOLIVESECONDS";
    public final String PROP_OVERFLOWTODISK      = "OVERFLOWTODISK";
    public final String PROP_DISKPERSISTENT      = "DISKPERSISTENT";
    public final String PROP_MEMORYEVICTIONPOLICY = "MEMORYEVICTIONPOLICY";
    public final String PROP_OBJECTTYPE             = "OBJECTTYPE";
    public final String PROP_DISKSTORE           = "DISKSTORE";
    public final String STR_ALL                  = "ALL";
    public final String PROP_DISKSPOOLBUFFERSIZE = "DISKSPOOLBUFFERSIZEMB";


    /**
     * Sets the cache properties
     * via cacheProperties function.
     */
    public abstract void setCacheProperties(Map prop);

    public abstract Object createCache(String directory, String cacheName);

    /**
     * Returns the entry the CacheTO addresses; the tag helper treats a null result as a miss and
     * goes on to evaluate the page.
     */
    public abstract Object get(CacheTO cacheTO);

    /**
     * Get the meta data related to a single page.
     */
    public abstract Map getMetadata(CacheTO cacheTO);

    /**
     * returns the cache related metadata like
     * number of pages, cache size, etc.
     */
    public abstract List getObjectCacheMetadata(String applicationName);

    /**
     * returns the cache related metadata like
     * number of pages, cache size, etc.
     */
    public abstract List getTemplateCacheMetadata(String applicationName);

    /**
     * Get all the ids of a cache.
     */
    public abstract List getAllCacheIds(CacheTO cacheTO);

    /**
     * Remove a element from a cache.
     */
    public abstract boolean remove(CacheTO cacheTO);

    /**
     * Put an element in the object cache.
     */
    public abstract void put(CacheTO cacheTO);

    /**
     * Get the ehcache config properties
     */
    public abstract List getCacheProperties(String objectType);

    /**
     * Get the dump label for the cache.
     */
    public String getLabel() {
        return "Cache";
    }

	/**
	 * Reads an int setting. A String is parsed with Integer.parseInt, and a non-numeric one throws
	 * NumberFormatException out of this method; an Integer is used as is, and a Double or Long is
	 * cast, so 2.9 becomes 2. A value of any other type keeps the default, and a negative result,
	 * such as "-5", is replaced by the default, so callers get zero or more unless the default
	 * itself is negative.
	 */
	protected int toIntValue(Map map, String name, int defaultValue) {
		int parsedVal = defaultValue;

		Object value = map.get(name);
		boolean error = true;

		if (value != null && value instanceof String) {
			parsedVal = Integer.parseInt((String) value);
			error = false;
		}
		else if (value != null) {
			// Could be Integer or something else.
			if (value instanceof Integer)
				parsedVal = ((Integer) value).intValue();
			else if (value instanceof Double)
				parsedVal = (int) ((Double) value).doubleValue();
			else if (value instanceof Long)
				parsedVal = (int) ((Long) value).longValue();

			error = false;
		}

		if (parsedVal < 0)
			error = true;

		if (error)
			parsedVal = defaultValue;

		return parsedVal;
	}

	/**
	 * Reads a boolean setting: for a String, YES and 1 in any case give true, otherwise
	 * Boolean.parseBoolean decides, so "TRUE" gives true while "no", "0" or an empty string give
	 * false rather than the default. A Boolean is used directly; a missing entry or any other type
	 * returns defaultValue.
	 */
	protected boolean toBooleanValue(Map map, String name, boolean defaultValue) {

		boolean parsedVal = defaultValue;

		Object value = map.get(name);
		boolean error = true;

		if (value != null && value instanceof String) {
            if("YES".equalsIgnoreCase((String)value)) {
                parsedVal = true;
            } else if("1".equalsIgnoreCase((String) value)) {
                parsedVal = true;
            } else {
                parsedVal = Boolean.parseBoolean((String) value);
            }
            error = false;
        } else if (value != null && value instanceof Boolean) {
			parsedVal = ((Boolean) value).booleanValue();
			error = false;
		}

		if (error)
			parsedVal = defaultValue;

		return parsedVal;
	}

	/**
	 * Returns the mapped value only when it is a String, an empty one included; a missing entry or
	 * a value of another type, such as an Integer, yields defaultValue.
	 */
	protected String toStringValue(Map map, String name, String defaultValue) {
		String parsedVal = defaultValue;

		Object value = map.get(name);
		boolean error = true;

		if (value != null && value instanceof String) {
			parsedVal = (String) value;
			error = false;
		}

		if (error)
			parsedVal = defaultValue;

		return parsedVal;
	}

}
