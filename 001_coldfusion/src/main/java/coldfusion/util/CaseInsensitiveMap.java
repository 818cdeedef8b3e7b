/*
 * Implements a Map whose entries are stored under Key objects, so every get, put, remove and
 * containsKey first turns the caller's key into a Key through Key.getInstance, or uses a Key
 * passed in directly, and then works on the backing map. The backing map is a HashMap or, when a
 * concurrent map is asked for, a CFConcurrentHashMap. put, remove and clear through this class
 * report to an optional mtProxy, while removals through iterators and ScopeEntry.setValue go
 * straight to the backing map. Key and entry iterators work on a snapshot of the keys and hand out
 * key strings, or with the case-handled variants the text a CaseKey was built from.
 * CFConcurrentHashMap stores null values as a private sentinel, and it and its value delegates
 * turn the sentinel back into null when reading.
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
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class CaseInsensitiveMap implements CloneableMap, Serializable
{
    /**
     * Never assigned in this class; when it is null, put, remove and clear skip every tracking
     * call.
     */
    protected MemoryTrackerProxy mtProxy;
    /**
     * Every key in here is a Key, so strings and other objects from callers must pass through
     * Key.getInstance before they reach it.
     */
    protected Map<Key, Object> map;
    /**
     * Both views are created on first use and then reused; clone resets them so a copy builds
     * views bound to its own map.
     */
    private Set scopeSet;
    private Set keySet;
    /**
     * CFConcurrentHashMap stores this in place of a null value, because ConcurrentHashMap rejects
     * null values; readers compare against it by identity to turn it back into null.
     */
    private static final Object NULL_PILL = new Object();

    public CaseInsensitiveMap()
    {
        map = new HashMap<>();
    }

    public CaseInsensitiveMap(int capacity)
    {
        map = new HashMap<>(capacity);
    }

    public CaseInsensitiveMap(boolean concurrent, int capacity)
    {
        map = concurrent ? new CFConcurrentHashMap(capacity) : new HashMap<>(capacity);
    }

    public CaseInsensitiveMap(boolean concurrent) {
        map = concurrent ? new CFConcurrentHashMap() : new HashMap<>();
    }

    /**
     * A null key returns null without a lookup, so a value stored by put(null, v) under the string
     * "null" is read back with get("null"), not get(null). Any other object is looked up by the
     * Key of its string form: get(Integer 5) reads the same entry as get("5").
     */
    public Object get(Object key)
    {
        if (key != null)
        {
            if (key instanceof String)
            {
                return map.get(Key.getInstance((String) key));
            }
            else
            {
                return map.get(Key.getInstance(key.toString()));
            }
        }
        return null;
    }

    public Object get(Key key)
    {
        return map.get(key);
    }

    /**
     * A null key is stored under the string "null", a Key is passed through unchanged, and any
     * other object is stored under the Key of its toString(). Every path ends in put(Key, Object),
     * so every insert made through this class reaches the tracker.
     */
    public Object put(Object key, Object value)
    {
        if (key == null)
        {
            key = "null";
        }
        else if (key instanceof Key)
        {
            return put((Key) key, value);
        }
        return put(Key.getInstance(key.toString()), value);
    }

    /**
     * The tracker learns whether an entry was replaced only from a non-null old value, so
     * replacing an entry whose value was null is reported as a new entry.
     */
    public Object put(Key key, Object value)
    {
        Object oldVal = map.put(key, value);
        if (mtProxy != null)
        {
            mtProxy.onPut(key.getKeyString(), value, oldVal, oldVal != null);
        }
        return oldVal;
    }

    /**
     * Every argument, including a Key, is converted through toString() and Key.getInstance; a null
     * key throws NullPointerException.
     */
    public Object remove(Object key)
    {
        return remove(Key.getInstance(key.toString()));
    }

    public Object remove(Key key)
    {
        Object old = map.remove(key);
        if (mtProxy != null)
        {
            mtProxy.onRemove(key.getKeyString(), old, old != null);
        }
        return old;
    }

    public boolean isCaseSensitive()
    {
        return false;
    }

    public boolean containsKey(Object key)
    {
        if (key != null)
        {
            if (key instanceof Key)
            {
                return _containsKey((Key) key);
            }
            else
            {
                return _containsKey(Key.getInstance(key.toString()));
            }
        }
        return false;
    }

    public boolean _containsKey(Key key)
    {
        return map.containsKey(key);
    }

    public boolean contains(Object value)
    {
        return map.containsValue(value);
    }

    /**
     * The tracker is reset once after emptying the map; it gets no report for each removed entry.
     */
    public void clear()
    {
        map.clear();
        if (mtProxy != null)
            mtProxy.resetMemory();
    }

    public int size()
    {
        return map.size();
    }

    public boolean isEmpty()
    {
        return map.isEmpty();
    }

    public Enumeration keys()
    {
        return new FastHashKeyEnumerator(map);
    }

    /**
     * With a CFConcurrentHashMap backing, values() is a NullValuesCollectionDelegate, so sentinels
     * come out of this enumeration as null.
     */
    public Enumeration elements()
    {
        return new IteratorEnumeration(map.values().iterator());
    }

    public String toString()
    {
        StringBuilder out = new StringBuilder();

        out.append('{');
        for (Map.Entry<Key, Object> entry : map.entrySet())
        {
            // The length is 1 only before the first entry, when the builder holds just the opening
            // brace. With key strings k1 and k2 mapped to 1 and 2, the result is {k1={1},k2={2}},
            // in the backing map's iteration order.
            if (out.length() > 1)
            {
                out.append(',');
            }
            out.append(entry.getKey().getKeyString());
            out.append("={");
            out.append(String.valueOf(entry.getValue()));
            out.append('}');
        }
        out.append('}');
        return out.toString();
    }

    public Set entrySet()
    {
        if (null == scopeSet)
            scopeSet = new ScopeSet();
        return scopeSet;
    }
    
    /**
     * Returns a new view on every call; its entries report a CaseKey's original text as the key
     * instead of its key string.
     */
    public Set caseHandledEntrySet() 
    {
        return new ScopeCaseHandledSet();
    }

    public Collection values()
    {
        return map.values();
    }

    public Set keySet()
    {
        if (null == keySet)
        {
            keySet = new KeySet();
        }
        return keySet;
    }
    
    public Set caseHandledKeySet() {
        return new CaseHandledKeySet();
    }

    /**
     * Each key goes through put(Object, Object) and is converted on its own. A CaseInsensitiveMap
     * source yields key strings from its keySet, and these are wrapped again by Key.getInstance.
     */
    public void putAll(Map t)
    {
        Object key;
        for (Iterator keys = t.keySet().iterator(); keys.hasNext();)
        {
            key = keys.next();
            put(key, t.get(key));
        }
    }

    public Map duplicate() throws IllegalAccessException
    {
        return duplicate(null);
    }

    /**
     * The copy is always HashMap-backed and has no tracker, whatever the backing of this map is.
     * The pair this->result goes into refCache before any value is copied, so ObjectDuplicator,
     * which gets the same refCache, can map a value that refers back to this map to the new copy.
     */
    public Map duplicate(IdentityHashMap refCache) throws IllegalAccessException
    {
        //We want to return the same type of Object when we duplicate the Object
        CaseInsensitiveMap result = new CaseInsensitiveMap(size());
        
        //Initializing refCache for further processing
        if (null == refCache)
            refCache = new IdentityHashMap();
        refCache.put(this, result);

        for (Map.Entry<Key,Object> entry : map.entrySet())
        {
            // The same Key objects are reused in the copy; only the values are duplicated.
            result.put(entry.getKey(), ObjectDuplicator.duplicate(map.get(entry.getKey()), refCache));
        }
        return result;
    }

    public boolean containsValue(Object obj)
    {
        return map.containsValue(obj);
    }

    /**
     * HashMap and TreeMap backings get a shallow copy of their own. Any other backing, such as
     * CFConcurrentHashMap, stays shared with the original. keySet and scopeSet are reset so the
     * clone does not reach the old map through the inherited views.
     */
    public Object clone() throws CloneNotSupportedException
    {
        CaseInsensitiveMap clonedMap = (CaseInsensitiveMap) super.clone();
        if (clonedMap.map instanceof HashMap)
        {
            clonedMap.map = (Map) ((HashMap) clonedMap.map).clone();
        }
        else if (clonedMap.map instanceof TreeMap)
        {
            clonedMap.map = (Map) ((TreeMap) clonedMap.map).clone();
        }
        clonedMap.keySet = null;
        clonedMap.scopeSet = null;
        return clonedMap;
    }

    /**
     * Each entry's key string is looked up in the other map with get. A null value matches only a
     * present key that holds null; two String values match ignoring case, so "X" equals "x"; other
     * values must be equal. A ClassCastException or NullPointerException raised while comparing
     * gives false.
     */
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        else if (!(o instanceof Map))
        {
            return false;
        }

        Map t = (Map) o;
        if (t.size() != size())
        {
            return false;
        }

        try
        {
            Iterator i = entrySet().iterator();
            while (i.hasNext())
            {
                Map.Entry e = (Map.Entry) i.next();
                Object key = e.getKey();
                Object value = e.getValue();
                Object otherVal = t.get(key);
                if (value == null)
                {
                    if (otherVal != null || !t.containsKey(key))
                    {
                        return false;
                    }
                }
                else
                {
                    if (otherVal == null)
                    {
                        return false;
                    }
                    if (value instanceof String && otherVal instanceof String)
                    {
                        if (!value.toString().equalsIgnoreCase(otherVal.toString()))
                        {
                            return false;
                        }
                    }
                    else if (!value.equals(otherVal))
                    {
                        return false;
                    }
                }
            }
            return true;
        }
        catch (ClassCastException ex)      //if Map t does not contain keys of the same type
        {
            return false;
        }
        catch (NullPointerException ex)      //if Map t has null keys or {@code keySet()} is null
        {
            return false;
        }
    }

    /**
     * This adds up the ScopeEntry hash codes, which lower-case String values, so two maps with the
     * same keys whose String values differ only in case get the same sum, as equals requires.
     */
    public int hashCode()
    {
        int h = 0;
        Iterator i = entrySet().iterator();
        while (i.hasNext())
            h += i.next().hashCode();
        return h;
    }
 
    /**
     * A live key view: size and contains ask the map each time, and remove goes through the map's
     * remove(Object), so the tracker sees it.
     */
    private class KeySet extends AbstractSet
    {
        public Iterator iterator()
        {
            return new FastHashKeyEnumerator(map);
        }

        public int size()
        {
            return CaseInsensitiveMap.this.size();
        }

        public boolean contains(Object o)
        {
            return CaseInsensitiveMap.this.containsKey(o);
        }

        public boolean remove(Object o)
        {
            return CaseInsensitiveMap.this.remove(o) != null;
        }

    }
    private class CaseHandledKeySet extends KeySet {
        public Iterator iterator() {
            return new FastHashCaseHandledKeyEnumerator(map);
        }
    }

    /**
     * AbstractSet derives contains and remove from this iterator; clear goes to the map's clear,
     * so the tracker is reset.
     */
    private class ScopeSet extends AbstractSet
    {
        public Iterator iterator()
        {
            return new ScopeIterator(map);
        }

        public int size()
        {
            return CaseInsensitiveMap.this.size();
        }

        public void clear()
        {
            CaseInsensitiveMap.this.clear();
        }
    }
    
    private class ScopeCaseHandledSet extends ScopeSet {
        public Iterator iterator() {
            return new ScopeIterator(map, true);
        }
    }
    
    /**
     * The keys are copied into an array when the iterator is created, so later changes to the map
     * do not disturb the walk. Each next() reads the key's current value, which is null for a key
     * removed since then.
     */
    static class ScopeIterator implements Iterator
    {
        private Map<Key, Object> map;
        private int index;   // current slot
        private Key[] keys;

        ScopeIterator(Map<Key, Object> map)
        {
            this.map = map;
            keys = map.keySet().toArray(new Key[map.size()]);
        }
        private boolean handlePreserveCase ;
        ScopeIterator(Map<Key, Object> map , boolean handlePreserveCase) {
            this(map);
            this.handlePreserveCase = handlePreserveCase;
        }

        public boolean hasNext()
        {
            return index < keys.length;
        }

        public Object next()
        {
            if (hasNext())
            {
                Key key = keys[index++];
                return handlePreserveCase 
                       ? new ScopeCaseHandledEntry(key, map.get(key))
                       : new ScopeEntry(key, map.get(key));
            }
            throw new NoSuchElementException();
        }

        /**
         * Removes the key last returned by next from the backing map itself, so the enclosing
         * map's tracker is not called.
         */
        public void remove()
        {
            // if next() has never been called, or the Iterator has
            // already removed the element returned by the last call to next
            if (index == 0 || index > keys.length)
            {
                throw new java.lang.IllegalStateException();
            }
            map.remove(keys[index - 1]);
        }

        /**
         * Holds the value read when next() ran. setValue writes to the backing map and returns
         * that map's previous value, but getValue on this entry still returns the captured value.
         */
        private class ScopeEntry implements java.util.Map.Entry
        {
            protected Key key;
            private Object value;
            ScopeEntry(Key key, Object value)
            {
                this.key = key;
                this.value = value;
            }

            public Object getValue()
            {
                return value;
            }

            public Object setValue(Object value)
            {
                return map.put(key, value);
            }

            public Object getKey()
            {
                return key.getKeyString();
            }

            public String toString()
            {
                return new StringBuilder()
                        .append("{ ")
                        .append(key.getKeyString())
                        .append(" = ")
                        .append("{")
                        .append(value.toString())
                        .append("}}").toString();

            }

            /**
             * Keys, and then values, match by identity, by equals, or as Strings ignoring case.
             * Because getKey returns a String, two entries whose key strings differ only in case
             * are equal when their values match.
             */
            public boolean equals(Object o)
            {
                if (!(o instanceof java.util.Map.Entry))
                {
                    return false;
                }
                Map.Entry e = (Map.Entry) o;
                Object k1 = getKey();
                Object k2 = e.getKey();
                if (k1 == k2 || (k1 != null && k1.equals(k2))
                        || (k1 instanceof String && k2 instanceof String && k1.toString().equalsIgnoreCase(k2.toString())))
                {
                    Object v1 = getValue();
                    Object v2 = e.getValue();
                    if (v1 == v2 || (v1 != null && v1.equals(v2))
                            || (v1 instanceof String && v2 instanceof String && v1.toString().equalsIgnoreCase(v2.toString())))
                    {
                        return true;
                    }
                }
                return false;
            }

            public int hashCode()
            {
                return key.hashCode() ^ ((null == value)
                        ? 0
                        : (value instanceof String)
                                ? value.toString().toLowerCase().hashCode()
                                : value.hashCode());
            }
        }
        
        /**
         * Reports the text a CaseKey was created with; any other Key falls back to its key string.
         */
        private class ScopeCaseHandledEntry extends ScopeEntry {
            ScopeCaseHandledEntry(Key key, Object value) {
                super(key, value);
            }
            
            public Object getKey() {
                if (key instanceof CaseKey) {
                    return ((CaseKey) key).getValue();
                }
                return key.getKeyString();
            }
        }
    }

    /**
     * The same object serves as the Enumeration from keys() and as the KeySet iterator, over a key
     * array snapshot taken in the constructor.
     */
    static class FastHashKeyEnumerator implements Enumeration, Iterator
    {
        private int index = 0;
        private Key[] keys;
        private Map map;

        public FastHashKeyEnumerator(Map<Key, Object> map)
        {
            this.map = map;
            keys = map.keySet().toArray(new Key[map.size()]);
        }

        public boolean hasMoreElements()
        {
            return hasNext();
        }

        public Object nextElement()
        {
            return next();
        }
        
        /**
         * Returns the raw Key so that subclasses choose which text to hand out; throws
         * NoSuchElementException once the snapshot is used up.
         */
        protected Key _next() {
            if (index < keys.length) {
                return keys[index++];
            }
            throw new NoSuchElementException();
        }

        public Object next()
        {
            return _next().getKeyString();
        }

        public boolean hasNext()
        {
            return index < keys.length;
        }

        public void remove()
        {
            // if next() has never been called, or the Iterator has
            // already removed the element returned by the last call to next
            if (index == 0 || index > keys.length)
            {
                throw new java.lang.IllegalStateException();
            }
            map.remove(keys[index - 1]);
        }
    }
    
    static class FastHashCaseHandledKeyEnumerator extends FastHashKeyEnumerator {
        public FastHashCaseHandledKeyEnumerator(Map<Key, Object> map) {
            super(map);
        }
        
        public Object next() {
            Key key = _next();
            if (key instanceof CaseKey) {
                return ((CaseKey) key).getValue();
            }
            return key.getKeyString();      
        }
    }

    /**
     * put swaps a null value for NULL_PILL and get swaps it back. The copying constructor goes
     * through this put, so null values in settings are kept as sentinels.
     */
    public static class CFConcurrentHashMap extends ConcurrentHashMap {

        public CFConcurrentHashMap() {
        }
        
        public CFConcurrentHashMap(int capacity) {
            super(capacity);
        }

        public CFConcurrentHashMap(Map settings) {
            if (settings != null) {
                settings.forEach(this::put);
            }
        }
        
        public Object put(Object key, Object value) {
            return super.put(key, null != value ? value : CaseInsensitiveMap.NULL_PILL);
        }
        
        public Object get(Object key) {
            Object temp = super.get(key);
            if (CaseInsensitiveMap.NULL_PILL == temp) {
                return null;
            }
            return temp;
        }
        
        /**
         * This checks the raw store, so a key whose value is null, held as the sentinel, still
         * counts as present.
         */
        public boolean containsKey(Object key) {
            return super.get(key) != null;
        }
        
        public boolean contains(Object value) {
            return super.containsValue(null != value ? value : CaseInsensitiveMap.NULL_PILL);
        }
        
        /**
         * Wraps the values view so that iteration, contains and remove see null in place of the
         * sentinel.
         */
        public Collection values() {
            return new NullValuesCollectionDelegate(super.values());
        }
    }
    
    /**
     * Only contains, remove and iterator translate between null and NULL_PILL; every other method
     * passes its arguments and results straight to the wrapped collection.
     */
    static class NullValuesCollectionDelegate implements Collection {

        private Collection values;
        
        public NullValuesCollectionDelegate(Collection values) {
            this.values = values;
        }
        
        public boolean add(Object element) {
            return values.add(element);
        }

        public boolean addAll(Collection c) {
            return values.addAll(c);
        }

        public void clear() {
            values.clear();
        }

        public boolean contains(Object value) {
            return values.contains(null != value ? value : CaseInsensitiveMap.NULL_PILL);
        }

        public boolean containsAll(Collection c) {
            return values.containsAll(c);
        }

        public boolean isEmpty() {
            return values.isEmpty();
        }

        public Iterator iterator() {
            return new NullSafeIteratorDelegate(values.iterator());
        }

        public boolean remove(Object value) {
            return values.remove(null != value ? value : CaseInsensitiveMap.NULL_PILL);
        }

        public boolean removeAll(Collection c) {
            return values.removeAll(c);
        }

        public boolean retainAll(Collection c) {
            return values.retainAll(c);
        }

        public int size() {
            return values.size();
        }

        public Object[] toArray() {
            return values.toArray();
        }

        public Object[] toArray(Object[] array) {
            return values.toArray(array);
        }
    }
    
    static class NullSafeIteratorDelegate implements Iterator {

        private Iterator it;
        
        public NullSafeIteratorDelegate(Iterator it) {
            this.it = it;
        }
        
        public boolean hasNext() {
            return it.hasNext();
        }

        public Object next() {
            Object next = it.next();
            if (CaseInsensitiveMap.NULL_PILL == next) {
                return null;
            }
            return next;
        }

        public void remove() {
            it.remove();
        }
    }
}
