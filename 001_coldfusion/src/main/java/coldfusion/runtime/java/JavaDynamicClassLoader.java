package coldfusion.runtime.java;

import coldfusion.runtime.AppClassLoaderHelper;
import coldfusion.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JavaDynamicClassLoader extends DynamicClassLoader {
	
	/**
	 * Defaults to true; the constructor overrides it, and release() resets it to true.
	 */
	private boolean useDoPrivileged = true; 
	private AppClassLoaderHelper appClassLoaderHelper;
	
	/**
	 * Constructor  
	 */
	public JavaDynamicClassLoader(ClassLoader parent, boolean delegateToParent, 
								boolean useDoPrivileged, AppClassLoaderHelper appClassLoaderHelper) {
		super(parent, delegateToParent);
		this.useDoPrivileged = useDoPrivileged;
		this.appClassLoaderHelper = appClassLoaderHelper;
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
			// When useDoPrivileged is false, the lookup runs with the caller's own permissions
			// rather than this loader's.
			if (useDoPrivileged) {
			return (Class) AccessController.doPrivileged(
			   new PrivilegedExceptionAction() {
				   public Object run() throws ClassNotFoundException {
					   return findClass0(name);
				   }
			}); 
			} else {
				return findClass0(name);
			} 
		}  catch (PrivilegedActionException pae) { 
			throw (ClassNotFoundException) pae.getException(); 
		}
	}

	private Class findClass0(String name) throws ClassNotFoundException {	

		String path = name.replace('.','/').concat(".class");
		
		// Define the class's package if it is not known yet
		int i = name.lastIndexOf(".");
		// Classes in the default package have no dot and so get no package defined.
		if(i!= -1){
			String packagename = name.substring(0,i);
			java.lang.Package pkg = getPackage(packagename);
			if(pkg == null){
				// The package is defined with no manifest attributes or seal, so sealing and
				// version information are never available for it.
				definePackage(packagename, null, null, null, null, null, null, null);				
			}
		}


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
	

	/**
	 * Gets the InputStream to load the class.
	 *
	 * @param name name of the class to be loaded.
	 * @return the InputStream object, or null if not found.
	 * @exception IOException is thrown if the class file could not be read.
	 */
	private InputStream getInputStream(String name) throws IOException {
		for (int i=0; i < classpath.size(); i++) {
			final File file = (File) classpath.get(i);
			// The file-system checks run privileged even when findClass itself does not.
			boolean isDir = ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					return new Boolean(file.isDirectory());
				}
			})).booleanValue();

			if (isDir) {
				final File clazzFile = new File(file, name);
				boolean exists = ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
					public Object run() {
						return new Boolean(clazzFile.exists());
					}
				})).booleanValue();

				 if(exists) {
					return new FileInputStream(clazzFile);
				}
			} else {
			    String filename = file.getName().toLowerCase();
			    if(filename.endsWith(".jar") || filename.endsWith(".zip")) {
                    // Find the JarFile from the map
                    JarFile jarFile = (JarFile) jarMap.get(file);

                    // If not find, create a new JarFile and put it in the map
                    // if an IO Exception occurs for this jar File continue
                    // to the next entry.
                    if (jarFile == null) {
                        try {
                            jarFile = new JarFile(file, false);
                        } catch (IOException e) {
                            continue;
                        }
                        jarMap.put(file, jarFile);
                    }

                    // Check for the entry in the jar file.
                    JarEntry jarEntry = jarFile.getJarEntry(name);
                    if (jarEntry != null) {
                        // The permission check happens only for entries found inside jars, and
                        // only when a helper is supplied; directory hits are not checked.
                        if (appClassLoaderHelper != null) {
                            appClassLoaderHelper.checkPermission(file);
                        }
                        return jarFile.getInputStream(jarEntry);
                    }
                }
			}
		}

		return null;
	}
	
	/**
	 * Release resources used by the ClassLoader.  
	 */
	public void release() {
		super.release();
		// Restores the construction default, and drops the helper so the jar permission check is
		// skipped from then on.
		useDoPrivileged = true;
		appClassLoaderHelper = null;
	}	
}
