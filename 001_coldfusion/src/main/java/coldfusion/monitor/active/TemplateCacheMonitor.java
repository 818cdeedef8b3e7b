package coldfusion.monitor.active;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.memory.MemoryCalculator;
import coldfusion.monitor.util.ResponseConstants;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateClassLoader;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Monitors the class cache and returns class cache stats.
 */
public class TemplateCacheMonitor {
	private static Logger logger = CFLogs.MONITOR_LOG;
	/**
	 * Keys are template Class objects, so an entry disappears once its class is unloaded and
	 * collected; values are Long sizes from MemoryCalculator.
	 */
	private static WeakHashMap templateSizes           = new WeakHashMap();
	private static WeakHashMap cfcSizes           = new WeakHashMap();
	private final static int MAX_TRIES                  = 3;

	/**
	 * Records the size of a newly cached template.
	 * 
	 * @param c
	 *            the class
	 * @param classBytes
	 *            byte array of the class
	 * @param filePath
	 *            path of the template
	 */
	public static synchronized void record(Class c, byte[] classBytes, String filePath) {
		// The size is computed for every class, but only paths ending in .cfm or .cfc are stored;
		// other classes and empty paths are dropped.
		long memUsedInMB = MemoryCalculator.calculateMemory(classBytes);

		/* Filter out cached cfm classes */
		if (!filePath.isEmpty() && filePath.endsWith(".cfm")) {
			templateSizes.put(c, new Long(memUsedInMB));
		}
		/* filter out CFC classes */
		else if (!filePath.isEmpty() && filePath.endsWith(".cfc")) {
			cfcSizes.put(c, new Long(memUsedInMB));
		}
	}

	/**
	 * Clears the template class cache data
	 */
	public static synchronized void clear() {
		// Only the .cfm map is emptied here; component sizes are kept until clearComponentCache is
		// called.
		try {
			templateSizes.clear();
		}
		catch (Throwable ex) {
			logger.debug("exception while clearing cache ", ex);
		}
	}

	/**
	 * Return the total size of class cache and hit ratio entries.
	 */
	public static Map getTemplateCacheStats() {
		return getTemplateCacheStats(0);
	}

	/**
	 * Return the total size of class cache and hit ratio entries.
	 * 
	 * @param tries
	 *            - no. of tries before giving up
	 * @return total size of template cache.
	 */
	private static Map getTemplateCacheStats(int tries) {
		// After MAX_TRIES retries (four attempts in all), zeroed stats are returned so callers
		// always get size, count and hit_ratio keys.
		if (tries > MAX_TRIES) {
			Struct stats = new Struct();
			stats.put("size", ResponseConstants.LONG_ZERO);
			stats.put("count", ResponseConstants.INTEGER_ZERO);
			stats.put("hit_ratio", ResponseConstants.DOUBLE_ZERO);
			return stats;
		}
		Map stats = null;
		try {
			stats = new Struct();
			// Both calls share one stats map, so "count" ends up as the sum of .cfm and .cfc
			// entries, while the sizes are added here.
			long cfmCacheSize = getCacheSize(templateSizes, stats);
            long cfcCacheSize = getCacheSize(cfcSizes, stats);
            stats.put("size", new Long(cfmCacheSize+cfcCacheSize));
			double hitRatio = TemplateClassLoader.getClassCacheHitRatio();
			// The hit ratio is capped at 1.0 so the reported value never exceeds 100 percent.
			if (hitRatio > 1.0) {
				hitRatio = 1.0;
			}
			stats.put("hit_ratio", new Double(hitRatio));
		}
		catch (ConcurrentModificationException e) {
			// wait for half a second
			try {
                Thread.sleep(500);
            }
			catch (InterruptedException e2) {
            }
			// The recursive call never returns null, so the rethrow below is not reached in
			// practice.
			stats = getTemplateCacheStats(++tries);
			if (stats == null) {
				throw e;
			}
		}
		return stats;
	}

	/**
	 * Adds this map's entry count to any "count" already in stats and returns the summed sizes; an
	 * empty map adds 0 to both.
	 */
	private static synchronized long getCacheSize(WeakHashMap inpMap, Map stats) {
	    Collection valuesCollection = inpMap.values();
        int count = valuesCollection.size();
        int cacheCount = 0;
        if (stats.containsKey("count")) {
            cacheCount = (Integer)stats.get("count");
        }
        stats.put("count", cacheCount + count);
        Iterator values = valuesCollection.iterator();
        long size = 0;
        while (values.hasNext()) {
            size = size + ((Long) values.next()).longValue();
        }
        return size;
	}
	
	/**
     * Clears the component cache data.
     */
	public static synchronized void clearComponentCache() {	    
        cfcSizes.clear();
    }
}
