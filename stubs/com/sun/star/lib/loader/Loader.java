// Stand-in for the OpenOffice SDK bootstrap loader (com.sun.star.lib.loader.Loader, not in the served
// org.libreoffice:libreoffice jar): holds only the member the document package calls.
package com.sun.star.lib.loader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public final class Loader {

    private static ClassLoader customLoader;

    private Loader() {
    }

    /**
     * A class loader over the office's UNO jars: the jars of the "classes" folder next to the
     * office program folder named by the com.sun.star.lib.loader.unopath property or the UNO_PATH
     * variable; without one, the loader of this class.
     */
    public static synchronized ClassLoader getCustomLoader() {
        if (customLoader == null) {
            String unoPath = System.getProperty("com.sun.star.lib.loader.unopath", System.getenv("UNO_PATH"));
            List<URL> urls = new ArrayList<URL>();
            if (unoPath != null) {
                File[] jars = new File(new File(unoPath).getParentFile(), "classes").listFiles();
                if (jars != null) {
                    for (File jar : jars) {
                        if (jar.getName().endsWith(".jar")) {
                            try {
                                urls.add(jar.toURI().toURL());
                            } catch (MalformedURLException e) {
                                // not a loadable path: left out
                            }
                        }
                    }
                }
            }
            customLoader = urls.isEmpty() ? Loader.class.getClassLoader()
                    : new URLClassLoader(urls.toArray(new URL[0]), Loader.class.getClassLoader());
        }
        return customLoader;
    }
}
