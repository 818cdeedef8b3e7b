// Stand-in for jrunx.util.RB of the maker's app server, served by no registry: reads a
// message from the bundle "RB" in the package of the given class. Only the members the program calls.
package jrunx.util;

import java.util.ResourceBundle;

public class RB {

    /** @throws java.util.MissingResourceException when the bundle or the key is absent */
    public static String getString(Class cls, String key) {
        String pkg = cls.getName().substring(0, cls.getName().lastIndexOf('.') + 1);
        return ResourceBundle.getBundle(pkg + "RB", java.util.Locale.getDefault(), cls.getClassLoader()).getString(key);
    }

    /** The message of the bundle "RB" in the package of the object's class. */
    public static String getString(Object obj, String key) {
        return getString(obj.getClass(), key);
    }
}
