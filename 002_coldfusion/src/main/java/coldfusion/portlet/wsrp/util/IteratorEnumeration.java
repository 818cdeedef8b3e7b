/*
 * Adapts an Iterator to the legacy Enumeration interface by forwarding each call; a null iterator
 * reports no elements.
 */
package coldfusion.portlet.wsrp.util;

import java.util.Enumeration;
import java.util.Iterator;

public class IteratorEnumeration implements Enumeration {
    Iterator it;

    public IteratorEnumeration(Iterator iterator) {
        this.it = iterator;
    }

    public boolean hasMoreElements() {
        return (it != null) && it.hasNext();
    }

    public Object nextElement() {
        return it.next();
    }

    public Iterator getIterator() {
        return it;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof IteratorEnumeration) {
            IteratorEnumeration ie = (IteratorEnumeration) o;
            return (ie.getIterator().equals(it));
        }
        return false;
    }
}
