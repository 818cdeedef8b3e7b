package coldfusion.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache implementation which stores its values using
 * <code>SoftReferences</code>. <p>
 * Depending on the <code>Stats</code> setting, statistics about the cache
 * (hits, misses, miss penalty) are collected on each <code>get</code>.
 */
public abstract class SoftCache extends AbstractCache
{
    /**
     * Values are held softly so the garbage collector may drop them under memory pressure; cleared
     * references are queued on refq and purged in reap().
     */
    private final ConcurrentHashMap<Object, ValueRef> map;
    private final ReferenceQueue refq = new ReferenceQueue();
    private static boolean statsEnabled = false;

    private SoftCache.Stats stats;

    public static enum Stats
    {
        FALSE, RUNTIME, TRUE;
    }

    /**
     * Read once at class load inside a privileged block so a security manager on the caller's
     * stack does not block the property read.
     */
    public final static String cacheEval = AccessController.doPrivileged(new PrivilegedAction<String>()
    {
        public String run()
        {
            return System.getProperty("cacheEval");
        }
    });

    public SoftCache()
    {
        this(100, Stats.FALSE);
    }

    public SoftCache(Stats stats)
    {
        this(100, stats);
    }

    public SoftCache(int size)
    {
        this(size, Stats.FALSE);
    }

    //whether to collect and show statistics about the cache performance
    public SoftCache(int size, Stats stats)
    {
        map = new ConcurrentHashMap(size);
        this.stats = stats;
    }

    public static void setStatsEnabled(boolean enable)
    {
        statsEnabled = enable;
    }

    /**
     * Looks up an item in the cache and returns <code>null</code> if
     * it has been removed.
     */
    public Object get(Object key)
    {
        // RUNTIME mode collects stats only while the static switch set by setStatsEnabled is on.
        if (stats == Stats.FALSE || (stats == Stats.RUNTIME && statsEnabled == false))
        {
            return get_statsOff(key);
        }
        else
        {
            return get_statsOn(key);
        }
    }

    //gets the value without fetching it, null is returned otherwise
    public Object getNoFetch(Object key)
    {
        ValueRef ref;
        Object value;
        // A Null marker means a null value was cached; it is reported as null without calling
        // fetch.
        if ((ref = map.get(key)) == null || (value = ref.get()) == null)
        //mapping is absent or has been discarded
        {
            return null;
        }
        if (value instanceof Null)
        {
            return null;
        }
        return value;
    }

    private Object get_statsOn(Object key)
    {
        Object value;
        ValueRef ref;

        synchronized (this)
        {
            // Stats counters are updated under the lock, but fetch runs outside it, so two threads
            // missing on the same key may both fetch.
            if ((ref = map.get(key)) == null || (value = ref.get()) == null)
            //mapping is absent or has been discarded
            {
                misses++;

                reap();
            }
            else
            {
                hits++;
                ref.hits++;

                if (value instanceof Null)
                {
                    return null;
                }
                return value;
            }
        }
        //mapping is absent or discarded
        long before = System.currentTimeMillis();

        value = fetch(key);

        // Miss penalty in milliseconds, cast to int, e.g. a fetch taking 12 ms adds 12.
        int penalty = (int) (System.currentTimeMillis() - before);

        missPenalty += penalty;

        synchronized (this)
        {
            // The replaced entry's statistics are subtracted so totals only reflect live entries.
            ref = map.put(key, new ValueRef(key, (value == null) ? new Null() : value, refq, penalty));
            rmStats(ref);
        }
        return value;
    }

    /** get_statsOff()
     *  Same as get(), but not trying to collect stats about cache performance.
     */
    private Object get_statsOff(Object key)
    {
        Object value;
        ValueRef ref;

        if ((ref = map.get(key)) == null || (value = ref.get()) == null)
        //mapping is absent or has been discarded
        {
            // Purging cleared references only on a miss keeps hits cheap.
            reap(); //need to do this for GC
        }
        else
        {
            if (value instanceof Null)
            {
                return null;
            }
            return value;
        }
        //mapping is absent or discarded

        value = fetch(key);

        // When the cacheEval property is "true", values whose string form starts with "Statement"
        // are returned without being cached.
        if ((cacheEval != null) && (cacheEval.equalsIgnoreCase("true")))
        {
            if (value != null && value.toString().startsWith("Statement"))
            {
                return value;
            }
        }

        // Penalty 0 here since no timing is done with stats off.
        map.put(key, new ValueRef(key, (value == null) ? new Null() : value, refq, 0));
        return value;
    }

    /**
     * Removes an item from the cache.
     */
    public void remove(Object key)
    {
        ValueRef ref = map.remove(key);

        if (stats == Stats.TRUE || (stats == Stats.RUNTIME && statsEnabled == true))
        {
            synchronized (this)
            {
                rmStats(ref);
            }
        }
    }

    /**
     * Adds this mapping to the table.
     */
    public final void put(Object key, Object value)
    {
        // null values are wrapped in Null because ConcurrentHashMap does not allow null values

        ValueRef ref = map.put(key, new ValueRef(key, (value == null) ? new Null() : value, refq, -1));

        if (stats == Stats.TRUE || (stats == Stats.RUNTIME && statsEnabled == true))
        {
            synchronized (this)
            {
                rmStats(ref);
            }
        }
    }

    /**
     * Noop.  ConcurrentHashMap does not support resizing.
     */
    public void setSize(int size)
    {
        return;
    }

    private void reap()
    {
        ValueRef ref;

        // report() is called once per reap that finds at least one cleared reference.
        if ((ref = (ValueRef) refq.poll()) != null)
        {
            report();

            do
            {
                // The removed mapping may be a newer ValueRef for the same key than the cleared
                // one.
                ref = map.remove(ref.key);
                rmStats(ref);
            }
            while ((ref = (ValueRef) refq.poll()) != null);
        }
    }

    private void rmStats(ValueRef ref)
    {
        if (ref != null)
        {
            hits -= ref.hits;
            // Each removed entry is assumed to have cost one miss when it was loaded.
            misses--;

            if (ref.penalty != -1)
            {
                missPenalty -= ref.penalty;
            }
        }
    }

    public synchronized void clear()
    {
        map.clear();

        // Drains stale references so later reaps do not remove newly added entries with the same
        // keys.
        while (refq.poll() != null)
            ;
    }

    private static final class ValueRef extends SoftReference
    {

        final Object key;
        int hits;
        final int penalty;

        ValueRef(Object key, Object value, ReferenceQueue refq, int penalty)
        {
            super(value, refq);
            this.key = key;
            this.penalty = penalty;
        }
    }

    private static final class Null
    {

        Null()
        {
        }
    }
}
