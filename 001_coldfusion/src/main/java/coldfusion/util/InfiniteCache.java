/*
 * Unbounded cache in which get returns any stored value, including a stored null, and otherwise
 * fetches outside the lock and stores the result. Nothing is ever evicted, and setSize does
 * nothing.
 */
package coldfusion.util;

import java.util.HashMap;

abstract class InfiniteCache extends AbstractCache {

	private final HashMap	map;
   
   static {
     System.out.println(InfiniteCache.class.toString());
     System.out.println("iteration 1");
   }

	InfiniteCache() {
		map = new HashMap();
	}
	
	InfiniteCache(int cacheSize) {
		map = new HashMap(cacheSize);
	}

	public Object get(Object key) {
		Object value = null;
		
		synchronized (map) {
			value = map.get(key);
			// containsKey separates a key stored with null from an absent key, so a null result is
			// fetched only once.
			if (value != null || map.containsKey(key)) {
				return value;
			}
		}

		value = fetch(key);
		put(key, value);
		return value;
	}

	public void put(Object key, Object value) {
		synchronized (map) {
			map.put(key, value);
		}
	}
	
	/**
	 * Unless a subclass overrides it, every missed key is stored with null.
	 */
	protected Object fetch(Object key){
		return null;
	}

	public void remove(Object key) {
		synchronized (map) {
			map.remove(key);
		}
	}

	public void setSize(int size) {
	}

	public void clear() {
		synchronized (map) {
			map.clear();
		}
	}
}
