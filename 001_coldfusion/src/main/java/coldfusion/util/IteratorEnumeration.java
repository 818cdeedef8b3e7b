package coldfusion.util;

import java.util.Iterator;

/**
 * An Enumeration over an Iterator, for the servlet and scope APIs that still hand out
 * Enumerations. The same adapter as the portlet layer's; this is its name in coldfusion.util.
 */
public class IteratorEnumeration extends coldfusion.portlet.wsrp.util.IteratorEnumeration {

    public IteratorEnumeration(Iterator iterator) {
        super(iterator);
    }
}
