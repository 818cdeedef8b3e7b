package coldfusion.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * A CaseInsensitiveHashtable whose keys() come in the order the keys were first put, so a tag's
 * attributes are listed as written (see TagNode).
 */
public class OrderedCaseInsensitiveHashtable extends CaseInsensitiveHashtable {

    /** The keys in the order they were first put, each as first spelled. */
    private final List order = new ArrayList();

    public OrderedCaseInsensitiveHashtable() {
        super();
    }

    public synchronized Object put(Object key, Object value) {
        if (!has(key)) {
            order.add(key);
        }
        return super.put(key, value);
    }

    public synchronized Object remove(Object key) {
        if (has(key)) {
            String s = key.toString();
            for (Iterator it = order.iterator(); it.hasNext();) {
                if (s.equalsIgnoreCase(it.next().toString())) {
                    it.remove();
                    break;
                }
            }
        }
        return super.remove(key);
    }

    public synchronized void clear() {
        order.clear();
        super.clear();
    }

    /** True when the key is in the table, whatever its value (containsKey is false for null). */
    private boolean has(Object key) {
        return keys[find(key)] != null;
    }

    public synchronized Enumeration keys() {
        return Collections.enumeration(new ArrayList(order));
    }
}
