/*
 * Loads classes and resources from a list of directories and .jar or .zip files that can be added
 * at runtime. loadClass asks either the parent or its own classpath first, depending on
 * delegateToParent, and falls back to the other. findClass reads the class bytes through
 * getInputStream inside a privileged block and defines them. Archives are opened once and kept in
 * jarMap, which class and resource lookups share until release() closes them. Resource lookups
 * return file URLs for directories and jar: URLs for archives, in classpath order.
 */
package coldfusion.runtime.dotnet;

import coldfusion.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class DynamicClassLoader extends ClassLoader {

    /**
     * Ordered list of existing directories and archive files, searched front to back, so the first
     * match wins.
     */
    private List classpath;

    /**
     * When true the parent is asked first; when false, which the one-argument constructor uses,
     * this loader's own classpath comes first.
     */
    private boolean delegateToParent;

    private ClassLoader parentClassLoader;

    /**
     * Maps each archive File to its open JarFile, so each archive is opened at most once until
     * release().
     */
    private Map jarMap;

    public DynamicClassLoader(ClassLoader parent) {
        this(parent, false);
    }

    public DynamicClassLoader(ClassLoader parent, boolean delegateToParent) {
        super(parent);
        this.parentClassLoader = parent;
        this.classpath = new ArrayList();
        this.delegateToParent = delegateToParent;
        jarMap = new HashMap();
    }

    /**
     * Paths that do not exist are dropped without notice, and duplicates are not checked.
     */
    public void addToClasspath(File file) {
        if (file.exists())
            classpath.add(file);
    }

    /**
     * @overrides java.lang.ClassLoader.loadClass in class ClassLoader
     */
    public Class loadClass(String name) throws ClassNotFoundException {
        // A backquote becomes a double underscore before lookup, e.g. "List`1" becomes "List__1";
        // only this one-argument entry point does this.
        if (name.indexOf('`') != -1)
            name = name.replace("`", "__");
        // Classes loaded through this entry point are always resolved.
        return loadClass(name, true);
    }

    /**
     * @overrides java.lang.ClassLoader.loadClass in class ClassLoader
     */
    protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // First, check if the class has already been loaded
        Class clazz = findLoadedClass(name);
        // Returning the class this loader already defined avoids a second defineClass for the same
        // name, which the JVM rejects.
        if (clazz != null)
            return clazz;

        // Whichever side is tried second handles the ClassNotFoundException from the first; when
        // both fail, the second side's exception propagates.
        if (delegateToParent) {
            try {
                clazz = parentClassLoader.loadClass(name);   
            } catch (ClassNotFoundException cne) {
                clazz = findClass(name);
            }
        } else {
            try {
                clazz = findClass(name);
            } catch (ClassNotFoundException cne) {
                clazz = parentClassLoader.loadClass(name);    
            }
        }

        // findClass and the parent's loadClass either return a class or throw, so this check only
        // guards against a null return.
        if (clazz == null)
            throw new ClassNotFoundException(name);

        if (resolve)
            resolveClass(clazz);
        return clazz;

    }

    /**
     * @overrides java.lang.ClassLoader.findClass in class ClassLoader
     */
    protected Class findClass(final String name) throws ClassNotFoundException {

        try {
            // The file reads and defineClass run with this class's own permissions, not those of
            // the calling code.
            return (Class)AccessController.doPrivileged(
                new PrivilegedExceptionAction() {

                    public Object run() throws ClassNotFoundException {
                        // Example: "a.b.C" becomes "a/b/C.class", the path searched for in
                        // directories and archives.
                        String path = name.replace('.', '/').concat(".class");
                        try {
                            InputStream in = getInputStream(path);
                            if (in != null) {
                                byte[] bytes = IOUtils.toByteArray(in);
                                if(bytes != null)
                                return defineClass(name, bytes, 0, bytes.length);
                            }
                            // Reached when no classpath entry contains the file.
                            throw new ClassNotFoundException(name);
                        } catch (IOException e) {
                            throw new ClassNotFoundException(name, e);
                        }
                    }
                });
        } catch (PrivilegedActionException pae) {
            // run() only throws ClassNotFoundException, so this cast holds.
            throw (ClassNotFoundException)pae.getException();
        }
    }

    /**
     * Returns a stream for the first classpath entry that contains the path, or null. Directory
     * hits give a new FileInputStream; archive hits come from the cached JarFile and stay readable
     * only while it is open.
     */
    private InputStream getInputStream(String name) throws IOException {
        for (int i = 0; i < classpath.size(); i++) {
            File file = (File)classpath.get(i);
            if (file.isDirectory()) {
                File clazzFile = new File(file, name);
                if (clazzFile.exists()) {
                    return new FileInputStream(clazzFile);
                }
            } else {
                String filename = file.getName().toLowerCase();
                // The extension check ignores case; files with any other extension are skipped.
                if (filename.endsWith(".jar") || filename.endsWith(".zip")) {
                    JarFile jarFile = (JarFile)jarMap.get(file);
                    if (jarFile == null) {
                        try {
                             // false turns off signature checking. An archive that fails to open
                             // is not cached, so it is tried again on the next lookup.
                             jarFile = new JarFile(file, false);
                        } catch (IOException ioe) {
                            // skip this file;
                            continue;
                        }
                        jarMap.put(file, jarFile);
                    }
                    JarEntry jarEntry = jarFile.getJarEntry(name);
                    if (jarEntry != null)
                        return jarFile.getInputStream(jarEntry);
                }
            }
        }
        return null;
    }

    /**
     * @overrides java.lang.ClassLoader.findResource in class ClassLoader
     */
    protected URL findResource(String name) {
        // Returns the first match in classpath order; an error on one entry, such as an archive
        // that cannot be opened, is swallowed and the search moves on.
        for (int i = 0; i < classpath.size(); i++) {
            File file = (File)classpath.get(i);
            if (file.isDirectory()) {
                File clazzFile = new File(file, name);
                try {
                    if (clazzFile.exists()) {
                        return clazzFile.toURL();
                    }
                } catch (MalformedURLException mfe) {

                }
            } else {
                String filename = file.getName().toLowerCase();
                if (filename.endsWith(".jar") || filename.endsWith(".zip")) {
                    try {
                        JarFile jarFile = (JarFile)jarMap.get(file);
                        if (jarFile == null) {
                            jarFile = new JarFile(file, false);
                            jarMap.put(file, jarFile);
                        }
                        JarEntry jarEntry = jarFile.getJarEntry(name);
                        if (jarEntry != null) {
                            // Builds "jar:file:/path/x.jar!/" and resolves name against it, e.g.
                            // giving "jar:file:/path/x.jar!/a/b.txt".
                            URL jarUrl = new URL("jar", null,
                                file.toURL().toString() + "!/");
                            return new URL(jarUrl, name);
                        }

                    } catch (IOException ioe) {

                    }
                }
            }
        }
        return null;
    }

    /**
     * @overrides java.lang.ClassLoader.findResources in class ClassLoader
     */
    protected Enumeration findResources(String name) throws IOException {
        // Unlike findResource, this collects the matches from every classpath entry, in order.
        List urlList = new ArrayList();
        for (int i = 0; i < classpath.size(); i++) {
            File file = (File)classpath.get(i);
            if (file.isDirectory()) {
                File clazzFile = new File(file, name);
                try {
                    if (clazzFile.exists()) {
                        urlList.add(clazzFile.toURL());
                    }
                } catch (MalformedURLException mfe) {

                }
            } else {
                String filename = file.getName().toLowerCase();
                if (filename.endsWith(".jar") || filename.endsWith(".zip")) {
                    try {
                        JarFile jarFile = (JarFile)jarMap.get(file);
                        if (jarFile == null) {
                            jarFile = new JarFile(file, false);
                            jarMap.put(file, jarFile);
                        }
                        JarEntry jarEntry = jarFile.getJarEntry(name);
                        if (jarEntry != null) {
                            URL jarUrl = new URL("jar", null,
                                file.toURL().toString() + "!/");
                            urlList.add(new URL(jarUrl, name));
                        }

                    } catch (IOException ioe) {

                    }
                }
            }
        }
        // nextElement past the end throws IllegalStateException, not NoSuchElementException.
        return new Enumeration() {

            int count = 0;

            public boolean hasMoreElements() {
                return (count < urlList.size());
            }

            public Object nextElement() {
                if (count < urlList.size()) {
                    return urlList.get(count++);
                }
                throw new IllegalStateException();
            }

        };
    }

    /**
     * Returns the live list, so changes the caller makes affect later lookups.
     */
    public List getClassPath() {
        return classpath;
    }

    /**
     * Closes every cached archive and drops the classpath, ignoring close errors; classes already
     * defined by this loader stay defined.
     */
    public void release() {
        classpath = null;
        Collection jarFiles = jarMap.values();
        Iterator iterator = jarFiles.iterator();

        while (iterator.hasNext() == true) {
            JarFile jarFile = (JarFile)iterator.next();
            try {
                jarFile.close();
            } catch (IOException ioe) {

            }
            // Each entry is removed through the values view as it is closed, so jarMap is already
            // empty when the loop ends.
            iterator.remove();
        }
        jarMap.clear();
    }
}
