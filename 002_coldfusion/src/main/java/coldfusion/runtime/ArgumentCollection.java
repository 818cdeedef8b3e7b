package coldfusion.runtime;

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

public class ArgumentCollection extends CaseInsensitiveMap implements MemoryTrackable
{
    /**
     * Keys in arrival order; this list, not the map, defines size and positional access.
     */
    private List entryOrderValues = new ArrayList(4);
    public ArgumentCollection(Object[] keys, Object[] values)
    {
        int count = 0;
        if (keys != null)
        {
            count = keys.length;
            for (int i = 0; i < count; i++)
            {
                Object key = keys[i];
                if (key != null)
                {
                    Object value = null;
                    // Extra keys beyond the values get null; extra values beyond the keys are
                    // appended positionally with keys 1, 2, ... after the named ones.
                    if (values.length > i)
                    {
                        value = values[i];
                    }
                    /* this property is added to store the input order */
                    entryOrderValues.add(key);
                    Variable v = new Variable(key.toString());
                    v.setContainer(this);
                    v.set(value);
                    super.put(key, v);
                }
            }
        }
        while (count < values.length)
        {
            add(count, values[count++]);
        }
    }

    /**
     * Named arguments fill first; then namedArgs entries, then argumentCollection entries, are
     * added only where no non-null value exists yet.
     */
    public ArgumentCollection(Object[] keys, Map namedArgs) {
        if (keys != null) {
            int count = keys.length;
            for (int i = 0; i < count; i++) {
                Object key = keys[i];

                Object value = namedArgs.get(key);
                put(key, value);
            }
        }

        //Regular arguments take precedence; entries of argumentCollection
        //are used only when the corresponding argument is absent.
        Iterator i = namedArgs.entrySet().iterator();
        while(i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            Object key = entry.getKey();
            Object value = entry.getValue();

            // The argumentCollection entry itself is not an argument; it is unpacked below.
            if(key != null && key.toString().equalsIgnoreCase("argumentCollection")) {
                continue;
            }
            key = normalizeKey(key);
            handleParametrizedArgs(key, value);
        }
            
        Object argsObj = namedArgs.get("argumentCollection");
        if(argsObj != null && argsObj instanceof Map) {
            Map args = (Map)argsObj;
            Iterator argIt = args.keySet().iterator();
            while(argIt.hasNext()) {
                Object key = argIt.next();
                Object value = args.get(key);
                key  = normalizeKey(key);
                handleParametrizedArgs(key, value);
            }
        }
    }

    private Object normalizeKey(Object key) {
        if (!(key instanceof String)) {
            return key;
        }
        String skey = (String)key;
        if (skey.length() != 0) {
            // Only strings starting with 1-9 become integers, so "0", "01" and "-1" stay string
            // keys; an overflowing number stays a string.
            switch (skey.charAt(0)) {
                // when both Integer based argument or named argument present, by
                // default arguments sent as structure dominate argumentCollection
                case '1':case '2':case '3':case '4':case '5':
                case '6':case '7':case '8':case '9':
                    try {
                        return Integer.parseInt(skey);
                    } catch (Throwable t) {
                        // do nothing
                    }
                    break;
            }
        }  
        return key;
    }

    private void handleParametrizedArgs(Object key, Object value) {
        //select source = 'select * from users'
        //select source = 'select * from users where id =3' argumentCollection={"1":3}
        /* Above use case should be handled as below. Populate only if it is not
         * present in the argument collection   
         */
        if(key instanceof Integer) {
            // A positional key n fills the n-th named argument when that slot is still null; e.g.
            // {"1":3} fills the first declared argument. Otherwise it is stored under the integer
            // key.
            int keyIndex = ((Integer)key).intValue() - 1;
            if (keyIndex < entryOrderValues.size() && this.get(entryOrderValues.get(keyIndex)) == null) {
                key = entryOrderValues.get(keyIndex);
            }
        }
        
        if(this.get(key) == null) {
            this.put(key, value);
        }
    }

    public Object get(int pos)
    {
        if (pos < this.entryOrderValues.size())
        {
            return get(getKey(pos));
        }
        return null;
    }

    @Override
    public Object get(Object key) {
        // Lookup goes through a case-insensitive Key, so "ID" and "id" are the same argument.
        return get(Key.getInstance(key.toString()));
    }

    @Override
    public Object get(Key key)
    {
        Object o = super.get(key);
        // could have happened that argument was assigned <cf_nothing>, in which case we
        // would have a Key but no Variable
        if (o instanceof Variable)
        {
            Variable v = (Variable) o;
            return v.value;
        }
        // A key holding something other than a Variable reads as null.
        return null;
    }

    public Variable getVariable(int pos)
    {
        if (pos < this.entryOrderValues.size())
        {
            Object o = super.get(getKey(pos));
            if (o instanceof Variable)
                return (Variable) o;
        }
        return null;
    }

    public Variable getVariable(String key)
    {
        Object o = super.get(key);
        if (o instanceof Variable)
            return (Variable) o;
        return null;
    }

    protected Object getKey(int pos)
    {
        return entryOrderValues.get(pos);
    }

    @Override
    public boolean containsKey(Object key) {
        Object o = get(key);
        // An argument present but holding null counts as absent here.
        return o != null;
    }

    private boolean containsKeyForVariable(Key key) {
        boolean contains = false;
        Object o = super.get(key);
        if (o instanceof Variable)
        {
            contains = true;
        }
        return contains;
    }

    @Override
    public Object put(Object key, Object value) {
        Key keyObj = Key.getInstance(key.toString());
        // Order is recorded only for a new key; overwriting keeps the original position.
        if (!containsKeyForVariable(keyObj))
        {
            /* this property is added to store the input order of the arguments */
            entryOrderValues.add(key);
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
            Variable v = new Variable(key.toString());
            v.setContainer(this);
            v.set(value);
            super.put(keyObj, v);
        }
        // Returns the previous value, or null for a new key.
        return result;
    }

    //this will be used by the reference operator in case of arg collection
    Object arrayGetAt(Object pos)
    {
        if (pos instanceof java.lang.Number)
            return get(Cast._int(pos) - 1);
        if (pos instanceof java.lang.String)
        {
            try
            {
                double v = CFDouble.parseDouble((String) pos);
                return get(Cast._int(v) - 1);
            }
            catch (NumberFormatException e)
            {
                return get(pos);
            }
        }
        return get(pos);
    }

    /**
     * inserts the variable to be inserted at the specified position in this
     * argument collection. Shifts the element currently at that position (if
     * any) and any subsequent elements to the right (adds one to their
     * indices). It also handles re indexing.
     *
     * @param index
     *            index at which the specified object is to be inserted.
     * @param value
     *            the value to be stored at the specified position.
     */
    public void add(int index, Object value)
    {
        Object newKey = new Integer(index + 1); // 1 based indexing in ColdFusion
        // Appending at the end needs no renumbering.
        if (index == this.size())
        {
            put(newKey, value);
        }
        else
        {
            boolean doReindex = false;
            // If the key to be replaced is numeric, we have to do a renaming
            // operation. If not, we just need to add the key to entryOrderValues.
            if (CfJspPage.internalIsNumeric(getKey(index)))
            {
                doReindex = true;
            }
            // Inserting at index 1 over keys 1,2,3 gives new key 2 and renames old 2,3 to 3,4,
            // walking from the end so no rename overwrites a key still to be moved.
            entryOrderValues.add(index, newKey);
            if (doReindex)
            {
                // Shift each numeric key after the inserted one up by one,
                // starting from the last entry.
                int newLastIndex = this.size() - 1; // last index, after the add above
                for (int i = newLastIndex; i > index; i--)
                {
                    Object key = entryOrderValues.get(i);
                    if (!CfJspPage.internalIsNumeric(key))
                    {
                        continue; // nothing to change - already an extra key
                    }
                    Object keyOneUp = new Integer(Cast._int(key) + 1);
                    super.put(keyOneUp, super.remove(key));
                    entryOrderValues.set(i, keyOneUp);
                }
            }
            Variable v = new Variable(newKey.toString());
            v.setContainer(this);
            v.set(value);
            super.put(newKey, v);
        }
    }

    public Object remove(int index)
    {
        if (index >= 0 && index < this.size())
        {
            // Removes the key by position; an out-of-range index throws instead of returning null.
            return super.remove(this.entryOrderValues.remove(index));
        }
        throw new InvalidArrayIndexException(index, entryOrderValues.size());
    }

    @Override
    public Object remove(Object key){
        // Removes the key from the order list too, so size stays equal to the number of arguments.
        entryOrderValues.remove(key);
        return super.remove(key);
    }

    @Override
    public Object remove(Key key){
        entryOrderValues.remove(key.getKeyString());
        return super.remove(key);
    }

    @Override
    public int size()
    {
        return this.entryOrderValues.size();
    }

    @Override
    public synchronized Map duplicate(IdentityHashMap refCache) throws IllegalAccessException
    {
        if (null == refCache){
            refCache = new IdentityHashMap();
        }
        // The copy is rebuilt from the map, so positions follow the map's iteration order, not the
        // original argument order.
        Object[] keys = new Object[this.map.size()];
        Object[] duplicatedValues = new Object[this.map.size()];
        int i = 0;
        for ( Map.Entry<Key,Object> entry : map.entrySet() )
        {
            keys[i] = entry.getKey().getKeyString();
            Object val = entry.getValue();
            if ( val instanceof Variable )
                val = ((Variable)val).value;
            duplicatedValues[i] = ObjectDuplicator.duplicate(val, refCache);
            i++;
        }
        return new ArgumentCollection(keys,duplicatedValues);

    }

    @Override
    public Set entrySet()
    {
        // The set holds the Variable objects, not map entries; keys() and elements() unwrap them.
        return new ArgumentCollectionSet();
    }

    private Object[] getValues()
    {
        return this.values().toArray();
    }

    // Set of all the Variables held in this collection
    class ArgumentCollectionSet extends HashSet
    {
        ArgumentCollectionSet()
        {
            Object values[] = getValues();
            for (int i = 0; i < values.length; i++)
            {
                Object o = values[i];
                if (o instanceof Variable)
                {
                    add(o);
                }
            }
        }
    }

    @Override
    public Enumeration elements()
    {
        return new ArgumentElementsEnumeration(entrySet().iterator());
    }

    @Override
    public Enumeration keys()
    {
        return new ArgumentKeysEnumeration(entrySet().iterator());
    }

    public int getScopeType()
    {
        return 1;
    }

    public MemoryTrackerProxy getMemoryTrackerProxy()
    {
        return mtProxy;
    }

    public void setMemoryTrackerProxy(MemoryTrackerProxy mtp)
    {
        mtProxy = mtp;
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

        public Object nextElement()
        {
            Object o = it.next();
            if (o instanceof Variable)
            {
                return ((Variable) o).value;
            }
            else
            {
                return null;
            }
        }
    }

    public Iterator valuesIterator()
    {
        return this.values().iterator();
    }

    class ArgumentKeysEnumeration extends ArgumentElementsEnumeration
    {
        ArgumentKeysEnumeration(Iterator it)
        {
            super(it);
        }

        @Override
        public Object nextElement()
        {
            Object o = it.next();
            if (o instanceof Variable)
            {
                return ((Variable) o).getKey();
            }
            else
            {
                return null;
            }
        }
    }
}
