package coldfusion.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Iterator view of an Enumeration; remove is not supported.
 */
public class EnumerationIterator implements Iterator {
    private final Enumeration enumeration;

    public EnumerationIterator(Enumeration enumeration) {
        this.enumeration = enumeration;
    }

    public boolean hasNext() {
        return enumeration.hasMoreElements();
    }

    public Object next() {
        return enumeration.nextElement();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
