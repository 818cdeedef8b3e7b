/*
 * Adapts a name-binding store to the java.util.Map interface: subclasses supply five primitives
 * (bind, unbind, resolve, test and list names), and every Map operation here is routed through
 * them. put and remove capture the old value and whether the key existed before changing the
 * binding, then report the change to the memory tracker proxy if one is attached. Entries are
 * built on demand by an inner set whose iterator wraps the names iterator and looks each value up
 * when asked, so the entry view reflects the scope live. setScopeType records the type and then
 * triggers memory-tracking setup.
 */
package coldfusion.runtime;

import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.runtime.com.ComProxy;
import coldfusion.runtime.java.JavaProxy;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class Scope extends AbstractMap implements CloneableMap, MemoryTrackable {

    private Set entrySet = null;

    private MemoryTrackerProxy mtProxy;

    private int scopeType = -1;

    @Override
    abstract public Object clone() throws CloneNotSupportedException;

    /**
     * Walks every name and puts its resolved value into a new Struct; the values are passed as
     * resolved, not copied here.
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

    @Override
    public Set entrySet() {
        Set entrySet;

        // The entry-set view is created once and cached, and it stays current because it queries
        // the scope on each use.
        if (this.entrySet != null)
            entrySet = this.entrySet;
        else {
            entrySet = new ScopeSet(this);
            this.entrySet = entrySet;
        }

        return entrySet;
    }

    @Override
    public Object get(Object key) {
        // Keys are cast to String, so a non-String key throws ClassCastException here and in put,
        // remove and containsKey.
        return resolveName((String) key);
    }

    public Object getCanonicalKey(Object key) {
        return get(key);
    }

    @Override
    public Object put(Object key, Object value) {
        // Existence and the old value are read before binding so the tracker can tell an add from
        // a replace, including a key whose old value was null.
        boolean keyExists = containsKey(key);
        Object old = resolveName((String) key);

        bindName((String) key, value);

        if (mtProxy != null)
            mtProxy.onPut(key, value, old, keyExists);

        return old;
    }

    public Object putCanonicalKey(Object key, Object value) {
        return put(key, value);
    }

    @Override
    public Object remove(Object key) {
        // Read before unbinding for the same reason as in put: after unbindName the old value and
        // the key's presence are gone.
        boolean keyExists = containsKey(key);
        Object old = resolveName((String) key);

        unbindName((String) key);

        if (mtProxy != null)
            mtProxy.onRemove(key, old, keyExists);

        return old;
    }

    @Override
    public boolean containsKey(Object key) {
        return containsName((String) key);
    }

    @Override
    public int size() {
        // Counts by walking all names, so each call costs time proportional to the scope's size.
        int size = 0;

        for (Iterator t = getNames(); t.hasNext();) {
            size++;
            t.next();
        }

        return size;
    }

    @Override
    public boolean isEmpty() {
        return !getNames().hasNext();
    }

    public void setupMemoryTracking() {
        MemoryTrackerProxy.checkEnabled(this);
    }

    public MemoryTrackerProxy getMemoryTrackerProxy() {
        return mtProxy;
    }

    public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
        mtProxy = mtp;
    }

    public Iterator valuesIterator() {
        Iterator entrySetItr = this.entrySet().iterator();
        Iterator valuesItr = null;
        // ScopeSet.iterator returns null when getNames does, and in that case this method returns
        // null too.
        if (entrySetItr != null) {
            valuesItr = new Iterator() {

                private Iterator setItr = entrySetItr;

                @Override
                public void remove() {
                    // The values view is read-only; removal through it is rejected.
                    throw new UnsupportedOperationException();
                }

                @Override
                public boolean hasNext() {
                    return setItr.hasNext();
                }

                @Override
                public Object next() {
                    return ((Map.Entry) setItr.next()).getValue();
                }
            };
        }
        return valuesItr;
    }

    public void setScopeType(int scopeType) {
        this.scopeType = scopeType;
        // The type is stored before memory tracking is set up, so the tracker check sees the new
        // type.
        this.setupMemoryTracking();
    }
    
    public int getScopeType() {
        return this.scopeType;
    }

    abstract protected void bindName(String name, Object value);

    abstract protected void unbindName(String name);

    abstract protected Object resolveName(String name);

    abstract protected boolean containsName(String name);

    abstract protected Iterator getNames();

    private class ScopeSet extends AbstractSet implements Serializable {

        private Scope map;

        ScopeSet(Scope map) {
            this.map = map;
        }

        @Override
        public Iterator iterator() {
            Iterator namesIter = getNames();

            // Each entry iterator wraps a fresh names iterator; entries are created one per next()
            // call.
            return namesIter == null ? null : new ScopeIterator(namesIter);
        }

        @Override
        public int size() {
            return map.size();
        }

        private class ScopeIterator implements Iterator {

            private Iterator iter;

            ScopeIterator(Iterator iter) {
                this.iter = iter;
            }

            @Override
            public void remove() {
                // Delegates to the names iterator, so it does not go through Scope.remove and the
                // tracker receives no onRemove call.
                iter.remove();
            }

            @Override
            public boolean hasNext() {
                return iter.hasNext();
            }

            @Override
            public Object next() {
                return new ScopeEntry(iter.next());
            }

            private class ScopeEntry implements Map.Entry, Serializable {

                private Object key;

                ScopeEntry(Object key) {
                    this.key = key;
                }

                @Override
                public Object getValue() {
                    // A key that is a ComProxy or JavaProxy is returned as its own value; any
                    // other key is looked up in the scope.
                    return key instanceof ComProxy || key instanceof JavaProxy ? key
                            : map.get(key);
                }

                @Override
                public Object setValue(Object value) {
                    // For proxy keys nothing is written and null is returned; otherwise the write
                    // goes through put and is tracked.
                    return key instanceof ComProxy || key instanceof JavaProxy ? null
                            : map.put(key, value);
                }

                @Override
                public Object getKey() {
                    return key;
                }
            }
        }
    }

    public void cloneScope(Scope src) {
        // putAll calls put for each source entry, so every copied key is bound and reported to the
        // tracker one by one.
        this.putAll(src);
    }

    public void search(ScopeSearchResult searcher) {
        // Searches this scope with ScopeCastException propagation turned on.
        searcher.search(this, ScopeSearchResult.PROPAGATE_CLASS_CAST_EXCEPTION);
    }

}
