/*
 * A URLClassLoader that searches its own URLs before its parent. The exception is class names
 * whose prefixes the properties list under "loadByAppServer": these go to the parent first, unless
 * they also match a prefix under "exceptions". Loaded classes are kept in a per-loader map guarded
 * by the loader's monitor. Native libraries are searched in the updates directory, then the
 * library directories, then the normal URLClassLoader lookup, and resources come from its own URLs
 * before the parent's. One shared instance is held statically, and invoke uses it as the thread
 * context loader to run a named class's invoke method.
 */
package coldfusion.bootstrap;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class BootstrapClassLoader extends URLClassLoader {


	/**
	 * Process-wide loader set by setInstance; both accessors synchronize on the class, so threads
	 * see the latest value.
	 */
	private static BootstrapClassLoader instance;

    Properties prop1; 
    /**
     * Prefix lists parsed from the "loadByAppServer" and "exceptions" properties. Either stays
     * null when its property is absent, which isStrInList treats as matching nothing.
     */
    String []  deferToSuper;
    String [] exceptionList; 
    String Path;
    /**
     * Maps class name to Class and is filled by loadClass; it is read once without the lock and
     * again under it.
     */
    Map  classCache;
    /**
     * The parent passed to the constructor; loadClass delegates to this field directly.
     */
    ClassLoader parentClassLoader;
    String updatesDirectory;
    /** An array of library directories. */
    String[] libDirs;
    public static String PATH_SEP = System.getProperty("path.separator");
    public static String FILE_SEP = System.getProperty("file.separator");
    
    public BootstrapClassLoader(URL[] classpath, ClassLoader parent,
                                Properties p, String updatesDirectory,
                                Vector libDirs) {
        // Fields get defaults here and are then overwritten by init, which both constructors
        // share.
        super(classpath, parent);
        
        classCache = new HashMap();
        prop1 = new Properties();
        parentClassLoader = null;
        this.updatesDirectory = null;
        this.libDirs = null;
        init(parent, updatesDirectory, p, libDirs);
    }

    private void init(ClassLoader parent, String updatesDirectory,
                      Properties p, Vector libDirectories)
    {
        parentClassLoader = parent;
        this.updatesDirectory = updatesDirectory;
        prop1 = p;
        // p must not be null, since both lists are read from it here.
        if (prop1.getProperty("loadByAppServer") != null)
            deferToSuper = split(prop1.getProperty("loadByAppServer"), ",");
        
        if (prop1.getProperty("exceptions") != null) 
            {
                exceptionList = split(prop1.getProperty("exceptions"), ",");
            }
        // Copies the Vector into an array; each element must be a String or the cast fails.
        if (libDirectories != null) {
            libDirs = new String[libDirectories.size()];
            for (int i = 0; i < libDirectories.size(); i++) {
                libDirs[i] = (String) libDirectories.get(i);
            }
        }
    }

    public BootstrapClassLoader(URL[] classpath, ClassLoader parent,
                                Properties p,
                                Vector libDirectories)
    {
        super(classpath, parent);
        
        classCache = new HashMap();
        prop1 = new Properties();
        parentClassLoader = null;
        updatesDirectory = null;
        this.libDirs = null;

        init(parent, null, p, libDirectories);
    } 

    /**
     * Splits on any character of sep, trims each token and drops empty ones, e.g. "javax.,
     * org.w3c,," gives {"javax.", "org.w3c"}. A null sep falls back to a comma.
     */
    private String[] split(String line, String sep)
    {
        if (sep == null) sep = ",";
        StringTokenizer st  = new StringTokenizer(line, sep, false);
        int number          = st.countTokens();  
        ArrayList  L        = new ArrayList(number);
        
        
        for (int i = 0; i<number; i++)
            {
                L.add(i, st.nextToken().trim());
            }
        return (String [] ) L.toArray(new String [0]);
    }
    /**
     * Uses a prefix match, not equality: with list {"javax."}, "javax.servlet.Servlet" matches.
     * Returns false for a null list.
     */
    private boolean isStrInList(String  name, String[] list) 
    {
        boolean retValue = false;

        if (list != null){
          for (int i=0; i < list.length; i++)
            {
              if (name.startsWith(list[i]))
                {
                  retValue = true;
                  break;
				  
                }
            } 
          return retValue;
        }
        else return retValue;
    }

    /**
     * Returns the first file that exists, so a native library in the updates directory shadows one
     * of the same name in the lib directories. The name is mapped for the platform first, e.g.
     * "foo" becomes "libfoo.so" on Linux or "foo.dll" on Windows.
     */
    public String findLibrary(String libname) {
        if (updatesDirectory != null && libname != null) {
            String mappedLibName = System.mapLibraryName(libname);
            // The updates directory is joined with the separator unconditionally, unlike the lib
            // directories below, which get one only if it is missing.
            String path = updatesDirectory + FILE_SEP + mappedLibName;
            File file = new File(path);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        }
        if (libDirs != null) {
            String mappedLibName = System.mapLibraryName(libname);
            String path;
            for (int i = 0; i < libDirs.length; i++) {
                path = libDirs[i];
                if (!path.endsWith(File.separator)) {
                   path += File.separator;
                }
                path+=mappedLibName;
                File file = new File(path);
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
            }
        } 
        String superPath = super.findLibrary(libname);
        return superPath;
    }

    /**
     * Goes parent-first only when the name matches a deferred prefix and no exception prefix. For
     * example, with "javax." deferred and "javax.jms" excepted, javax.jms.Queue is looked up in
     * this loader's URLs first.
     */
    private boolean delegateToSuper(String name)
    {
        return (isStrInList(name, deferToSuper) &&
                 !isStrInList(name, exceptionList));
    }

    
    protected Class loadClass(String name, boolean resolve) 
                       throws ClassNotFoundException

    {
		Class c = findLoadedClass(name);
        if (c != null)
            {
             return c;
            }
        // Unsynchronized cache read; a miss is checked again under the lock, so two threads
        // loading the same name define it only once.
        c = (Class) classCache.get(name);
        if (c == null)
            {
                synchronized(this)
                    { 
                        c = (Class) classCache.get(name);
                        if (c == null)
                            { 
                                if (delegateToSuper(name))
                                    {   
                                        try {
                                            // Parent-first branch: if the parent cannot load the
                                            // class, findClass is tried and its
                                            // ClassNotFoundException propagates.
                                            c = parentClassLoader.loadClass(name);
                                        } catch (ClassNotFoundException cnfe) {
                                            c = findClass(name);
                                        }
                                    }
                                else
                                    {
                                        try
                                            {
												
                                                // Child-first branch: own URLs first, then the
                                                // parent. Failure in both leaves c null, which
                                                // reaches the throw below.
                                                c = findClass(name);
                                            }
                                        catch (ClassNotFoundException e)
                                            {
                                                try
                                                    {
                                                        c = parentClassLoader.loadClass(name);
                                                    }
                                                catch (ClassNotFoundException ex)
                                                    {
                                                        c = null;
                                                    }
                                            }
                                    }
                                if (c == null) 
                                    {
										
                                        throw new ClassNotFoundException();
                                    }
                                
                            }
                        // Reached both for a newly loaded class and for one found on the second
                        // cache check, where it rewrites the same entry.
                        classCache.put(name, c);
                    }
            }
        // Resolution happens outside the lock, and also for classes served from the cache.
        if (resolve) resolveClass(c); 
        return c;
    }

    public static synchronized BootstrapClassLoader instance() {
      return instance;
    }

    public static synchronized void setInstance(BootstrapClassLoader cl) {
      instance = cl;
    }

    public static Object invoke(String clsName) throws Exception {
      return invoke(clsName, new Class[0], new Object[0]);
    }

    /**
     * Loads clsName through the context loader (initializing it), creates it with its public
     * no-argument constructor and calls its public method "invoke" with the given parameter types
     * and arguments, returning that result. If no shared instance is set, the caller's existing
     * context loader is used. The old context loader is restored in finally even when a step
     * throws.
     */
    public static Object invoke(String clsName, Class[] clsArr, Object[] objArr) throws Exception {
      Object retObj = null;
      ClassLoader oldCl = Thread.currentThread().getContextClassLoader();
      ClassLoader cl = instance();
      try {
        if (cl != null) {
          Thread.currentThread().setContextClassLoader(cl); 
        }
		Class cls = Class.forName(clsName, true, Thread.currentThread().getContextClassLoader());
        Object obj = cls.newInstance();
        Method method = cls.getMethod("invoke", clsArr);
        retObj =  method.invoke(obj, objArr);
      } finally {
        Thread.currentThread().setContextClassLoader(oldCl); 
      }
    
      return retObj;
    }

    /**
     * Searches its own URLs before the parent, the reverse of the usual parent-first order, so a
     * resource in this loader's jars hides one of the same name in the parent.
     */
    public URL getResource (String name) {
        URL url = null;
        if (url == null) {
	    url = findResource(name);
        }
        if (url == null) {
	    url = getParent().getResource(name);
        }
        return url;
    }
    
}
