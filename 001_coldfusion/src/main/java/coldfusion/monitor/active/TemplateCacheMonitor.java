package coldfusion.monitor.active;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.memory.MemoryCalculator;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateClassLoader;

import java.util.Collection;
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
		Map stats = new Struct();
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
