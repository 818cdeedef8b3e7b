/*
 * Implements the ColdFusion structure as a case-insensitive map, with copying, comparison,
 * metadata and the StructDelete and StructInsert helpers. For serialization, writeReplace
 * substitutes a StructWrapper holding only the serializable entries, keyed by plain strings, plus
 * the concrete class name. The Struct(StructWrapper) constructor refills the map from such a
 * wrapper but leaves initialized false. The first get then swaps any nested StructWrapper values
 * for the Struct registered for them in the static structWrapperMap, so cyclic structures can be
 * rebuilt.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.runtime.java.AbstractMethodHandleMapper;
import coldfusion.runtime.java.StructHandleMapper;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.Key;

import com.google.common.collect.MapMaker;

import java.io.Serializable;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ColdFusion Structure. 
 */
public class Struct extends CaseInsensitiveMap implements CloneableMap, MemoryTrackable, CFComparable {

    private static final String UNORDERED = "unordered";
	private static final String KEYS = "keys";
	protected static final String ORDERED = "ordered";
	/**
	 * These constants are used as keys and values of the map built by getAdditionalMetadata.
	 */
	protected static final String CASESENSITIVE = "casesensistive";

	/**
	 * Only the wrapper constructor sets this false; get checks it to run the one-time placeholder
	 * resolution.
	 */
	protected boolean initialized = true;
    /**
     * With Guava weak keys, an entry stays only while its wrapper is strongly reachable elsewhere,
     * and keys are compared by identity.
     */
    private static Map structWrapperMap = 
            new MapMaker().weakKeys().makeMap();

    /**
     * Per-key metadata; getMetaData exposes it under the "keys" entry.
     */
    public Map metadata;
    
    public Object put(Key key, Object value) {
        return super.put(key, value);
    }

    public void putAll(Map map) {
        super.putAll(map);
    }

    public Struct() {
        super(true);
    }

    public Struct(boolean threadsafe) {
        super(threadsafe);
    }
    
	public Struct(int capacity) {
		super(true, capacity);
	}
	
	/**
	 * initialized must be false here so later reads resolve wrapper placeholders copied in by
	 * initFromWrapper.
	 */
	public Struct(StructWrapper wrapper) {
		super(true);
		initialized = false;
		initFromWrapper(wrapper);
	}

	/**
	 * Creates a new instance of Struct. 
	 * This method should be overriden in subclasses.
	 */
	public Struct getNewStructObject() {
		return new Struct();
	}
	
	public Struct getNewStructObject(int capacity) {
		return new Struct(capacity);
	}
	
	/**
	 * Supplies the map that filterKeyValue fills for serialization.
	 */
	public Map getNewMapObject() {
		return new ConcurrentHashMap<Key, Object>();
	}
	
		
	protected void initFromWrapper(StructWrapper wrapper) {
		putAll(wrapper.getMap());
	}
	
	/**
	 * Double-checked under the struct's lock so resolution runs once even when several threads
	 * read first. The identity-based set tracks structs already being resolved.
	 */
	public Object get (Object key) {
		if(!initialized) {
			synchronized (this) {
				if (!initialized) {
					resolveCircularReference(Collections.newSetFromMap(new IdentityHashMap<Struct, Boolean>()));
				}
			}
		}
		return super.get(key);
	}
	
	public static Map getStructWrapperMap() {
		return structWrapperMap;
	}
	
	/**
	 * Swaps each StructWrapper value for the Struct registered for that wrapper, resolving that
	 * struct's own placeholders first. A struct already on the current resolution path is skipped,
	 * so cycles end, and a struct is marked initialized only once its own entries are swapped.
	 */
	private void resolveCircularReference(Set<Struct> resolving) {
		if(initialized || !resolving.add(this))
			return;
		
		// Walks the inherited map directly rather than calling get, so resolving does not re-enter
		// the lazy check.
		for (Entry<Key, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof StructWrapper) {
				Struct ref = (Struct)structWrapperMap.get(value);
				ref.resolveCircularReference(resolving);
				entry.setValue(ref);
			}
		}
		initialized = true;

	}
	
	/**
	 * Java serialization writes the returned wrapper in place of this struct. For example, entries
	 * A=1 and B=a non-Serializable value produce a wrapper map holding only A.
	 */
	public Object writeReplace() {
		StructWrapper wrapper = new StructWrapper();
		Map result = filterKeyValue();
		wrapper.setMap(result);
		wrapper.setStructClassName(getClass().getName());
	
		return wrapper;
	
	}
	private Map filterKeyValue() {
		Map result = getNewMapObject();
		for (Entry<Key, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			// Null values are not Serializable instances, so they are dropped as well.
			if(value instanceof Serializable) {
				result.put(entry.getKey().getKeyString(), value);
			}
		}
		return result;
	}
    
	/**
	 * Check if the key exists in the struct.
	 */
    public boolean keyExists(Object key) {
        return super.containsKey(key);
    }
    
    /**
     * With null preservation off, a key mapped to null counts as absent. The lookup goes through
     * get, which runs lazy resolution.
     */
    public boolean containsKey(Object key) {
    	if(FusionContext.isPreserveNullValues())
    		return super.containsKey(key);
    	else
    		return (get(Key.getInstance(key.toString())) != null);
    }
    
     /**
      * The original is entered in refCache before its values are duplicated, so a value pointing
      * back to this struct maps to the same copy. Metadata is shared, not copied.
      */
     public synchronized Map duplicate(IdentityHashMap refCache) throws IllegalAccessException 
     { 
         Struct result = getNewStructObject(size());
         if(refCache == null)
         	refCache = new IdentityHashMap();
        
         refCache.put(this, result);
         for (Entry<Key, Object> entry : map.entrySet()) {
			   result.put(entry.getKey(), ObjectDuplicator.duplicate(entry.getValue(), refCache));
		 }
         
         result.metadata = this.metadata;
		 return result;
     }
    
    public Object clone() {
        return deepClone(false);
    }

    /**
     * List-based arrays are copied in both modes, nested Structs are cloned only when deepClone is
     * true, and Java arrays and all other values are shared. getNewStructObject lets subclasses
     * produce their own type.
     */
    public Object deepClone(boolean deepClone) {
		Map copy = getNewStructObject();
		for (Iterator i = entrySet().iterator(); i.hasNext();) {
			Entry e = (Entry) i.next();
			Object val = e.getValue();
			if(CFPage.IsArray(val) && !(val.getClass().isArray())) {
				copy.put(e.getKey(), ArrayUtil.copy((List) val));
			} else if(deepClone && (val instanceof Struct) ) {
				copy.put(e.getKey(), ((Struct)val).deepClone(deepClone));
			} else {
				copy.put(e.getKey(), val);
			}
		}
		return copy;
    }

	public int getScopeType() {
		return -1;
	}

	public MemoryTrackerProxy getMemoryTrackerProxy() {
		return mtProxy;
	}
	
	public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
		this.mtProxy = mtp;
	}


	public Iterator valuesIterator() {
		return values().iterator();
	}
	


	/**
	 * Sizes must match, then each entry here is checked against the other map's value for the same
	 * key. Strings compare case-insensitively, so "abc" equals "ABC". CFComparable values delegate
	 * with the circular-reference map. A null value matches only a key present with null.
	 * Class-cast or null-pointer failures during lookup yield false.
	 */
	public boolean objectEquals(Object o, IdentityHashMap<Object, Map> circularReferenceMap) {

		if (o == this)
			return true;

		if (!(o instanceof Map))
			return false;

		Map t = (Map) o;
		if (t.size() != size()) {
			return false;
		}

		try {

			for (Iterator i = entrySet().iterator(); i.hasNext();) {
				Entry e = (Entry) i.next();
				Object key = e.getKey();
				Object value = e.getValue();
				Object otherVal = t.get(key);
				if (value == null) {
					if (otherVal == null && t.containsKey(key))
						continue;
					return false;
				} else if (otherVal == null) {
					return false;
				} else if (value instanceof String
						&& otherVal instanceof String) {
					if (!(value.toString()
							.equalsIgnoreCase(otherVal.toString()))) {
						return false;
					}
				} else if (value instanceof CFComparable) {
					if (!((CFComparable) value).objectEquals(otherVal,
							circularReferenceMap)) {
						return false;
					}
				} else if (!(value.equals(otherVal))) {
					return false;
				}
			}

		} catch (ClassCastException unused) {
			return false;
		} catch (NullPointerException unused) {
			return false;
		}

		return true;
	}
	
	/**
	 * Starts from getAdditionalMetadata and adds "keys" only when per-key metadata is set.
	 */
	public final Map getMetaData(){
		Map copy = getAdditionalMetadata();
	    if(metadata != null){
	    	if(copy == null) copy = new CaseInsensitiveMap();
	    	copy.put(KEYS, metadata);
	    }
		return copy;
	}
	
	/**
	 * Accepts either a map whose "keys" entry is a Map, which is unwrapped, or the per-key map
	 * itself. The returned map stores the argument as passed under "keys".
	 */
	public Map setMetaData(Map metadata) {
		if (metadata != null && metadata.containsKey(KEYS)
				&& metadata.get(KEYS) instanceof Map) {
			this.metadata = (Map)metadata.get(KEYS);
		} else {
			this.metadata = metadata;
		}
		
		Map copy = getAdditionalMetadata();
		if (copy == null) {
			copy = new CaseInsensitiveMap();
		}
		
		copy.put(KEYS, metadata);
		
		return copy;
	}

    /**
     * Subclasses override this to report ordering and case sensitivity.
     */
    protected Map getAdditionalMetadata() {
    	Map metadata = new CaseInsensitiveMap();
		metadata.put(ORDERED, UNORDERED);
		metadata.put(CASESENSITIVE, false);
		return metadata;
	}
    
	public static class InvalidReturnTypeForStructFilterException extends
	ApplicationException {
		static AbstractMethodHandleMapper methodMapper = new StructHandleMapper();

		/**
		 * Rewritten to the member-function name when the call came in as a member function.
		 */
		public String functionName = "StructFilter";
		public InvalidReturnTypeForStructFilterException() {
			if (FusionContext.getCurrent().isMemberFuncCallInProcess()) {
				functionName = methodMapper.getMemberFuncForCFFunc(functionName);
			}
		}
	}

    /**
     * Returns true if a non-null value was removed, or whenever indicateNotExisting is false. A
     * missing key with indicateNotExisting true gives false.
     */
    public static boolean StructDelete(Map s, String key, boolean indicateNotExisting) {
        return (s.remove(key) != null || (!indicateNotExisting));
    }

    /**
     * Throws only when overwriting is disallowed and the key exists; otherwise stores the value
     * and returns true.
     */
    public static boolean StructInsert(Map s, String key, Object value, boolean allowOverwrite) {
        if ((!allowOverwrite) && (s.containsKey(key)))
            throw new StructInsertException(key);

        s.put(key, value);
        return true;
    }
}
