/*
 * An Enumeration that never has elements; nextElement just returns null.
 */
package coldfusion.portlet.wsrp.util;

import java.util.Enumeration;

public class EmptyEnumeration implements Enumeration {
    public boolean hasMoreElements() {
        return false;
    }

    public Object nextElement() {
        return null;
    }
}
