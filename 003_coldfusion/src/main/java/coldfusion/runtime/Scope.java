package coldfusion.runtime;

import coldfusion.runtime.com.ComProxy;
import coldfusion.runtime.java.JavaProxy;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A {@code Scope} represents a collection of named values
 * typically accessed using dot notation.
 */
public abstract class Scope extends AbstractMap implements CloneableMap {
    /**
     * Set of Entry objects for this Scope.  Not initialized until
     * the first call to entrySet().
     */
    private Set entrySet = null;
    
    /**
     * Overrides java.lang.Object.clone().
     */
    @Override
    public abstract Object clone () throws CloneNotSupportedException;

    /**
     * Creates a new {@code Struct} object and populates it with
     * the names and values of all associations.
     *
     * @return a {@code Struct} containing the names and values of
     *         all associations.
     */
    protected Object cloneAsStruct() {
        // Built only from the names getNames() reports, each resolved through resolveName.
        Struct clonedScope = new Struct();
        for (Enumeration names = getNames(); names.hasMoreElements();) {
            String key = (String)names.nextElement();
            Object val = resolveName(key);
            clonedScope.put(key, val);
        }
        return clonedScope;
    }
    
    /** {@inheritDoc} */
    public Set entrySet() {
    	Set entrySet;
        // The entry set is created once and reused. It is a live view of the scope, not a
        // snapshot.
        if (this.entrySet != null) {
            entrySet = this.entrySet;
        } else {
            this.entrySet = entrySet = new ScopeSet(this, this);
        }
        return entrySet;
    }
    
    /** {@inheritDoc} */
    public Object get(Object key) {
    	// Keys must be Strings; any other key type throws ClassCastException.
    	return resolveName((String)key);
    }
    
    public Object getCanonicalKey(Object key) {
    	return get(key);
    }

    /** {@inheritDoc} */
    public Object put(Object key, Object value) {
    	// The old value is resolved before binding. A null result may mean either unbound or bound
    	// to null.
    	Object old = resolveName((String)key);
    	bindName((String)key, value);
    	return old;
    }
    
    public Object putCanonicalKey(Object key, Object value) {
    	return put(key, value);
    }

    /** {@inheritDoc} */
    public Object remove(Object key) {
    	Object old = resolveName((String)key);
    	unbindName((String)key);
    	return old;
    }
    
    /** {@inheritDoc} */
    public boolean containsKey(Object key) {
    	// Delegates to containsName, so a name bound to null still counts as present.
    	return containsName((String)key);
    }

    /** {@inheritDoc} */
    public int size() {
    	// There is no stored count; every call walks the whole name enumeration.
    	int size = 0;
        for(Enumeration t = getNames(); t.hasMoreElements(); ) {
        	size++;
        	t.nextElement();
        }
        return size;
    }
    
	public boolean isEmpty() {
		// Checks only for a first name instead of counting all of them.
		return !getNames().hasMoreElements();
	}

	/**
     * If {@code name} is bound to a value in this {@code Scope},
     * update that association to map {@code name} to
     * {@code value}.  If no such association exists, create a new
     * association between {@code name} and {@code value}.
     *
     * @param name the name of the association to be updated.
     * @param value the value to associate with {@code name}.
     */
    protected abstract void bindName(String name, Object value);
    /**
     * Remove the association between {@code name} and its value
     * (if any) from this {@code Scope}.
     *
     * @param name the name of the association to remove.
     */
    protected abstract void unbindName(String name);
    /**
     * Return the value associated with {@code name} in this
     * {@code Scope}.
     *
     * @param name the name of the association.
     *
     * @return The value associated with {@code name}, or {@code
     *         null} if no such association exists.  Note that
     *         although a return value of {@code null} may indicate
     *         that {@code name} is not bound in this {@code
     *         Scope}, this is not always the case.  It is
     *         permissible for a {@code Scope} to bind a name to a
     *         {@code null} value.
     */
    protected abstract Object resolveName(String name);
    /**
     * Return {@code true} if an association between {@code name}
     * and a value exists in this {@code Scope}.
     *
     * @param name the name of the association.
     *
     * @return {@code true} if an association between {@code name}
     *         and a value exists in this {@code Scope}, otherwise
     *         returns {@code false}.
     */
    protected abstract boolean containsName(String name);
    /**
     * Returns an {@code Enumeration} of the {@code String} names in
     * this {@code Scope}.
     *
     * @return an Enumeration of all the String names in this
     *         {@code Scope}.
     */
    protected abstract Enumeration getNames();
    
    /**
     * A lazy {@code Set} of name/value pairs obtained by
     * treating the {@code Scope}'s names as keys, and
     * the values bound to those names as values.
     */
    private static class ScopeSet
        extends AbstractSet
        implements Serializable 
    {
        // Back-reference to the Scope that spawned this Set.
        private final Scope owner;
        
        // The scope used for size, lookups and removals.
        private Scope map;

        // Constructs a new ScopeSet object backed by {@code map}.
        ScopeSet(final Scope owner, final Scope map) {
            this.owner = owner;
            this.map = map;
        }

        // Returns an Iterator view of the Entries that are part
        // of this Set.
        public Iterator iterator() {
            // Iteration follows the owner's getNames() enumeration, so its behavior under
            // concurrent changes is whatever that enumeration does.
            return new ScopeIterator(owner.getNames());
        }
        
        // Returns the number of Entries that are contained
        // in this set.
        public int size() {
            return map.size();
        }
        
        /**
         * An Iterator over the Entry objects of the
         * enclosing {@code Scope}.
         */
        private class ScopeIterator implements Iterator  {
            private Enumeration names;
            // The last entry returned by this ScopeIterator.
            private ScopeEntry entry;

            ScopeIterator(final Enumeration names) {
                this.names = names;
            }
            
            public void remove() {
                // Must follow next(); before the first next() entry is null. Removal goes through
                // the scope and does not affect the enumeration.
                ScopeSet.this.map.remove(entry.key);
            }
            
            // Returns {@code true} if there is more {@code String}
            // key in this iterator, otherwise returns {@code false}.
            public boolean hasNext() {
                return names.hasMoreElements();
            }

            // Returns the next Entry in this iterator.
            public Object next() {
                // An entry holds only the key. Its value is looked up when asked for.
                entry = new ScopeEntry(names.nextElement());
                return entry;
            }
            
            /**
             * Entries in the {@code Scope}.
             */
            private class ScopeEntry implements Map.Entry, Serializable {
                private Object key;
                
                ScopeEntry(Object key) {
                    this.key = key;
                }
                
                public Object getValue() {
                    // proxy keys are their own value
                    if ((key instanceof ComProxy) || (key instanceof JavaProxy)) {
                        return key;
                    }
                    // Read on demand, so the value reflects changes made after next().
                    return ScopeSet.this.map.get(key);
                }
                
                public Object setValue(Object value) {
                    if ((key instanceof ComProxy) || (key instanceof JavaProxy)) {
                        return null;
                    }
                    return ScopeSet.this.map.put(key, value);
                }
                
                public Object getKey() {
                    return key;
                }
            }
        }
     }

    public void cloneScope(Scope src) {
        // Copies src's entries through put/bindName. Names already here that are not in src are
        // kept.
        this.putAll(src);
    }
    
    public void search(ScopeSearchResult searcher) {
    	// A non-Map value under a dotted base name throws rather than falling back to a flat
    	// lookup.
    	searcher.search(this, ScopeSearchResult.PROPAGATE_CLASS_CAST_EXCEPTION);
    }
}
