package coldfusion.runtime;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A concurrent map whose values are held strongly, softly or weakly, so the collector may reclaim
 * them; an entry whose value was reclaimed reads as absent and is purged on the next write. Keys
 * are held strongly while their entry is in the map.
 */
public class ConcurrentReferenceHashMap<K, V> extends AbstractMap<K, V> {

    public enum ReferenceType { STRONG, WEAK, SOFT }

    private final ConcurrentHashMap<K, Object> map;
    private final ReferenceType valueType;
    private final ReferenceQueue<V> queue = new ReferenceQueue<V>();

    public ConcurrentReferenceHashMap(int initialCapacity, ReferenceType keyType, ReferenceType valueType) {
        this.map = new ConcurrentHashMap<K, Object>(initialCapacity);
        this.valueType = valueType;
    }

    /**
     * The ref keeps its key because purge receives only the reference once the value is gone.
     */
    private final class SoftValueRef extends SoftReference<V> {
        final K key;
        SoftValueRef(K key, V value) { super(value, queue); this.key = key; }
    }

    private final class WeakValueRef extends WeakReference<V> {
        final K key;
        WeakValueRef(K key, V value) { super(value, queue); this.key = key; }
    }

    private Object wrap(K key, V value) {
        switch (valueType) {
            case SOFT: return new SoftValueRef(key, value);
            case WEAK: return new WeakValueRef(key, value);
            default: return value;
        }
    }

    @SuppressWarnings("unchecked")
    private V unwrap(Object o) {
        return o instanceof Reference ? ((Reference<V>) o).get() : (V) o;
    }

    private void purge() {
        Reference<? extends V> r;
        while ((r = queue.poll()) != null) {
            // Only soft and weak refs reach the queue, because STRONG values are never wrapped.
            K key = r instanceof ConcurrentReferenceHashMap.SoftValueRef ? ((SoftValueRef) r).key : ((WeakValueRef) r).key;
            // This removes the entry only while it still holds this same reference. A newer value
            // put under the key after the old one was collected is kept.
            map.remove(key, r);
        }
    }

    public V get(Object key) {
        Object o = map.get(key);
        // A cleared reference reads as null, the same as an absent key.
        return o == null ? null : unwrap(o);
    }

    public boolean containsKey(Object key) {
        // An entry whose value was reclaimed but not yet purged counts as absent.
        return get(key) != null;
    }

    public V put(K key, V value) {
        purge();
        // The returned old value is null when it was already reclaimed.
        return unwrap0(map.put(key, wrap(key, value)));
    }

    public V remove(Object key) {
        purge();
        return unwrap0(map.remove(key));
    }

    private V unwrap0(Object o) {
        return o == null ? null : unwrap(o);
    }

    public void clear() {
        // The queue is not drained. Refs enqueued later find no matching entry in remove(key, r)
        // and do nothing.
        map.clear();
    }

    public int size() {
        // A value can be reclaimed right after purging, so the count may include entries that read
        // as absent.
        purge();
        return map.size();
    }

    public Set<Map.Entry<K, V>> entrySet() {
        // This is a snapshot copy. Changes to it never reach the map, and reclaimed values are
        // left out.
        Set<Map.Entry<K, V>> entries = new HashSet<Map.Entry<K, V>>();
        for (Map.Entry<K, Object> e : map.entrySet()) {
            V v = unwrap(e.getValue());
            if (v != null) {
                entries.add(new SimpleImmutableEntry<K, V>(e.getKey(), v));
            }
        }
        return entries;
    }
}
