package coldfusion.runtime.java;

import java.util.WeakHashMap;

/**
 * this is a global means of getting and setting a cached copy of the thrown
 * Exception
 */
public class ExceptionCache
{
	/**
	 * Keys are held weakly, so an entry lasts only as long as the object it was pushed under is
	 * still reachable elsewhere.
	 */
	private static WeakHashMap mCacheMap = new WeakHashMap();

	public static Throwable pop( Object key )
	{
		synchronized( mCacheMap )
		{
			return ( Throwable )mCacheMap.get( key );
		}
	}

	public static void push( Object key, Throwable val )
	{
		synchronized( mCacheMap )
		{
			mCacheMap.put( key, val );
		}
	}
}
