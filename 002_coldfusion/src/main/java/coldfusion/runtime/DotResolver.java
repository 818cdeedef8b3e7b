package coldfusion.runtime;

import coldfusion.util.Key;
import coldfusion.util.RuntimeWrapper;

import java.util.Map;

/**
 * Resolves dotted variable names such as <CODE>Session.this.that.theother</CODE>
 * by splitting them into an array of single names and acting on that.
 */
public final class DotResolver {

    public static final int NOTFOUND=0;
    public static final int FOUNDPART=1;
    public static final int FOUNDALL=2;

    /**
     * Looks up a single key in a Map or, for any other container, via <CODE>CfJspPage._arrayGetAt</CODE>.
     */
    private static final Object resolve(Object container, String key) {
        Object result = null;

        if(container instanceof Map) {
            result = ((Map)container).get(key);
        }
        else {
            try {
                result = CfJspPage._arrayGetAt(container, key);
            }
            catch(IllegalAccessException illegalAccessEx) {
                throw new RuntimeWrapper(illegalAccessEx);
            }
        }
        return result;
    }

    /**
     * Splits Dotted variable name against runtime hash tables.
     */
    public static final Object resolve(Map stem, String[] keys, int keyStartPos) {
                 // Each step looks up one key; when the value is missing or not a map, the key is
                 // joined to the next with a dot and retried on the same stem, so "a.b.c" may
                 // match a literal key "a.b" holding a map with "c".
                 Object obj = resolve(stem, keys[keyStartPos]);
                 if ( (keys.length - keyStartPos)==1 )
                        return obj;

                                 // For keys ["a","b","c"] with no "a", the array becomes
                                 // ["a","a.b","c"], then possibly ["a","a.b","a.b.c"]; the
                                 // caller's array is changed.
                                 if(obj == null || CfJspPage.isNotMap(obj))
                                 {
                                        // we have to re-assemble the last two entries via a dot
                                        keys[keyStartPos+1] = keys[keyStartPos] + "." + keys[keyStartPos+1];
                                        return resolve(stem, keys, keyStartPos+1);
                                 }

                 return resolve(Cast._Map(obj), keys, keyStartPos+1);  // caution: tricky rec.
    }

    public static final Object resolveSplitNameInMap(Map stem, String[] keys) {
        // splits name against runtime hash tables
        Object result=resolve(stem, keys, 0);
        // Only a full miss returns null, which is reported as an undefined element naming the stem
        // and keys.
        if (result==null) {
            UndefinedElementException uex = new UndefinedElementException(stem, keys);
              throw uex;
        }
        return result;
    }

    /**
     * the inverse of the dot concatenation done in dot resolve.
     * we shave off the stuff before a '.', thus reverting it
     */
    public static String[] revertKeys(String[] keys, int keyStartPos) {
        int lastDotPos;
        for (int i = keyStartPos; i < keys.length; i++) {
            if ((lastDotPos = keys[i].lastIndexOf('.')) != -1)
                keys[i] = keys[i].substring(lastDotPos + 1);
        }
        return keys;
    }
    /**
     * Creates nested empty structs for the remaining keys and returns the innermost one.
     */
    private static Object structify(Map stem, String[] keys, int keyStartPos) {
        for (int i = keyStartPos; i < keys.length; i++) {
            Map newStem = new Struct();
            // Any existing entry under each key is overwritten with a new empty struct.
            stem.put(keys[i], newStem);
            stem = newStem;
        }
        return stem;
    }

    public static Object LhsResolve(Map stem, String[] keys, int keyStartPos) {
        return LhsResolveRec(stem, keys, keyStartPos, keyStartPos);
    }
    
    private static Object LhsResolveComponent(Map stem, String name) {
    	Object obj=null;
    	if ( stem instanceof TemplateProxy ) {
			try
			{
			  TemplateProxy tp=((TemplateProxy)stem); 
			  AttributeCollection meta = (AttributeCollection)tp.getMetadata(); 
			  if ( meta!=null ) {
			  	Object[] props = (Object[])meta.get(Key.PROPERTIES);
			  	if ( props!=null ){
					    for (int i = 0; i < props.length; i++) {
							  AttributeCollection ac = (AttributeCollection) props[i];
							  String pname = (String) ac.get(Key.NAME);
							  // A property whose name matches case-insensitively is resolved to an
							  // instance of its declared type; any failure while reading metadata
							  // yields null so the caller falls back to a plain struct.
							  if ( pname.equalsIgnoreCase(name)) {
							    String type = (String) ac.get(Key.TYPE);
							    obj=  TemplateProxyFactory.resolveName(type,tp.page.pageContext);
							    return obj;
							  }
						}
			  		}
			  }
			}
		 	catch(Throwable e)
		 	{
	    		obj=null;
		 	}	
    	}
    	return obj;
    }

    /**
     * Resolves a dotted name for assignment, creating missing structs along the way.
     */
    private static Object LhsResolveRec(Map stem, String[] keys, int keyStartPos,
                                        int startStructAt) {
        Object obj = resolve(stem, keys[keyStartPos]);
        
        int len = keys.length;

        if ( (len - keyStartPos)==1 ) {
            // A dotted final key only exists because earlier keys were joined, so no component or
            // struct is created under it here.
            if(obj == null && (keys[keyStartPos].indexOf(".") == -1)) {
                obj = LhsResolveComponent(stem,keys[keyStartPos]);
                if (obj == null)
                    obj = new Struct();
                stem.put(keys[keyStartPos], obj);
            }
            return obj;
        }

        if(obj == null || CfJspPage.isNotMap(obj)) {

            // we have to re-assemble the last two entries via a dot
            keys[keyStartPos + 1] = keys[keyStartPos] + "." + keys[keyStartPos + 1];
            obj = LhsResolveRec(stem, keys, keyStartPos + 1, startStructAt);
            
        }
        else {
            stem = Cast._Map(obj);
            // Creation restarts from the deepest existing map; keys before this point are never
            // turned into new structs.
            startStructAt = keyStartPos + 1;
            obj = LhsResolveRec(stem, keys, keyStartPos + 1, startStructAt);
        }

        // Only the level where the last existing map was found builds the missing chain, after
        // undoing the dot joins so each part becomes its own nested struct.
        if(obj == null && keyStartPos == startStructAt) {
            keys = revertKeys(keys, keyStartPos);
            obj = structify(stem, keys, keyStartPos);

        }

        return obj;
    }

    public static String[] split(String dottedName) {
        return splitStartingAt(dottedName, 0);
    }

    public static String[] splitStartingAt(String dottedName, int startPos) {
        int dotcount = 0;
        int dotPos1;
        int dotPos2;
        for (dotPos1 = startPos; dotPos1 < dottedName.length(); dotPos1++) {
            if (dottedName.charAt(dotPos1) == '.')
                ++dotcount;
        }

        // "a.b.c" has two dots and yields ["a","b","c"]; a leading, trailing or doubled dot yields
        // an empty key.
        int returnLength = dotcount + 1;
        String[] keys = new String[returnLength];
        dotPos1 = startPos;
        int count = 0;

        while ((dotPos2 = dottedName.indexOf('.', dotPos1)) != -1) {
            keys[count++] = dottedName.substring(dotPos1, dotPos2);
            dotPos1 = dotPos2 + 1;
        }
        keys[count] = dottedName.substring(dotPos1);

        return keys;
    }

    public static Object resolve(VariableScope varScope, String dottedName) {
        String[] array = split(dottedName);
        String stemName = array[0];

        Object stem = varScope.get(stemName);
        int len = array.length;

        // shortcut for "a" names
        if (len == 1 || stem == null)
            return stem;

        return resolve(Cast._Map(stem), array, 1);
    }
    /**
     * Resolve down nested Map hash tables and see if the dotted name exists.
     * @return <CODE>0</CODE> if not found, <CODE>1</CODE> if only part was found and <CODE>2</CODE> if all found.
     * @see #FOUNDPART
     * @see #FOUNDALL
     */
    private static final int containsKey(Map stem, String[] keys, int keyStartPos) {
        if ( (keys.length - keyStartPos)==1 ){
           if(stem.containsKey(keys[keyStartPos]))
              return FOUNDALL;
          else
           return NOTFOUND;
        }
        Object obj = stem.get(keys[keyStartPos]);

        // Joined keys are tried as literal keys in the same map; a non-map value found for the
        // current key still counts as a partial match if the joined lookup fails.
        if(obj == null || CfJspPage.isNotMap(obj)) {
            // we have to re-assemble the last two entries via a dot
            keys[keyStartPos + 1] = keys[keyStartPos] + "." + keys[keyStartPos + 1];
            int foundother = containsKey(stem, keys, keyStartPos + 1);

            if(obj != null && foundother == NOTFOUND)
                return FOUNDPART;
            else
                return foundother;
        }
        else {
            int foundRest = containsKey(Cast._Map(obj), keys, keyStartPos + 1);// caution: tricky rec.
            // Once the walk enters a nested map, a miss deeper down still counts as FOUNDPART
            // because this level was found.
            if(foundRest == FOUNDALL)
                return FOUNDALL;
            else
                return FOUNDPART;
        }
    }
    /**
     * Tells whether the split dotted name is found in the given map:
     * <CODE>NOTFOUND</CODE>, <CODE>FOUNDPART</CODE> or <CODE>FOUNDALL</CODE>.
     */
    public static final int containsKey(Map stem, String[] keys) {
        return containsKey(stem, keys, 0);
    }
}
