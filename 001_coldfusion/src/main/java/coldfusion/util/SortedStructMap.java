/*
 * Map that keeps every mapping twice. A HashMap answers get, size and containment, while a
 * TreeHashMultiMap keyed by Entry wrappers drives the order of the keySet, values and entrySet
 * views. put and remove update both maps to keep them in step, and modCount lets the view
 * iterators detect adds, removes and clears made outside them. Entry equality and hash depend on
 * the key alone, and its compareTo uses the keys' natural order; a comparator, when given, is
 * handed to the ordered map.
 */
package coldfusion.util;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SortedStructMap<K, V> implements Map<K, V>, Serializable {

    private static final long serialVersionUID = -1940067294255043944L;
    private Map<K, V> hashBasedMap;
    private Map<Entry<K, V>, V> comparatorBasedMap;

    /**
     * A final transient field is not restored by deserialization, so after a round trip this is
     * null.
     */
    private final transient Comparator<? super Entry<K, V>> comparator;
    /**
     * Bumped when a key is added, a present key is removed, or the map is cleared, but not when
     * put replaces the value of an existing key, so open iterators survive value replacements.
     */
    transient int modCount;

    public SortedStructMap() {
        this.hashBasedMap = new HashMap<K, V>();
        this.comparator = null;
        comparatorBasedMap = new TreeHashMultiMap<Entry<K, V>, V>();
    }

    public SortedStructMap(Comparator<? super Entry<K, V>> comparator) {
        this.hashBasedMap = new HashMap<K, V>();
        this.comparator = comparator;
        comparatorBasedMap = new TreeHashMultiMap<Entry<K, V>, V>(comparator);
    }

    @Override
    public int size() {
        return hashBasedMap.size();
    }

    @Override
    public boolean isEmpty() {
        return hashBasedMap.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return hashBasedMap.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return hashBasedMap.containsValue(value);
    }

    @Override
    public V get(Object key) {
        return hashBasedMap.get(key);
    }

    @Override
    public V put(K key, V value) {
        boolean firstRemove = false;
        // For an existing key, the old Entry, rebuilt from the key and the old value, is removed
        // from the ordered map before the new Entry is put into it.
        if (hashBasedMap.containsKey(key)) {
            firstRemove = true;
        } else {
            modCount++;
        }
        // The hash map is written first so that oldValue is known when building the Entry to
        // remove.
        V oldValue = hashBasedMap.put(key, value);
        Entry<K, V> entryKey = new Entry<K, V>(key, value);
        if (firstRemove) {
            comparatorBasedMap.remove(new Entry<K, V>(key, oldValue));
        }
        comparatorBasedMap.put(entryKey, value);
        return oldValue;
    }

    @Override
    public V remove(Object key) {
        if (hashBasedMap.containsKey(key)) {
            modCount++;
        }
        // For an absent key hValue is null, and the ordered map is still asked to remove an Entry
        // for that key.
        V hValue = hashBasedMap.remove(key);
        try {
            comparatorBasedMap.remove(new Entry(key, hValue));
        } catch (ClassCastException cce) {
            // A key of a different type may make the comparison throw
            // ClassCastException. Ignore it as we have already removed
            // the entry from hashBasedMap
        }
        return hValue;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        for (Map.Entry<? extends K, ? extends V> entry : m.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void clear() {
        hashBasedMap.clear();
        comparatorBasedMap.clear();
        // Bumped on every clear, even when the map was already empty.
        modCount++;
    }

    /**
     * Views are created on first request and cached; each reads the live ordered map rather than a
     * copy.
     */
    private transient volatile Set<K> keySet = null;
    private transient volatile Collection<V> values = null;
    private transient volatile Set<Map.Entry<K, V>> entrySet = null;

    @Override
    public Set<K> keySet() {
        Set<K> ks;
        return ((ks = keySet) == null ? (keySet = new KeySet()) : ks);
    }

    @Override
    public Collection<V> values() {
        Collection<V> vs;
        return ((vs = values) == null ? (values = new Values()) : vs);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        Set<Map.Entry<K, V>> es;
        return ((es = entrySet) == null ? (entrySet = new EntrySet()) : es);
    }

    private class KeySet extends AbstractSet<K> {

        public Iterator<K> iterator() {
            return new KeyIterator();
        }

        public int size() {
            // View sizes come from the ordered map, while the map's own size() reads the hash map;
            // the two agree only while put and remove keep both maps in step.
            return comparatorBasedMap.size();
        }
    }

    private class Values extends AbstractCollection<V> {

        public Iterator<V> iterator() {
            return new ValueIterator();
        }

        public int size() {
            return comparatorBasedMap.size();
        }
    }

    private class EntrySet extends AbstractSet<Map.Entry<K, V>> {

        public Iterator<Map.Entry<K, V>> iterator() {
            return new EntryIterator();
        }

        public int size() {
            return comparatorBasedMap.size();
        }
    }

    private abstract class SortedStructMapEntryIterator<E> implements Iterator<E> {

        /**
         * The Entry last returned by nextEntry; remove() uses its key to drop the hash-side
         * mapping.
         */
        Entry<K, V> current;
        Iterator<Entry<K, V>> entriesIterator;
        protected int expectedModCount;

        SortedStructMapEntryIterator() {
            // Iterates the ordered map's Entry keys, so the order follows the key comparison
            // rather than the hash order.
            entriesIterator = comparatorBasedMap.keySet().iterator();
            expectedModCount = modCount;
        }

        public boolean hasNext() {
            return entriesIterator.hasNext();
        }

        Entry<K, V> nextEntry() {
            return current = entriesIterator.next();
        }

        /**
         * Removes the current mapping from the hash map and, through the ordered map's own
         * iterator, from the ordered map, without bumping modCount.
         */
        public void remove() {
            if (expectedModCount != modCount) {
                throw new ConcurrentModificationException();
            }

            // current is null before the first next(); the hash map is then left alone and the
            // ordered map's iterator decides the outcome.
            if (current != null) {
                hashBasedMap.remove(current.getKey());
            }
            entriesIterator.remove();

            expectedModCount = modCount; //No ConcurrentModificationException
        }
    }

    private class ValueIterator extends SortedStructMapEntryIterator<V> {

        private ValueIterator() {
        }

        public V next() {
            if (expectedModCount != modCount) {
                throw new ConcurrentModificationException();
            }
            return nextEntry().getValue();
        }
    }

    private class KeyIterator extends SortedStructMapEntryIterator<K> {

        private KeyIterator() {
        }

        public K next() {
            if (expectedModCount != modCount) {
                throw new ConcurrentModificationException();
            }
            return nextEntry().getKey();
        }
    }

    private class EntryIterator extends SortedStructMapEntryIterator<Map.Entry<K, V>> {

        private EntryIterator() {
        }

        public Map.Entry<K, V> next() {
            if (expectedModCount != modCount) {
                throw new ConcurrentModificationException();
            }
            // Wrapped in a MapEntry so that setValue writes through to the hash map as well as to
            // the Entry.
            return newMapEntry(nextEntry());
        }
    }

    /**
     * @param <Key>
     * @param <Value>
     * The purpose of this class is to encapsulate a (Key, Value) pair.
     * Also note that it must ensure that the following are true:
     * Entry(key1, value1).equals(key2, value2) == true if key1.equals(key2)
     * Entry(key1, value1).hashCode() == Entry(key2, value2).hashCode() if key1.hashCode() == key2.hashCode()
     */
    public final class Entry<Key, Value> implements Comparable<Entry<Key, Value>>, Serializable {

        private Key key;
        private Value value;

        public Entry(Key key, Value value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public int hashCode() {
            // The hash uses only the key, matching equals, so an Entry built with any value
            // matches the stored one for the same key; a null key hashes to 0.
            int keyHash = (getKey() == null ? 0 : getKey().hashCode());
            return keyHash;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Entry)) {
                return false;
            }
            Entry<Key, Value> e = (Entry<Key, Value>) obj;
            return valEquals(getKey(), e.getKey());
        }

        public boolean valueEquals(Object obj) {
            if (!(obj instanceof Entry)) {
                return false;
            }
            Entry<Key, Value> e = (Entry<Key, Value>) obj;
            return valEquals(getValue(), e.getValue());
        }

        final boolean valEquals(Object o1, Object o2) {
            return (o1 == null ? o2 == null : o1.equals(o2));
        }

        public Key getKey() {
            return key;
        }

        public Value getValue() {
            return value;
        }

        /**
         * Callable from MapEntry because both classes are nested in the same outer class; it
         * changes the Entry in place, and its position is unaffected because ordering depends on
         * the key.
         */
        private Value setValue(Value value) {
            Value oldValue = getValue();
            this.value = value;
            return oldValue;
        }

        public int compareTo(Entry<Key, Value> o) {
            // Example: keys "b" and "a" give a positive result, so "a" comes first. Comparable
            // keys of unrelated types may throw ClassCastException, which remove() catches. If
            // either key is not Comparable, 0 is returned and the entries compare as equal.
            if (o.getKey() instanceof Comparable && getKey() instanceof Comparable) {
                return ((Comparable) getKey()).compareTo(o.getKey());
            }
            // One of the keys is not Comparable - treat the entries as equal
            return 0;
        }
    }

    private final boolean valEquals(Object o1, Object o2) {
        return (o1 == null ? o2 == null : o1.equals(o2));
    }

    private class MapEntry<Key, Value> implements Map.Entry<Key, Value> {

        Entry<Key, Value> entry;

        public MapEntry(Entry<Key, Value> entry) {
            this.entry = entry;
        }

        public Key getKey() {
            return entry.getKey();
        }

        public Value getValue() {
            return entry.getValue();
        }

        public Value setValue(Value value) {
            hashBasedMap.put((K) getKey(), (V) value); // put in hash containter by casting Value to V, hoping V and Value are same type
            return entry.setValue(value);
        }

        @Override
        public int hashCode() {
            // Key hash XOR value hash, as Map.Entry specifies, unlike Entry, whose hash uses the
            // key alone.
            return (entry.getKey() == null ? 0 : entry.getKey().hashCode())
                    ^ (entry.getValue() == null ? 0 : entry.getValue().hashCode());
        }

        @Override
        public boolean equals(Object o) {
            // Equal only to another MapEntry with an equal key and value; a Map.Entry of any other
            // class is never equal.
            if (o instanceof MapEntry) {
                MapEntry<?, ?> meo = (MapEntry<?, ?>) o;
                return (entry.getKey() == null ? meo.getKey() == null : entry.getKey().equals(meo.getKey())) && (entry.getValue() == null ? meo.getValue() == null : entry.getValue().equals(meo.getValue()));
            }
            return false;
        }
    }

    private MapEntry<K, V> newMapEntry(Entry<K, V> entry) {
        return new MapEntry<K, V>(entry);
    }

    /**
     * Null for the no-argument constructor and after deserialization.
     */
    public Comparator<? super Entry<K, V>> getComparator() {
        return this.comparator;
    }
}
