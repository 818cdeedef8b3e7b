package coldfusion.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Properties that keep the order in which their keys were first put (or read by load), so a
 * settings file such as jvm.config is written back in its own order and form fields are seen in
 * the order they were posted.
 */
public class OrderedProperties extends java.util.Properties {

    private final LinkedHashSet<Object> order = new LinkedHashSet<Object>();

    public synchronized Object put(Object key, Object value) {
        order.add(key);
        return super.put(key, value);
    }

    public synchronized Object remove(Object key) {
        order.remove(key);
        return super.remove(key);
    }

    public synchronized void clear() {
        order.clear();
        super.clear();
    }

    public synchronized Enumeration<Object> keys() {
        return Collections.enumeration(new LinkedHashSet<Object>(order));
    }

    public Enumeration<?> propertyNames() {
        return keys();
    }

    public Set<Object> keySet() {
        return Collections.unmodifiableSet(new LinkedHashSet<Object>(order));
    }

    public synchronized Set<Map.Entry<Object, Object>> entrySet() {
        LinkedHashMap<Object, Object> m = new LinkedHashMap<Object, Object>();
        for (Object k : order) {
            m.put(k, super.get(k));
        }
        return Collections.unmodifiableSet(m.entrySet());
    }

    /** Writes the properties in their order, with no header comment. */
    public void store(OutputStream out) throws IOException {
        store(out, null);
    }
}
