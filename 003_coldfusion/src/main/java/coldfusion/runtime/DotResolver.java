package coldfusion.runtime;

import java.util.Map;

/**
 * DotResolver provides static utility methods for handling
 * multi-part dotted names ("a.b.c") as two-level names: 
 * ("a", "b.c") or ("a.b", "c")
 */

public final class DotResolver
{
    static public final int NOTFOUND = 0;
    static public final int FOUNDPART = 1;
    static public final int FOUNDALL = 2;
    
    /**
     * One stage in resolving the dotted name.
     */
    private static final Object resolve(Object container, String key) {
	Object result = null;
	// Maps are looked up by key; anything else is treated as an array indexed by the key.
	if (container instanceof Map) {
	    result = ((Map)container).get(key);
	} else {
	    result = coldfusion.runtime.CfJspPage._arrayGetAt(container, key);
	}
	
	return result;
    }
    
    /**
     * resolve resolves a dotted name in a Map 
     * (generally the Variables scope) to a value. 
     * This is a recursive version of resolve. The algorithm is this:
     * Call resolve on the stem and first key. If the result is not
     * a Map, join the key with the next one by a dot and call resolve
     * on the stem and that key. (This supports the old 
     * behavior of dots in keys.)
     * Otherwise, recursively call resolve on the returned Map
     * and the remaining keys.
     */   
    public static final Object resolve(Map stem, String [] keys, 
					int keyStartPos) 
    {
	
	Object obj = resolve(stem, keys[keyStartPos]);
	
	if (keys.length - keyStartPos == 1) {
	    return obj;
	}
	
	// When a part is missing or not a map, it is joined to the next key and retried, so "a.b" can
	// be a single key holding dots. This changes the caller's array.
	if (obj == null || CfJspPage.isNotMap(obj)) {
	    // try unresolving the split of the key
	    keys[keyStartPos + 1] = 
		(keys[keyStartPos] + "." + keys[keyStartPos+1]);
	    return resolve(stem, keys, keyStartPos + 1);
	} 
	
	
	return resolve(Cast._Map(obj), keys, keyStartPos + 1);
	
    }
    
    /**
     * This is the interface method for resolving keys in a Map
     */
    public static final Object resolveSplitNameInMap(Map stem, 
						     String [] keys) 
    {
	Object result = resolve(stem, keys, 0);
	
	// A null result is reported as undefined, so a key present with a null value also throws.
	if (result == null) {
	    UndefinedElementException uex = 
		new UndefinedElementException(stem, keys);
	    
	    throw uex;
	}

	return result;
    }

    /**
     * for a prefix of names, revert the names to the last element
     * after a dot.
     */
    public static String [] revertKeys(String [] keys, int keyStartPos) 
    {
	for (int i = keyStartPos; i < keys.length; i++) {
	    int lastDotPos = keys[i].lastIndexOf('.');
	    if (lastDotPos != -1)
		keys[i] = keys[i].substring(lastDotPos + 1);
	}
	
	return keys;
    }


    /**
     * Creates one nested Struct per remaining key and returns the deepest one.
     */
    private static Object structify(Map stem, String[] keys, int keyStartPos) 
    {
	for (int i = keyStartPos; i < keys.length; i++) {
	    Map newStem = new Struct();
	    stem.put(keys[i], newStem);
	    stem = newStem;
	}

	return stem;
    }
    
    /**
     * resolve the left hand side of an assignment
     */
    public static Object LhsResolve(Map stem, String [] keys, int keyStartPos) {
	
	return LhsResolveRec(stem, keys, keyStartPos, keyStartPos);
    }
    
    private static Object LhsResolveRec(Map stem, String [] keys, 
					int keyStartPos,
					int startStructAt)
    {
	Object obj = resolve(stem, keys[keyStartPos]);
	
	if (keys.length - keyStartPos == 1) {
	    // A missing last key gets an empty Struct, except when it holds joined parts, which is
	    // left to the caller's structify step.
	    if (obj == null && keys[keyStartPos].indexOf(".") == -1) {
		obj = new Struct();
		stem.put(keys[keyStartPos], obj);
	    }
	    return obj;
	}
	
	if (obj == null || CfJspPage.isNotMap(obj)) {
	    // try unresolving the split of the key
	    keys[keyStartPos + 1] = 
		(keys[keyStartPos] + "." + keys[keyStartPos+1]);
	    obj = LhsResolveRec(stem, keys, keyStartPos + 1, startStructAt);
	} else {
	    stem = Cast._Map(obj);
	    startStructAt = keyStartPos + 1;
	    obj = LhsResolveRec(stem, keys, keyStartPos + 1, startStructAt);
	}
	
	// Only the level that began the current chain of joins builds structs, and it first splits the
	// joined keys back, so "a.b.c" under a missing "a" becomes nested structs a, b, c.
	if (obj == null && keyStartPos == startStructAt) {
		keys = revertKeys(keys, keyStartPos);
		obj = structify(stem, keys, keyStartPos);
	}
	return obj;
    }
    
    /**
     * Splits a dotted name without allocating Vector collection
     */
    public static String [] split(String dottedName) 
    {	
	return splitStartingAt(dottedName, 0);
    }


    
    /**
     * Splits dotted name starting after a prefix
     */
    public static String [] splitStartingAt(String dottedName, int startPos) 
    {
	int dotcount = 0;
	int dotPos1;
	int dotPos2 = 0;
	// Counting dots first sizes the array exactly: "a.b.c" gives 3 keys, and a trailing dot gives
	// an empty last key.
	for (dotPos1 = startPos; dotPos1 < dottedName.length(); dotPos1++) {
	    if (dottedName.charAt(dotPos1) == '.')
		dotcount++;
	}
	dotPos1 = startPos;


	int returnLength = dotcount + 1;

	String [] keys = new String[returnLength];
		
       	int count = 0;
	while ((dotPos2 = dottedName.indexOf('.', dotPos1)) != -1) {
	    keys[count++] = dottedName.substring(dotPos1, dotPos2);
	    dotPos1 = dotPos2 + 1;
	}
	keys[count] = dottedName.substring(dotPos1);
	
	return keys;
    }

    public static Object resolve(VariableScope varScope, String dottedName) 
    {
	String [] array = DotResolver.split(dottedName);
	String stemName = array[0];
	Object stem = varScope.get(stemName);
	
	int len = array.length;

	// A single name, or a missing stem, is returned as it is without being cast to a Map.
	if (len != 1 && stem != null)
	    return DotResolver.resolve(Cast._Map(stem), array, 1);
	else
	    return stem;
    }

    /**
     * Is the dotted name in the Map stem? This handles the old
     * case of dots in keys by also looking up the key joined
     * with the next one by a dot.
     */
    private static final int containsKey(Map stem, String[] keys, int keyStartPos) 
    {
	if (keys.length - keyStartPos == 1) {
	    if(stem.containsKey(keys[keyStartPos]))
		return FOUNDALL;
	    else
		return NOTFOUND;
	}
	Object obj = stem.get(keys[keyStartPos]);

	if (obj == null || CfJspPage.isNotMap(obj)) {
	    keys[keyStartPos + 1] = 
		(keys[keyStartPos] + "." + keys[keyStartPos+1]);

	    int foundother = containsKey(stem, keys, keyStartPos + 1);
	    
	    // The first part exists but the rest does not, so the result is a partial match.
	    if (obj != null && foundother == NOTFOUND)
		return FOUNDPART;
	    
	    return foundother;

	} 
	int foundRest = containsKey(Cast._Map(obj), keys, keyStartPos + 1);
	if (foundRest == FOUNDALL)
	    return FOUNDALL;
	return FOUNDPART;
    }

    public static final int containsKey(Map stem, String[] keys) {
	return containsKey(stem, keys, 0);
    }
}
