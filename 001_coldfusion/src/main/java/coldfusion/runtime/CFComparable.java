/*
 * Deep equality check given an identity map of objects already analyzed.
 */
package coldfusion.runtime;

import java.util.IdentityHashMap;
import java.util.Map;

public interface CFComparable {
	public boolean objectEquals(Object obj2, IdentityHashMap<Object, Map> alreadyAnalyzedObjectsMap);
}
