// Stand-in for jrunx.util.PropertiesUtil of the maker's app server, served by no registry.
// Only the members the program calls.
package jrunx.util;

import java.util.Properties;

public class PropertiesUtil {

    /**
     * Replaces each ${name} in value with the property of that name, looked up in local first
     * (when given), then in global; an unknown name is left as written.
     */
    public static String expandDynamicVariables(String value, Properties local, Properties global) {
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        int pos = 0;
        while (true) {
            int start = value.indexOf("${", pos);
            int end = start < 0 ? -1 : value.indexOf('}', start + 2);
            if (end < 0) {
                out.append(value.substring(pos));
                return out.toString();
            }
            String name = value.substring(start + 2, end);
            String v = local == null ? null : local.getProperty(name);
            if (v == null && global != null) {
                v = global.getProperty(name);
            }
            out.append(value, pos, start).append(v == null ? value.substring(start, end + 1) : v);
            pos = end + 1;
        }
    }
}
