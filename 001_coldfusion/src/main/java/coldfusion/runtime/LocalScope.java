/*
 * Stores a scope's variables as Variable objects in a HashMap keyed by Key, with this scope set as
 * each Variable's container. Lookups accept a Key or any object turned into one through toString.
 * Removing a name keeps its Variable in the map but marks it undefined, so size, keys, isEmpty and
 * entrySet count only defined variables while isDeclaredKey still sees the entry. Binding reuses
 * an existing Variable, the final variants also flag it final, and bindInternal with a Key
 * replaces it outright. replaceBacking and putVariable move values between memory trackers when
 * Variables change scope, and bind, put and remove synchronize on the scope while get, getVar,
 * containsKey and search read the map without locking.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.util.Key;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;

/**
 * An implementation of Scope that holds its variables in a
 * HashMap keyed by Key.
 * <p>
 * The backing map can be swapped out through replaceBacking().
 */
public class LocalScope extends Scope {

	/**
	 * The initial capacity is passed straight to the HashMap.
	 */
	public LocalScope(int initialValue) {
		table = new HashMap<Key, Variable>(initialValue);
	}

    public LocalScope()
    {
        // The capacity comes from defaultInitialValue, which the system property
        // coldfusion.initialScopeCapacity can change.
        table = new HashMap<Key, Variable>(defaultInitialValue);
    }

    public LocalScope(Scope src)
    {
        // Copies src into a fresh table; see cloneScope for how each Variable is copied.
        cloneScope(src);
    }

    private
    LocalScope(Map table)
    {
        // putAll copies the given map's entries, so the same Variable objects are shared with that
        // map and keep whatever container they already had.
        this();
        this.table.putAll(table);
    }

    public final void
    cloneScope(Scope src)
    {
        // The cast throws ClassCastException for a Scope that is not a LocalScope, and the catch
        // below then falls back to the superclass copy.
        LocalScope localSrc = (LocalScope) src;
        table = new HashMap<Key, Variable>(localSrc.table.size());
        try
        {
            for(Iterator keys = localSrc.table.entrySet().iterator(); keys.hasNext();)
            {
                Map.Entry nextEntry = (Map.Entry)keys.next();
                Key nextKey = (Key)nextEntry.getKey();
                Variable var = (Variable)nextEntry.getValue();
                // A null Variable copies as a null value.
                Object val = var != null ? var.getValue() : null;
                // Each entry gets a new Variable owned by this scope, so later binds on the copy
                // do not touch the source's Variables; only the value reference is shared.
                var = new Variable(nextKey.getKeyString());
                var.setContainer(this);
				var.setValue(val);
                table.put(nextKey, var);
            }

        }
        catch(Exception noFastPath)
        {
            // Any exception during the fast copy, including the failed cast above, hands the whole
            // copy to the superclass implementation.
            super.cloneScope(src);
        }
    }

    public final Map<Key, Variable> getBacking()
    {
        // Returns the live map, so puts made through it skip the container and memory-tracker
        // bookkeeping done by putVariable and replaceBacking.
        return table;
    }

    public final synchronized void replaceBacking(Map map)
    {
        // Tracker accounting runs before the swap, while the current table can still be passed as
        // the old map; a null on either side skips that side.
        onReplaceBacking(map, table);
        table = map;
    }

    private void onReplaceBacking(Map newMap, Map oldMap)
    {
        // When there is no tracker, this scope's add and remove counts are skipped, but the new
        // Variables are still re-parented below.
        MemoryTrackerProxy mtp = getMemoryTrackerProxy();
        if(oldMap != null){
            //remove old objects as they will no longer be accessibly from this scope
	        for(Iterator oldEntryItr = oldMap.entrySet().iterator(); oldEntryItr.hasNext();) {
	            // Each entry has its own try, so one failing entry, such as a value that is not a
	            // Variable, does not stop the rest.
	            try{
                    Variable v = (Variable)((Map.Entry)oldEntryItr.next()).getValue();
                    if(mtp != null)
                    	mtp.onRemoveObject(v.getValue());
	            }catch(Exception e) {
	                //noops
                }
	        }
        }
        if(newMap != null){
            //add new objects as they will be accessibly from this scope
            for(Iterator newEntryItr = newMap.entrySet().iterator(); newEntryItr.hasNext();) {
                try{
                    Variable v = (Variable)((Map.Entry)newEntryItr.next()).getValue();
                    //if container is not null then remove the variable object previous container mtp
                    MemoryTrackable vContainer = v.getContainer();
                    if(vContainer != null) {
                        MemoryTrackerProxy oldMTProxy = vContainer.getMemoryTrackerProxy();
                        if(oldMTProxy != null) {
                            oldMTProxy.onRemoveObject(v.getValue());
                        }
                    }
                    // Re-parenting happens even when this scope has no tracker.
                    v.setContainer(this);
                    if(mtp != null) {
                            mtp.onAddObject(v.getValue());
                    }
                }catch(Exception e) {
                    //noops
                }
            }
        }
    }

    public final Object clone()
    {
        // Built with the default capacity; cloneScope then replaces the table with one sized to
        // this scope.
        LocalScope localScopeVariable = new LocalScope();
        localScopeVariable.cloneScope(this);
        return localScopeVariable;
    }

    public void
    clear()
    {
        // Removes every entry outright, unlike remove, which keeps undefined Variables in place.
        table.clear();
    }

    public void
    clearVariables()
    {
		// Keeps every entry and its Variable object and only resets each Variable.
		for (Variable variable : table.values())
			variable.reset();
    }

    public final Set
    entrySet()
    {
        // Returns a new snapshot of defined Variable objects rather than key/value entries, so
        // later changes to the scope do not show in it.
        return new LocalScopeSet();
    }

    public final Variable
    bind(String name)
    {
        // Key.getInstance turns the name into the lookup key, while the raw name becomes the
        // Variable's name.
        Key keyObj = Key.getInstance(name);
        return bindVariable(keyObj, name);
    }

    public final Variable bind(Key keyObj) {
    	// The Key's own string becomes the Variable name.
    	return bindVariable(keyObj, keyObj.getKeyString());
    }

    public final Variable
    bind_Final(String name)
    {
        Key keyObj = Key.getInstance(name);
        return bindVariable_Final(keyObj, name);
    }

    public final synchronized Variable
	bindVariable_Final(Key key, String name) {
    	// An existing Variable is reused and flagged final; a missing one is created already
    	// final.
    	Variable result = table.get(key);
        if (result == null) {
            result = createVariable(name, true);
            table.put(key, result);
        } else
            result.isFinal = true;
        return result;
	}

    public final synchronized Variable
	bindVariable(Key key, String name) {
    	// An existing entry is reused even when undefined, so binding a removed name gets its old
    	// Variable back.
    	Variable result = table.get(key);
        if (result == null) {
            result = createVariable(name);
            table.put(key, result);
        }
        return result;
	}

    /**
     * Each new Variable is tied to this scope as its container before it is returned; storing it
     * in the table is left to the caller.
     */
    public final synchronized Variable
    createVariable(String name, Boolean is_final)
    {
        Variable result = new Variable(name, is_final);
        result.setContainer(this);
        return result;
    }
    public final synchronized Variable
    createVariable(String name)
    {
        Variable result = new Variable(name);
        result.setContainer(this);
        return result;
    }

    public final synchronized boolean
    isEmpty()
    {
        // Entries left undefined by remove do not count, e.g. a scope whose only variable was
        // removed reports empty while the table still holds one entry.
        if (!table.isEmpty()) {
			for(Iterator baseEnum = table.entrySet().iterator(); baseEnum.hasNext();)
				if(((Variable)((Map.Entry)baseEnum.next()).getValue()).isDefined())
					return false;

        }
        return true;
    }

    public final synchronized Variable
    bind(String name, Object value)
    {
        // Because bind reuses an existing Variable, the new value replaces the old one in that
        // same object.
        Variable var = bind(name);
        var.set(value);
        return var;
    }

    public final synchronized Variable
    bind_Final(String name, Object value)
    {
        // The Variable is flagged final before the value is set.
        Variable var = bind_Final(name);
        var.set(value);
        return var;
    }


    protected final void
    bindName(String name, Object value)
    {
        bind(name, value);
    }

    protected final void
    bindName_Final(String name, Object value)
    {
        bind_Final(name, value);
    }

    public void
    putAll(Map map)
    {
        super.putAll(map);
    }

    public Object
    put(Object key, Object value)
    {
        // Any key is converted through toString, so an Integer 5 is stored under the name "5".
        return putInternal(key.toString(), value);
    }

    public Object
    put(Key keyObj, Object value)
    {
        return putInternal(keyObj, value);
    }

    public Object
    put_Final(Object key, Object value)
    {
        return putInternal_Final(key.toString(), value);
    }

    public final Object
    putCanonicalKey(Object key, Object value)
    {
        // The cast throws ClassCastException for a key that is not a String.
        return putInternal((String)key, value);
    }

    public synchronized Object
    putInternal(String key, Object value)
    {
        Variable variable = bind(key);
        // The value field is read before set, so the caller gets the value held before this call.
        Object result = variable.value;
        variable.set(value);
        return result;
    }

    public synchronized Object
    putInternal(Key keyObj, Object value)
    {
        Variable variable = bind(keyObj);
        Object result = variable.value;
        variable.set(value);
        return result;
    }

    public synchronized Object
    putInternal_Final(String key, Object value)
    {
        Variable variable = bind_Final(key);
        Object result = variable.value;
        variable.set(value);
        return result;
    }

    public final Object
    getCanonicalKey(Object key)
    {
        return get(key);
    }

    protected final void
    unbindName(String name)
    {
        remove(name);
    }

    public synchronized Object
    remove(Object key)
    {
        Object result = null;
        // A key with no entry returns null and changes nothing.
        Variable v = findVariable(key.toString());
        if (v != null) {
            result = v.value;
            // The Variable stays in the table with its value cleared and defined false, so
            // isDeclaredKey still finds it and bind reuses it.
            v.set((String)null);
            v.defined = false;
        }
        return result;
    }

    protected final Object
    resolveName(String name)
    {
        return get(name);
    }

    public Object
    get(Object key)
    {
        // The key must be non-null because toString is called on it; a missing entry and a stored
        // null both return null.
        Key keyObj = key instanceof Key ? (Key)key : Key.getInstance(key.toString());
        Variable var = table.get(keyObj);
        return var != null ? var.value : null;
    }

    public Object
    getVar(Object key)
    {
        Key keyObj = key instanceof Key ? (Key)key : Key.getInstance(key.toString());
        // Returns the Variable itself, including an undefined one.
        return table.get(keyObj);
    }

    protected final boolean
    containsName(String name)
    {
        return containsKey(name);
    }

    public boolean
    containsKey(Object key)
    {
        Key keyObj = key instanceof Key ? (Key)key : Key.getInstance(key.toString());
        Variable v = (Variable)getVar(keyObj);
        // A null value counts only when the Variable is defined and
        // FusionContext.isPreserveNullValues() is true; after remove, defined is false, so the key
        // reads as absent.
        if (v !=null)
            if (v.value != null)
                return true;
            else if (v.defined && FusionContext.isPreserveNullValues())
                return true;

        return false;
    }

    public boolean
    isDeclaredKey(String key)
    {
        // True for any entry, even one left undefined by remove, unlike containsKey.
        Variable var = findVariable(key);
        return var != null;
    }

    public boolean
    isDeclaredKey(Key keyObj)
    {
        Variable var = findVariable(keyObj);
        return var != null;
    }

    public int size()
    {
        // Builds a full snapshot on each call, so it counts defined Variables and costs one pass
        // over the table.
        return new LocalScopeSet().size();
    }
    public final Variable
    bindInternal(String key)
    {
        return bind(key);
    }

    public final Variable
    bindInternal_Final(String key)
    {
        return bind_Final(key);
    }

    public final Variable
    bindInternal(String key, Object value)
    {
        return bind(key, value);
    }

    public final Variable
    bindInternal(Key key, Object value)
    {
        String keyName = key.getKeyString();
        // Binding the THIS key to null while null values are preserved returns the Variable the
        // current page context finds for that name, and this table is not changed.
        if (Key.THIS.getKeyString().equals(keyName) && value == null && FusionContext.isPreserveNullValues()) {
           Object varObj = FusionContext.getCurrent().pageContext.findAttributeVar(keyName, false);
           if (varObj != null)
                return (Variable)varObj;
        }
        // Otherwise a fresh Variable always replaces any existing entry, unlike bind, which reuses
        // it.
        Variable var = new Variable(keyName);
        var.setContainer(this);
        var.set(value);
        table.put(key, var);
        return var;
    }

    public final Variable
    _bindInternal(Key key, Object value)
    {
        // Same replacement as bindInternal(Key, Object) but without the THIS check.
        Variable var = new Variable(key.getKeyString());
        var.setContainer(this);
        var.set(value);
        table.put(key, var);
        return var;
    }

    protected Variable
    findVariable(String key)
    {
        return table.get(Key.getInstance(key));
    }

    protected Variable
    findVariable(Key keyObj)
    {
        return table.get(keyObj);
    }

    /**
     * Put a variable object into the scope
     */
    public final void
    putVariable(Variable var)
    {
        //updating scope container details
        table.put(Key.getInstance(var.name), var);

        // The table entry is already stored above; only a Variable that had a container is
        // detached from that container's tracker and re-parented, and one with a null container
        // keeps it.
        MemoryTrackable varContainer = var.getContainer();
        if(varContainer != null) {
            MemoryTrackerProxy oldMTProxy = varContainer.getMemoryTrackerProxy();
            if(oldMTProxy != null) {
                oldMTProxy.onRemoveObject(var);
            }
            var.setContainer(this);
        }
        // This scope's tracker then counts the Variable's value.
        MemoryTrackerProxy mtp = getMemoryTrackerProxy();
        if(mtp != null) {
            mtp.onAddObject(var.getValue());
        }
    }

    public void
    search(ScopeSearchResult searcher)
    {
        // For a dotted reference the base name is looked up first; a defined base has its value
        // cast to a Map and searched for the sub-keys, otherwise the whole reference is tried as
        // one flat key.
        if(searcher.hasDottedReferences())
        {
            Variable baseVar = findVariable(searcher.getBaseNameAsKeyObject());
            if(baseVar != null && baseVar.isDefined()) {
                searcher.searchForSubkeys(Cast._Map(baseVar.value));
            } else {
                searchForFlatKey(searcher);
            }
        } else {
            searchForFlatKey(searcher);
        }
    }

    public void
    search(ScopeSearchResult searcher, Key key)
    {
        // Same flow as search(searcher), but the flat lookup uses the given key instead of the
        // searcher's canonical unified key.
        if(searcher.hasDottedReferences())
        {
            Variable baseVar = findVariable(searcher.getBaseNameAsKeyObject());
            if(baseVar != null && baseVar.isDefined()) {
                searcher.searchForSubkeys(Cast._Map(baseVar.value));
            } else {
            	searchForFlatKey(key, searcher);
            }
        } else {
            searchForFlatKey(key, searcher);
        }
    }

    private void searchForFlatKey(Key canonicalKey, ScopeSearchResult searcher) {
        Variable flatVar = findVariable(canonicalKey);
        // found is reset first, so an earlier result on the searcher does not survive a miss.
        searcher.setFound(false);
        if(flatVar != null && flatVar.isDefined()) {
            searcher.setFound(true);
            searcher.setResult(flatVar.value);
            searcher.setVariable(flatVar);
        } else if(flatVar != null && flatVar.value != null && table.containsKey(canonicalKey)) {
            searcher.setFound(true);
            searcher.setResult(flatVar.value);
            searcher.setVariable(flatVar);
        }
    }

    private void
    searchForFlatKey(ScopeSearchResult searcher) {
        Key canonicalKey = searcher.getCanonicalUnifiedKeyAsKeyObject();
        Variable flatVar = findVariable(canonicalKey);
        searcher.setFound(false);
        if(flatVar != null && flatVar.isDefined()) {
            searcher.setFound(true);
            searcher.setResult(flatVar.value);
            searcher.setVariable(flatVar);
        } else if(flatVar != null && flatVar.value != null && table.containsKey(canonicalKey)) {
            searcher.setFound(true);
            searcher.setResult(flatVar.value);
            searcher.setVariable(flatVar);
        }
    }

    public final Iterator keys() {
    	return getNames();
    }

    protected final Iterator getNames() {
    	return new Iterator(){
			// Walks the Variables rather than the keys and yields each defined Variable's name.
			final Iterator it = table.values().iterator();
			Variable nextVar = null;

			@Override
			public boolean hasNext() {
				// Skips undefined Variables and buffers the next defined one, so repeated hasNext
				// calls do not advance past it.
				while(nextVar == null && it.hasNext()) {
					Variable v = (Variable)it.next();
					if(v.isDefined())
						nextVar = v;
				}
				return nextVar != null;
			}

			@Override
			public Object next() {
				if(hasNext()) {
					String result = nextVar.name;
					nextVar = null;
					return result;
				}
				throw new NoSuchElementException();
			}

			@Override
			public void remove() {
				// Delegates to the table's values iterator, so the entry is removed from the
				// backing map.
				it.remove();
			}
    	};
    }

    private final class LocalScopeSet extends HashSet {

        LocalScopeSet()
        {
            super(table.size());
			for(Iterator baseEnum = table.entrySet().iterator(); baseEnum.hasNext();) {
				Variable v = (Variable)((Map.Entry)baseEnum.next()).getValue();
				if(v.isDefined()) {
					add(v);
				}
			}
        }
    }

    /**
     * Replaced wholesale by replaceBacking and cloneScope, so a reference taken from getBacking
     * can go stale.
     */
    protected Map<Key, Variable> table;
    /**
     * Read once when the class loads; a non-numeric property value makes Integer.valueOf throw
     * NumberFormatException at that point.
     */
    protected static int defaultInitialValue = Integer.valueOf(Optional.ofNullable(System.getProperty("coldfusion.initialScopeCapacity")).orElse("8"));

}
