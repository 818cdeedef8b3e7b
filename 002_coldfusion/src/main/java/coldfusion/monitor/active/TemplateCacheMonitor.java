/*
 * Keeps a per-class memory-size estimate for loaded template classes and reports their total,
 * count and the class loader's cache hit ratio. record adds entries as classes are defined, and
 * getTemplateCacheStats sums them. Reading is unsynchronized, so a concurrent record can interrupt
 * the sum; the reader then sleeps and retries, and returns all-zero stats once retries run out.
 */
package coldfusion.monitor.active;

import coldfusion.monitor.memory.MemoryCalculator;
import coldfusion.monitor.util.ResponseConstants;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateClassLoader;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class TemplateCacheMonitor {

    /**
     * Keys are Class objects held weakly, so an entry disappears once its class is garbage
     * collected; values are Long byte estimates.
     */
    private static WeakHashMap templateSizes = new WeakHashMap();

    private static final int MAX_TRIES = 3;
    
    /**
     * Synchronized so concurrent class definitions don't corrupt the map; readers take no lock.
     */
    public static synchronized void record(Class c, byte[] classBytes) {
        templateSizes.put(c, new Long(MemoryCalculator.calculateMemory(classBytes)));
    }

    public static Map getTemplateCacheStats() {
        return getTemplateCacheStats(0);
    }

    private static Map getTemplateCacheStats(int tries) {
        // Attempts run with tries 0, 1, 2 and 3; the call with tries 4 returns zeros instead of
        // summing, so at most four real attempts are made.
        if (tries > MAX_TRIES) {
            Struct stats = new Struct();
            stats.put("SIZE", ResponseConstants.LONG_ZERO);
            stats.put("COUNT", ResponseConstants.INTEGER_ZERO);
            stats.put("HITRATIO", ResponseConstants.DOUBLE_ZERO);
            return stats;
        }
        Map stats = null;
        try {
            // Iterating the live values view can throw ConcurrentModificationException if record
            // runs meanwhile, which the catch below handles.
            Collection valuesCollection = templateSizes.values();
            int count = valuesCollection.size();
            Iterator values = valuesCollection.iterator();
            long size = 0L;
            while (values.hasNext()) {
                size += ((Long)values.next()).longValue();
            }
            stats = new Struct();
            stats.put("SIZE", new Long(size));
            stats.put("COUNT", new Integer(count));
            stats.put("HITRATIO", new Double(TemplateClassLoader.getClassCacheHitRatio()));
        } catch (ConcurrentModificationException e) {
            // try yet again, after some sleep.
            try {
                Thread.sleep(500);
            } catch (InterruptedException ie) {
                // doesn't matter.
            }
            tries = tries + 1;
            stats = getTemplateCacheStats(tries);
            if (stats == null) {
                throw e;
            }
        }
        
        return stats;
    }
}
