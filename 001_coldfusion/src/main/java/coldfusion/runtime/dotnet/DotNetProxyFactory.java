/*
 * Builds a DotNetProxy for a .NET class name from a property map. It checks the create permission,
 * resolves the host, port, protocol and secure flag with defaults, and turns the assembly path
 * list into a sorted set of files. One Assembly is reused for each distinct file set. The class is
 * loaded (privileged when a security manager is present), the connection settings are recorded
 * through DotNetServerAgent.setCurrent, and on Windows with a local host the assembly files are
 * loaded on the .NET side through System.Reflection.Assembly.LoadFrom.
 */
package coldfusion.runtime.dotnet;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.ProxyFactory;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.util.IPAddressUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class DotNetProxyFactory extends ProxyFactory {

	public static final String ASSEMBLY = "ASSEMBLY";
	public static final String PROTOCOL = "PROTOCOL";
	public static final String SECURE = "secure";
	/**
	 * Keys are sets of canonical files, so the same files listed in any order share one Assembly.
	 */
	private Map assemblyMap = new HashMap();
	
	public final static String default_protocol = "tcp";
	private final static String default_host = "localhost";

	/**
	 * Shared by every request with an absent or empty assembly path, so all of them map to the
	 * same Assembly.
	 */
	private final static TreeSet emptySet = new TreeSet();
	private static Logger logger = CFLogs.DOTNET_LOG;
	
	public Invokable getProxy(String className, Map propMap)
			throws Throwable {		
		ServiceFactory.getSecurityService().checkPermission(coldfusion.security.SecurityManager.CREATE_DOTNET_OBJECT);
		String assemblyPath = (String) propMap.get(ASSEMBLY);
		String host = (String)propMap.get("server");
		// The host defaults to localhost; a value that is blank after trimming is rejected.
		host = (host == null)? default_host: host.trim();
		if(host.length() == 0){
			throw new InvalidServerException();
		}
			
		String port = (String)propMap.get("port");
		Boolean secureB = (Boolean)propMap.get(SECURE);
		// An absent secure flag means false.
		boolean secure = secureB == null? false: secureB;
		
		String protocol = (String)propMap.get(PROTOCOL);
		// The protocol is lowercased, so "TCP" and "tcp" are treated the same.
		protocol = (protocol == null)? default_protocol: protocol.toLowerCase(); 
		
		TreeSet fileset = getAssemblySet(assemblyPath);
		Assembly assembly = (Assembly)assemblyMap.get(fileset);
		if (assembly == null) {
			// The map is checked again under the lock, so two threads asking for the same file set
			// create only one Assembly.
			synchronized (this) {
				assembly = (Assembly)assemblyMap.get(fileset);
				if (assembly == null) {
					assembly = new Assembly(fileset);
					assemblyMap.put(fileset, assembly);
				}
			}
		}
		
		Class aClass = loadClass(assembly, className);
		
		// The connection settings are recorded before registration and proxy creation. The port is
		// passed as given, possibly null.
		DotNetServerAgent.setCurrent(host,port,protocol,secure);

		// Registration runs only on Windows, only when the Assembly reports files, and only for a
		// local host.
		if ( SystemInfo.isWindows() && assembly.hasAssembly() && IPAddressUtils.isLocalHost(host) == true) {
			registerWithDotNetSide(assembly);
		}
		try {
			return (Invokable)new DotNetProxy(aClass);
		} catch (NoClassDefFoundError e) {
			throw new Assembly.DotNetClassNotFoundException(e.getMessage(), e);
		}
	}

	/**
	 * Without a security manager the class is loaded directly. Otherwise doPrivileged asserts only
	 * the createClassLoader permission, with no access-control context, and the checked
	 * exception's cause is unwrapped and rethrown.
	 */
	private static Class loadClass(final Assembly assembly, final String className) throws Throwable {
		if (System.getSecurityManager() == null) {
			return assembly.loadClass(className);
		}
		try {
			return AccessController.doPrivileged(
				new PrivilegedExceptionAction<Class>() {
					public Class run() throws Exception {
						return assembly.loadClass(className);
					}
				}, null /*no acc*/, 
				new RuntimePermission("createClassLoader"));
		} catch (PrivilegedActionException e) {
			throw e.getCause();
		}	
	}

	/**
	 * Calls LoadFrom on each assembly file while the context loader is switched to the loader of
	 * System.Reflection.Assembly, restoring it in finally. A failure on one file is only logged
	 * and the loop goes on. Other exceptions become AssemblyRegistrationException, and Errors are
	 * logged with class-loader details and rethrown.
	 */
	private void registerWithDotNetSide(Assembly assembly) {
		Class assemblyClass = null;
		Thread thread = Thread.currentThread();
		ClassLoader oldLoader =  thread.getContextClassLoader();
		try {
			assemblyClass = assembly.loadClass("System.Reflection.Assembly", false);
			Method meth = assemblyClass.getMethod("LoadFrom", new Class[]{String.class});
			thread.setContextClassLoader(assemblyClass.getClassLoader());
			List list = assembly.getAssemblyList();
			for (int i=0; i<list.size(); i++) {
				File file = (File)list.get(i);
				try {
				    // LoadFrom is static, so the target is null.
				    meth.invoke(null, new Object[]{file.getAbsolutePath()});
				} catch (Exception e) {
					logger.error(e);
				}
			}
		} catch (Exception e) {
			throw new AssemblyRegistrationException(e);
		} catch (java.lang.Error t) {
			if(assemblyClass != null) {
				logger.error("assemblyClass = "+assemblyClass.getName());
				ClassLoader classLoader = assemblyClass.getClassLoader();
				logger.error("assemblyClass Loader = " + classLoader);
				logger.error("This class Loader = " + this.getClass().getClassLoader());
				try {					
					classLoader.loadClass("com.jnbridge.jnbcore.DotNetObjectBase");
					logger.error("DotNetObject base got loaded by assembly classloader");
				} catch (Throwable e) {
					logger.error("DotNetObjectbase can not be loaded "+e.getMessage(), e);
				}
				logger.error(t);
			}
			throw t;
		} finally {
			thread.setContextClassLoader(oldLoader);
		}
	}

	private TreeSet getAssemblySet(String assemblyPath) {
		if (assemblyPath == null || assemblyPath.length() == 0)
			return emptySet;

		TreeSet set = new TreeSet(new Comparator() {
			public int compare(Object o1, Object o2) {
				File file1 = (File) o1;
				File file2 = (File) o2;
				return file1.getAbsolutePath().compareTo(file2.getAbsolutePath());
			}
		});
		// Paths are split on commas or semicolons, and StringTokenizer skips empty tokens. For
		// "a.dll;lib/b.dll", both relative entries resolve against the .NET service's output
		// directory. A missing file raises AssemblyNotFoundException with its absolute path.
		StringTokenizer tokenizer = new StringTokenizer(assemblyPath, ",;");
		while (tokenizer.hasMoreTokens()) {
			String assembly = tokenizer.nextToken();
			File file = new File(assembly);
			if (!file.isAbsolute()) {
				file = new File(ServiceFactory.getDotNetService().getOutputDir(), assembly);
			}
			if (!file.exists()) {
				throw new AssemblyNotFoundException(file.getAbsolutePath());
			}
			try {
				// The canonical form makes different spellings of one file collapse to a single
				// entry. If canonicalizing fails, the absolute path is used instead.
				set.add(file.getCanonicalFile());
			} catch (IOException e) {
				set.add(file.getAbsoluteFile());
			}
		}
		return set;
	}

	/**
	 * Carries the absolute path of the assembly that was not found.
	 */
	public static class AssemblyNotFoundException extends ApplicationException {
		private String file;
		public AssemblyNotFoundException(String file) {
			this.file = file;
		}
		public String getFile() {
			return file;
		}
	}
	
	public static class InvalidServerException extends ApplicationException{
		
	}
	
	public static class AssemblyRegistrationException extends ApplicationException {
		public AssemblyRegistrationException(Throwable e) {
			super(e);
		}
	}
}
