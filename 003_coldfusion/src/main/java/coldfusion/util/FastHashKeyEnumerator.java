/*
 * Walks a key array in slot order, skipping empty slots and REMOVED markers, and serves as both an
 * Enumeration and an Iterator over the live keys.
 */
package coldfusion.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

class FastHashKeyEnumerator implements Enumeration, Iterator {
    protected int enumPos;
    protected Object[] keys;

    FastHashKeyEnumerator(Object[] keys) {
        this.keys = keys;
        enumPos = 0;
    }

    public boolean hasMoreElements() {
        // Moves enumPos forward to the next live key, so repeated calls with no nextElement in
        // between stay at the same slot.
        while (enumPos < keys.length
                && (keys[enumPos] == null || keys[enumPos].equals(FastHashtable.REMOVED)))
            enumPos++;
        return enumPos < keys.length;
    }

    public Object nextElement() {
        if (hasMoreElements()) {
            return keys[enumPos++];
        } else
            throw new NoSuchElementException(Integer.toString(enumPos));
    }

    public Object next() {
        return nextElement();
    }

    public boolean hasNext() {
        return hasMoreElements();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
