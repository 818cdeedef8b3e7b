/*
 * Holds a function call's arguments as a case-insensitive map that also remembers their positions.
 * Each value is wrapped in a Variable in the backing map. entryOrderValues records the upper-cased
 * names, or Integer keys for positional inserts, in call order. size, positional get, entrySet,
 * keys and elements all follow that list. The constructors bind positional values, named
 * arguments, numbered names and an argumentCollection map onto the declared names. add and remove
 * keep the position list and the map in step.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.Key;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ArgumentCollection extends CaseInsensitiveMap implements MemoryTrackable {
	/**
	 * Argument positions in call order, holding upper-cased names or Integer keys. Its length is
	 * what size() reports.
	 */
	private List entryOrderValues = new ArrayList(4);
	
	public ArgumentCollection (Object[] keys, Object[] values)
	{
		// Pairs keys[i] with values[i]. Null keys are skipped but still counted, so surplus values
		// start at keys.length.
		int count=0;
		if(keys!=null && (count=keys.length)>0){
			// When there are more keys than values, a missing value leaves the Variable unset if
			// null preservation is on, and sets it to null otherwise.
			boolean preserveNull = false;
			if(count > values.length){
				preserveNull = FusionContext.isPreserveNullValues();
			}
			for (int i=0;i<count;i++){
				Object key = keys[i];
				if(key==null)
					continue;
				Object value = null;
				if( values.length > i ){
					value = values[i];
				}
				this.entryOrderValues.add(getCaseInsensitiveString(key.toString()));
				Variable v = new Variable (key.toString());
				v.setContainer(this);
				if(values.length > i || !preserveNull){
					v.set(value);
				}
				super.put(key, v);
			}
		}
		// Values beyond the named keys become positional entries. For example, keys [a,b] with
		// values [1,2,3] give A=1, B=2 and a third entry keyed 3.
		while (count<values.length){
			this.add(count, values[count++]);
		}
	}

    public ArgumentCollection (Object[] keys, Map namedArgs)
    {
        // Declared names are bound first and in declared order, so positions match the parameter
        // list even when namedArgs has no value for a name.
        if(keys!=null){
            int count = keys.length;
            for (int i=0;i<count;i++){
                Object key = keys[i];
                Object value = namedArgs.get(key);
                this.put(key, value);
            }
        }
        // iterate over map
        Iterator i = namedArgs.entrySet().iterator();
        while( i.hasNext() )
        {
            Map.Entry entry = (Map.Entry) i.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            // argumentCollection is handled after all directly named arguments, so its entries can
            // only fill values that are still null.
            if ( key != null && key.toString().equalsIgnoreCase("argumentCollection") )
                continue;
            key = normalizeKey(key);
            handleParametrizedArgs(key, value);
        }
        Object argsObj = namedArgs.get("argumentCollection");
        if ( argsObj == null || !(argsObj instanceof Map) )
            return;
        Map args = (Map) argsObj;
        Iterator argIt = args.keySet().iterator();
        while (argIt.hasNext())
        {
            Object key = argIt.next();
            Object value = args.get(key);
            key = normalizeKey(key);
            handleParametrizedArgs(key, value);
        }
		return;
    }

    /**
     * Strings starting with 1 to 9 that parse as an int become Integer keys, so "2" means the
     * second declared name. "0", "-1", "" and "2x" stay strings.
     */
    private Object normalizeKey(Object key)
    {
        if ( !(key instanceof String) )
        {
            return key;
        }
        String skey = (String) key;
        if( skey.length() == 0 )
        {
            return key;
        }
        switch( skey.charAt(0) )
        {
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            try
            {
                return Integer.parseInt(skey);
            }
             catch( Throwable e )
            {
            }
        }
        return key;
    }

    /**
     * An Integer n targets the n-th declared name if that name has no value yet; otherwise the
     * Integer itself becomes the key. For example, declared [a,b] with named {"2": x} sets B to x.
     * Only a null slot is ever written, so the first non-null assignment wins.
     */
    private void handleParametrizedArgs(final Object key, final Object value) {
        Object updatedKey = key;
        if ( key instanceof Integer )
        {
            int keyIndex = ((Integer) key).intValue()-1;
            if ( (keyIndex < this.entryOrderValues.size()) && 
                 (this.get(this.entryOrderValues.get(keyIndex)) == null )) //using this.get to make sure we get a case insensitive key
                updatedKey = this.entryOrderValues.get(keyIndex);
        }
        //if nonparamterized arg with key has been assigned in ArgumentCollection array, that will take the final value
        if ( this.get(updatedKey) == null )// using this.get to make sure we get a case insensitive key
            this.put(updatedKey, value);
    }
	
	/**
	 * Zero-based. A position at or past size() returns null.
	 */
	public Object get(int pos)
	{
		if (pos < this.entryOrderValues.size()){
			return get(getKey(pos));
		}else{
			return null;
		}
	}
	public Object get(Object key)
	{
		Key keyObj = key instanceof Key ? (Key)key : Key.getInstance(key.toString());
		return get(keyObj);
	}
	/**
	 * Unwraps the stored Variable. Anything else stored under the key reads as null.
	 */
	@Override
    public Object get(Key key)
	{
		Object o = super.get(key);
		if (o instanceof Variable)
		{
			Variable v = (Variable) o;
			return v.value;
		}
		else
			return null;
	}

	public Variable getVariable(int pos)
	{
		if (pos < this.entryOrderValues.size()){
			Object o = super.get(getKey(pos));
			if (o instanceof Variable)
			{
				return (Variable) o;
			}
		}
		return null;
	}

	public Variable getVariable(String key)
	{
		Object o = super.get(key);
		if (o instanceof Variable)
		{
			return (Variable) o;
		}
		else
			return null;
	}
	
	protected Object getKey(int pos){
		return this.entryOrderValues.get(pos);
	}
	/**
	 * A key holding null counts as present only when null values are preserved and the entry
	 * exists.
	 */
	@Override
    public boolean containsKey(Object key){
		Object o = get(key);
		if(o==null && FusionContext.isPreserveNullValues()){
			return super.containsKey(key);
		}else{
			return o!=null;
		}
	}
	/**
	 * True when a Variable is stored under the key, whatever its value. put uses this so a name is
	 * never listed twice in the order.
	 */
	private boolean containsKeyForVariable(Key key){
		boolean contains=false;
		Object o = super.get(key);
		if (o instanceof Variable)
		{
			contains=true;
		}
		return contains;
	}
	/**
	 * Returns a plain CaseInsensitiveMap filled from the superclass clone, so the copy is not an
	 * ArgumentCollection and has no position list.
	 */
	@Override
    public Object clone() throws CloneNotSupportedException{
		CaseInsensitiveMap clone = (CaseInsensitiveMap)super.clone();
		CaseInsensitiveMap copy = new CaseInsensitiveMap();
		copy.putAll(clone);
		return copy;
	}
	/**
	 * Reuses an existing Variable, so the argument keeps its position and container. Returns the
	 * previous value, or null for a new key.
	 */
	@Override
    public Object put(Object key, Object value)
	{
		Key keyObj = Key.getInstance(key.toString());
		if(!containsKeyForVariable(keyObj)){
			this.entryOrderValues.add(getCaseInsensitiveString(key.toString()));
		}
		Object o = super.get(keyObj);
		Object result = null;
		if (o instanceof Variable)
		{
			Variable v = (Variable) o;
			result = v.value;
			v.set(value);
		}
		else
		{
			Variable v = new Variable (key.toString());
            v.setContainer(this);
            v.set(value);
			super.put(keyObj, v);
		}
		return result;
	}
	
	/**
	 * Same as put, except that a newly created Variable is built with the extra true argument.
	 */
	public Object put_Final(Object key, Object value){
		Key keyObj = Key.getInstance(key.toString());
		if(!containsKeyForVariable(keyObj)){
			this.entryOrderValues.add(getCaseInsensitiveString(key.toString()));
		}
		Object o = super.get(keyObj);
		Object result = null;
		if (o instanceof Variable)
		{
			Variable v = (Variable) o;
			result = v.value;
			v.set(value);
		}
		else
		{
			Variable v = new Variable (key.toString(),true);
			v.setContainer(this);
			v.set(value);
			super.put(keyObj, v);
		}
		return result;
	}

    // Special-case used by @index. pos will come in 1-based, but must be handled 0-based.
    Object arrayGetAt(Object pos) {
        // Numbers and numeric strings are treated as 1-based positions, so 2 or "2" returns the
        // second argument. Any other key is looked up by name.
        if (pos instanceof Number) {
            final int i = Cast._int(pos);

            return get(i - 1); // interpret as 1-based. get() will handle 0-based lookup of the entrySet.
        }
        if (pos instanceof String) {
            final Double d = CFDouble.parseDouble((String) pos, false);

            if (d != null) {
                final int i = Cast._int(d);

                return get(i - 1);
            }
        }
        return get(pos);
    }

    /**
     * Inserting at size() appends through put, with key index+1.
     */
    public void add(int index, Object value) {
        Object newKey = new Integer(index + 1);
        if (index == this.size()){
            this.put(newKey,value);
        }else{
            //boolean to determine whether to reindex the keys to the right of this insert
            boolean doReindex = false;
            // Renumbering happens only when the key being displaced is numeric. Named arguments
            // keep their names.
            if(CfJspPage.internalIsNumeric(this.getKey(index))){
                doReindex = true;
            }
            this.entryOrderValues.add(index,newKey);
            if (doReindex){
                int newLastIndex = this.size() - 1;
                // Walks from the end so each numeric key moves into a slot that is already free.
                // For example, order [1,2,3] with add(1,x) becomes [1,2,2,3], then 3→4 and 2→3,
                // and the new Variable takes key 2.
                for ( int i=newLastIndex; i>index; i-- ) {
                    Object key = this.entryOrderValues.get(i);
                    if(CfJspPage.internalIsNumeric(key)){
                        Object keyOneUp = new Integer(Cast._int(key) + 1);
                        //subclass method, since index is based on integers
                        super.put(keyOneUp, super.remove(key));
                        this.entryOrderValues.set(i,keyOneUp);
                    }
                }
            }
            //subclass method, since index is based on integers
            Variable v = new Variable (newKey.toString());
            v.setContainer(this);
            v.set(value);
            super.put(newKey, v);
        }
    }
	
	public Object remove(int index)
	{
		// Removes the entry from both the order list and the map. An out-of-range index throws
		// InvalidArrayIndexException.
		if (index >= 0 && index < this.size()){
			return super.remove(this.entryOrderValues.remove(index));
		}else{
			throw new InvalidArrayIndexException(index, this.entryOrderValues.size());
		}
	}
	@Override
    public Object remove(Object key)
	{
		// Removes the first matching upper-cased name from the order list, then removes the map
		// entry.
		this.entryOrderValues.remove(getCaseInsensitiveString(key.toString()));
		return super.remove(key);
	}

	@Override
    public Object remove( Key key )
	   {
	       this.entryOrderValues.remove(getCaseInsensitiveString(key.getKeyString()));
	       return super.remove(key);
	   }

	@Override
    public int size()
	{
		// Counts the order list, not the backing map.
		return this.entryOrderValues.size();
	}
	@Override
	public synchronized Map duplicate(IdentityHashMap refCache) throws IllegalAccessException {
		if(refCache==null){
			refCache = new IdentityHashMap();
		}
		// Unwraps each Variable and deep-copies its value with the shared refCache, then builds a
		// new ArgumentCollection from the name and value arrays. Positions in the copy follow the
		// backing map's iteration order.
		Object[] keys = new Object[map.size()];
		Object[] duplicatedValues = new Object[map.size()];
		int i = 0;

		Set<Map.Entry<Key,Object>> entries = map.entrySet();
		for(Map.Entry<Key,Object> entry: entries)
		{
			keys[i] = entry.getKey().getKeyString();
			Object val = entry.getValue();
			if(val instanceof Variable){
				val = ((Variable)val).value;
			}
			duplicatedValues[i] = ObjectDuplicator.duplicate(val,refCache);
			i++;
		}
		ArgumentCollection ac = new ArgumentCollection(keys,duplicatedValues);
		
		return ac;
	}
	/**
	 * Iteration yields Variables, not Map.Entry objects, in position order.
	 */
	@Override
    public Set entrySet()
	{
		return new ArgumentCollectionSet();
	}
	
	/**
	 * Strings with no lower-case characters are returned unchanged, which avoids creating a new
	 * string. All names in the order list are stored upper-cased so that lookups match regardless
	 * of case.
	 */
	private String getCaseInsensitiveString(String str) {
		if (!isUpperCase(str)) {
			return str.toUpperCase();
		}
		return str;
	}
	
	private static boolean isUpperCase(String str) {
		 int len = str.length();
		 for (int index=0; index < len; index++) {
			if (Character.isLowerCase(str.charAt(index))) {
				return false;
			}
		 }
		 return true;
	}
	private Object[] getValues(){
		return this.values().toArray();
	}
	/**
	 * The set's contents are the Variables from values(). Iteration uses a separate list built by
	 * walking entryOrderValues, so callers see arguments in call order.
	 */
	class ArgumentCollectionSet extends HashSet 
	{
		List<Object> OrderedArgumentCollection = new ArrayList<Object>();
		ArgumentCollectionSet(){
			Object[] values = getValues();
			for (int i=0;i<values.length;i++){
				Object o = values[i];
				if( o instanceof Variable)
					add(o);
			}
			for (int i=0;i<entryOrderValues.size();i++){
				Object variableObj = getVariable(entryOrderValues.get(i).toString());
				if(variableObj!=null)
				OrderedArgumentCollection.add(variableObj);
			}
			
		}
		@Override
        public Iterator iterator()
		{
			return OrderedArgumentCollection.iterator();
		}

	}

	@Override
	public Enumeration elements()
	{
		return new ArgumentElementsEnumeration(entrySet().iterator());
	}

	static class ArgumentElementsEnumeration implements Enumeration
	{
		Iterator it;
		ArgumentElementsEnumeration(Iterator it)
		{
			this.it = it;
		}
		
		public boolean hasMoreElements()
		{
			return it.hasNext();
		}
		
		/**
		 * Returns the value held by each Variable, or null for anything else.
		 */
		public Object nextElement()
		{
			Object o = it.next();
			if( o instanceof Variable )
				return ((Variable)o).value;
			else
				return null;
		}
	}

	@Override
	public Enumeration keys()
	{
		return new ArgumentKeysEnumeration(entrySet().iterator());
	}

	class ArgumentKeysEnumeration extends ArgumentElementsEnumeration
	{
		ArgumentKeysEnumeration(Iterator it)
		{
			super(it);
		}

		/**
		 * Returns the name stored in each Variable instead of its value.
		 */
		@Override
        public Object nextElement()
		{
			Object o = it.next();
			if( o instanceof Variable )
				return ((Variable)o).getKey();
			else
				return null;
		}
	
	}

    public int getScopeType() {
        return 1;
    }

    public MemoryTrackerProxy getMemoryTrackerProxy() {
        return mtProxy;
    }

    public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
        mtProxy = mtp;
    }

    public java.util.Iterator valuesIterator() {
        return values().iterator();
    }
}
