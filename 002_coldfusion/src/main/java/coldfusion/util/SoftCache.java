package coldfusion.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SoftReference cache: memory efficient cache implementation based on
 * java.lang.ref.SoftReference.  Be aware that non-hashcode collisions
 * with SoftReference cache may throw off stats.  The same should not
 * be true for hashcode collisions.
 * 
 * @see Cache
 */
public abstract class SoftCache extends AbstractCache
{
    private final ConcurrentHashMap<Object, ValueRef> map;
    private final ReferenceQueue refq = new ReferenceQueue();
    
    /**
     * Shared by every cache; only caches in RUNTIME mode consult it.
     */
    private static boolean statsEnabled = false;
    private Stats stats;
    
    /**
     * FALSE never collects stats, TRUE always does, and RUNTIME does only while
     * setStatsEnabled(true) is in effect.
     */
    public enum Stats { FALSE, RUNTIME, TRUE };    

    /**
     * SoftReference cache with default size and stats disabled
     */
    public SoftCache() {
        this(100, Stats.FALSE);
    }

    /**
     * SoftReference cache with default size and the given stats mode
     */
    public SoftCache(Stats stats) {
        this(100, stats);
    }

    /**
     * SoftReference cache with specified size and stats disabled
     */
    public SoftCache(int size) {
        this(size, Stats.FALSE);
    }

    /**
     * SoftReference cache with specified size and the given stats mode.
     */
    public SoftCache(int size, Stats stats)
    {
        map = new ConcurrentHashMap(size);
        this.stats = stats;
    }

    /**
     * Enables/disables stat collection for caches in RUNTIME mode.
     * Default state is disabled.
     */
    public static void setStatsEnabled(boolean enable)
    {
        statsEnabled = enable;
    }

    /**
     * Returns cached value associated with a key, fetching and caching
     * a fresh value if none is cached.
     */
    public Object get(Object key)
    {
        if (stats != Stats.FALSE && (stats != Stats.RUNTIME || statsEnabled)) {
            return get_statsOn(key);
        }
        else return get_statsOff(key);
    }
    
    /**
     * Returns cached value with stats collection enabled.
     */
    private Object get_statsOn(Object key)
    {
        Object value; ValueRef ref;
        
        /** Synchronized in order to maintain proper counter values */
        synchronized (this)
        {
            ref = map.get(key);
            // A null from ref.get() means the value was cleared by GC and counts as a miss; cached
            // nulls are stored as Null, so they still hit.
            if (ref != null && (value = ref.get()) != null) {
                hits++;
                ref.hits++;
                return (value instanceof Null)? null : value;
            }

            misses++;
            // Reaping under the lock keeps the counter corrections in step with hits and misses.
            reap();
        }

        /** If key was not resolved from in memory hit table, fetch a fresh copy */
        long before = System.currentTimeMillis();
        value = fetch(key);
        // Milliseconds, truncated to int.
        int penalty = (int)(System.currentTimeMillis() - before);

        missPenalty += penalty;

        /** Synchronized again so counters of a replaced entry can be reverted */
        synchronized (this)
        {
            ref = map.put(key, new ValueRef(key, (value == null)? new Null() : value, refq, penalty));
            // map.put returns the replaced entry; its hits, one miss and its penalty are taken
            // back out of the totals.
            rmStats(ref);            
        }

        return value;
    }

    /**
     * Returns cached value with stats collection disabled
     */
    private Object get_statsOff(Object key)
    {
        Object value;
        ValueRef ref = map.get(key);
        if (ref != null && (value = ref.get()) != null) {
            return (value instanceof Null)? null : value;
        }

        // Without stats nothing is locked, so concurrent misses on one key each fetch and the last
        // put wins.
        reap();

        value = fetch(key);
        map.put(key, new ValueRef(key, (value == null)? new Null() : value, refq, 0));

        return value;
    }

    /**
     * Removes an entry from the cache.
     */
    public void remove(Object key)
    {
        ValueRef ref = map.remove(key);
        if (stats == Stats.TRUE || (stats == Stats.RUNTIME && statsEnabled))
        {
            synchronized (this) {
                rmStats(ref);
            }                
        }
    }

    /**
     * Puts a new value in the cache for a corresponding key, overwriting
     * any value that might already exist.
     */
    public final void put(Object key, Object value)
    {
        // A -1 penalty marks a value that was put rather than fetched, so rmStats leaves
        // missPenalty alone for it.
        ValueRef ref = map.put(key, new ValueRef(key, (value == null)? new Null() : value, refq, -1));
        
        if (stats == Stats.TRUE || (stats == Stats.RUNTIME && statsEnabled))
        {
            synchronized (this) {
                rmStats(ref);
            }                
        }
    }

    /**
     * Not used in SoftReference cache implementation
     */
    public void setSize(int size) {
        // ignored
    }
    
    /**
     * Checks the soft reference queue for values GCed as a result of memory
     * pressure and removes them from the cache.
     */
    private void reap()
    {
        ValueRef ref;

        // report() runs once per reap that finds cleared values, before any of them is removed.
        if ((ref = (ValueRef)refq.poll()) != null)
        {
            report();
            do {
                // Cleared entries are removed from the map by their key.
                ref = map.remove(ref.key);
                rmStats(ref);
            } while ((ref = (ValueRef)refq.poll()) != null);
        }
    }

    /**
     * A null ref means nothing was replaced or removed, so the counters stay as they are.
     */
    private void rmStats(ValueRef ref)
    {
        if (ref != null)
        {
            hits -= ref.hits;
            misses--;

            if (ref.penalty != -1) {
                missPenalty -= ref.penalty;
            }
        }
    }

    /**
     * Clears the cache and drains the reference queue.
     */
    public synchronized void clear() {
        // Draining the queue keeps refs cleared before this call from being reaped afterwards. The
        // stats counters are not reset here.
        map.clear();
        while (refq.poll() != null);
    }

    /**
     * Value reference type
     */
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

    /**
     * Stored in place of a null value, because a SoftReference holding null reads the same as a
     * cleared one.
     */
    private static final class Null { }
}
