package coldfusion.runtime.java;

import java.util.WeakHashMap;

/**
 * Caches Throwables by key. Entries are held in a WeakHashMap, so they
 * persist only as long as their key is strongly referenced elsewhere.
 */
public class ExceptionCache {
	/**
	 * Static and shared across all callers; every access synchronizes on the map because
	 * WeakHashMap itself is not thread-safe.
	 */
	private static WeakHashMap mCacheMap = new WeakHashMap();
	
	/**
	 * Despite its name, this only reads the entry and leaves it in the map; it returns null for an
	 * unknown key or one that has been collected.
	 */
	public static Throwable pop(Object key){
		synchronized(mCacheMap){
			return (Throwable) mCacheMap.get(key);
		}
	}
	
	public static void push(Object key,Throwable val){
		synchronized(mCacheMap){
			mCacheMap.put(key,val);
		}
	}
}
