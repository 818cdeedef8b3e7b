/*
 * Stores scope variables in a Hashtable for lookup and an ArrayList of keys for order, so getNames
 * lists names in the order they were first bound. bind and unbind keep both structures in step,
 * and rebinding a key replaces its value without moving it. getNames copies the key list into an
 * array, so later binds or unbinds do not change an enumeration already handed out. Cloning is
 * refused.
 */
package coldfusion.runtime;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;

class OrderedMap extends AbstractScope
{

	public OrderedMap()
	{
		_elementKey = new ArrayList();
		_elementData = new Hashtable();
	}

	/**
	 * Hashtable.put throws on a null key or value. The linear scan keeps each key in _elementKey
	 * at most once.
	 */
	protected void bind(String key, Object value)
	{
		_elementData.put(key, value);
		boolean app = false;
		for(int i = 0; i < _elementKey.size(); i++)
		{
			if(_elementKey.get(i).equals(key))
			{
				app = true;
				break;
			}
		}

		if(!app)
		{
			_elementKey.add(key);
		}
	}

	protected void unbind(String key)
	{
		_elementData.remove(key);
		for(int i = 0; i < _elementKey.size(); i++)
		{
			if(_elementKey.get(i).equals(key))
			{
				_elementKey.remove(i);
			}
		}

	}

	protected Object resolve(String key)
	{
		return _elementData.get(key);
	}

	public Enumeration getNames()
	{
		return new OrderedMapKeyEnumerator(_elementKey.toArray());

	}

	public Object clone()
		throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}
	
	private ArrayList _elementKey;
	private Hashtable _elementData;

	/**
	 * Walks a fixed snapshot of the keys. nextElement past the end throws NoSuchElementException
	 * carrying the position, and removal through the iterator is not supported.
	 */
	class OrderedMapKeyEnumerator implements Enumeration, Iterator
	{
		protected int enumPos;
		protected Object[] keys;

		OrderedMapKeyEnumerator(Object[] keys) {
	  		this.keys = keys;
	  		enumPos = 0;
		}

		public boolean hasMoreElements()
		{
	    	return (enumPos < keys.length);
		}

		public Object nextElement()
		{
			if (hasMoreElements())
				return keys[enumPos++];
			throw new NoSuchElementException(Integer.toString(enumPos));
		}

		public Object next()
		{
			return nextElement();
		}
    
		public boolean hasNext()
		{
			return hasMoreElements();
		}
    
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	} 
   
}
