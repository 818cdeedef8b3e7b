/*
 * Adapts a name-based variable store to java.util.Map. Subclasses supply bindName, unbindName,
 * resolveName, containsName and getNames, and the Map methods route through them with keys cast to
 * String. put, put_Final and remove read whether the key exists and its old value before changing
 * anything, so an attached MemoryTrackerProxy can be told of the change. Entry views are built
 * lazily over getNames and resolve each value on demand, and size walks every name on each call.
 * Setting the scope type also starts memory tracking unless the two-argument form is given false.
 */
package coldfusion.runtime;

import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.server.COMService;
import coldfusion.server.ServiceFactory;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class Scope extends AbstractMap implements CloneableMap, MemoryTrackable {
	/**
	 * Created on the first entrySet call and then reused; it reads the scope live, so one instance
	 * serves for the scope's whole life.
	 */
	private Set entrySet = null;
	private MemoryTrackerProxy mtProxy;
	/**
	 * Stays -1 until setScopeType is called.
	 */
	private int scopeType = -1;

	public abstract Object clone() throws CloneNotSupportedException;

	/**
	 * Builds a Struct holding each listed name together with its resolved value.
	 */
	protected Object cloneAsStruct() {
		Struct clonedScope = new Struct();

		Iterator namesEnum = getNames();
		while (namesEnum.hasNext()) {
			String key = (String) namesEnum.next();
			Object val = resolveName(key);

			clonedScope.put(key, val);
		}
		return clonedScope;
	}

	public Set entrySet() {
		Set entrySet;
		if (this.entrySet != null)
			entrySet = this.entrySet;
		else {
			this.entrySet = entrySet = new ScopeSet(this);
		}
		return entrySet;
	}

	/**
	 * A key that is not a String throws ClassCastException here and in the other key methods.
	 */
	public Object get(Object key) {
		return resolveName((String) key);
	}

	public Object getCanonicalKey(Object key) {
		return get(key);
	}

	public Object put(Object key, Object value) {
		// Existence and the old value must be read before binding, because binding overwrites the
		// value, and a null old value alone cannot tell an absent key from one holding null.
		boolean keyExists = containsKey(key);
		Object old = resolveName((String) key);
		bindName((String) key, value);
		if (this.mtProxy != null) {
			this.mtProxy.onPut(key, value, old, keyExists);
		}
		return old;
	}

	public Object put_Final(Object key, Object value) {
		boolean keyExists = containsKey(key);
		Object old = resolveName((String) key);
		bindName_Final((String) key, value);
		if (this.mtProxy != null) {
			this.mtProxy.onPut(key, value, old, keyExists);
		}
		return old;
	}

	public Object putCanonicalKey(Object key, Object value) {
		return put(key, value);
	}

	public Object remove(Object key) {
		boolean keyExists = containsKey(key);
		Object old = resolveName((String) key);
		unbindName((String) key);
		if (this.mtProxy != null) {
			this.mtProxy.onRemove(key, old, keyExists);
		}
		return old;
	}

	public boolean containsKey(Object key) {
		return containsName((String) key);
	}

	/**
	 * Counts by walking getNames, so the cost grows with the number of names.
	 */
	public int size() {
		int size = 0;
		Iterator t = getNames();
		while (t.hasNext()) {
			++size;
			t.next();
		}
		return size;
	}

	public boolean isEmpty() {
		Iterator t = getNames();
		return (!(t.hasNext()));
	}

	public void setupMemoryTracking() {
		MemoryTrackerProxy.checkEnabled(this);
	}

	public MemoryTrackerProxy getMemoryTrackerProxy() {
		return this.mtProxy;
	}

	public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
		this.mtProxy = mtp;
	}

	/**
	 * Values are resolved lazily through each entry, and remove is not supported on this iterator.
	 */
	public Iterator valuesIterator() {
		Iterator entrySetItr = entrySet().iterator();
		Iterator valuesItr = null;
		// The result is null only when the entry set yields a null iterator.
		if (entrySetItr != null) {
			valuesItr = new Iterator() {
				private Iterator setItr = entrySetItr;

				public void remove() {
					throw new UnsupportedOperationException();
				}

				public boolean hasNext() {
					return this.setItr.hasNext();
				}

				public Object next() {
					return ((Map.Entry) this.setItr.next()).getValue();
				}
			};
		}
		return valuesItr;
	}

	public void setScopeType(int scopeType) {
		this.scopeType = scopeType;
		setupMemoryTracking();
	}

	public void setScopeType(int scopeType, boolean memoryTracking) {
		this.scopeType = scopeType;
		if (memoryTracking) {
			setupMemoryTracking();
		}
	}

	public int getScopeType() {
		return this.scopeType;
	}

	protected abstract void bindName(String name, Object value);

	/**
	 * Subclasses without a separate final binding store through bindName.
	 */
	protected void bindName_Final(String name, Object value) {
		bindName(name, value);
	}

	protected abstract void unbindName(String name);

	protected abstract Object resolveName(String name);

	protected abstract boolean containsName(String name);

	protected abstract Iterator getNames();

	private class ScopeSet extends AbstractSet
			implements Serializable {
		private Scope map;

		ScopeSet(Scope map) {
			this.map = map;
		}

		public Iterator iterator() {
			Iterator namesIter = Scope.this.getNames();
			// A null name iterator from a subclass gives a null iterator here.
			return ((namesIter == null) ? null : new ScopeIterator(namesIter));
		}

		public int size() {
			return this.map.size();
		}

		private class ScopeIterator implements Iterator {
			private Iterator iter;

			ScopeIterator(Iterator iter) {
				this.iter = iter;
			}

			public void remove() {
				this.iter.remove();
			}

			public boolean hasNext() {
				return this.iter.hasNext();
			}

			public Object next() {
				return new ScopeEntry(this.iter.next());
			}

			private class ScopeEntry
					implements Map.Entry, Serializable {
				private Object key;

				ScopeEntry(Object key) {
					this.key = key;
				}

				public Object getValue() {
					COMService comService = ServiceFactory.getComService();
					boolean isInstanceOfComProxy = false;
					if (comService != null) {
						isInstanceOfComProxy = comService.isInstanceOfCOMProxy(this.key);
					}
					// When the key is a COM proxy or a JavaProxy, the key itself is returned as
					// the value, and setValue below stores nothing and returns null.
					if ((isInstanceOfComProxy) || (this.key instanceof JavaProxy)) {
						return this.key;
					}
					return ScopeSet.this.map.get(this.key);
				}

				public Object setValue(Object value) {
					COMService comService = ServiceFactory.getComService();
					boolean isInstanceOfComProxy = false;
					if (comService != null) {
						isInstanceOfComProxy = comService.isInstanceOfCOMProxy(this.key);
					}
					if ((isInstanceOfComProxy) || (this.key instanceof JavaProxy)) {
						return null;
					}
					return ScopeSet.this.map.put(this.key, value);
				}

				public Object getKey() {
					return this.key;
				}
			}
		}
	}

	/**
	 * putAll goes through put for each entry, so memory tracking sees every copied value.
	 */
	public void cloneScope(Scope src) {
		putAll(src);
	}

	public void search(ScopeSearchResult searcher) {
		// Passes true so that a ScopeCastException during a dotted lookup reaches the caller.
		searcher.search(this, true);
	}
}
