/*
 * JavaProxy that runs each method call with the thread's context class loader set to the loader of
 * the wrapped .NET proxy class, so that classes named during the call resolve. It also reports
 * each call's start and end to the request monitor as an external function.
 */
package coldfusion.runtime.dotnet;

import coldfusion.monitor.beans.TagAttributeList;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.DotNetAssemblyNotRegisteredException;
import coldfusion.runtime.java.JavaProxy;

import javax.servlet.jsp.PageContext;

public class DotNetProxy extends JavaProxy {

	/**
	 * Captured at construction from the wrapped class or instance.
	 */
	private ClassLoader loader;
	
	public DotNetProxy(Class clazz) {
		super(clazz);
		loader = clazz.getClassLoader();
	}

	public DotNetProxy(Object o) {
		super(o);
		loader = o.getClass().getClassLoader();
	}

	public Object invoke(String methodName, Object[] args,
			PageContext pageContext) throws Throwable {

    RequestMonitorEventProcessor.onFunctionStart(methodName, null, true);
    
		ClassLoader origCL = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(loader);

		try {
			return super.invoke(methodName, args, pageContext);
		} catch (Throwable th) {
			// Matched by class name, not by type. A missing .NET class becomes
			// DotNetAssemblyNotRegisteredException; every other throwable is rethrown as it is.
			if (th.getClass().getName().equals(
					"com.jnbridge.jnbcore.DotNetClassNotFoundException")) {
				throw new DotNetAssemblyNotRegisteredException(th);
			}
			// If its a user exception, then just throw it
			throw th;
		} finally {
			// Restoring the loader and ending the monitor event sit in finally, so both happen on
			// success and on failure.
			Thread.currentThread().setContextClassLoader(origCL);
			RequestMonitorEventProcessor.onFunctionEnd(methodName, null, (TagAttributeList.getInstance("method", methodName)).addTagAttribute("isExternal", Boolean.valueOf(true)).getTagAttributes(),true);
		}
	}

}
