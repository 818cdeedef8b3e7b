package coldfusion.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Message lookup. Each package keeps its messages in a properties file beside its classes:
 * RB.getString(caller, key) reads "&lt;package of caller&gt;/RB.properties", and
 * RB.getMessage(caller, base, locale, key, args) reads "&lt;package of caller&gt;/&lt;base&gt;.properties".
 * A key is looked up along the caller's superclasses, so a subclass in another package finds
 * the messages of its parent; a bundle named after the caller's class moves on to the bundle
 * named after the parent. Arguments are put in with MessageFormat ({0}, {1} ...).
 * A key that no bundle holds is returned as it is.
 */
public final class RB {
    public static final String DEFAULT_BUNDLE = "RB";

    private static final ResourceBundle NONE = new ResourceBundle() {
        protected Object handleGetObject(String key) {
            return null;
        }

        public java.util.Enumeration<String> getKeys() {
            return java.util.Collections.emptyEnumeration();
        }
    };

    private static final Map<String, ResourceBundle> bundles = new ConcurrentHashMap<String, ResourceBundle>();

    private RB() {
    }

    public static String getString(Object caller, String key) {
        return getMessage(caller, DEFAULT_BUNDLE, null, key, null);
    }

    public static String getString(Object caller, String key, Object... args) {
        return getMessage(caller, DEFAULT_BUNDLE, null, key, args);
    }

    public static String getMessage(Object caller, String base, Locale locale, String key, Object[] args) {
        Class c = caller instanceof Class ? (Class) caller : caller == null ? RB.class : caller.getClass();
        String text = null;
        for (; c != null && text == null; c = c.getSuperclass()) {
            text = lookup(c, base, locale, key);
            // A bundle named after the class itself (as NeoException names it) continues with the
            // bundle named after the parent class, so a subclass without its own bundle gets its
            // parent's messages.
            if (text == null && c.getSuperclass() != null && base.equals(simpleName(c))) {
                base = simpleName(c.getSuperclass());
            }
        }
        if (text == null) {
            text = key;
        }
        if (args == null || args.length == 0) {
            return text;
        }
        try {
            return new MessageFormat(text, locale == null ? Locale.getDefault() : locale).format(args);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private static String simpleName(Class c) {
        String name = c.getName();
        return name.substring(name.lastIndexOf('.') + 1).replace('$', '.');
    }

    private static String lookup(Class c, String base, Locale locale, String key) {
        if (c.isArray() || c.isPrimitive()) {
            return null;
        }
        String name = c.getName();
        int dot = name.lastIndexOf('.');
        String path = (dot < 0 ? "" : name.substring(0, dot).replace('.', '/') + "/") + base;
        ClassLoader loader = c.getClassLoader() != null ? c.getClassLoader() : RB.class.getClassLoader();
        Locale l = locale == null ? Locale.getDefault() : locale;
        String[] suffixes = { "_" + l.getLanguage() + "_" + l.getCountry(), "_" + l.getLanguage(), "" };
        for (String suffix : suffixes) {
            if (suffix.endsWith("_")) {
                continue;
            }
            ResourceBundle b = bundle(loader, path + suffix + ".properties");
            if (b != NONE && b.containsKey(key)) {
                return b.getString(key);
            }
        }
        return null;
    }

    private static ResourceBundle bundle(ClassLoader loader, String resource) {
        ResourceBundle b = bundles.get(resource);
        if (b == null) {
            b = NONE;
            try (InputStream in = loader.getResourceAsStream(resource)) {
                if (in != null) {
                    b = new PropertyResourceBundle(in);
                }
            } catch (IOException | MissingResourceException e) {
                b = NONE;
            }
            bundles.put(resource, b);
        }
        return b;
    }
}
