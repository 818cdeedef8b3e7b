package coldfusion.util;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Iterates the entries of a FastHashtable (its entrySet), walking the table arrays like
 * FastHashKeyEnumerator and skipping empty and REMOVED slots. It reads the arrays current when
 * it was made, so a later rehash is not seen. setValue and remove act on the table.
 */
class ScopeIterator implements Iterator {
    private final FastHashtable map;
    private final Object[] keys;
    private final Object[] values;
    private int pos;
    private Object lastKey;

    ScopeIterator(FastHashtable map) {
        this.map = map;
        // The arrays are captured here, so a later rehash into new arrays is not seen.
        this.keys = map.keys;
        this.values = map.values;
    }

    public boolean hasNext() {
        // Skips both empty slots and REMOVED markers. A later hasNext with no next call does not
        // move past a live entry.
        while (pos < keys.length && (keys[pos] == null || keys[pos].equals(FastHashtable.REMOVED)))
            pos++;
        return pos < keys.length;
    }

    public Object next() {
        if (!hasNext())
            throw new NoSuchElementException(Integer.toString(pos));
        // The key is kept for remove. remove clears it, so a second remove throws.
        lastKey = keys[pos];
        Object value = values[pos];
        pos++;
        return new Entry(lastKey, value);
    }

    public void remove() {
        if (lastKey == null)
            throw new IllegalStateException();
        map.remove(lastKey);
        lastKey = null;
    }

    private final class Entry implements Map.Entry {
        private final Object key;
        private Object value;

        Entry(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        public Object getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        public Object setValue(Object v) {
            Object old = value;
            value = v;
            // Writes through to the table as well as updating this entry.
            map.put(key, v);
            return old;
        }

        public String toString() {
            return key + "=" + value;
        }
    }
}
