/*
 * Unbounded cache over a HashMap, locked on the map, that loads missing keys through fetch and
 * never evicts; setSize does nothing.
 */
package coldfusion.util;

import java.util.HashMap;

abstract class InfiniteCache extends AbstractCache {

    private final HashMap map;
    static Class cachedClass = class$("coldfusion.util.InfiniteCache");
    static {
        System.out.println(cachedClass.toString());
        System.out.println("iteration 1");
    }

    InfiniteCache() {
        map = new HashMap();
    }

    InfiniteCache(int size) {
        map = new HashMap(size);
    }

    public Object get(Object key) {
        synchronized (map) {
            Object result = map.get(key);
            // containsKey lets a stored null count as a hit, so with the default fetch a missing
            // key is stored as null and answered later without another fetch.
            if (result != null || map.containsKey(key))
                return result;
        }
        // fetch runs outside the lock, so two threads missing the same key may both fetch and the
        // later put wins.
        Object result = fetch(key);
        put(key, result);
        return result;
    }

    public void put(Object key, Object value) {
        synchronized (map) {
            map.put(key, value);
        }
    }

    protected Object fetch(Object key) {
        return null;
    }

    public void remove(Object key) {
        synchronized (map) {
            map.remove(key);
        }
    }

    public void setSize(int i) {
    }

    public void clear() {
        synchronized (map) {
            map.clear();
        }
    }

    static Class class$(String class_name) {
        try {
            return Class.forName(class_name);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
