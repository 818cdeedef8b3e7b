/*
 * A struct whose keys keep their case: it adds a deep duplicate that uses a shared identity cache,
 * a shallow clone, a value comparison that matches string values without regard to case, and
 * metadata reporting. Key metadata is kept in the public field and reported under "keys", next to
 * the defaults that getAdditionalMetadata builds. Subclasses can override getAdditionalMetadata to
 * change those defaults.
 */
package coldfusion.runtime;

import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.util.CaseSensitiveMap;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Struct implementation whose keys are case sensitive.
 * 
 */
public class CaseSensitiveStruct extends CaseSensitiveMap implements
		CloneableMap, MemoryTrackable, CFComparable {
	private static final String UNORDERED = "unordered";
	private static final String KEYS = "keys";
	protected static final String CASESENSITIVE = "casesensistive";
	protected static final String ORDERED = "ordered";
	/**
	 * Set by setMetaData, either to the "keys" entry of the given map or to the whole map;
	 * getMetaData nests it under "keys".
	 */
	public Map metadata;

	public CaseSensitiveStruct() {
		super(true);
	}

	public Object put(Object key, Object value) {
		return super.put(key, value);
	}

	public void putAll(Map map) {
		super.putAll(map);
	}

	public CaseSensitiveStruct(int capacity) {
		super(true, capacity);
	}

	public Object get(Object key) {
		return super.get(key);
	}

	/**
	 * Deep copy of the struct; values are duplicated through the shared
	 * reference cache so that cycles are copied only once.
	 */
	public synchronized Map duplicate(IdentityHashMap refCache)
			throws IllegalAccessException {
		// Presized to the current entry count.
		CaseSensitiveStruct result = new CaseSensitiveStruct(size());
		if (refCache == null)
			refCache = new IdentityHashMap();
		// The copy is registered before any value is duplicated, so a value that refers back to
		// this struct can resolve to the copy from the cache.
		refCache.put(this, result);

		// Iterates the inherited backing map directly.
		Iterator i = map.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			result.put(entry.getKey(), ObjectDuplicator.duplicate(entry
					.getValue(), refCache));
		}
		// The key metadata is shared, not copied
		result.metadata = metadata;
		return result;
	}

	/**
	 * Shallow copy; list values that are not Java arrays get their own copy.
	 */
	public Object clone() {
		// A fresh struct, so the metadata field is not carried over to the clone.
		Map copy = new CaseSensitiveStruct();
		for (Iterator i = this.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			Object val = e.getValue();

			// Lists that CFPage.IsArray accepts but that are not Java arrays get their own copy.
			// Java arrays and all other values are shared with the original.
			if (CFPage.IsArray(val) && (!val.getClass().isArray()))
				copy.put(e.getKey(), ArrayUtil.copy((List) val));
			else
				copy.put(e.getKey(), val);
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
		mtProxy = mtp;
	}

	public Iterator valuesIterator() {
		return values().iterator();
	}

	/**
	 * Equal when o is this struct, or when o is a Map of the same size in which every key of this
	 * struct maps to a matching value. For example, {a:"X"} equals {a:"x"}, but {a:null} does not
	 * equal {b:null}.
	 */
	public boolean objectEquals(Object o,
			IdentityHashMap<Object, Map> circularReferenceMap) {
		if (o == this)
			return true;
		if (!(o instanceof Map))
			return false;
		Map t = (Map) o;
		if (t.size() != size())
			return false;
		try {
			// TODO:CUrrently we are not dealing with circular references
			for (Iterator i = this.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				Object key = e.getKey();
				Object value = e.getValue();
				Object otherVal = t.get(key);
				if (value == null) {
					// A null value matches only when the other map holds the same key mapped to
					// null.
					if (otherVal == null && t.containsKey(key))
						continue;
					else
						return false;
				}
				if (otherVal == null)
					return false;
				// Strings.. that are in a struct should not be matched
				// case-sensitive
				if ((value instanceof String) && (otherVal instanceof String)) {
					if (!value.toString().equalsIgnoreCase(otherVal.toString()))
						return false;
				} else {
					// Nested comparable values recurse with the same circularReferenceMap.
					if (value instanceof CFComparable) {
						if (!((CFComparable) value).objectEquals(otherVal,
								circularReferenceMap))
							return false;
					} else if (!value.equals(otherVal))
						return false;
				}
			}
			return true;
		} catch (java.lang.ClassCastException unused) {
			return false;
		} catch (java.lang.NullPointerException unused) {
			return false;
		}
	}

	/**
	 * Starts from getAdditionalMetadata and adds "keys" only when key metadata is set. An example
	 * result is {ordered:"unordered", CASESENSITIVE entry:true, keys:metadata}.
	 */
	public final Map getMetaData() {
		Map copy = getAdditionalMetadata();
		if (this.metadata != null) {
			// Guards against an override that returns null.
			if (copy == null)
				copy = new CaseSensitiveMap();
			copy.put(KEYS, this.metadata);
		}
		return copy;
	}

	public Map setMetaData(Map metadata) {
		// If the argument has a "keys" entry that is a Map, only that entry is kept. Otherwise the
		// whole argument, including null, is kept.
		if (metadata != null && metadata.containsKey(KEYS)
				&& metadata.get(KEYS) instanceof Map) {
			this.metadata = (Map) metadata.get(KEYS);
		} else
			this.metadata = metadata;

		Map copy = getAdditionalMetadata();
		if (copy == null) {
			copy = new CaseSensitiveMap();
		}
		copy.put(KEYS, metadata);
		return copy;
	}

	/**
	 * Builds a new map on each call, so callers can add entries without touching shared state.
	 */
	protected Map getAdditionalMetadata() {
		Map metadata = new CaseSensitiveMap();
		metadata.put(ORDERED, UNORDERED);
		metadata.put(CASESENSITIVE, true);
		return metadata;
	}
}
