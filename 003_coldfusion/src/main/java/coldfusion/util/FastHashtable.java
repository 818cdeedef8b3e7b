package coldfusion.util;

import coldfusion.runtime.CFPage;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FastHashtable extends Hashtable
{
    private static class HashcodeCache {
        private static byte[] codes = new byte[256];
        static {
            for (char c = 0; c < 256; c++)
                codes[c] = (byte) Character.toLowerCase(c);
        } // static

        /**
         * Uses only the first character and those at a quarter, half and three-quarter length, so
         * long keys that differ elsewhere collide. Characters above 255 are masked to their low
         * byte before lookup.
         */
        static int noCaseHashCode (String keyString) {
            int kLen = keyString.length();

            if (kLen == 0)
                return 0;

            // For "abcd", skip is 1, so the characters sampled are a, b, c and d; for a key of
            // length 1 to 3 skip is 0 and the first character is sampled four times.
            int
                skip = kLen / 4,
                h = codes[(int)keyString.charAt(0) & 0xff];

            h = h << 1 ^ codes[(int)keyString.charAt(skip) & 0xff];
            h = h << 1 ^ codes[(int)keyString.charAt(skip+skip) & 0xff];
            h = h << 1 ^ codes[(int)keyString.charAt(skip+skip+skip) & 0xff];
            return h;
        } // noCaseHashCode
    } // HashcodeCache


    // Returns the slot that holds the key (compared case-insensitively) or
    // the first empty slot on its probe sequence. Slots marked REMOVED are
    // skipped. The hash is built from four lower-cased characters spread
    // across the key.

    protected synchronized int find(Object key) {
        String sKey = key.toString();
        int
            hash = HashcodeCache.noCaseHashCode(sKey),
            code = (hash & 0x7fffffff) % keys.length,
            attempts = 0,
            maxAttempts = keys.length;
        Object k;

        while (attempts++ < maxAttempts) {
            k = keys[code];

            // REMOVED slots are passed over, never reused, so a key whose probe runs past a
            // removed slot is still found beyond it.
            if (k == null ||
                    !REMOVED.equals(k) &&
                        (k == key || sKey.equalsIgnoreCase(k.toString())))
                return code;

            // Mixes the slot, the attempt count and the previous hash so colliding keys spread to
            // different slots.
            hash = (code << 1) ^ attempts ^ hash;
            code = (hash & 0x7fffffff) % keys.length;
        } // while

        // fall back to a linear probe

        while (attempts-- > 0) {
            k = keys[code];

            if (k == null ||
                    !REMOVED.equals(k) &&
                        (k == key || sKey.equalsIgnoreCase(k.toString())))
                return code;

            code = (code + 1) % keys.length;
        }

        // Reached only if every slot is a live non-matching key or REMOVED; put's fill limit is
        // meant to prevent this.
        throw new IllegalStateException();
    } // find()

    protected static final Object REMOVED = new FastHashRemoved();

    /**
     * Out of 16: the table refills or grows once live plus removed slots exceed 12/16 of its
     * length.
     */
    protected static final int loadFactor = 12;
    protected transient ScopeSet scopeSet = null;

    protected Object[] keys;
    protected Object[] values;
    protected int size, removed;

    public FastHashtable()
    {
        this(11);
    }

    public FastHashtable(int capacity)
    {
        // The inherited Hashtable storage is left minimal; all entries live in keys and values.
        super(1); // super method isn't used
        values = new Object[capacity];
        keys = new Object[capacity];
        size  = 0;
        removed = 0;
    }

    public synchronized Object get(Object key)
    {
        // Avoids probing an empty table.
        if (size == 0)
            return null;

        int i = find(key);
        if(keys[i] != null)
            return values[i];
        return null;
    }

    protected synchronized void rehash()
    {
        Object[] oldKeys = keys;
        Object[] oldValues = values;

        // Keep the capacity if the live entries stay below loadFactor/16
        // of the array length; otherwise grow the arrays.
        if (size < loadFactor * values.length >> 4)
            keys = new Object[keys.length];
        else
            keys = new Object[(oldKeys.length * 2) + 1];

        values = new Object[keys.length];
        removed = 0;

        for(int i = 0; i < oldKeys.length; i++) {
            if(oldKeys[i] != null && !oldKeys[i].equals(REMOVED)) {
                // Runs on the new, still-filling arrays, so each old key lands on its slot in the
                // new table layout.
                int newindex = find(oldKeys[i]);
                keys[newindex] = oldKeys[i];
                values[newindex] = oldValues[i];
            }
        }
    }

    public synchronized Object put(Object key, Object value) {
        int i = find(key);
        // When the key is new, the slot is empty and old is null.
        Object old = values[i];

        if(keys[i] == null) {
            keys[i] = key;
            values[i] = value;

            // Removed slots still occupy the table, so they count towards
            // the fill level; rehashing drops them.

            size++;

            // Checked only when a new key is added; replacing a value never triggers a rehash.
            if (size + removed > (loadFactor * keys.length) >> 4)
                rehash();
        }
        else
            values[i] = value;

        return old;
    }

    // Remove marks the slot as REMOVED rather than emptying it, so that
    // probe sequences passing through it stay intact. The result of this
    // is that enumerators will have to check for null and removed entries.
    // Clear empties the whole hash.
    public synchronized Object remove(Object key)
    {
        int i = find(key);
        Object old = null;

        if (keys[i] != null) {
            old = values[i];

            keys[i] = REMOVED;
            values[i] = null;
            size--;
            removed++;

            // When the table empties, a single marker is turned back to null; otherwise the table
            // is wiped to remove all markers.
            if (size == 0)
                if(removed == 1) {
                    keys[i] = null;
                    removed--;
                } else
                    clear();
        }

        return old;
    }

    public synchronized boolean containsKey(Object key) {
        if (size>0) {
            int i = find(key);
            // A key present with a null value reports false here.
            return (values[i] != null) && !REMOVED.equals(values[i]);
        } else {
            return false;
        }
    }

    /**
     * True when the key is present, even with a null value (containsKey reports false then).
     */
    public synchronized boolean _containsKey(Key key) {
        return size > 0 && keys[find(key.getKeyString())] != null;
    }

    public synchronized boolean contains(Object value) {
        if (size>0) {
            for (int i=0; i<keys.length; i++) {
                // Throws NullPointerException for a null value when the table is non-empty.
                if (keys[i] != null && !keys[i].equals(REMOVED) && value.equals(values[i])) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
    
    public synchronized void clear() {
        if (size + removed > 0) {
            for(int i = 0; i < keys.length; i++) {
                keys[i] = null;
                values[i] = null;
            }

            size = 0;
            removed = 0;
        }
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public Enumeration keys() {
        return new FastHashKeyEnumerator(keys);
    }

    public Enumeration elements() {
        return new FastHashValuesEnumerator(keys,values);
    }

    public synchronized String toString() {
        StringBuffer out = new StringBuffer();

        out.append('{');
        for (int i=0; i < keys.length; i++)
            if ((keys[i] != null) && !keys[i].equals(REMOVED)) {
                // separate from the previous entry
                if(out.length() > 1)
                    out.append(',');
                out.append(keys[i].toString());
                out.append("={");
                out.append(String.valueOf(values[i]));
                out.append('}');
            }
        out.append('}');
        return out.toString();
    }

    /**
     * Walks this table's own entries: the forEach inherited from Hashtable walks the table of the
     * superclass, which stays empty.
     */
    public synchronized void forEach(java.util.function.BiConsumer action)
    {
        for (Iterator i = entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            action.accept(e.getKey(), e.getValue());
        }
    }

    public Set entrySet()
    {
        if (scopeSet == null)
            scopeSet = new ScopeSet(this, this);
        return scopeSet;
    }

    public boolean containsValue(Object obj)
    {
        return contains(obj);
    }

    public Collection values()
    {
        return new ValueSet(this, this);
    }

    public Set keySet()
    {
        return new KeySet(this, this);
    }

   /**
     * Copies all of the mappings from the specified Map to this Hashtable
     * These mappings will replace any mappings that this Hashtable had for any
     * of the keys currently in the specified Map.
     *
     */
    public void putAll(Map t)
    {
        Object     key    = null;
        Iterator   keys   =  t.keySet().iterator();

        while (keys.hasNext()) {
            key = keys.next();
            put(key, t.get(key));
        }
    }


    public synchronized FastHashtable duplicate()
		throws IllegalAccessException
    {
		// The copy keeps the same capacity so every key stays on the slot found by the same probe.
		FastHashtable result = new FastHashtable(keys.length);
		// The removed count is copied, so REMOVED markers in the copy's keys are counted
		// in its fill level.
		result.size = size;
		result.removed = removed;

		System.arraycopy(keys,0,result.keys,0,keys.length);

		for (int i=0; i<values.length; i++) {
			if (values[i] == REMOVED) {
				result.values[i] = REMOVED;
			} else if (values[i] == null) {
				result.values[i] = null;
			} else {
				// Values are deep-copied through CFPage.Duplicate, while keys are shared with this
				// table.
				result.values[i] = CFPage.Duplicate(values[i]);
			} // else
		} // for

		return result;
    } // duplicate


    private static class ValueSet extends AbstractSet
    {
        private FastHashtable map = null;
		private final FastHashtable owner;

        ValueSet(FastHashtable owner, FastHashtable fastHashTable) {
			this.owner = owner;
            map = fastHashTable;
        }

        public Iterator iterator()
        {
            // Iterates the arrays current at this call, so a later rehash is not seen.
            return new FastHashValuesEnumerator(map.keys, map.values);
        }

        public int size()
        {
            return map.size();
        }

        public boolean contains(Object o)
        {
            return map.containsValue(o);
        }

        public boolean remove(Object o)
        {
            throw new UnsupportedOperationException();
        }
    }

    private static class KeySet extends AbstractSet
    {
        private FastHashtable map = null;
	
		private final FastHashtable owner;

        KeySet(FastHashtable owner,FastHashtable fastHashTable) {
			this.owner = owner;
            map = fastHashTable;
        }

        public Iterator iterator()
        {
            // remove() takes the last key out of the owner, so a scope over this table can be
            // cleared through its key iterator (StructClear of SESSION or APPLICATION).
            return new FastHashKeyEnumerator(map.keys) {
                public void remove() {
                    owner.remove(keys[enumPos - 1]);
                }
            };
        }

        public int size()
        {
            return map.size();
        }

        public boolean contains(Object o)
        {
            return map.containsKey(o);
        }

        public boolean remove(Object o)
        {
            throw new UnsupportedOperationException();
        }
    }

    private static class ScopeSet extends AbstractSet
    {
        private FastHashtable map = null;

		private final FastHashtable owner;

        ScopeSet(FastHashtable owner,FastHashtable map) {
			this.owner = owner;
            this.map = map;
        }

        public Iterator iterator()
        {
            // Entry iteration depends on ScopeIterator.
            return new ScopeIterator(map);
        }

        public int size()
        {
            return map.size();
        }
    }

}
