/*
 * Stores values in a HashMap keyed by Key objects, each built by Key.getInstance from a key's
 * string form, so key matching follows Key's own equality. The map's own put, remove and clear
 * methods report each change to an optional memory tracker. The entry and key views are created on
 * first use, cached, and backed by the same HashMap. Their iterators copy the key array when
 * created, then read values live and remove directly from the map. Whole-map and entry equality
 * compare String values ignoring case, and duplicate builds a deep copy through ObjectDuplicator
 * with an identity cache that handles cycles.
 */
package coldfusion.util;

import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.runtime.CloneableMap;
import coldfusion.runtime.ObjectDuplicator;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class CaseInsensitiveMap implements CloneableMap, Serializable {
    /**
     * Optional tracker; when it is null, every notification step is skipped.
     */
    protected MemoryTrackerProxy mtProxy;
    protected Map<Key, Object> map;
    /**
     * Cached entrySet view, built on first call and reused after that.
     */
    private Set scopeSet;
    private Set keySet;
 
    public CaseInsensitiveMap() {
        this.map = new HashMap<Key, Object>();
    }
    
    public CaseInsensitiveMap( int capacity ) {
    	this.map = new HashMap<Key, Object>( capacity );
    }

    /**
     * The key is converted through toString, so a null key throws NullPointerException here rather
     * than being looked up.
     */
    public Object get( Object key ) {
        return this.map.get(Key.getInstance(key.toString()));
    }

    public Object get( Key key ) {
        return this.map.get( key );
    }

    public Object put( Object key, Object value ) {
        return put( Key.getInstance(key.toString()), value );
    }

    public Object put( Key key, Object value ) {
        // A key that held null counts as new for the tracker, because the flag is derived from the
        // returned old value, not from containsKey.
        Object oldVal = map.put(key, value);
        if (mtProxy != null) {
            mtProxy.onPut(key.getKeyString(), value, oldVal, (oldVal != null));
        }
        return oldVal;
    }

    public Object remove( Object key ) {
        return remove( Key.getInstance(key.toString()) );
    }

    public Object remove( Key key ) {
    	Object old = map.remove(key);
    	
    	// The removed flag is false both for a missing key and for a key that held null.
    	if (mtProxy != null) {
            mtProxy.onRemove(key.getKeyString(), old, (old != null));
    	}
    	return old;
    }

    public boolean containsKey( Object key ) {
        return containsKey(Key.getInstance(key.toString()));
    }

    public boolean containsKey( Key key ) {
        return this.map.containsKey( key );
    }

    /**
     * Uses the HashMap's plain equals, so String values are not matched ignoring case here, unlike
     * equals on the whole map.
     */
    public boolean contains( Object value ) {
        return this.map.containsValue( value );
    }

    public void clear() {
        this.map.clear();
        if (mtProxy != null) {
            // Resets the tracker in one call instead of reporting a removal for each entry.
            mtProxy.resetMemory();
        }
    }

    public int size() {
        return this.map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();

    }

    public Enumeration keys() {
        return new FastHashKeyEnumerator( map );
    }

    public Enumeration elements() {
        return new coldfusion.util.IteratorEnumeration( map.values().iterator() );

    }

    public String toString() {
        StringBuffer out = new StringBuffer();

        out.append('{');
        for (Map.Entry<Key,Object> entry : map.entrySet()) {
            // The length is greater than 1 only after the first entry has been written, so commas
            // go between entries; keys "a"->1 and "b"->2 give {a={1},b={2}} in hash order.
            if (out.length()>1) out.append(',');
			out.append(entry.getKey().getKeyString());
			out.append("={");
			out.append(String.valueOf(entry.getValue()));
			out.append('}');
        }
		out.append('}');
        
        return out.toString();
    }

    public Set entrySet() {
        // Not synchronized, so two threads calling this at the same time can each build their own
        // view.
        if (scopeSet == null) {
            scopeSet = new ScopeSet();
        }
        return scopeSet;
    }
    
    private class ScopeSet extends AbstractSet {
    	public Iterator iterator() {
    		// Gets the outer map's field, so the view always reflects the current backing HashMap.
    		return new ScopeIterator(map);
    	}
    	
        public int size() {
        	return CaseInsensitiveMap.this.size();
        }
        
        public void clear() {
        	CaseInsensitiveMap.this.clear();
        }
    }
    
    static class ScopeIterator implements Iterator {
        private Map<Key,Object> map;
        private int index;
        private Key[] keys;

    	ScopeIterator(Map<Key,Object> map) {
    		this.map = map;
    		// The keys are copied once here, so keys added later are not visited, and a key
    		// removed later yields an entry whose value is null.
    		keys = map.keySet().toArray( new Key[map.size()] );
    	}
    	
        public boolean hasNext() {
            return index < keys.length;
        }

        public Object next() {
        	if (hasNext()) {
        		Key key = keys[index++];
        		return new ScopeEntry(key, map.get(key));
        	}
        	throw new NoSuchElementException();
        }

        public void remove() {
        	// Index 0 means next has not been called yet, so there is no current key to remove.
        	if ((index == 0) || (index > keys.length)) throw new IllegalStateException();
        	map.remove(keys[index-1]);
        }
        
        private class ScopeEntry implements Map.Entry {
        	private Key key;
        	private Object value;
        	
        	ScopeEntry(Key key, Object value) {
        		this.key = key;
        		this.value = value;
        	}
        	
			public Object getValue() {
				return value;
			}

			public Object setValue(Object value) {
				// Returns the previous value from the map. The entry's cached value field keeps
				// the value read by next.
				return map.put(key, value);
			}

			public Object getKey() {
				// Returns the key's string form, not the Key object, so callers see plain Strings.
				return key.getKeyString();
			}

            public String toString() {
                return new StringBuffer().append("{ ")
                        .append(key.getKeyString())
                        .append(" = ").append("{")
                        .append(value.toString()).append("}}").toString();
            }
            
            public boolean equals(Object o) {
                if (!(o instanceof Map.Entry))
                    return false;
                Map.Entry e = (Map.Entry)o;
                Object k1 = getKey();
                Object k2 = e.getKey();
                // Keys match by identity, by equals, or as Strings ignoring case. An entry with
                // key "Name" and value "Bob" therefore equals one with key "NAME" and value "bob".
                if ((k1==k2) || ((k1!=null) && k1.equals(k2)) || ((k1 instanceof String) && (k2 instanceof String) && (k1.toString().equalsIgnoreCase(k2.toString())))) {
                    Object v1 = getValue();
                    Object v2 = e.getValue();
                    if ((v1==v2) || ((v1!=null) && v1.equals(v2)) || ((v1 instanceof String) && (v2 instanceof String) && v1.toString().equalsIgnoreCase(v2.toString())))
                        return true;
                }
                return false;
            }

            public int hashCode() {
                // String values are lowercased before hashing, so "Bob" and "BOB" hash alike,
                // matching the case-insensitive test in equals. A null value adds 0.
                return key.hashCode() ^ ((value instanceof String) ? value.toString().toLowerCase().hashCode() : ((value == null) ? 0 : value.hashCode()));
            }
        }
    }

    private class KeySet extends AbstractSet {
    	public Iterator iterator() {
    		return new FastHashKeyEnumerator(map);
    	}

    	public int size() {
    		return CaseInsensitiveMap.this.size();
    	}

        /**
         * Goes through the outer containsKey, so the argument is converted to a Key from its
         * string form.
         */
        public boolean contains(Object o) {
            return CaseInsensitiveMap.this.containsKey(o);
        }

        public boolean remove(Object o) {
            return (CaseInsensitiveMap.this.remove(o) != null);
        }
    }

    /**
     * Serves both as an Enumeration for keys() and as an Iterator for keySet(), and yields key
     * strings from a copy of the keys made when it is created.
     */
    static class FastHashKeyEnumerator implements Enumeration, Iterator {
        private int index = 0;
        private Key keys[];
        private Map map;

        public FastHashKeyEnumerator(Map<Key,Object> map) {
            this.map = map;
            this.keys = map.keySet().toArray( new Key[map.size()] );
        }

        public boolean hasMoreElements() {
            return hasNext();
        }

        public Object nextElement() {
            return next();
        }

        public Object next() {
            if ( index < this.keys.length ) {
                return this.keys[index++].getKeyString();
            } else {
                throw new NoSuchElementException();
            }

        }

        public boolean hasNext() {
            return index < this.keys.length;
        }

        public void remove() {
        	if ((index == 0) || (index > keys.length)) throw new IllegalStateException();
        	map.remove(keys[index-1]);
        }
    }
    
    public void putAll( Map t ) {
        // Each key goes through put(Object), so it is converted from its string form and reported
        // to the tracker; a null key in t throws NullPointerException.
        Iterator keys = t.keySet().iterator();
        
        while( keys.hasNext() ) {
            Object key = keys.next();
            put(key, t.get( key ));
        }

    }

    public Map duplicate() throws IllegalAccessException {
        return duplicate(null);
    }

     /**
     * 
     * @param refCache - IdentityMap that is used to store instances of references that are already cloned.
     * This is used in the case of circular references to avoid infinite recursion
     * If this map is null then it is initialized first time and is passed to all inner calls to duplicate
     * so that it can be a member of any inner calls.
     */
    public Map duplicate(IdentityHashMap refCache) throws IllegalAccessException {
        // The copy is sized to the current entry count, so the HashMap starts at that capacity.
        CaseInsensitiveMap result = new CaseInsensitiveMap( size() );
		if( refCache == null ) {
			refCache = new IdentityHashMap();
		}
		// Registered before any value is copied, so a value that refers back to this map resolves
		// to result instead of recursing forever.
		refCache.put(this, result); 

		for (Map.Entry<Key,Object> entry : map.entrySet()) {
            result.put(entry.getKey(),
                       ObjectDuplicator.duplicate(entry.getValue(), refCache));
        }

        return result;
    }

    public boolean containsValue(Object obj){
        return this.map.containsValue(obj);
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone's map field refers to the same
        // HashMap as this one.
        Object myClone = super.clone();

        return myClone;
    }

    public Collection values() {
        // Returns the backing collection itself, so changes to it act on the map and are not
        // reported to the tracker.
        return map.values();
    }

    public Set keySet() {
        if (keySet == null) {
            keySet = new KeySet();
        }
    	return keySet;
    }
     
    public boolean equals(Object o) {
        if (o == this)
            return true;

        if (!(o instanceof Map))
            return false;
        Map t = (Map) o;
        // A size mismatch rejects the map early; when sizes match, checking each entry of this map
        // against t is enough.
        if (t.size() != size())
            return false;

        try {
            Iterator i = entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry e = (Map.Entry) i.next();
	            Object key = e.getKey();
	            Object value = e.getValue();
                // The key is the string from getKeyString, so t is searched with that String.
                Object otherVal = t.get(key);
                
                if (value == null) {
                	// A null value matches only when t holds the same key with a null value. A
                	// missing key also returns null, so containsKey tells the two cases apart.
                	if ((otherVal != null) || !t.containsKey(key)) {
                		return false;
                	}
                } else {
                	if (otherVal == null) {
                		return false;
                	} else if ((value instanceof String) && (otherVal instanceof String))  {
                        if (!value.toString().equalsIgnoreCase(otherVal.toString())) {
                            return false;
                        }
                    } else {
                        if (!(value.equals(otherVal))) {
                            return false;
                        }
                    }
                }
	        }
        } catch (ClassCastException unused) {
            return false;
        } catch (NullPointerException unused) {
            return false;
        }

        return true;
    }
    
    public int hashCode() {
        int h = 0;
        for (Iterator i = this.entrySet().iterator(); i.hasNext(); )
            h += ((Map.Entry)i.next()).hashCode();
        return h;
    }

}
