/*
 * Presents an ArgumentCollection as a List indexed by argument position, delegating each call so
 * reads, inserts and removals follow its order list and numeric reindexing.
 */
package coldfusion.runtime;

import java.util.AbstractList;

public class ArgumentList extends AbstractList
{
    private ArgumentCollection args;

    public ArgumentList(ArgumentCollection args)
    {
        this.args = args;
    }


    public Object get(int index)
    {
        return args.get(index);
    }

    /**
     * Replaces the value at an existing position, keeping its key, and returns the previous value.
     */
    public Object set(int index, Object element)
    {
        if ( index >= 0 && index < size() )
            return args.put( args.getKey(index),element );
        else
            throw new InvalidArrayIndexException(index, size());
    }

    public void add(int index, Object element)
    {
        args.add(index, element);
    }

    public Object remove(int index)
    {
        return args.remove(index);
    }

    public void clear()
    {
        args.clear();
    }

    public int size()
    {
        return args.size();
    }
}
