package coldfusion.runtime;

import coldfusion.util.FastHashtable;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The runtime support for structure variables.  Primarily
 * the functions that work on these types of objects are supported
 * here
 */
public final class Struct extends FastHashtable implements CloneableMap {

    public Struct() {
	super();
    }

    public Struct(int initHashtableSize) {
	super(initHashtableSize);
    }

    public synchronized FastHashtable duplicate()
	throws IllegalAccessException {
	// Copies the raw hash slots, so the copy keeps the same capacity, size and removed count; the
	// keys array is copied as-is, and only live values are deep-copied through CFPage.Duplicate.
	Struct result = new Struct(keys.length);
	result.size = size;
	result.removed = removed;
	System.arraycopy(/*from*/keys, 0, /*to*/result.keys, 0, keys.length);
	
	for (int i = 0; i < values.length; i++) {
	    // REMOVED marks a deleted slot and is kept as the same marker object, so probing in the
	    // copy behaves like the source.
	    if (values[i]==REMOVED)
		result.values[i] = REMOVED;
	    else if (values[i] == null)
		result.values[i] = null;
	    else
		result.values[i] = CFPage.Duplicate(values[i]);
	}
	return result;
    }

    /**
     * Returns true if the specified variable is a structure
     */
    static public boolean IsStruct(Object variable) {
	if (variable instanceof Map)
	    return true;
	else
	    return false;
    }

    /**
     * Append one structure to another.
     *
     * @param m the destination structure to be appended
     * @param n the source structure to append to the destination
     * @param overWriteFlag if specified the source values of any duplicate
     *           keys will overwrite the destination values for the same keys.
     *	         Currently if you pass "false", then the function runs "silently"
     *           i.e., the keys of the destination will not be overwritten
     * @return true to avoid redundant references to this function as
     * a scalar expression
     */
    static public boolean StructAppend(Map /* (String ->*) */ m,
				       Map /* (String ->*) */ n,
				       boolean overWriteFlag) {

	for (Iterator i = n.entrySet().iterator(); i.hasNext();) {
	    Object key = ((Map.Entry) i.next()).getKey();
	    // The value is looked up again by key instead of taken from the entry.
	    Object value = n.get(key);
	    // Same as "overWriteFlag || !m.containsKey(key)": with false, existing destination keys
	    // are skipped without error.
	    if ((!overWriteFlag && !m.containsKey(key)) || overWriteFlag)
		m.put(key, value);
	}
	return true;
    }

    /**
     * Empties a struct of all its entries
     * @param m the struct to empty
     * @return true to avoid redundant references
     */
    static public boolean StructClear(Map m) {
	m.clear();
	return true;
    }

    /**
     * Make a deep copy of a structure with a new reference
     */
    static public Map StructCopy(Map struct) throws Throwable {
	// Only Cloneable maps can be copied; any other map raises NoSuchMethodException.
	if (struct instanceof Cloneable) {
	    try {
		return (Map) Cloner.clone((Cloneable) struct);
	    } catch(CloneNotSupportedException e) {
		String className = struct.getClass().getName();
		throw new UnsupportedFunctionException("StructCopy", className);
	    }
	}else {
	    throw new NoSuchMethodException("clone");
	}
    }

    /**
     * Copy the struct this method was called on.  List-based arrays are
     * copied, all other values keep the same reference.
     */
    public Object clone() {
	Map copy = Struct.StructNew();
	for (java.util.Iterator i = this.entrySet().iterator(); i.hasNext();) {
	    Map.Entry e = (Map.Entry) i.next();
	    Object val = e.getValue();

	    // Only List-based arrays are copied; Java arrays and every other value keep the same
	    // reference in the copy.
	    if(coldfusion.runtime.CFPage.IsArray(val) && !(val.getClass().isArray())) {
		copy.put(e.getKey(), Array.copy((List)val));
	    }
	    else
		copy.put(e.getKey(), val);
	}
	return copy;
    }

    /**
     * Returns the number of keys in a structure
     */
    static public int StructCount(Map m) {
	return (int) m.size();
    }

    /**
     * Delete a key from a structure.  If the optional flag is set to true
     * and the key is not present, false is returned.
     */
    static public boolean StructDelete(Map s,
				       String key,
				       boolean indicateNotExisting) {
	// Returns false only when the key was absent (or mapped to null) and indicateNotExisting is
	// true; otherwise true.
	return s.remove(key) != null  || !indicateNotExisting;
    }

    /**
     * Checks for the existence of a key.
     * Searches for the specified key in a structure and returns its value.
     * If does not exist throws an error
     * @param s the structure variable in which to search for the key
     * @param key The structure key to find.  Must be a simple value
     * @return Its value
     */
    static public Object StructFind(Map /*(String ->*)*/ s,
				    String key) {
	Object val = s.get(key);
	// A key holding null is treated the same as a missing key and raises
	// IllegalStructAccessException.
	if (val == null)
	    throw new IllegalStructAccessException(key);
	return val;
    }

    /**
     *  Search a structure for a key, and return an array of structures that
     *  contain the key.
     *  @param s structure to search through
     *  @param key key to match
     *  @param scope "ONE"/"ALL" whether to return only one item or all
     *  findings as an Array
     *  @return array of structures that contain the key value
     */
    static public Array StructFindKey(Map s, String key, String scope) {
	return StructFindKeyRecursive(s, key, scope, "");
    }

    /**
     * Paths are built as "." plus the key, so a top-level match gives ".key", and array members
     * add a 1-based index, e.g. ".items[2].key".
     */
    static private Array StructFindKeyRecursive(Map s,
						String key,
						String scope,
						String path) {
	Array array = new Array();
	boolean stopAtFirstFind = false;

	// validate Scope
	if (scope.equalsIgnoreCase("ONE"))
	    stopAtFirstFind = true;
	else if (scope.equalsIgnoreCase("ALL"))
	    ; // nothing
	else
	    throw new InvalidSearchScopeException(scope);

	// check in current struct
	Object tvalue = s.get(key);
	// A match at this level is recorded before any nested struct is searched, so for "ONE" the
	// shallowest match in this map wins.
	if (tvalue != null) {
	    // success, add and quit if 'ONE'
	    Map m = StructNew();
	    m.put("value", tvalue);
	    m.put("path", path + "." + key);
	    m.put("owner", s);
	    array.addElement(m);

	    if (stopAtFirstFind)
		return array;
	}

	// check subkeys
	for (Iterator i = s.entrySet().iterator(); i.hasNext();) {
	    Map.Entry e = (Map.Entry) i.next();
	    String keyname = (String) e.getKey();
	    Object value = e.getValue();

	    // check arrays for struct keys and search these
	    if (CFPage.IsArray(value)) {
		// Array elements that are not structs are skipped; only struct elements are searched.
		int aLen = CFPage.ArrayLen(value);
		for (int x = 0; x < aLen; x++) {
		    Object aVal = value instanceof List ? ((List) value).get(x)
			: java.lang.reflect.Array.get(value, x);
		    if (IsStruct(aVal)) {
			// got a struct to search
			Array deeper = StructFindKeyRecursive((Map) aVal,
							      key, scope,
							      path + "." +
							      keyname + "[" +
							      (x + 1) + "]");
			int size = deeper.size();
			for (int xx = 0; xx < size; xx++) {
			    array.addElement(deeper.get(xx));
			    // With "ONE", the child search already stopped at its first match, so at most one
			    // element is copied before returning.
			    if (stopAtFirstFind)
				return array;
			}
		    }
		}
	    }
	    // check struct
	    if (IsStruct(value)) {
		// got a struct to search
		Array deeper = StructFindKeyRecursive((Map) value, key, scope,
						      path + "." + keyname);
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
     *  Search a structure for a value, and return an array of structures that
     *  contain the reference.
     *  @param s struct to search through
     *  @param val value to match
     *  @param scope "ONE"/"ALL" whether to return only one item or all
     *  findings as an Array
     *  @return array of structures that contain the key value
     */
    static public Array StructFindValue(Map s, String val, String scope) {
	return StructFindValueRecursive(s, val, scope, "");
    }

    /**
     * Values are compared as strings, ignoring case, and only simple values match; structs and
     * arrays are only searched for matches inside them.
     */
    static private Array StructFindValueRecursive(Map s,
						  String val,
						  String scope,
						  String path) {
	Array array = new Array();
	boolean stopAtFirstFind = false;

	// validate Scope
	if (scope.equalsIgnoreCase("ONE"))
	    stopAtFirstFind = true;
	else if (scope.equalsIgnoreCase("ALL"))
	    ; // nothing
	else
	    throw new InvalidSearchScopeException(scope);

	// check in current struct
	for (Iterator i = s.entrySet().iterator(); i.hasNext();) {
	    Map.Entry e = (Map.Entry) i.next();
	    String keyname = (String) e.getKey();
	    Object value = e.getValue();

	    // check for a value match
	    if (CFPage.IsSimpleValue(value)) {
		if (value.toString().equalsIgnoreCase(val)) {
		    Map m = StructNew();
		    m.put("key", keyname);
		    m.put("path", path + "." + keyname);
		    m.put("owner", s);
		    array.addElement(m);

		    if (stopAtFirstFind)
			return array;
		}
	    }

	    // check arrays for struct keys and search these
	    if (CFPage.IsArray(value)) {
		int aLen = 0;
		// Both Java Object[] arrays and List-based arrays are walked here.
		if( value.getClass().isArray() )
		    aLen = ((Object[])value).length;
		else
		    aLen = CFPage.ArrayLen((List) value);
		for (int x = 0; x < aLen; x++) {
		    Object aVal = null;
		    if(value.getClass().isArray())
			aVal = ((Object[])value)[x];
		    else
			aVal = ((List) value).get(x);
		    if (IsStruct(aVal)) {
			Array deeper = new Array();
			// got a struct to search
			deeper = StructFindValueRecursive((Map) aVal, val, scope,
							  path + "." +
							  keyname + "[" +
							  (x + 1) + "]");
			int size = deeper.size();
			for (int xx = 0; xx < size; xx++) {
			    array.addElement(deeper.get(xx));
			    if (stopAtFirstFind)
				return array;
			}
		    }
		}
	    }
	    // check struct
	    if (IsStruct(value)) {
		Array deeper = new Array();
		// got a struct to search
		deeper = StructFindValueRecursive((Map) value, val, scope,
						  path + "." + keyname);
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
     * Insert a value under the given key.  If overwriting is not allowed
     * and the key already exists, an exception is raised.
     */
    static public boolean StructInsert(Map /*(String ->*)*/ s,
				       String key,
				       Object value,
				       boolean allowOverwrite) {
	// Without allowOverwrite, an existing key raises StructInsertException and the struct is left
	// unchanged.
	if (!allowOverwrite && s.containsKey(key))
	    throw new StructInsertException(key);
	s.put(key, value);
	return true;
    }

    /**
     * Determines whether the structure is empty or not
     */
    static public boolean StructIsEmpty(Map s) {
	return s.isEmpty();
    }

    /**
     * Generates an array consisting of all the keys present in the structure.
     * The elements of the array appear in arbitrary order, not necessarily
     * the same order presented in the <CFDUMP>
     */
    static public Array StructKeyArray(Map struct) {
	Iterator i = struct.entrySet().iterator();
	Array array = new Array();
	while (i.hasNext()) {
	    Object key = ((Map.Entry) i.next()).getKey();
	    array.addElement(key);
	}
	return array;
    }

    static final boolean StructKeyExists(Map struct, String key) {
	return struct.containsKey(key);
    }
   
    static public String StructKeyList(Map struct) {
	return CFPage.ArrayToList(StructKeyArray(struct));
    }

    /**
     * Generate a join of all the keys in the struct on the specified delimiter
     */
    static public String StructKeyList(Map struct, String delimiter) {
	return CFPage.ArrayToList(StructKeyArray(struct), delimiter);
    }

    /**
     * Returns a new structure with no elements.  This is a replacement
     * for "new Struct()" for now as there is no guarantee that coldfusion
     * users won't somehow accidentally reference the internal class
     */
    static public FastHashtable StructNew() {
	return new Struct();
    }
 
    /**
     * Sorts a structure in ascending or descending order by key value, using 
     * either numeric, text, or text no case sorting.
     * @param struct structure to be sorted
     * @param sortType one of "text", "textnocase", "numeric"
     * @param sortOrder one of "asc", "ascending", "desc", "descending"
     * @return an array of sorted Struct keys
     */
    static public Array StructSort(Map struct, String sortType,
				   String sortOrder, String path) {
	// An empty struct returns an empty array without checking sortType, sortOrder or path.
	if (struct.isEmpty())
	    return new Array();

	Array value_arr = new Array();
	Hashtable value_map = new Hashtable();

	// A non-empty path, such as "a.b", sorts by the value found at that dotted path inside each
	// top-level value; every top-level value must then be a Map.
	boolean blankPath = path.equals("");
	StringTokenizer tPath = null;

	Iterator i = struct.entrySet().iterator();
	while (i.hasNext()) {
	    Map.Entry e = (Map.Entry) i.next();
	    String keyname = (String) e.getKey();
	    Object value = e.getValue();

	    if (!blankPath) {
		Map pointer = (Map) value;
		/* tokenize path and try to locate value */
		tPath = new StringTokenizer(path, ".");

		while (tPath.hasMoreTokens()) {
		    String token = tPath.nextToken();
		    Object newValue = pointer.get(token);
		    // A missing or null step along the path raises IllegalStructAccessException naming
		    // that step.
		    if (newValue == null)
			throw new IllegalStructAccessException(token);

		    if (tPath.hasMoreTokens())
			pointer = (Map) newValue;
		    else {
			if (!CFPage.IsSimpleValue(newValue))
			    throw new StructSortValueNotSimpleException(keyname);
			value = newValue.toString();
		    }
		}
	    } else
		// make sure root value is simple
		if (!CFPage.IsSimpleValue(value))
		    throw new StructSortValueNotSimpleException(keyname);

	    // make sure numbers are valid
	    if (sortType.equalsIgnoreCase("numeric"))
		Cast._double(value);

	    Array arr = new Array();
	    // Keys with equal sort values are grouped under one value entry, so each distinct value is
	    // sorted once and its keys follow in iteration order.
	    if (value_map.containsKey(value))
		arr = (Array) value_map.get(value);
	    else
		value_arr.addElement(value);
	    arr.addElement(keyname);
	    value_map.put(value, arr);
	}

	// Sorts the distinct values only; the keys are then expanded from value_map in that order.
	CFPage.ArraySort(value_arr, sortType, sortOrder);

	// build return result
	Array result_arr = new Array();
	for (int x = 0, size = value_arr.size(); x < size; x++) {
	    Array m = (Array) value_map.get(value_arr.get(x));
	    for (int j = 0, msize = m.size(); j < msize; j++)
		result_arr.addElement(m.get(j));
	}

	return result_arr;
    }


	/**
	 * Unlike StructInsert, this raises IllegalStructAccessException when the key is absent.
	 */
	static final boolean StructUpdate(Map struct, String key, Object value) {
	    if (!struct.containsKey(key))
		throw new IllegalStructAccessException(key);
	    struct.put(key, value);
	    return true;
	}
}
