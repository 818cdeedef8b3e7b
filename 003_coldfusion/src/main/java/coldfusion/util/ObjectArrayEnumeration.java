/*
 * Walks an Object array from first to last element as an Enumeration, moving one index forward on
 * each nextElement call.
 */
package coldfusion.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
* Enumeration over an Object array
**/
public class ObjectArrayEnumeration implements Enumeration
{
	Object[] _array;
	int _count = 0;

	public ObjectArrayEnumeration()
	{
		_count = 0;
		_array = null;
	}

	public ObjectArrayEnumeration(Object[] array)
	{
		if (array==null) array = new Object[0];
		_array = array;
	}

	public boolean hasMoreElements()
	{
		// The no-argument constructor leaves the array null, so that instance reports no elements
		// instead of failing.
		return (_array!=null && _array.length > _count);
	}

	public Object nextElement()
	{
		if (!hasMoreElements()) throw new NoSuchElementException();

		Object obj = _array[_count];
		_count++;

		return obj;
	}
}
