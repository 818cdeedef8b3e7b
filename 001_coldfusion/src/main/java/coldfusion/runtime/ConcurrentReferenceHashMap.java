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
 * Concurrent map whose keys and values may each be held strongly, softly or weakly. Entries whose
 * key or value has been reclaimed are dropped; null keys and values are not allowed.
 */
public class ConcurrentReferenceHashMap<K, V> extends AbstractMap<K, V> {

	public enum ReferenceType { STRONG, WEAK, SOFT }

	private final ConcurrentHashMap<Object, Object> map;
	private final ReferenceType keyType;
	private final ReferenceType valueType;
	private final ReferenceQueue<Object> queue = new ReferenceQueue<Object>();

	public ConcurrentReferenceHashMap(int initialCapacity, ReferenceType keyType, ReferenceType valueType) {
		map = new ConcurrentHashMap<Object, Object>(initialCapacity);
		this.keyType = keyType;
		this.valueType = valueType;
	}

	/** Reference to a key; equal to another key reference while both referents are equal. */
	private interface KeyRef {
		Object referent();
	}

	private static final class SoftKey extends SoftReference<Object> implements KeyRef {
		private final int hash;
		SoftKey(Object key, ReferenceQueue<Object> q) { super(key, q); hash = key.hashCode(); }
		public Object referent() { return get(); }
		public int hashCode() { return hash; }
		public boolean equals(Object o) { return keyEquals(this, o); }
	}

	private static final class WeakKey extends WeakReference<Object> implements KeyRef {
		private final int hash;
		WeakKey(Object key, ReferenceQueue<Object> q) { super(key, q); hash = key.hashCode(); }
		public Object referent() { return get(); }
		public int hashCode() { return hash; }
		public boolean equals(Object o) { return keyEquals(this, o); }
	}

	/** Plain key used for look-ups, equal to a key reference holding an equal key. */
	private static final class LookupKey implements KeyRef {
		private final Object key;
		LookupKey(Object key) { this.key = key; }
		public Object referent() { return key; }
		public int hashCode() { return key.hashCode(); }
		public boolean equals(Object o) { return keyEquals(this, o); }
	}

	private static boolean keyEquals(KeyRef self, Object o) {
		if (self == o) return true;
		if (!(o instanceof KeyRef)) return false;
		Object a = self.referent();
		return a != null && a.equals(((KeyRef) o).referent());
	}

	private Object wrapKey(Object key) {
		switch (keyType) {
		case SOFT: return new SoftKey(key, queue);
		case WEAK: return new WeakKey(key, queue);
		default: return key;
		}
	}

	private Object lookupKey(Object key) {
		return keyType == ReferenceType.STRONG ? key : new LookupKey(key);
	}

	private Object wrapValue(Object value) {
		switch (valueType) {
		case SOFT: return new SoftReference<Object>(value, queue);
		case WEAK: return new WeakReference<Object>(value, queue);
		default: return value;
		}
	}

	@SuppressWarnings("unchecked")
	private V unwrapValue(Object stored) {
		if (stored instanceof Reference && valueType != ReferenceType.STRONG)
			return (V) ((Reference<?>) stored).get();
		return (V) stored;
	}

	/** Drops entries whose key or value has been reclaimed. */
	private void purge() {
		Reference<?> ref;
		while ((ref = queue.poll()) != null) {
			if (ref instanceof KeyRef) {
				map.remove(ref);
			} else {
				map.values().remove(ref);
			}
		}
	}

	public V get(Object key) {
		if (key == null) return null;
		return unwrapValue(map.get(lookupKey(key)));
	}

	public boolean containsKey(Object key) {
		return get(key) != null;
	}

	public V put(K key, V value) {
		if (key == null || value == null) throw new NullPointerException();
		purge();
		return unwrapValue(map.put(wrapKey(key), wrapValue(value)));
	}

	public V remove(Object key) {
		if (key == null) return null;
		purge();
		return unwrapValue(map.remove(lookupKey(key)));
	}

	public void clear() {
		map.clear();
		while (queue.poll() != null) { }
	}

	public int size() {
		purge();
		return map.size();
	}

	public Set<Map.Entry<K, V>> entrySet() {
		purge();
		Set<Map.Entry<K, V>> entries = new HashSet<Map.Entry<K, V>>();
		for (Map.Entry<Object, Object> e : map.entrySet()) {
			Object k = e.getKey() instanceof KeyRef ? ((KeyRef) e.getKey()).referent() : e.getKey();
			V v = unwrapValue(e.getValue());
			if (k != null && v != null) {
				@SuppressWarnings("unchecked") K kk = (K) k;
				entries.add(new SimpleImmutableEntry<K, V>(kk, v));
			}
		}
		return entries;
	}
}
