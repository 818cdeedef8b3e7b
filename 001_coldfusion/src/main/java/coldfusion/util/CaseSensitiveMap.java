/*
 * Implements a Map keyed by Strings that must match exactly, backed by a HashMap or, for a
 * concurrent map, by CaseInsensitiveMap.CFConcurrentHashMap with its null-value sentinel. The
 * Object overloads of get, put, remove and containsKey turn the key into a String with toString().
 * Only the String overloads of put and remove report to the optional mtProxy, and clear resets it.
 * Entry and key iterators work on a snapshot of the keys and remove from the backing map directly.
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

public class CaseSensitiveMap implements CloneableMap, Serializable
{
    /**
     * Set only by the constructors, as either a HashMap or a CFConcurrentHashMap.
     */
    protected Map<String, Object> map;
    /**
     * Never assigned in this class; when it is null, the String overloads of put and remove, and
     * clear, skip tracking.
     */
    protected MemoryTrackerProxy mtProxy;
    private Set keySet;
    private Set scopeSet;

    public CaseSensitiveMap()
    {
        map = new HashMap<String, Object>();
    }

    public CaseSensitiveMap(int capacity)
    {
        map = new HashMap<String, Object>(capacity);
    }

    public int size()
    {
        return map.size();
    }

    public boolean isEmpty()
    {
        return map.isEmpty();
    }

    public boolean containsKey(String key)
    {
        return map.containsKey(key);
    }

    /**
     * Any object is matched by its toString(), so containsKey(Integer 5) finds an entry stored
     * under "5", and a null key throws NullPointerException.
     */
    public boolean containsKey(Object key)
    {
        return containsKey(key.toString());
    }

    public boolean containsValue(Object obj)
    {
        return map.containsValue(obj);
    }

    public Object get(Object key)
    {
        return map.get(key.toString());
    }

    /**
     * Stores a null key under "null" and writes straight to the backing map, so, unlike
     * put(String, Object), it does not notify mtProxy. Java picks this overload whenever the key's
     * static type is not String.
     */
    public Object put(Object key, Object value)
    {
        if (key == null)
        {
            key = "null";
        }
        return map.put(key.toString(), value);
    }

    public Object put(String key, Object value)
    {
        Object oldVal = map.put(key, value);
        if(mtProxy != null)
        {
            mtProxy.onPut(key, value, oldVal, oldVal != null);
        }
        return oldVal;
    }
    public boolean isCaseSensitive()
    {
        return true;
    }

    /**
     * Converts the key with toString(), so null throws NullPointerException, and removes it
     * without the tracker call that remove(String) makes.
     */
    public Object remove(Object key)
    {
        return map.remove(key.toString());
    }

    public Object remove(String key)
    {
        Object old = map.remove(key);
        if(mtProxy != null)
        {
            mtProxy.onRemove(key, old, old != null);
        }
        return old;
    }

    /**
     * Each key is cast to String so that the tracked put(String, Object) runs; a source with
     * non-String keys throws ClassCastException.
     */
    public void putAll(Map t)
    {
        Object key;
        for (Iterator keys = t.keySet().iterator(); keys.hasNext();)
        {
            key = keys.next();
            put((String)key, t.get(key));
        }
    }

    public Map duplicate() throws IllegalAccessException
    {
        return duplicate(null);
    }

    /**
     * The copy is HashMap-backed and has no tracker. this->result goes into refCache before values
     * are copied, so ObjectDuplicator, given the same refCache, can map a reference back to this
     * map to the copy.
     */
    public Map duplicate(IdentityHashMap refCache) throws IllegalAccessException
    {
        CaseSensitiveMap result = new CaseSensitiveMap(size());
        
        //Initializing refCache for further processing
        if(null == refCache)
            refCache = new IdentityHashMap();
        refCache.put(this, result);

        for(Map.Entry<String,Object> entry: map.entrySet())
        {
            result.put(entry.getKey(), ObjectDuplicator.duplicate(entry.getValue(), refCache));
        }
        return result;
    }

    public void clear()
    {
        map.clear();
        if (mtProxy != null)
            mtProxy.resetMemory();
    }

    public Set entrySet()
    {

        if (null == scopeSet)
        {
            scopeSet = new ScopeSet();
        }
        return scopeSet;
    }


    public Set keySet()
    {
        if (null == keySet)
        {
            keySet = new KeySet();
        }
        return keySet;
    }

    public Collection values()
    {
        return map.values();
    }

    /**
     * Returns a shallow copy with the same kind of backing map.
     */
    public Object clone()
    {
        // The copy has a concurrent backing only when this map's backing is a CFConcurrentHashMap.
        // Its mtProxy stays null, and its views are built fresh on first use.
        CaseSensitiveMap result = new CaseSensitiveMap(map instanceof CaseInsensitiveMap.CFConcurrentHashMap, size());
        result.map.putAll(map);
        return result;
    }

    /**
     * size and contains query the map each time; remove goes through remove(Object), which does
     * not call the tracker.
     */
    private class KeySet extends AbstractSet
    {

        public Iterator iterator()
        {
            return new FastHashKeyEnumerator(map);
        }

        public int size()
        {
            return CaseSensitiveMap.this.size();
        }

        public boolean contains(Object o)
        {
            return CaseSensitiveMap.this.containsKey(o);
        }

        public boolean remove(Object o)
        {
            return CaseSensitiveMap.this.remove(o) != null;
        }

    }

    /**
     * AbstractSet derives contains and remove from this iterator; clear calls the map's clear,
     * which resets the tracker.
     */
    private class ScopeSet extends AbstractSet
    {
        public Iterator iterator()
        {
            return new ScopeIterator(map);
        }

        public int size()
        {
            return CaseSensitiveMap.this.size();
        }

        public void clear()
        {
            CaseSensitiveMap.this.clear();
        }

    }

    /**
     * Snapshots the keys when it is created; each next() reads the key's current value, which is
     * null if the key has been removed since.
     */
    static class ScopeIterator implements Iterator
    {
        private Map<String, Object> map;
        private int index;   // current slot
        private String[] keys;

        ScopeIterator(Map<String, Object> map)
        {
            this.map = map;
            keys = map.keySet().toArray(new String[map.size()]);
        }

        public boolean hasNext()
        {
            return index < keys.length;
        }

        public Object next()
        {
            if (hasNext())
            {
                String key = keys[index++];
                return new ScopeEntry(key, map.get(key));
            }
            throw new NoSuchElementException();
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

        /**
         * getValue returns the value read at next(). setValue writes to the backing map and
         * returns that map's previous value without updating this entry.
         */
        private class ScopeEntry implements java.util.Map.Entry
        {
            private String key;
            private Object value;
            ScopeEntry(String key, Object value)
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
                return key;
            }

            public String toString()
            {
                return new StringBuilder()
                        .append("{ ")
                        .append(key)
                        .append(" = ")
                        .append("{")
                        .append(value.toString())
                        .append("}}").toString();

            }

            /**
             * Map keys match exactly, but two entries still compare equal when their String keys
             * and String values differ only in case.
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

            /**
             * Lower-cases String values before hashing, so values that equals matches ignoring
             * case hash alike.
             */
            public int hashCode()
            {
                return key.hashCode() ^ ((null == value)
                        ? 0
                        : (value instanceof String)?value.toString().toLowerCase().hashCode():value.hashCode());
            }
        }
    }
    /**
     * With concurrent set, null values are held as the CFConcurrentHashMap sentinel.
     */
    public CaseSensitiveMap(boolean concurrent) {
        map = concurrent ? new CaseInsensitiveMap.CFConcurrentHashMap() : new HashMap<>();
    }

    public CaseSensitiveMap(boolean concurrent, int capacity) {
        map = concurrent ? new CaseInsensitiveMap.CFConcurrentHashMap(capacity) : new HashMap<>(capacity);
    }

    /**
     * Walks a key array taken in the constructor and returns keys exactly as stored; remove
     * deletes from the backing map without a tracker call.
     */
    static class FastHashKeyEnumerator implements Enumeration, Iterator
    {
        private int index = 0;
        private String[] keys;
        private Map map;

        public FastHashKeyEnumerator(Map<String, Object> map)
        {
            this.map = map;
            keys = map.keySet().toArray(new String[map.size()]);
        }

        public boolean hasMoreElements()
        {
            return hasNext();
        }

        public Object nextElement()
        {
            return next();
        }

        public Object next()
        {
            if (index < keys.length)
            {
                return keys[index++];
            }
            throw new NoSuchElementException();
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

    /**
     * The comma is skipped only while the builder holds just the opening brace, so a->1 and b->2
     * print as {a={1},b={2}}, in the backing map's iteration order.
     */
    public String toString()
    {
        StringBuilder out = new StringBuilder();

        out.append('{');
        for (Map.Entry<String, Object> entry : map.entrySet())
        {
            if (out.length() > 1)
            {
                out.append(',');
            }
            out.append(entry.getKey());
            out.append("={");
            out.append(String.valueOf(entry.getValue()));
            out.append('}');
        }
        out.append('}');
        return out.toString();
    }
}
