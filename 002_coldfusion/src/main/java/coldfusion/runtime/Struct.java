/*
 * Implements the runtime struct, a FastHashtable with serialization support, plus static struct
 * functions that work on any Map. Under Java serialization a struct is replaced by a StructWrapper
 * holding only its Serializable values under string keys. A struct rebuilt from a wrapper starts
 * uninitialized; on its first get it swaps nested StructWrapper values for the Struct objects
 * recorded in the static, shared structWrapperMap. duplicate copies each value through
 * ObjectDuplicator with a shared identity cache, while clone copies only list-based arrays. The
 * search functions recurse through nested maps and arrays of maps, building dotted paths, and
 * StructSort orders keys by their own values or by values nested along a path.
 */
package coldfusion.runtime;

import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.util.FastHashtable;
import coldfusion.util.Key;

import java.io.Serializable;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

/**
 * This class is the struct object and contains all of the struct functions.
 */
public final class Struct extends FastHashtable implements CloneableMap, MemoryTrackable {
    /**
     * False only for a struct built from a StructWrapper until its nested wrappers are resolved;
     * the other constructors set it true.
     */
    private boolean initialized;

    /**
     * Static and shared by every Struct: resolveCircularReference looks up each StructWrapper
     * value here and casts the result to Struct. Being a WeakHashMap, an entry can disappear once
     * its wrapper key is no longer strongly reachable.
     */
    private static WeakHashMap structWrapperMap = new WeakHashMap();

    public Struct() {
        this.initialized = true;
    }

    public Struct(int initialCapacity) {
        super(initialCapacity);
        this.initialized = true;
    }

    public Struct(StructWrapper structWrapper) {
        // The wrapper's entries are copied as they are, so nested StructWrapper values stay in
        // place until the first get resolves them.
        this.initialized = false;
        initFromWrapper(structWrapper);
    }

    private void initFromWrapper(StructWrapper structWrapper) {
        putAll(structWrapper.getMap());
    }

    /**
     * Resolution is lazy: the first get on a struct built from a wrapper replaces nested wrappers
     * before the lookup, and later calls skip it. The method is synchronized, so two threads
     * cannot run it on the same struct at once.
     */
    @Override
    public synchronized Object get(Object key) {
        if (!this.initialized) {
            resolveCircularReference();
            this.initialized = true;
        }
        return super.get(key);
    }

    public WeakHashMap getStructWrapperMap() {
        return structWrapperMap;
    }

    /**
     * The flag is set before descending, so a nested struct that leads back to this one returns at
     * the guard instead of looping. Each StructWrapper value is replaced in place through
     * entry.setValue by its Struct from structWrapperMap, which is resolved first.
     */
    private void resolveCircularReference() {
        if (this.initialized)
        return;
        this.initialized = true;
        Iterator i = map.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            Object val = entry.getValue();
            if (val instanceof StructWrapper) {
                Struct structObj = (Struct) structWrapperMap.get(val);
                structObj.resolveCircularReference();
                structObj.initialized = true;
                entry.setValue(structObj);
            }
        }
    }

    /**
     * Under Java serialization a method with this signature supplies the object actually written,
     * here a StructWrapper in place of the Struct.
     */
    public Object writeReplace() {
        StructWrapper structWrapper = new StructWrapper();
        Map map = filterKeyValue();
        structWrapper.setMap(map);
        return structWrapper;
    }

    /**
     * Keys must be Key objects and are stored by their key string; values that are not
     * Serializable are dropped, so {a:1, b:<non-serializable>} yields a map holding only a.
     */
    private Map filterKeyValue() {
        Map result = new HashMap();
        Iterator i = map.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            Object val = entry.getValue();
            if (val instanceof Serializable)
                result.put(((Key) entry.getKey()).getKeyString(), val);
        }
        return result;
    }

    // Return a copy of this object with refCache containing <this, this.copy> entry
    public synchronized Map duplicate(IdentityHashMap refCache) throws IllegalAccessException {
        Struct s = new Struct(this.size());
        // A null cache marks a top-level call, and a fresh identity map is started.
        if (refCache == null)
            refCache = new IdentityHashMap();
        // refCache maps originals to copies by identity; this entry is stored before any value is
        // duplicated, so it is already in the cache when ObjectDuplicator.duplicate receives it.
        refCache.put(this, s);

        Iterator i = map.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            s.put((Key) e.getKey(), ObjectDuplicator.duplicate(e.getValue(), refCache));
        }
        return s;
    }

    /**
     * Any Map counts as a struct, not only instances of this class.
     */
    public static boolean IsStruct(Object variable) {
        return (variable instanceof Map);
    }

    /**
     * With overWriteFlag false only keys missing from m are copied; with it true every entry of n
     * replaces the one in m. The result is always true.
     */
    public static boolean StructAppend(Map m, Map n, boolean overWriteFlag) {
        Iterator i = n.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            Object key = e.getKey();
            Object val = e.getValue();
            if ((!overWriteFlag) && (!m.containsKey(key)))
                m.put(key, val);
            else if (overWriteFlag)
                m.put(key, val);
        }
        return true;
    }

    public static boolean StructClear(Map m) {
        m.clear();
        return true;
    }

    /**
     * Copying is delegated to Cloner for Cloneable maps. A failed clone becomes
     * UnsupportedFunctionException naming the map's class, and a map that is not Cloneable raises
     * NoSuchMethodException.
     */
    public static Map StructCopy(Map struct) throws Throwable {
        if (struct instanceof Cloneable) {
            try {
                return (Map) Cloner.clone((Cloneable) struct);
            }
            catch (CloneNotSupportedException ex) {
                // OK, we're not cloneable after all.
                String className = struct.getClass().getName();
                throw new UnsupportedFunctionException("StructCopy", className);
            }
        }
        else {
            // Not cloneable
            throw new NoSuchMethodException("clone");
        }
    }

    /**
     * Builds a new Struct in which list-based arrays are copied through Array.copy; Java arrays
     * and every other value, nested maps included, are shared with the original.
     */
    public Object clone() {
        Map copy = StructNew();
        for (Iterator i = this.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            Object val = e.getValue();
            if (CFPage.IsArray(val) && (!val.getClass().isArray()))
                copy.put(e.getKey(), Array.copy((List) val));
            else
                copy.put(e.getKey(), val);
        }
        return copy;
    }

    public static int StructCount(Map m) {
        return m.size();
    }

    public static boolean StructDelete(Map s, String key, boolean indicateNotExisting) {
        // True when a non-null value was removed, or whenever indicateNotExisting is false;
        // deleting an absent key yields false only when indicateNotExisting is true.
        return (s.remove((Object) key) != null || (!indicateNotExisting));
    }

    public static Object StructFind(Map s, String key) {
        Object val = s.get(key);

        // A key mapped to null is treated like a missing key and raises
        // IllegalStructAccessException.
        if (val != null)
            return val;

        throw (new IllegalStructAccessException(key));
    }

    public static Array StructFindKey(Map s, String key, String scope) {
        return StructFindKeyRecursive(s, key, scope, "");
    }

    /**
     * Each result is a struct of value, path and owner, with a dotted path from the root. Key c
     * found in s.a.b gives .a.b.c, and struct elements of arrays add a 1-based index such as
     * .list[2].c. The scope is rechecked on every call: ONE stops at the first hit, ALL collects
     * all, anything else throws.
     */
    private static Array StructFindKeyRecursive(Map s, String key, String scope, String path) {
        Array array = new Array();
        boolean stopAtFirstFind = false;

        if (scope.equalsIgnoreCase("ONE"))
            stopAtFirstFind = true;
        else if (!scope.equalsIgnoreCase("ALL"))
            throw new InvalidSearchScopeException(scope);

        Object tvalue = s.get(key);

        // A direct hit is recorded before nested values are searched, so it comes first; under ALL
        // the loop still searches that same value if it is a map.
        if (tvalue != null) {
            Map m = StructNew();
            m.put("value", tvalue);
            m.put("path", path + "." + key);
            m.put("owner", s);
            array.addElement(m);

            if (stopAtFirstFind)
                return array;
        }
        String keyname;
        Object value;

        for (Iterator i = s.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();

            keyname = (String) e.getKey();
            value = e.getValue();
            // Only array elements that are maps are searched; lists are read with get and Java
            // arrays through reflection.
            if (CFPage.IsArray(value)) {
                int aLen = CFPage.ArrayLen(value);
                for (int x = 0; x < aLen; x++) {
                    Object aVal;
                    if (value instanceof List)
                        aVal = ((List) value).get(x);
                    else
                        aVal = java.lang.reflect.Array.get(value, x);
                    if (IsStruct(aVal)) {
                        Array deeper = StructFindKeyRecursive((Map) aVal, key, scope, path + "." + keyname + "[" + (x + 1) + "]");
                        int size = deeper.size();
                        for (int xx = 0; xx < size; xx++) {
                            array.addElement(deeper.get(xx));
                            // Under ONE a deeper call returns at most one match, so returning
                            // right after adding it keeps the total at one.
                            if (stopAtFirstFind)
                                return array;
                        }
                    }
                }
            }
            if (IsStruct(value)) {
                Array deeper = StructFindKeyRecursive((Map) value, key, scope, path + "." + keyname);
                int size = deeper.size();
                for (int x = 0; x < size; x++) {
                    array.addElement(deeper.get(x));

                    if (stopAtFirstFind)
                        return array;
                }
            }
        }
        return array;
    }

    public static Array StructFindValue(Map s, String val, String scope) {
        return StructFindValueRecursive(s, val, scope, "");
    }

    /**
     * Matches only simple values whose string form equals val ignoring case, recording key, path
     * and owner. Arrays and nested maps are walked the same way as in StructFindKeyRecursive.
     */
    private static Array StructFindValueRecursive(Map s, String val, String scope, String path) {
        Array array = new Array();
        boolean stopAtFirstFind = false;

        if (scope.equalsIgnoreCase("ONE"))
            stopAtFirstFind = true;
        else if (!scope.equalsIgnoreCase("ALL"))
            throw new InvalidSearchScopeException(scope);

        String keyname;
        Object value;
        for (Iterator i = s.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();

            keyname = (String) e.getKey();
            value = e.getValue();
            if (CFPage.IsSimpleValue(value) && value.toString().equalsIgnoreCase(val)) {
                Map m = StructNew();
                m.put("key", keyname);
                m.put("path", path + "." + keyname);
                m.put("owner", s);
                array.addElement(m);

                if (stopAtFirstFind)
                    return array;
            }
            if (CFPage.IsArray(value)) {
                int aLen = 0;
                // Java arrays are read as Object[], other arrays as List.
                if (value.getClass().isArray())
                    aLen = ((Object[]) value).length;
                else
                    aLen = CFPage.ArrayLen(value);

                for (int x = 0; x < aLen; x++) {
                    Object aVal = null;
                    if (value.getClass().isArray())
                        aVal = ((Object[]) value)[x];
                    else
                        aVal = ((List) value).get(x);
                    if (IsStruct(aVal)) {
                        Array deeper = StructFindValueRecursive((Map) aVal, val, scope, path + "." + keyname + "[" + (x + 1) + "]");

                        int size = deeper.size();
                        for (int xx = 0; xx < size; xx++) {
                            array.addElement(deeper.get(xx));
                            if (stopAtFirstFind)
                                return array;
                        }
                    }
                }
            }
            if (IsStruct(value)) {
                Array deeper = StructFindValueRecursive((Map) value, val, scope, path + "." + keyname);
                int size = deeper.size();
                for (int x = 0; x < size; x++) {
                    array.addElement(deeper.get(x));

                    if (stopAtFirstFind)
                        return array;
                }
            }
        }
        return array;
    }

    /**
     * The check uses containsKey, so a key present with a null value still blocks insertion when
     * allowOverwrite is false.
     */
    public static boolean StructInsert(Map s, String key, Object value, boolean allowOverwrite) {
        if ((!allowOverwrite) && (s.containsKey(key)))
            throw new StructInsertException(key);

        s.put(key, value);
        return true;
    }

    public static boolean StructIsEmpty(Map s) {
        return s.isEmpty();
    }

    /**
     * Keys are added in the map's iteration order.
     */
    public static Array StructKeyArray(Map struct) {
        Iterator i = struct.keySet().iterator();
        Array array = new Array(1, struct.size());

        while (i.hasNext()) {
            Object object = i.next();

            array.addElement(object);
        }

        return array;
    }

    /**
     * Unlike StructInsert and StructUpdate, a key mapped to null counts as absent here.
     */
    static boolean StructKeyExists(Map struct, String key) {
        return (struct.get(key) != null);
    }

    /**
     * Both forms join the key set through Array.ArrayToList; this one uses a comma.
     */
    public static String StructKeyList(Map struct) {
        return Array.ArrayToList(struct.keySet(), ",");
    }

    public static String StructKeyList(Map struct, String delimiter) {
        return Array.ArrayToList(struct.keySet(), delimiter);
    }

    public static FastHashtable StructNew() {
        return new Struct();
    }

    /**
     * Returns keys ordered by value. Keys are grouped by equal value in value_map, the distinct
     * values are sorted once, and each group is emitted in turn. {a:'b', c:'a', d:'b'} sorted as
     * text ascending gives distinct values [b, a], sorted [a, b], result c, then a and d in
     * iteration order.
     */
    public static Array StructSort(Map struct, String sortType, String sortOrder, String path) {
        // An empty struct returns an empty array before path or sort type are examined.
        if (struct.isEmpty())
            return new Array();

        Array value_arr = new Array();
        String keyname;
        Object value;
        Map value_map = new HashMap();
        // See if path is blank and if it is, we can skip altogether
        boolean blankPath = (path.length() == 0);
        StringTokenizer tPath = null;
        for (Iterator i = struct.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();

            keyname = (String) e.getKey();
            value = e.getValue();
            // With no path each value must itself be simple.
            if (blankPath) {
                if (!CFPage.IsSimpleValue(value))
                    throw new StructSortValueNotSimpleException(keyname);
            }
            else {
                // Based on our dotted list, traverse structs.
                Map pointer = (Map) value;
                // Each top-level value must be a map, and the dotted path is followed through
                // nested maps, so x.y reads value.x.y. A missing step throws
                // IllegalStructAccessException, a non-simple end value throws
                // StructSortValueNotSimpleException, and a simple end value is kept as its string.
                tPath = new StringTokenizer(path, ".");
                while (tPath.hasMoreTokens()) {
                    String token = tPath.nextToken();
                    Object newValue = pointer.get(token);
                    if (newValue == null)
                        throw new IllegalStructAccessException(token);
                    if (tPath.hasMoreTokens())
                        pointer = (Map) newValue;
                    else if (!CFPage.IsSimpleValue(newValue))
                        throw new StructSortValueNotSimpleException(keyname);
                    else
                        value = newValue.toString();
                }
            }
            // The converted number is not kept; grouping and sorting still use the original value.
            if (sortType.equalsIgnoreCase("numeric"))
                coldfusion.runtime.Cast._double(value);
            // A value's first occurrence adds it once to value_arr, so ArraySort sees each
            // distinct value once while value_map collects every key sharing it.
            Array arr = (Array) value_map.get(value);
            if (arr == null) {
                arr = new Array(1, 1);
                value_arr.addElement(value);
                value_map.put(value, arr);
            }
            arr.addElement(keyname);
        }
        coldfusion.runtime.Array.ArraySort(value_arr, sortType, sortOrder);

        Array result_arr = new Array();
        int size = value_arr.size();
        for (int x = 0; x < size; x++) {
            Array m = (Array) value_map.get(value_arr.get(x));
            int msize = m.size();
            for (int j = 0; j < msize; j++)
                result_arr.addElement(m.get(j));
        }
        return result_arr;
    }

    /**
     * Only existing keys can be updated; a missing key throws instead of being inserted.
     */
    static boolean StructUpdate(Map struct, String key, Object value) {
        if (!struct.containsKey(key))
            throw new IllegalStructAccessException(key);
        else
            struct.put(key, value);

        return true;
    }

    public int getScopeType() {
        return -1;
    }

    /**
     * Reads the mtProxy field; setMemoryTrackerProxy replaces it.
     */
    public MemoryTrackerProxy getMemoryTrackerProxy() {
        return mtProxy;
    }

    public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
        this.mtProxy = mtp;
    }

    /**
     * Iterates the values view directly; unlike get, this does not run wrapper resolution.
     */
    public Iterator valuesIterator() {
        return values().iterator();
    }

}
