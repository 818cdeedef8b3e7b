/*
 * A scope that keeps names in first-bind order: values live in a Hashtable, and names live in a
 * parallel ArrayList that getNames walks. bind and unbind keep the two in step, and cloning is
 * refused.
 */
package coldfusion.runtime;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;

class OrderedMap
    extends AbstractScope
{
    private ArrayList _elementKey;
    private Hashtable _elementData;

	public OrderedMap() {
        super();
        _elementKey = new ArrayList();
        _elementData = new Hashtable();
	}

	protected void bind_Final(String name, Object value) {
		bind(name, value);
	}

	/**
	 * Replaces the value of an existing name but keeps its original position; the list scan makes
	 * each bind linear in the number of names. Hashtable throws NullPointerException on a null
	 * name or value.
	 */
	protected void bind(String name, Object value) {
        _elementData.put(name, value);

        boolean existingName = false;
        for (int i= 0; i < _elementKey.size(); i++) {
            if ((_elementKey.get(i)).equals(name)) {
                existingName = true;
                break;
            }
        }

        if (existingName == false) {
            _elementKey.add(name);
        }

	}

	/**
	 * Removes the value and the name's entry from the order list.
	 */
	protected void unbind(String name) {
        _elementData.remove(name);

        for (int i= 0; i < _elementKey.size(); i++) {
            if ((_elementKey.get(i)).equals(name)) {
                _elementKey.remove(i);
            }
        }
	}

	protected Object resolve(String name) {
        return _elementData.get(name);
    }

	/**
	 * Iterates over an array copy of the names taken now, so a later bind or unbind does not
	 * affect an iteration already in progress.
	 */
	public Iterator getNames() {
		return new OrderedMapKeyEnumerator(_elementKey.toArray());
	}

    public Object clone() throws CloneNotSupportedException 
    {
        throw new CloneNotSupportedException();
    }

    /**
     * Serves both Enumeration and Iterator over a fixed key array; remove is unsupported.
     */
    static class OrderedMapKeyEnumerator
        implements Enumeration, Iterator
    {
        protected int enumPos;
        protected Object[] keys;

        OrderedMapKeyEnumerator(Object[] keys)
        {
            this.keys = keys;
            enumPos = 0;
        }

        public boolean hasMoreElements()
        {
            return enumPos < keys.length;
        }

        public Object nextElement()
        {
            if (hasMoreElements())
            {
                return keys[enumPos++];
            }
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

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
