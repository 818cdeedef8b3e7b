package coldfusion.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This MapUtils class provides static utility methods for dealing with Map/List
 * objects.
 */
public class MapUtils
{
	public static Map listToMap(List ls, Map m)
	{
		// A null list returns null instead of the supplied map; each element becomes both key and
		// value, so duplicates collapse.
		if (ls == null) return null;
		Iterator itr = ls.iterator();
		while (itr.hasNext())
		{
			Object obj = itr.next();
			m.put(obj, obj);
		}
		return m;
	}

	public static Map listToMap(List ls)
	{
		return listToMap(ls, new HashMap());
	}
}
