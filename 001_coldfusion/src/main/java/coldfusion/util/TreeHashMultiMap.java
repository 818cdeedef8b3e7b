/*
 * Implements java.util.Map over a Guava Multimap whose backing TreeMap sorts keys by the
 * comparator or by natural order. Each TreeMap slot holds a LinkedHashSet of Entry objects. Keys
 * that compare as equal share one slot, but inside it Entry equality uses the key's equals() and
 * hashCode(), so keys that compare as 0 without being equals()-equal are stored side by side.
 * Lookups build a probe Entry carrying only the key or only the value, then search one slot or all
 * entries. The keySet, values and entrySet views iterate map.entries() live, in key order and then
 * insertion order within a slot, and each iterator checks modCount against a snapshot taken when
 * it was made.
 */
package coldfusion.util;

import com.google.common.base.Supplier;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Multiset;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A Map implementation which uses a {@link com.google.common.collect.Multimap} backed by a TreeMap
 * to store its entries, so keys are kept sorted by the comparator (or by their natural ordering).
 * A key exists if the collection stored for it holds an entry whose key is equal via .equals().
 * Iterators return the entries in key order.
 *
 * @see com.google.common.collect.Multimap
 */
public class TreeHashMultiMap<K, V> implements Map<K, V>, Serializable{

	private static final long serialVersionUID = -2428566263570975088L;
	
			/**
			 * Maps each key to a bucket of Entry objects; Entry equality is by key only, so a
			 * bucket holds at most one entry per equals()-equal key and map.size() counts stored
			 * pairs.
			 */
			protected Multimap<K, Entry<K, V>> map;
    protected Multiset<V> set;
    private final Comparator<? super K> comparator;
    /**
     * Always null; fills the unused half of the probe entries built by getDummyEntryForKey and
     * getDummyEntryForValue.
     */
    private final transient V DUMMYVALUE = null;
    private final transient K DUMMYKEY = null;
    /**
     * Counts structural changes: adding a new key, a successful remove, and clear. Replacing the
     * value of an existing key does not change it, so open iterators stay usable.
     */
    transient int modCount;
    /**
     * Views are created on first request and cached; they hold no data of their own and read the
     * live multimap.
     */
    private transient volatile Collection<V> values;
    private transient volatile Set<K> keySet;
    private transient volatile Set<Map.Entry<K, V>> entrySet;

    /**
     * Constructs a map with the comparator. Comparator is used to sort the keys.
     * @param comparator the comparator
     */
    public TreeHashMultiMap(Comparator<? super K> comparator) {
        this.comparator = comparator;
        // Keys comparing as 0 under the comparator share one TreeMap slot; a null comparator gives
        // natural ordering, as in the no-argument constructor.
        map = Multimaps.newMultimap(
                new TreeMap<K, Collection<Entry<K, V>>>(comparator),
                new BucketSupplier<Entry<K, V>>()
        );
    }

    /**
     * Constructs a map with no comparator; keys are sorted by their natural ordering.
     */
    public TreeHashMultiMap() {
        this.comparator = null;
        map = Multimaps.newMultimap(
                new TreeMap<K, Collection<Entry<K, V>>>(),
                new BucketSupplier<Entry<K, V>>()
        );
    }

    /**
     * Constructs a map from another map
     * @param m another map
     */
    public TreeHashMultiMap(Map<? extends K, ? extends V> m) {
        // Uses natural ordering, so the source map's keys must be Comparable, then copies each
        // pair through put.
        this();
        putAll(m);
    }

    /**
     * Entry.equals and hashCode use only the key, so this probe matches the stored entry for an
     * equal key whatever its value.
     */
    private Entry<?, ?> getDummyEntryForKey(Object key) {
        return new Entry<Object, V>(key, DUMMYVALUE);
    }

    /**
     * Probe for containsValue, compared with valueEquals rather than equals.
     */
    private Entry<?, ?> getDummyEntryForValue(Object value) {
        return new Entry<K, Object>(DUMMYKEY, value);
    }

    private Entry<K, V> getEntryObject(K key, V value) {
        return new Entry<K, V>(key, value);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    /**
     * Keys must use proper hashing functions for this method to work correctly.
     * @return true if map contains key, false if not
     */
    @Override
    public boolean containsKey(Object key) {
        // First needs a TreeMap slot for a key that compares as equal, then an entry in it whose
        // key is equals()-equal; e.g. with a case-insensitive comparator, after put("A",1)
        // containsKey("a") finds the slot but returns false.
        if (map.containsKey(key)) {
            Entry<?, ?> present = getDummyEntryForKey(key);
            try {
                @SuppressWarnings("unchecked")
				Collection<Entry<K, V>> collection = map.get((K)key);
                if (!collection.contains(present)) {
                    return false;
                }
            } catch (ClassCastException e) {
                // Falls back to scanning every bucket for an entry whose key equals the probe's
                // key.
                return map.containsValue(present);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Checks every stored entry for the given value.
     *
     * @return returns true if the map contains the value
     */
    @Override
    public boolean containsValue(Object value) {
        Entry<?, ?> present = getDummyEntryForValue(value);
        // Linear scan over all stored entries, comparing values null-safely.
        for (Entry<?, ?> entry : map.values()) {
            if (entry.valueEquals(present)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the value stored for the key.
     * @param key the key, must be of type K
     * @return a value for that key. Will be null if no key found
     */
    @Override
    public V get(Object key) {
        Entry<K, V> entry = getEntry(key);
        if (entry == null) {
            return null;
        }
        // Null is returned both for an absent key and for a key stored with a null value;
        // containsKey tells them apart.
        return entry.getValue();
    }

    /**
     * Returns the stored Entry itself, so put can change its value in place; a key with no slot
     * gives an empty bucket view and so null.
     */
    private Entry<K, V> getEntry(Object key) {
        Entry<?, ?> present = getDummyEntryForKey(key);
        @SuppressWarnings("unchecked")
        K k = (K) key;
        for (Entry<K, V> entry : map.get(k)) {
            if (entry.equals(present)) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public V put(K key, V value) {
        // An existing key keeps its Entry and only the value is replaced, which is not structural
        // and leaves modCount alone.
        Entry<K, V> existingEntry = getEntry(key);
        if (existingEntry == null) {
            Entry<K, V> present = getEntryObject(key, value);
            map.put(key, present);
            modCount++;
            return null;
        } else {
            V oldValue = existingEntry.getValue();
            existingEntry.setValue(value);
            return oldValue;
        }
    }

    @Override
    public V remove(Object key) {
        // Reads the value first because the Entry is gone after removal; the key-only probe
        // removes the stored entry whatever its value, and an absent key returns null.
        V oldValue = get(key);
        Entry<?, ?> present = getDummyEntryForKey(key);
        if (map.remove(key, present)) {
            modCount++;
            return oldValue;
        }
        return null;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        if (m.size() == 0) {
            return;
        }
        for (Map.Entry<? extends K, ? extends V> mapEntry : m.entrySet()) {
            put(mapEntry.getKey(), mapEntry.getValue());
        }
    }

    @Override
    public void clear() {
        map.clear();
        modCount++;
    }

    @Override
    public Set<K> keySet() {
        Set<K> ks;
        // Creates the view on the first call and returns the same object afterwards.
        return ((ks = keySet) == null) ? (keySet = new KeySet()) : ks;
    }

    @Override
    public Collection<V> values() {
        Collection<V> vs;
        return ((vs = values) == null) ? (values = new Values()) : vs;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        Set<Map.Entry<K, V>> es;
        return ((es = entrySet) == null) ? (entrySet = new EntrySet()) : es;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Map)) {
            return false;
        }
        Map<?, ?> m = (Map<?, ?>) o;
        // Sizes must match, then every own pair must appear in m with an equal value; a null value
        // needs m to contain the key mapped to null.
        if (m.size() != size()) {
            return false;
        }
        try {
            for (Map.Entry<K, V> e : entrySet()) {
                K key = e.getKey();
                V value = e.getValue();
                if (value == null) {
                    if (!(m.get(key) == null && m.containsKey(key))) {
                        return false;
                    }
                } else if (!value.equals(m.get(key))) {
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

    @Override
    public int hashCode() {
        // AbstractSet sums the MapEntry hash codes (key hash XOR value hash), so an equal map of
        // another Map type gives the same hash.
        return entrySet().hashCode();
    }

    private class EntrySet extends AbstractSet<Map.Entry<K, V>> {

        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return new EntryIterator();
        }

        @Override
        public int size() {
            // Counts every stored pair, the same as map.size().
            return map.entries().size();
        }
    }

    private class EntryIterator extends TreeHashEntryIterator<Map.Entry<K, V>> {

        @Override
        public Map.Entry<K, V> next() {
            if (modCount != expectedCount) {
                throw new ConcurrentModificationException();
            }
            // Wraps the stored Entry, so setValue on the returned entry changes the value held in
            // the map.
            return newMapEntry(nextEntry());
        }
    }

    private class KeySet extends AbstractSet<K> {

        public Iterator<K> iterator() {
            return new KeyIterator();
        }

        public int size() {
            // Each equals()-distinct key is in exactly one entry, so the key count equals the
            // entry count.
            return map.entries().size();
        }
    }

    private class KeyIterator extends TreeHashEntryIterator<K> {

        @Override
        public K next() {
            if (modCount != expectedCount) {
                throw new ConcurrentModificationException();
            }
            return nextEntry().getKey();
        }
    }

    private class Values extends AbstractCollection<V> {

        public Iterator<V> iterator() {
            return new ValueIterator();
        }

        public int size() {
            return map.entries().size();
        }

    }

    private class ValueIterator extends TreeHashEntryIterator<V> {
        @Override
        public V next() {
            if (modCount != expectedCount) {
                throw new ConcurrentModificationException();
            }
            return nextEntry().getValue();
        }
    }

    /**
     * Walks map.entries() in TreeMap order, then bucket insertion order, and yields the stored
     * Entry objects; each subclass picks the key, the value or a MapEntry.
     */
    private abstract class TreeHashEntryIterator<E> implements Iterator<E> {
        protected int expectedCount;
        Iterator<Map.Entry<K, Entry<K, V>>> entriesIterator;

        public TreeHashEntryIterator() {
            entriesIterator = map.entries().iterator();
            // Snapshot that each subclass's next() and remove() compare with modCount.
            expectedCount = modCount;
        }

        public boolean hasNext() {
            return entriesIterator.hasNext();
        }

        public void remove() {
            if (modCount != expectedCount) {
                throw new ConcurrentModificationException();
            }
            // Removal goes through the multimap's own iterator and does not change modCount.
            entriesIterator.remove();
            expectedCount = modCount;
        }

        Entry<K, V> nextEntry() {
            Map.Entry<K, Entry<K, V>> treeEntry = entriesIterator.next();
            return treeEntry.getValue();
        }
    }

    /**
     * Stored pair; equality and hash use only the key, so buckets hold one entry per key and
     * probes with a null half find stored entries, while valueEquals compares values for
     * containsValue.
     */
    private class Entry<Key, Value> implements Serializable {

        private static final long serialVersionUID = 1L;

        private Key key;
        private Value value;

        public Entry(Key key, Value value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public int hashCode() {
            // Must agree with equals, which compares keys only.
            int keyHash = (getKey() == null ? 0 : getKey().hashCode());
            return keyHash;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof TreeHashMultiMap.Entry)) {
                return false;
            }
            Entry<?, ?> e = (Entry<?, ?>) obj;
            return valEquals(getKey(), e.getKey());
        }

        public boolean valueEquals(Object obj) {
            if (!(obj instanceof TreeHashMultiMap.Entry)) {
                return false;
            }
            Entry<?, ?> e = (Entry<?, ?>) obj;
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
         * Private, yet callable from put and MapEntry because they are nested in the same
         * top-level class.
         */
        private Value setValue(Value value) {
            Value oldValue = getValue();
            this.value = value;
            return oldValue;
        }
    }

    /**
     * Map.Entry view over a stored Entry; reads and writes go straight to it.
     */
    private class MapEntry<K, V> implements Map.Entry<K, V> {

        Entry<K, V> entry;

        public MapEntry(Entry<K, V> entry) {
            this.entry = entry;
        }

        public K getKey() {
            return this.entry.getKey();
        }

        public V getValue() {
            return this.entry.getValue();
        }

        public V setValue(V value) {
            return this.entry.setValue(value);
        }

        @Override
        public int hashCode() {
            // Key hash XOR value hash, as the Map.Entry contract requires, so
            // entrySet().hashCode() agrees with other maps.
            return ((entry.getKey() == null ? 0 : entry.getKey().hashCode())
                    ^ (entry.getValue() == null ? 0 : entry.getValue().hashCode()));
        }

        @Override
        public boolean equals(Object o) {
            // Only another MapEntry can compare equal, and both key and value must match
            // null-safely.
            if (o instanceof MapEntry) {
                @SuppressWarnings("unchecked")
                MapEntry<K, V> meo = (MapEntry<K, V>) o;
                return (entry.getKey() == null ? meo.getKey() == null : entry.getKey().equals(meo.getKey()))
                        && (entry.getValue() == null ? meo.getValue() == null : entry.getValue().equals(meo.getValue()));
            }
            return false;
        }
    }

    private MapEntry<K, V> newMapEntry(Entry<K, V> entry) {
        return new MapEntry<K, V>(entry);
    }

    /**
     * Serializable so the multimap, which holds this supplier, can be serialized with the map.
     */
    private static class BucketSupplier<T> implements Supplier<Collection<T>>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public Collection<T> get() {
            // LinkedHashSet keeps the insertion order of keys sharing a slot, and its hash lookups
            // use Entry's key-only equality.
            return new LinkedHashSet<T>();
        }
    }

}
