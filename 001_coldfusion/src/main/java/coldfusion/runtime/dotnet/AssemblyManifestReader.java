/*
 * Uses reflection over the core proxy jar to list the assemblies that an assembly refers to. The
 * constructor loads the proxy types for Assembly and AssemblyName through a URLClassLoader on that
 * jar and looks up LoadFrom, Load and GetReferencedAssemblies. getReferencedAssemblies then calls
 * those methods with that loader set as the thread's context class loader.
 */
package coldfusion.runtime.dotnet;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.NeoException;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * requires a jar with methods 
 * Assembly.LoadFrom();
 * Assembly.Load();
 * Assembly.GetReferencedAssemblies(); 
 */
public class AssemblyManifestReader {
	private Method loadFromMeth;
	private Method loadMeth;
    
	private Method getReferencedAssemblies;
	private Logger logger = CFLogs.DOTNET_LOG;	
    private ClassLoader loader;
    
	public AssemblyManifestReader(File dotNetCoreJar) { 
		try {
            // The parent is this class's own loader, so lookups are delegated there first.
            loader = new URLClassLoader(new URL[]{dotNetCoreJar.toURL()}, getClass().getClassLoader());            
			Class assemblyClass = loader.loadClass("System.Reflection.Assembly");
			Class assemblyNameClass = loader.loadClass("System.Reflection.AssemblyName");
            
			loadFromMeth = assemblyClass.getMethod("LoadFrom", 
							new Class[]{String.class});
            loadMeth = assemblyClass.getMethod("Load", new Class[]{assemblyNameClass});
            
			getReferencedAssemblies = assemblyClass.getMethod("GetReferencedAssemblies",
							new Class[0]);	
		} catch (MalformedURLException me) {
		} catch (ClassNotFoundException e) {
			// A missing type or method stops construction with ManifestReaderInitException, which
			// Assembly.initialize catches and logs.
			throw new ManifestReaderInitException(e);
		} catch (NoSuchMethodException e) {
			throw new ManifestReaderInitException(e);
		}
	}
	
	
	
	
	public String [] getReferencedAssemblies(String assemblyPath) {
		List referencedAssemblies = new ArrayList(2);
		// The context loader is swapped for these calls and restored in finally, even if they
		// throw.
		ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(loader);
		try {
			// These are static methods, which is why the receiver is null.
			Object assembly = loadFromMeth.invoke(null, new Object[]{assemblyPath});
			Object [] assemblyNames = (Object[])getReferencedAssemblies.invoke(assembly, new Object[0]);
			
			for (int j = 0; j < assemblyNames.length; j++) {
				Object assemblyName = assemblyNames[j];
                try {
                    // Only names that Load accepts are kept; a reference that cannot be loaded is
                    // skipped without stopping the loop.
                    loadMeth.invoke(null, new Object[]{assemblyName});
                    referencedAssemblies.add(assemblyName.toString());
                } catch (Exception e) {
                	// valid case , class will not be loadable here
                }
			}
		} catch (Exception e) {
			// A failure in LoadFrom or GetReferencedAssemblies is logged, and the names gathered
			// so far are returned, which may be an empty array.
			logger.error("Error in retrieving the referenced assembly", e);
		} finally {
			Thread.currentThread().setContextClassLoader(oldLoader);
		}
		return (String[])referencedAssemblies.toArray(new String[referencedAssemblies.size()]);
	}
	
	public static class ManifestReaderInitException extends NeoException {
		ManifestReaderInitException(Throwable ex) {
			super(ex);
		}
	}
	
}
