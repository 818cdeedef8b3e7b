/*
 * Size-bounded cache that loads missing values through the subclass's fetch and drops random
 * entries when it grows past maxSize. get checks the map under the instance lock and counts a hit
 * or a miss. On a miss it runs reap, then calls fetch and put outside the lock, so concurrent
 * misses on one key may each fetch. Loading the class prints its name and a marker line to
 * standard output.
 */
package coldfusion.util;

import java.util.HashMap;
import java.util.Iterator;

public abstract class GrumpyCache extends AbstractCache {

    private long hits;
    private long misses;
    private final HashMap map;
    private int maxSize;
    static Class cachedClass = class$("coldfusion.util.GrumpyCache");
    static {
        System.out.println(cachedClass.toString());
        System.out.println("iteration 3");
    }

    public GrumpyCache() {
        this(100);
    }

    public GrumpyCache(int size) {
        // misses starts at 1 here and after clear, while hits starts at 0.
        misses = 1L;
        map = new HashMap(size);
        maxSize = size;
    }

    protected abstract Object fetch(Object obj);

    public Object get(Object key) {
        Object result = null;
        synchronized (this) {
            result = map.get(key);
            // A stored null counts as a miss, so keys that fetch maps to null are fetched again on
            // every get.
            if (result != null) {
                hits++;
                return result;
            }
            misses++;
            // Reaping runs before the new value is put, so the map can hold maxSize + 1 entries
            // until the next miss; with maxSize 100 and 101 entries, the next miss removes three,
            // leaving 98 before the put adds one.
            reap();
        }
        result = fetch(key);
        put(key, result);
        return result;
    }

    public void remove(Object key) {
        synchronized (this) {
            map.remove(key);
        }
    }

    public void put(Object key, Object value) {
        synchronized (this) {
            map.put(key, value);
        }
    }

    /**
     * The new limit takes effect at the next reap; existing entries are not trimmed here.
     */
    public void setSize(int size) {
        maxSize = size;
    }

    // evicts three randomly chosen distinct entries once the cache exceeds its size
    private void reap() {
        Object k1 = null;
        Object k2 = null;
        Object k3 = null;
        // With fewer than three entries the index loops stop early and all of them are evicted.
        if (map.size() > maxSize) {
            int i = (int) (Math.random() * (double) map.size());
            int j = i;
            int k = i;
            int l = 0;
            // j and k both start at i, so this redraws j until it differs from i.
            for (; j == k && map.size() > 1; j = (int) (Math.random() * (double) map.size()));
            for (; (k == i || k == j) && map.size() > 2; k = (int) (Math.random() * (double) map.size()));
            // Keys are matched to the three indices by their position in the map's iteration
            // order.
            for (Iterator it = map.keySet().iterator(); it.hasNext();) {
                Object key = it.next();
                if (l == i)
                    k1 = key;
                else if (l == j)
                    k2 = key;
                else if (l == k)
                    k3 = key;
                l++;
            }

            map.remove(k1);
            map.remove(k2);
            map.remove(k3);
        }
    }

    public synchronized void clear() {
        misses = 1L;
        hits = 0L;
        map.clear();
    }

    static Class class$(String class_name) {
        try {
            return Class.forName(class_name);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
