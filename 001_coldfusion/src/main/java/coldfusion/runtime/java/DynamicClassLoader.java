package coldfusion.runtime.java;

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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

 /**
 * ClassLoader that loads classes and resources from directories and
 * jar/zip files added to its class path, falling back to the parent loader.
 */

public class DynamicClassLoader extends ClassLoader {

	/**
	 * List of Files from where class/resource are to be loaded
	 */
	protected List classpath;
	/*
	 * if true, the parent classloader is tried before this loader's own class path
	 */
	private boolean delegateToParent;
	/*
	 * parent classloader
	 */
	private ClassLoader parentClassLoader;
	
    /**
     * Map containing the jar files from the classpath. 
     * This is to cache the loading of the jar files.
     */ 
	protected Map jarMap;
	
	/*
	 * names of classes that were loaded through the parent classloader
	 */
	private HashSet<String> parentClasses;
	
	/**
	 * Constructor.
	 */
	public DynamicClassLoader(ClassLoader parent) {
		// Defaults to child-first loading: this loader's own class path is searched before the
		// parent.
		this(parent, false);
	}
	
	/**
	 * Constructor. with parentClassLoader
	 */
	public DynamicClassLoader(ClassLoader parent, boolean delegateToParent) {
		super(parent);
		this.parentClassLoader = parent;
		this.classpath = new ArrayList();
		this.delegateToParent = delegateToParent;
        this.jarMap = new HashMap();
        this.parentClasses = new HashSet<>();		
	}
	
	/**
	 * Adds <code>file</code> to the search paths.
	 */
	public void addToClasspath(File file) {
		// Paths that do not exist at the time of the call are dropped silently and are not picked
		// up if they appear later.
		if ( file.exists() ) {
			classpath.add(file);
		}
	}

	/**
	 * Loads the specified class.
	 *
	 * @param name name of the class to be loaded. 
	 * @return the class.
	 * @exception ClassNotFoundException is thrown if the class could not be found.
	 * @see ClassNotFoundException
	 */
	public Class loadClass(String name) throws ClassNotFoundException {
		return loadClass(name, true);
	}

	/**
	 * Loads the specified class with an option to resolve the class.
	 *
	 * @param name name of the class to be loaded.
	 * @param resolve if true then resolve the class.
	 * @return the class.
	 * @exception ClassNotFoundException is thrown if the class could not be found.
	 * @see ClassNotFoundException
	 */
	protected synchronized Class loadClass(String name, boolean resolve) 
			throws ClassNotFoundException {
		
		// A class already defined by this loader is returned first, so it is never defined twice.
		Class clazz = findLoadedClass(name);
		if (clazz != null) {
			return clazz;
		}
		// Parent-first mode: the parent is asked first and its successes are remembered in
		// parentClasses.
		if(delegateToParent){
			try{
				clazz = parentClassLoader.loadClass(name);
				parentClasses.add(name);
			} catch (ClassNotFoundException e){
				clazz = findClass(name);
			}
		} else if (parentClasses.contains(name)){
			try{
				clazz = parentClassLoader.loadClass(name);
			} catch (ClassNotFoundException e){
				clazz = findClass(name);
			}
		}else {
			try{
				clazz = findClass(name);
			} catch(ClassNotFoundException e){
				// Child-first fallback; if the parent also fails, its ClassNotFoundException
				// propagates to the caller.
				clazz = parentClassLoader.loadClass(name);
				parentClasses.add(name);
			} 
		}
		if (clazz == null) {
			throw new ClassNotFoundException(name);
		}

		if (resolve) {
			resolveClass(clazz);
		}

		return clazz;
	}
	
	/**
	 * Finds the class specified by <code>name</code>.
	 *
	 * @param name name of the class to be found.
	 * @return the defined Class object.
	 * @exception ClassNotFoundException is thrown if the class could not be found.
	 * @see ClassNotFoundException
	 */
	protected Class findClass(final String name) throws ClassNotFoundException {
		try { 
			return (Class) AccessController.doPrivileged(
			   new PrivilegedExceptionAction() {
				   public Object run() throws ClassNotFoundException {
					   // Converts a binary name to a resource path, e.g. "a.b.C" becomes
					   // "a/b/C.class".
					   String path = name.replace('.','/').concat(".class");
					   try {
						   InputStream in = getInputStream(path);
						   if (in != null) { 
							   byte[] bytes = IOUtils.toByteArray(in);

							   if (bytes != null) {
								   return defineClass(name, bytes, 0, bytes.length);
							   }
						   }

						   throw new ClassNotFoundException(name);
					   } catch (IOException e) {
						   throw new ClassNotFoundException(name, e);
					   }
				   }
			}); 
		}  catch (PrivilegedActionException pae) { 
			// run only throws ClassNotFoundException, so the wrapped checked exception is always
			// of that type.
			throw (ClassNotFoundException) pae.getException(); 
		}
	}

	/**
	 * Gets the InputStream to load the class.
	 *
	 * @param name name of the class to be loaded.
	 * @return the InputStream object, or null if not found.
	 * @exception IOException is thrown if the class file could not be read.
	 */
	private InputStream getInputStream(String name) throws IOException {
		// Class path entries are searched in the order they were added, and the first match wins.
		for (int i=0; i < classpath.size(); i++) {
			File file = (File) classpath.get(i);

			if (file.isDirectory()) {
			    File clazzFile = new File(file, name);
				if (clazzFile.exists()) {
					return new FileInputStream(clazzFile);
				}
			} else {
			    String filename = file.getName().toLowerCase();

			    // The extension check ignores case, so "LIB.JAR" is accepted; files that are
			    // neither directories nor jar/zip are skipped.
			    if(filename.endsWith(".jar") || filename.endsWith(".zip")) {
                    // Find the JarFile from the map
                    JarFile jarFile = (JarFile) jarMap.get(file);

                    // If not find, create a new JarFile and put it in the map
                    // if an IO Exception occurs for this jar File continue
                    // to the next entry.
                    if (jarFile == null) {
                        try {
                            // Opened jars are cached in jarMap and stay open until release().
                            jarFile = new JarFile(file, false);
                        } catch (IOException e) {
                            // A jar that cannot be opened is not cached, so opening is tried again
                            // on every lookup.
                            continue;
                        }
                        jarMap.put(file, jarFile);
                    }

                    // Check for the entry in the jar file.
                    JarEntry jarEntry = jarFile.getJarEntry(name);
                    if (jarEntry != null) {
                        return jarFile.getInputStream(jarEntry);
                    }
                }
			}
		}

		return null;
	}
	
	/**
	 * Locates the resource specified by <code>name</code>.
	 *
	 * @param name the name of the resource.
	 * @return the URL to the resource, null if the resource was not found.
	 */
    protected URL findResource(String name) {
        for (int i=0; i < classpath.size(); i++) {
            File file = (File) classpath.get(i);

            if (file.isDirectory()) {
                File clazzFile = new File(file, name);

                try {
                    if(clazzFile.exists()) {
                        return clazzFile.toURL();
                    }
                } catch (MalformedURLException e) {
                }
			} else {
			    String filename = file.getName().toLowerCase();
			    if(filename.endsWith(".jar") || filename.endsWith(".zip")) {
                    try {
                        // Find the JarFile from the map
                        JarFile jarFile = (JarFile) jarMap.get(file);

                        // If not find, create a new JarFile and put it in the map
                        if (jarFile == null) {
                            jarFile = new JarFile(file, false);
                            jarMap.put(file, jarFile);
                        }

                        JarEntry jarEntry = jarFile.getJarEntry(name);
                        if (jarEntry != null) {
                            URL jarUrl = new URL("jar", null, file.toURL().toString() + "!/");
                            return new URL(jarUrl, name);
                        }
                    } catch (IOException e) {
                    }
			    }
            }
        }

        return null;
    }

	/**
	 * Locates all the resources specified by <code>name</code>.
	 *
	 * @param name the name of the resource.
	 * @return an enumeration of resources.
	 */
 	protected Enumeration findResources(String name) throws IOException {
        // Unlike findResource, collects a match from every class path entry, not just the first
        // one.
        final List urlList = new ArrayList();

        for (int i=0; i < classpath.size(); i++) {
            File file = (File) classpath.get(i);

            if (file.isDirectory()) {
                File clazzFile = new File(file, name);

                try {
                    if (clazzFile.exists()) {
                        urlList.add(clazzFile.toURL());
                    }
                } catch (MalformedURLException e) {
                }
            } else {
                String filename = file.getName().toLowerCase();
                if (filename.endsWith(".jar") || filename.endsWith(".zip")) {
                    try {
                        // Find the JarFile from the map
                        JarFile jarFile = (JarFile) jarMap.get(file);

                        // If not find, create a new JarFile and put it in the map
                        if (jarFile == null) {
                            jarFile = new JarFile(file, false);
                            jarMap.put(file, jarFile);
                        }

                        JarEntry jarEntry = jarFile.getJarEntry(name);
                        if (jarEntry != null) {
                            URL jarUrl = new URL("jar", null, file.toURL().toString() + "!/");

                            urlList.add(new URL(jarUrl, name));
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }

        return new Enumeration() {
            int count = 0;

            public boolean hasMoreElements() {
               return count < urlList.size();
            }

            public Object nextElement() {
               if (count < urlList.size()) {
                   return urlList.get(count++);
               }

               // The Enumeration contract expects NoSuchElementException here, but this
               // implementation throws IllegalStateException.
               throw new IllegalStateException();
            }
        };
    }

	/**
	 * Returns the classpath.
	 * 
	 * @return the classpath.
	 */
	public List getClassPath() {
		return this.classpath;
	}
	
	/**
	 * Release resources used by the ClassLoader.  
	 */
	public void release() {
		// After release the class path is null, so any further lookup on this loader throws
		// NullPointerException.
		classpath = null;

        // Close all the Jar Files and clear the Map.
        Collection jarFiles = jarMap.values();
        Iterator iterator = jarFiles.iterator();
        JarFile jarFile;
        while(iterator.hasNext()) {
            jarFile = (JarFile) iterator.next();
            try {
                jarFile.close();
            } catch(IOException e) {
            }
            iterator.remove();
        }
        jarMap.clear();
        
        parentClasses.clear();
	}

}
