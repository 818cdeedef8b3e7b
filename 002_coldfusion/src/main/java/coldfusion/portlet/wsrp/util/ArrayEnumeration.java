/*
 * Exposes an object array through the legacy Enumeration interface, front to back; a null array
 * reports no elements.
 */
package coldfusion.portlet.wsrp.util;

import java.util.Enumeration;

public class ArrayEnumeration implements Enumeration {
    private Object[] items;
    /**
     * Index of the last returned item; -1 before the first call.
     */
    private int index = -1;

    public ArrayEnumeration(Object[] array) {
        this.items = array;
    }

    public boolean hasMoreElements() {
        return (items != null) && (index + 1 < items.length);
    }

    public Object nextElement() {
        index++;
        if (index >= items.length) {
            return null;
        }
        return items[index];
    }
}
