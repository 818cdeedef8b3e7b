/*
 * Serves as the base for cache engines. It defines the names of metadata keys and configuration
 * properties, abstract operations that address entries through CacheTO, and protected converters.
 * The converters turn raw configuration values of mixed types into ints, booleans, longs, strings
 * or floats, falling back to a default on missing, unsupported or negative input. The one-argument
 * put forwards to put(cTO, false).
 */
package coldfusion.tagext.io.cache;

import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.Cast;
import coldfusion.util.CFDumpable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class GenericCache implements CFDumpable {
    /**
     * Metadata key names; these are instance fields, so code reaches them through a cache object.
     */
    public final String STR_CREATETIME = "CREATEDTIME";
    public final String STR_LASTHIT = "LASTHIT";
    public final String STR_TIMESPAN = "TIMESPAN";
    public final String STR_IDLETIME = "IDLETIME";
    public final String STR_HITCOUNT = "HITCOUNT";
    public final String STR_CACHEHITCOUNT = "CACHE_HITCOUNT";
    public final String STR_CACHEMISSCOUNT = "CACHE_MISSCOUNT";
    public final String STR_SIZE = "SIZE";
    public final String STR_LASTUPDATED = "LASTUPDATED";
    public final String STR_CACHENAME = "NAME";
    public final String META_APPNAME = "APPLICATIONNAME";
    
    public final String ENGINE = "ENGINE";
    
    public final String META_CACHESIZE = "CACHESIZE";
    
    public final String META_HITRATIO = "HITRATIO";

    public final String META_NUMBER = "NUMBER";
    
    public final String META_ID = "ID";
    
    /**
     * META_SIZE and STR_SIZE hold the same text, as do META_HITCOUNT and STR_HITCOUNT.
     */
    public final String META_SIZE = "SIZE";
    
    public final String META_HITCOUNT = "HITCOUNT";

    public final String META_OBJECTS = "OBJECTS";

    public static final String PROP_IDLETIMECHECKTHREADINTERVAL = "IDLETIMECHECKTHREADINTERVAL";

    public static final String PROP_MAXELEMENTSINMEMORY = "MAXELEMENTSINMEMORY";

    public static final String PROP_METADATA = "METADATA";

    public static final String PROP_MAXIDLELAZYEVICTION = "MAXIDLELAZYEVICTION";

    public static final String PROP_MAXELEMENTSCHECK = "MAXELEMENTSCHECK";

    /**
     * The constant name and its text differ: PROP_SPOOLCHUNKSIZE holds EVICTIONCHUNKSIZE.
     */
    public static final String PROP_SPOOLCHUNKSIZE = "EVICTIONCHUNKSIZE";

    public static final String PROP_MAXENTRIESLOCALHEAP = "MAXENTRIESLOCALHEAP";

    public static final String PROP_MAXELEMENTSONDISK = "MAXELEMENTSONDISK";

    public static final String PROP_ETERNAL = "ETERNAL";

    public static final String PROP_TIMETOIDLESECONDS = "TIMETOIDLESECONDS";

    public static final String PROP_TIMETOLIVESECONDS = "TIMETOLIVESECONDS";

    public final String PROP_OVERFLOWTODISK = "OVERFLOWTODISK";

    public final String PROP_DISKPERSISTENT = "DISKPERSISTENT";
    
    public final String PROP_MEMORYEVICTIONPOLICY = "MEMORYEVICTIONPOLICY";

    public final String EHCACHE_PROP_MEMORYEVICTIONPOLICY = "MEMORYSTOREEVICTIONPOLICY";

    public final String EHCACHE_PROP_DISKSTOREPATH = "DISKSTOREPATH";

    public final String PROP_OBJECTTYPE = "OBJECTTYPE";

    public final String PROP_DISKSTORE = "DISKSTORE";

    public final String STR_ALL = "ALL";

    public final String PROP_DISKSPOOLBUFFERSIZE = "DISKSPOOLBUFFERSIZEMB";

    public final String PROP_DISKEXPIRYTHREADINTERVALSECONDS = "DISKEXPIRYTHREADINTERVALSECONDS";

    public final String PROP_CLEARONFLUSH = "CLEARONFLUSH";

    public final String PROP_STATISTICS = "STATISTICS";

    /**
     * The 86400 defaults equal the one-day header fallback in CacheTag.
     */
    public static final int DEFAULT_IDLE_TIME = 86400;
    public static final int DEFAULT_LIFE_TIME = 86400;
    public static final int DEFAULT_MAXELEMENTS = 10000;
    public static final int DEFAULT_SPOOLSIZE = 100;

    public static final String CUSTOM_CACHE = "customcache";

    public abstract void setCacheProperties(Map cacheConfigmap,
            String cacheID);
    
    /**
     * Creates a cache for the given id, application and region.
     * @param cacheID
     * @param appName
     * @param region
     * @param cacheConfigmap
     */
    public abstract Object createCache(String cacheID, String appName,
            String region, Map cacheConfigmap);

    /**
     * Is there a cache with this ID.
     * @param cacheid
     */
    public abstract boolean cacheExists(String cacheid);

    /**
     * Get a cached element.
     * @param cTO, cacheTO object
     * @param refresh, if true cache management attributes are updated.
     */
    public abstract Object get(CacheTO cTO,boolean refresh);

    /**
     * Get Metadata for the element described by the CacheTO.
     * @param cTO, cacheTO object
     */
    public abstract Map getMetadata(CacheTO cTO);

    /**
     * Gets the cache metadata for objects  
     * @param cacheID
     */
    public abstract List getObjectCacheMetadata(String cacheID);

    /**
     * Gets the cache metadata for templates
     * @param appName
     */
    public abstract List getTemplateCacheMetadata(String appName);

    /**
     * Get all cache ids described by the CacheTO.
     * @param cTO  is  CacheTO
     * @param includePartition if true, cache partitions are included.
     */
    public abstract List getAllCacheIds(CacheTO cTO, boolean includePartition);

    /**
     * Removes the element described by the CacheTO.
     * @param cTO
     */
    public abstract boolean remove(CacheTO cTO);

    /**
     * Puts the object in to the cache
     * @param cTO 
     * @param hit
     */
    public abstract void put(CacheTO cTO, boolean hit);

    /**
     * Puts a newly made object in to the cache (not a hit).
     */
    public void put(CacheTO cTO) {
        put(cTO, false);
    }

    public abstract List getCacheProperties(String cacheID);

    /**
     * Gets the cache with cacheid, application and region
     * @param cacheID
     * @param appName
     * @param region
     */
    public abstract Object getCache(final String cacheID, final String appName,
            String region);

    /**
     * Clears the cache with cacheid
     * @param cacheID
     */
    public abstract void clearCache(String cacheID);  
    
    /**
     * Set the new max elements in memory for given cache.
     * @param cacheId
     * @param newMaxElements
     */
    public abstract void setMaxElementsInMemory(String cacheId, int newMaxElements);
    
    /**
     * Get a cached element.
     * @param cTO, CacheTO
     * @param refresh, if true cache management attributes are updated.
     * @param newTimeout
     */
    public abstract Object get(CacheTO cTO,boolean refresh, Long newTimeout);

    /**
     * Resets the cache.
     */
    public abstract void reset();

    public abstract ArrayList getAllCacheMetadataForMonitoring(boolean skipTemplateCache);

    
    public abstract void removeCache(final String cacheId);

    public abstract String[] getAllCacheNames();

    public abstract boolean isApplicationSpecificCache();
    /**
     * @return the name of the cache engine
     */
    public abstract String getEngine();
    
    @Override
    public String getLabel() {
        // Label shown for CFDumpable output; subclasses inherit it unless they override it.
        return "Cache";
    }

    public abstract long getUpdateTimeOfElement(CacheTO cTO);

    protected int toIntValue(Object propVal, Object defaultVal) {
        int propVal_int = 0;
        // Converted through Cast._int, so the cast to Integer below holds.
        if (defaultVal != null)
            defaultVal = Cast._int(defaultVal);
        boolean error = true;
        if (propVal != null && propVal instanceof String) {
            // Strings go through Integer.parseInt, so non-numeric text throws
            // NumberFormatException instead of using the default.
            propVal_int = Integer.parseInt((String)propVal);
            error = false;
        } else if (propVal != null) {
            if (propVal instanceof Integer) {
                propVal_int = ((Integer)propVal).intValue();
            } else if (propVal instanceof Double) {
                // Doubles and Longs are narrowed by cast: 3.9 becomes 3, and a long beyond int
                // range wraps. Any other type leaves 0 but still clears the error flag, so the
                // default is not used.
                propVal_int = (int)((Double)propVal).doubleValue();
            } else if (propVal instanceof Long) {
                propVal_int = (int)((Long)propVal).longValue();
            }
            error = false;
        }
        // A negative result counts as an error: "-5" with default 100 returns 100, and with no
        // default it returns -5.
        if (propVal_int < 0)
            error = true;
        // Null input returns the default, or 0 when there is none.
        if (error && defaultVal != null) {
            propVal_int = ((Integer)defaultVal).intValue();
        }
        return propVal_int;
    }

    protected boolean toBooleanValue(Object propVal,
            Object defaultVal) {
        boolean propVal_bool = false;
        if (defaultVal != null)
            defaultVal = Cast._boolean(defaultVal);
        boolean error = true;
        if (propVal != null && propVal instanceof String) {
            // "YES" and "1" mean true regardless of case. Other strings go to
            // Boolean.parseBoolean, so only "true" in any case is true, and text such as "no" or
            // "abc" gives false without using the default.
            if ("YES".equalsIgnoreCase((String)propVal)) { //NOI18N. 
                propVal_bool = true;
            } else if ("1".equalsIgnoreCase((String)propVal)) { //NOI18N.
                propVal_bool = true;
            } else {
                propVal_bool = Boolean.parseBoolean((String)propVal);
            }
            error = false;
        } else if (propVal != null && propVal instanceof Boolean) {
            propVal_bool = (Boolean)propVal;
            error = false;
        } else if (propVal != null && propVal instanceof CFBoolean) {
            propVal_bool = ((CFBoolean)propVal).value;
            error = false;
        }
        if (error && defaultVal != null) {
            propVal_bool = ((Boolean)defaultVal).booleanValue();
        }
        return propVal_bool;
    }

    /**
     * Follows the same rules as toIntValue, widened to long and returned boxed: an Integer widens
     * losslessly, a Double truncates (2.7 becomes 2), strings use Long.parseLong, and a negative
     * result yields the default when one is given.
     */
    protected Object toLongValue(Object propVal,
            Object defaultVal) {
        long propVal_long = 0;
        if (defaultVal != null)
            defaultVal = Cast._long(defaultVal);
        boolean error = true;
        if (propVal != null && propVal instanceof String) {
            propVal_long = Long.parseLong((String)propVal);
            error = false;
        } else if (propVal != null) {
            if (propVal instanceof Integer) {
                propVal_long = ((Integer)propVal).longValue();
            } else if (propVal instanceof Double) {
                propVal_long = (long)((Double)propVal).doubleValue();
            } else if (propVal instanceof Long) {
                propVal_long = (Long)propVal;
            }
            error = false;
        }
        if (propVal_long < 0)
            error = true;
        if (error && defaultVal != null) {
            propVal_long = ((Long)defaultVal).longValue();
        }
        return propVal_long;
    }
    
    /**
     * Only a String input is kept; null or any other type gives the default converted by
     * Cast._String, or the initial empty value when no default is given.
     */
    protected String toStringValue(Object propVal, Object defaultVal) {
        String propVal_str = "";
        if (defaultVal != null)
            defaultVal = Cast._String(defaultVal);
        boolean error = true;
        if (propVal != null && propVal instanceof String) {
            propVal_str = (String)propVal;
            error = false;
        } 
        if (error && defaultVal != null) {
            propVal_str = (String)defaultVal;
        }
        return propVal_str;
    }
    
    /**
     * Mirrors toLongValue for floats: a Double narrows to float precision, the result is boxed as
     * a Float, and a negative value falls back to the default when one is given.
     */
    protected Object toFloatValue(Object propVal,
            Object defaultVal) {
        float propVal_float = 0;
        if (defaultVal != null)
            defaultVal = Cast._float(defaultVal);
        boolean error = true;
        if (propVal != null && propVal instanceof String) {
            propVal_float = Float.parseFloat((String)propVal);
            error = false;
        } else if (propVal != null) {
            if (propVal instanceof Integer) {
                propVal_float = ((Integer)propVal).floatValue();
            } else if (propVal instanceof Double) {
                propVal_float = ((Double)propVal).floatValue();
            } else if (propVal instanceof Long) {
                propVal_float = ((Long)propVal).floatValue();
            }
            error = false;
        }
        if (propVal_float < 0)
            error = true;
        if (error && defaultVal != null) {
            propVal_float = ((Float)defaultVal).floatValue();
        }
        return propVal_float;
    }
}
