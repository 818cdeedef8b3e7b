/*
 * Launches a named tool class under a freshly built bootstrap class loader. main takes the first
 * argument as a simple class name and builds a URL class path from the comma-separated
 * coldfusion.classPath property and a library path list from coldfusion.libPath. It then creates
 * the loader with this class's own loader as parent, makes it the thread's context loader, and
 * reflectively calls the tool's static main with the remaining arguments. Loading or invocation
 * failures are printed rather than thrown.
 */
package coldfusion.tools;

import coldfusion.bootstrap.BootstrapClassLoader;
import coldfusion.bootstrap.ClassloaderHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is used to invoke other command line tools from within the 
 * ColdFusion context.
 */

public class CommandLineInvoker  {
	/**
	 * Filled lazily by loadClassForName on the first main call, then reused.
	 */
	static Class cachedCommandLineInvokerClass;

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.out.println("CommandLineInvoker must have at least one arg, which is the name of the class to invoke");
			return;
		}
		String classNameToInvoke = args[0];
		// For args {"Foo","a","b"}, invokeArgs becomes {"a","b"}; a single argument gives an empty
		// array.
		String[] invokeArgs = new String[args.length-1];
		System.arraycopy(args, 1, invokeArgs, 0, args.length-1);

		// build the classpath for the stand alone client
		ClassLoader bootstrap = null;
		List classpath = new Vector();

		String standAloneClassPath = System.getProperty("coldfusion.classPath");
		if (standAloneClassPath != null) {
			StringTokenizer tokenizer = new StringTokenizer(
													standAloneClassPath, 
													",");
			while (tokenizer.hasMoreTokens()) {
				String tok = tokenizer.nextToken();
				tok = ClassloaderHelper.removeQuotes(tok);
				File sacp = new File(tok);
				// The "/updates" suffix is checked first, so such a directory goes to
				// addUpdatesToClassPath; other directories contribute their jars, and any other
				// token, even a missing path, is added as its own URL.
				if (tok.endsWith("/updates")) {
					ClassloaderHelper.addUpdatesToClassPath(sacp, classpath);
				} else if (sacp.isDirectory()) {
					classpath.addAll(ClassloaderHelper.getJarsInDir(sacp));
				} else {
					classpath.add(sacp.toURL());
				}
			}
		}
		// Each list entry is cast to URL, so everything added above must be a URL.
		URL[] classpathURLs = new URL[classpath.size()];
		for (int i=0; i<classpathURLs.length; i++) {
			URL url = (URL)classpath.get(i);
			classpathURLs[i] = url;
		}

		// get the libPaths, if any
		String standAloneLibPath = System.getProperty("coldfusion.libPath");
		Vector libPaths = new Vector();
		if (standAloneLibPath != null) {
			StringTokenizer tokenizer = new StringTokenizer(
											standAloneLibPath, ",");
			while (tokenizer.hasMoreTokens()) {
				String tok = tokenizer.nextToken();
				tok = ClassloaderHelper.removeQuotes(tok);
				libPaths.add(tok);
			}
		}
		
		// get a bootstrap classloader
		bootstrap = new BootstrapClassLoader(
							classpathURLs, 
							(cachedCommandLineInvokerClass == null ? (cachedCommandLineInvokerClass = loadClassForName("coldfusion.tools.CommandLineInvoker")) : cachedCommandLineInvokerClass).getClassLoader(), 
							new Properties(), 
							libPaths);
		// The context loader is never restored, so the invoked tool runs with the bootstrap loader
		// as context.
		Thread.currentThread().setContextClassLoader(bootstrap);
		// load the requested tool class in the bootstrap classloader
		try {
			// args[0] must be a simple name inside the coldfusion.tools package.
			Class compClz = bootstrap.loadClass(
										   "coldfusion.tools."+classNameToInvoke);
			// args.getClass() is String[].class, so this finds main(String[]); wrapping invokeArgs
			// in an Object[] passes it as that single parameter.
			Method mainMeth = compClz.getMethod(
										   "main", 
										   new Class[] {args.getClass()});
			// use the main method of the loaded class
			mainMeth.invoke(
							null, 
							new Object[] { invokeArgs });
									
		} catch (Exception ex) {
			// An exception thrown by the tool arrives wrapped in InvocationTargetException and is
			// printed here too.
			ex.printStackTrace();
		}	
	}

	/**
	 * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError so it can
	 * be called inline.
	 */
	static Class loadClassForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
