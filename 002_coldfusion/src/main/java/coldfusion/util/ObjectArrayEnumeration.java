/*
 * Walks an object array in index order through both the Enumeration and the Iterator interfaces,
 * which share one cursor; remove has no effect.
 */
package coldfusion.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Enumerates through an object array.
 */
public class ObjectArrayEnumeration implements Enumeration, Iterator
{
    Object[] _array;
    /**
     * Index of the next element to return; it only increases.
     */
    int _count  = 0;

    /**
     * With a null array, hasMoreElements is false from the start.
     */
    public ObjectArrayEnumeration()
    {
        _count = 0;
        _array = null;
    }

    public ObjectArrayEnumeration(Object[] array)
    {
        // Turning a null array into an empty one makes iteration end at once instead of failing.
        if (array == null) array = new Object[0];
        
        _array = array;
    }

    public boolean hasMoreElements()
    {
        return (_array != null && _array.length > _count);
    }

    public Object nextElement()
    {
        if (!hasMoreElements()) throw new NoSuchElementException();
        Object obj = _array[_count];
        ++_count;
        return obj;
    }

    public boolean hasNext()
    {
        return hasMoreElements();
    }

    public Object next()
    {
        return nextElement();
    }

    public void remove()
    {
        // not supported; does nothing
    }
}
