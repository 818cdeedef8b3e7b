package coldfusion.util;

import java.util.HashMap;

/**
 * A synchronized cache that never flushes.
 *
 */
abstract class InfiniteCache extends AbstractCache {
  static {
    System.out.println(InfiniteCache.class.toString());
    System.out.println("iteration " + "1");
  }   

    //-----------------------------------------------------------
    // properties
    //-----------------------------------------------------------

    private final HashMap map;

    //-----------------------------------------------------------
    // ctors
    //-----------------------------------------------------------

    /**
     * Creates a synchronized, non-flushing cache.
     */
    InfiniteCache() {
        this.map = new HashMap();
    }

    /**
     * Creates a synchronized, non-flushing cache with the
     * given initial size.
     */
    InfiniteCache(int initialCapacity) {
        this.map = new HashMap(initialCapacity);
    }

    //-----------------------------------------------------------
    // methods
    //-----------------------------------------------------------

    /**
     * Returns the cached object from the cache.
     *
     * @param key the key.
     * @return the object value.
     */
    public Object get(Object key) {
        // The lookup is locked but fetch runs outside the lock, so two threads missing the same
        // key may both fetch it, and the later put wins. Once a value is stored, later gets return
        // it without calling fetch.
        Object value = null;
        synchronized (map) {
            value = map.get(key);

            // a cached null value also counts as a hit
            if (value != null || map.containsKey(key)) {
                return value;
            }
        }
        // not in cache - call fetch method
        value = fetch(key);

        put(key, value);
        return value;
    }

    /**
     * Method to put an object into the cache.
     *
     * @param key the key.
     * @param value The object value for the key.
     */
    public void put(Object key, Object value) {
        synchronized (map) {
            map.put(key, value);
        }
    }

    /**
     * Force fetch to fill this in ...
     */
    protected Object fetch(Object key) {
        // The default gives null, which get then stores, so the key counts as a hit from then on.
        return null;
    }

    /**
     * Method to remove an object from the cache.
     *
     * @param key the key
     */
    public void remove(Object key) {
        synchronized (map) {
            map.remove(key);
        }
    }

    /**
     * Does nothing: entries are never evicted by size. Only remove and clear drop them.
     */
    public void setSize(int i) {}

    public void clear() {
        synchronized (map) {
            map.clear();
        }
    }


}
