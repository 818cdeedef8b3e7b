// Stand-in for flashgateway.util.RB of the maker's Flash Remoting gateway, served by no registry.
// Reads a message from the bundle "RB" in the package of the given object's class and fills its {0}, {1}...
// with the arguments.
package flashgateway.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class RB {

    /** @throws java.util.MissingResourceException when the bundle or the key is absent */
    public static String getString(Object obj, String key, Object... args) {
        Class cls = obj instanceof Class ? (Class) obj : obj.getClass();
        String pkg = cls.getName().substring(0, cls.getName().lastIndexOf('.') + 1);
        String msg = ResourceBundle.getBundle(pkg + "RB", Locale.getDefault(), cls.getClassLoader()).getString(key);
        return args.length == 0 ? msg : MessageFormat.format(msg, args);
    }
}
