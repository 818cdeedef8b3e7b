/*
 * Stores function arguments in a hashtable whose values are Variable wrappers, while a separate
 * list keeps keys in first-binding order so arguments can be read by position as well as by name.
 * Key lookups unwrap the Variable and positional reads map an index through that list. Numbered
 * arguments use 1-based Integer keys, which add shifts up when inserting before them.
 */
package coldfusion.runtime;

import coldfusion.util.FastHashtable;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ArgumentCollection extends FastHashtable
{
	/**
	 * Index i here is argument position i, and its size is the collection's size.
	 */
	private Vector entryOrderValues = new Vector();

	/**
	 * Pairs keys and values by position, skips null keys, then appends values past keys.length
	 * under numeric keys: keys [a,b] with values [1,2,3] gives a=1, b=2, 3=3. Values must not be
	 * null.
	 */
	public ArgumentCollection(Object[] keys,Object[] values ) 
	{
		int count = 0;
		if (keys!=null)
		{
			count = keys.length;
			for (int i=0;i<count;i++)
			{
				Object key = keys[i];
				if (key!=null)
				{
					Object value = null;
					if (values.length > i) {value = values[i];}
					put(key,value);
				}
			}
		}
        while (count < values.length)
        {
            add(count, values[count++]);
        }
	}

	/**
	 * Binds the listed keys first, in order, to their map value or null, then binds every map
	 * entry; keys already bound keep their position, so extra named arguments follow the map's
	 * iteration order.
	 */
	public ArgumentCollection(Object[] keys, Map namedArgs )
	{
		int count = 0;
		if (keys!=null)
		{
			count = keys.length;
			for (int i=0;i<count;i++)
			{
				Object key = keys[i];
				Object value = namedArgs.get(key);
				put(key,value);
			}
		}
        Iterator i =  namedArgs.entrySet().iterator();
        while(i.hasNext())
        {
            Map.Entry entry = (Map.Entry)i.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            put(key, value);
        }
	}

    public Object get(int pos)
    {
        if (pos < entryOrderValues.size())
        {
            return get( getKey(pos) );
        }
        else return null;
    }

	public Object get(Object key)
	{
		Object o = super.get(key);
		if (o instanceof Variable)
		{
			Variable v = (Variable) o;
			return v.value;
		}
		return null;
	}

	public Variable getVariable(int pos)
	{
		if (pos < entryOrderValues.size())
		{
			Object o = super.get(getKey(pos));

			return (o instanceof Variable ? (Variable) o : null);
		}

		return null;
	}

	protected Object getKey(int pos)
	{
		return entryOrderValues.get(pos);
	}

    /**
     * Tests the unwrapped value, so a key bound to null reports false.
     */
    public boolean containsKey(Object key)
    {
        Object o = get(key);
        return (o != null);
    }

	private boolean containsKeyForVariable(Object key)
	{
		boolean contains = false;
		Object o = super.get(key);
		if (o instanceof Variable)
		{
			contains = true;
		}
		return contains;
	}

    /**
     * The key joins the order list only on first binding; an existing Variable is updated in place
     * and its old value returned, otherwise null is returned.
     */
    public Object put(Object key, Object value)
    {
		if (! containsKeyForVariable(key))
        {
            entryOrderValues.add(key);
        }
		Object o = super.get(key);
		Object result = null;

		if (o instanceof Variable) {
			Variable v = (Variable) o;
			result = v.value;
			v.set(value);
		}
		else {
			Variable v = new Variable(key.toString());
			v.set(value);
			super.put(key, v);
		}
		return result;
    }

	/**
	 * A numeric position is 1-based: "2" reads index 1.
	 */
	Object arrayGetAt(Object pos){
	    if (CfJspPage.internalIsNumeric(pos))
	    {
	        return get(Cast._int(pos)-1);
        }
		return get(pos);
	}

    public void add(int index, Object value)
    {
        Object newKey = new Integer(index + 1);
        if (index == size())
            this.put(newKey, value);
        else
        {
            // If the key at index is numeric, later numeric keys each move up one to free index+1,
            // walking from the end so none is overwritten: keys [1,2,3] with add(1,x) renames 3 to
            // 4, then 2 to 3, then binds 2 to x.
            boolean doReindex = false;
            if ( CfJspPage.internalIsNumeric( getKey(index) ))
                doReindex = true;
            entryOrderValues.add(index, newKey);
            if (doReindex)
            {
                //Reindex while making room
                int newLastIndex = size() - 1;
                for (int i=newLastIndex;i>index;i--)
                {
                    Object key = entryOrderValues.get(i);
                    if (CfJspPage.internalIsNumeric(key ))
                    {
                        Object keyOneUp = new Integer(Cast._int(key)+1);
                        super.put( keyOneUp, super.remove(key) );
                        entryOrderValues.set(i, keyOneUp);
                    }
                }
            }
            Variable v = new Variable(newKey.toString());
            v.set(value);
            super.put(newKey, v);
        }
    }

    /**
     * Returns the stored Variable wrapper, and later numeric keys keep their numbers.
     */
    public Object remove(int index)
    {
        if (index < 0 || index >= size())
            throw new InvalidArrayIndexException(index,entryOrderValues.size());
        else
            return super.remove( entryOrderValues.remove(index) );
    }

    public int size()
    {
        return entryOrderValues.size();
    }

	/**
	 * Deep-copies each unwrapped value from the inherited value array and pairs the copies with
	 * the inherited key array by position.
	 */
	public FastHashtable duplicate() throws  IllegalAccessException
	{
		int len = values.length;
		Object[] duplicatedValues = new Object[len];

		for (int i = 0; i < len; i++)
		{
			Object o = values[i];
			Object val = null;
			if (o instanceof Variable)
			{
				val = ((Variable) o).value;
			}
			duplicatedValues[i] = CFPage.Duplicate(val);
		}

		return new ArgumentCollection(keys, duplicatedValues);
	}

	/**
	 * Holds the Variable wrappers themselves, and as a HashSet it does not follow binding order,
	 * which elements and keys inherit.
	 */
	public Set entrySet()
	{
	    return new ArgumentCollectionSet(this);
	}

    static class ArgumentCollectionSet extends HashSet
    {
        private final ArgumentCollection owner;

        ArgumentCollectionSet(ArgumentCollection owner)
        {
            super(owner.values.length);
            this.owner = owner;
            for (int i = 0; i < owner.values.length; i++) {
                Object o = owner.values[i];
                if (o instanceof Variable)
                    add(o);
            }
        }
    }

	public Enumeration elements()
	{
        return new ArgumentElementsEnumeration( entrySet().iterator() );
	}

	public Enumeration keys()
	{
        return new ArgumentKeysEnumeration( entrySet().iterator() );
	}

	class ArgumentElementsEnumeration implements Enumeration
	{
	    Iterator it;

	    ArgumentElementsEnumeration(Iterator it)
	    {
	        this.it=it;
	    }

	    public boolean hasMoreElements()
	    {
	        return it.hasNext();
	    }
	    public Object nextElement()
	    {
	        Object o = it.next();
			if (o instanceof Variable)
				return ((Variable)o).value;
	        return null;
	    }
	}

    class ArgumentKeysEnumeration extends ArgumentElementsEnumeration
    {

        ArgumentKeysEnumeration(Iterator it) {
            super(it);
        }

        public Object nextElement() {
            Object o = it.next();
            if (o instanceof Variable)
                return ((Variable)o).getKey();
            return null;
        }
    }
}
