/*
 * Holds a scope's variables in a map from canonical Key to Variable, each Variable pointing back
 * to this scope as its container. String names become Keys through Key.getInstance before every
 * lookup, and the bind methods create a Variable the first time a name is used. remove stores null
 * in the variable instead of deleting the entry, so size, entrySet and keys count only variables
 * whose isDefined is true. replaceBacking and putVariable report removed and added values to the
 * memory tracker proxies. Binding, put and remove are synchronized on the scope, but get is not.
 */
package coldfusion.runtime;

import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.util.Key;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 *  Provides synchronized access to a map of variables
 *
 */
public class LocalScope extends Scope {

	/**
	 * Backing map; cloneScope and replaceBacking replace it with a whole new map.
	 */
	protected Map<Key, Variable> table;

	/**
	 *  Constructor for the LocalScope object
	 */
	public LocalScope() {
		table = new HashMap();
	}
	
	public LocalScope(Scope src) {
	    // cloneScope casts src to LocalScope, so src must be one.
	    cloneScope(src);
	}
	
	private LocalScope(Map table) {
	    this();
	    // putAll copies references, so the clone gets its own map but shares the same Variable
	    // objects with the source.
	    this.table.putAll(table);
	}

        /**
         * Builds new Variable objects that carry the source values, so the two scopes never share
         * Variable instances; an exception thrown inside the copy loop falls back to
         * Scope.cloneScope.
         */
        public final void cloneScope(Scope src) {
			LocalScope localSrc = ((LocalScope)src);
			table = new HashMap( localSrc.table.size() );
			try {
				Iterator keys = localSrc.table.entrySet().iterator();
				while (keys.hasNext()) {
					Map.Entry nextEntry = (Map.Entry)keys.next();
					Key nextKey = (Key)nextEntry.getKey();
					Variable var = (Variable)nextEntry.getValue();
					// A null map value gives a new variable holding null instead of failing.
					Object val = (var != null) ? var.getValue():null;
					
					var = new Variable( nextKey.getKeyString() );  //create the variable
					var.setContainer( this );		//set its container
					var.setValue( val );		// initialize it
					table.put( nextKey, var );	//place it into the new table
				}
			} catch (Exception noFastPath) {
				// fall back to the generic copy
				super.cloneScope(src);
			}			
		}
	
    /**
     * Returns the live map, not a copy, so changes a caller makes act on this scope directly.
     */
    public final Map<Key, Variable> getBacking() {
        return table;
    }

    /**
     * The swap is reported to memory tracking before the new map is installed, and that map is
     * used as given, not copied.
     */
    public final synchronized void replaceBacking(Map map) {
        onReplaceBacking(map, table);
        table = map;
    }
    
    /**
     * Every old value is reported as removed from this scope's tracker; every new variable is
     * taken off its previous container's tracker, given this scope as its container, and reported
     * as added. Each entry's exception is swallowed so one bad entry doesn't stop the others.
     */
    private void onReplaceBacking(Map newMap, Map oldMap) {
        MemoryTrackerProxy mtp = getMemoryTrackerProxy();
        
        if (oldMap != null) {
            Iterator oldEntryItr = oldMap.entrySet().iterator();
            while (oldEntryItr.hasNext()) {
                try {
                    Variable v = (Variable) ((Map.Entry) oldEntryItr.next()).getValue();
                    if (mtp != null)
                        mtp.onRemoveObject(v.getValue());
                } catch (Exception e) {}
            }
        }
        
        if (newMap != null) {
            Iterator newEntryItr = newMap.entrySet().iterator();
            while (newEntryItr.hasNext()) {
                try {
                    Variable v = (Variable) ((Map.Entry) newEntryItr.next()).getValue();
                    
                    MemoryTrackable vContainer = v.getContainer();
                    if (vContainer != null) {
                        MemoryTrackerProxy oldMTProxy = vContainer.getMemoryTrackerProxy();
                        if (oldMTProxy != null)
                            oldMTProxy.onRemoveObject(v.getValue());
                    }
                    v.setContainer(this);
                    if (mtp != null) {
                        mtp.onAddObject(v.getValue());
                    }
                } catch (Exception e) {}
            }
        }
    }
	
	public final Object clone() {
	    return new LocalScope(table);
	}

    public  void clear()
	{
		table.clear();
	}
    
    /**
     * Unlike clear, this keeps every entry and calls reset on each Variable.
     */
    public void clearVariables() {
        Iterator iter = table.values().iterator();
        while (iter.hasNext()) {
            ((Variable) iter.next()).reset();
        }
    }
	
	/**
	 * Returns a snapshot of the defined Variable objects, not Map.Entry objects, and later changes
	 * to the scope don't show in it.
	 */
	public final Set entrySet() {
	    return new LocalScopeSet();
	}
			
	public final Variable bind(String name) {
		Key keyObj = Key.getInstance( name );
		return bindVariable(keyObj, name);
	}
	
	/**
	 * Get-or-create under the scope lock, so two threads binding the same key get the same
	 * Variable; the lookup uses key but a new Variable is named with the caller's string.
	 */
	public final synchronized Variable bindVariable(Key key, String name)
	{
		Variable result = (Variable) table.get(key);
		if (result == null) {
			result = new Variable(name);
			result.setContainer( this );
			table.put(key, result);
		}
		return result;
	}
	

	public final boolean isEmpty() {
		return size() == 0;
	}
	
	/**
	 * Reuses an existing variable, so binding a name that already exists overwrites its value in
	 * place.
	 */
	public final synchronized Variable bind(String name, Object value)
	{
		Variable var = bind(name);
		var.set(value);
		return var;
	}

	protected final void bindName(String name, Object value)
	{
		bind(name, value);
	}

	public Object put(Object key, Object value)
	{
		return putInternal(key.toString(), value);
	}
	
        public final Object putCanonicalKey(Object key, Object value) {
	    return putInternal((String)key, value);
	}
	
	/**
	 * Returns the value held before the set, which is null for a variable this call created.
	 */
	public synchronized Object putInternal(String key, Object value) {
	    Variable variable = bind(key);
		Object result = variable.value;
		variable.set(value);
		return result;
	}
	
	public final Object getCanonicalKey(Object key)
	{
		return get(key);
	}
	
	protected final void unbindName(String name) {
		remove(name);
	}

	/**
	 * Keeps the map entry and stores null in the variable, so isDeclaredKey still finds the name
	 * afterwards; the previous value is returned.
	 */
	public synchronized Object remove(Object key)
	{
		Object result = null;
		Variable v = findVariable(key.toString());
		if (v != null)
		{
			result = v.value;
			v.set((String) null);
		}
		return result;
	}

	protected final Object resolveName(String name)
	{
		return get(name);
	}

	public Object get(Object key)
	{
		// Takes a Key as is or canonicalizes any other object's toString, and takes no lock.
		Key keyObj = (key instanceof Key)?(Key)key:Key.getInstance(key.toString());
		Variable var = (Variable)table.get(keyObj);
		return var != null ? var.value:null;
	}

	protected final boolean containsName(String name)
	{
		return containsKey(name);
	}

	public boolean containsKey(Object key)
	{
		// A variable that holds null counts as absent.
		return (get(key) != null);
	}

	/**
	 * True for any entry in the table, whatever its value, including names cleared by remove.
	 */
	public boolean isDeclaredKey(String key)
	{
		Variable var = findVariable(key);
		return (var != null);
	}
	
	public int size() {
	    // Builds a full snapshot set on each call to count defined variables, so size and isEmpty
	    // both scan the whole table.
	    return (new LocalScopeSet()).size();
	}		

	// Bind local variable to given scope.
	public final Variable bindInternal(String key)
	{
		return bind(key);
	}

	public final Variable bindInternal(String key, Object value)
	{
		return bind( key, value);
	}

	/**
	 * Unlike the String overloads, always creates a new Variable and replaces any existing entry
	 * for key, without taking the scope lock.
	 */
	public final Variable bindInternal( Key key, Object value ) {
		Variable var = new Variable( key.getKeyString() );
		var.setContainer( this );
		var.set(value);
		table.put(key, var);
		return var;
	}

	private Variable findVariable(String key) {
		Key keyObj = Key.getInstance(key);
		return  (Variable)table.get(keyObj);
	}
	
    /**
     * Stores var under the Key of its own name, replacing any existing entry. A var that already
     * had a container is reported removed to that container's tracker and gets this scope as its
     * container; a var with no container keeps none.
     */
    public final void putVariable(Variable var) {
        table.put(Key.getInstance(var.name), var); 
        MemoryTrackable varContainer = var.getContainer();
        if (varContainer != null) {
            MemoryTrackerProxy oldMTProxy = varContainer.getMemoryTrackerProxy();
            if (oldMTProxy != null) {
                oldMTProxy.onRemoveObject(var);
            }
            var.setContainer(this);
        }        
        MemoryTrackerProxy mtp = getMemoryTrackerProxy();
        if (mtp != null)
            mtp.onAddObject(var.getValue());
    }	
	
	
	/**
	 * For a dotted reference such as a.b, a defined base variable a has its value cast to a Map
	 * and searched for the remaining keys; otherwise the whole name is tried as one flat key.
	 */
	public final void search(ScopeSearchResult searcher) {
		
		if (searcher.hasDottedReferences()){
			Variable baseVar = findVariable(searcher.getBaseName());
			if (baseVar != null && baseVar.isDefined()){
				searcher.searchForSubkeys(Cast._Map(baseVar.value));
			}
			else{
				searchForFlatKey( searcher );
			}
		}
		else
		{
			searchForFlatKey( searcher );
		}
	}
	
	private void searchForFlatKey( ScopeSearchResult searcher ) {
		//search for the variable with the complete canonical key
		Variable flatVar = findVariable(searcher.getCanonicalUnifiedKey());
		// An entry whose variable is not defined is reported as not found.
		if (flatVar != null && flatVar.isDefined()){
			searcher.setFound(true);
			searcher.setResult(flatVar.value);
		}
		else{
			searcher.setFound(false);
		}
	}
	
	public final Iterator keys()
	{
		return getNames();
	}
	
	
	// iterates over the names of the defined variables only
	protected final Iterator getNames() 
	{ 
		// Lazily yields the names of defined variables and skips the rest, reading the live table
		// rather than a snapshot.
		return new Iterator()
		{
			final Iterator it = table.values().iterator();
			Variable nextVar = null;

			public boolean hasNext()
			{
				// Stops once a defined variable is cached in nextVar, so repeated hasNext calls
				// don't skip entries.
				while( nextVar == null )
				{
					if( it.hasNext() )
					{
						Variable v = (Variable)it.next();
						if(v.isDefined())
							nextVar = v;
					}
					else
						break;
				}

				return nextVar != null;
			}

			public Object next()
			{
				if( hasNext() )
				{
					String result = nextVar.name;
					// Clearing the cache lets the next hasNext move forward.
					nextVar = null;
					return result;
				}
				else
					throw new NoSuchElementException();
			}

			public void remove()
			{
				// Delegates to the table's iterator, so the entry is removed from the scope
				// itself.
				it.remove();
			}
		};
	}
	
	
	
	/**
	 * HashSet of Variable objects filled once, when the set is constructed.
	 */
	private final class LocalScopeSet extends HashSet {

	    LocalScopeSet() {
	        super(table.size());
	        /*
	         * Snapshot of all variables in this scope that are defined
	         * at the time of construction.
	         */
	        Iterator baseEnum = table.entrySet().iterator();
			while (baseEnum.hasNext())
			{
				Variable v = (Variable)((Map.Entry)baseEnum.next()).getValue();
				if (v.isDefined())
					add(v);
			}    
	    }
	    
	}
}
