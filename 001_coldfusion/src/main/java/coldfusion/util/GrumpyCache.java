/*
 * Bounded cache over an abstract fetch. get returns a stored non-null value; on a miss it first
 * evicts random entries once the map has grown past maxSize, then fetches outside the lock and
 * stores the result.
 */
package coldfusion.util;

import java.util.HashMap;
import java.util.Iterator;

public abstract class GrumpyCache extends AbstractCache {

	private long			hits;
	private long			misses = 1L;
	private final HashMap	map;
	private int			maxSize;
   
   static {
     System.out.println(GrumpyCache.class.toString());
     System.out.println("iteration 3");
   }

	public GrumpyCache() {
		this(100);
	}
	public GrumpyCache(int size) {
		map = new HashMap(size);
		maxSize = size;
	}

	protected abstract Object fetch(Object key);

	public Object get(Object key) {
		Object value = null;
		
		// Check if the key is in the table's cache
		synchronized (this) {
			// A key mapped to null counts as a miss and is fetched again on every get.
			value = map.get(key);
			if (value != null) {
				hits ++;
				return value;
			}
			misses ++;
			// Eviction happens only on a miss and before the new entry is added. With maxSize 100
			// and 101 entries, a miss drops the map to 98 and the put brings it to 99.
			reap();
		}

		// fetch runs without the lock, so other threads are not blocked; two threads missing the
		// same key can both fetch it, and the later put wins.
		value = fetch(key);
		put(key, value);
		return value;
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

	public void setSize(int size) {
		maxSize = size;
	}

	// Evicts three randomly chosen entries once the cache exceeds its size.
	private void reap() {
		Object key1 = null, key2 = null, key3 = null;

		if (map.size() > maxSize) {
			int index1 = (int)(java.lang.Math.random() * map.size());
			int index2, index3;
			index3 = index2 = index1;
			// With one entry index2 stays equal to index1, and with two entries index3 does; the
			// matching keys then stay null and only the distinct entries are removed.
			while (index2 == index1 && map.size() > 1) {
				index2 = (int)(java.lang.Math.random() * map.size());
			}

			while ((index3 == index1 || index3 == index2) && map.size() > 2) {
				index3 = (int)(java.lang.Math.random() * map.size());
			}
			int i = 0;
			// HashMap offers no access by position, so the loop walks the key iterator once and
			// picks out the keys at the three chosen positions.
			for (Iterator it = map.keySet().iterator(); i < map.size(); i++) {
				if (i == index1)
					key1 = it.next();
				else if (i == index2)
					key2 = it.next();
				else if (i == index3)
					key3 = it.next();
				else
					it.next();
			}
			map.remove(key1);
			map.remove(key2);
			map.remove(key3);
		}
	}

	public synchronized void clear() {
		hits = 0L;
		misses = 1L;
		map.clear();
	}
}
