/*
 * Memoizes fetch results in a WeakHashMap, dropping entries once keys are otherwise unreferenced.
 */
package coldfusion.util;

import java.util.WeakHashMap;

public abstract class WeakKeyCache
{
	private WeakHashMap weakMap = new WeakHashMap();

	protected abstract Object fetch(Object key);

	public final Object get(Object key)
	{
		Object value = null;
		
		synchronized(weakMap)
		{
			value = weakMap.get(key);
		}
		if (value != null)
			return value;
		// Fetch runs unlocked, so concurrent misses may fetch twice; last put wins.
		value = fetch(key);
		synchronized(weakMap)
		{
			weakMap.put(key, value);
		}
		return value;
	}
}
