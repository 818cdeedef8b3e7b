/*
 * Creates ComProxy instances from a property map, reading action, page context, context and
 * server. Under a security manager it first checks the COM-creation permission, then builds the
 * proxy inside a privileged block.
 */
package coldfusion.runtime.com;

import coldfusion.runtime.Invokable;
import coldfusion.runtime.ProxyFactory;
import coldfusion.server.ServiceFactory;

import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Map;

import javax.servlet.jsp.PageContext;

public class ComProxyFactory extends ProxyFactory{

	public Invokable getProxy(final String className, Map propMap) throws Throwable {
		// A missing action defaults to CREATE; any given action is uppercased before use.
		String action = (String)propMap.get("action");
		if(action == null)
			action = "CREATE";
		final PageContext pageContext = (PageContext)propMap.get("pageContext");

		final String context= (String)propMap.get("context");
		final String server= (String)propMap.get("server");
		final String Action = action.toUpperCase();
		try {
			 // Without a security manager no permission check happens.
			 if(System.getSecurityManager() == null)
			 {
			       return new ComProxy(className, context, server, Action, pageContext);
			 }
			else
			{
		       		ServiceFactory.getSecurityService().checkPermission(coldfusion.security.SecurityManager.CREATE_COM_OBJECT);
		        	return (Invokable)AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run() throws Exception {
						return new ComProxy(className, context, server, Action, pageContext);
					}
				});
			}
		} 
		catch (PrivilegedActionException e) {
			throw new ComObjectInstantiationException(e.getException());
		} 
		catch (ComObjectInstantiationException e) 
		{
			throw e;
		} 
		catch (AccessControlException ace) 
		{
			throw ace;
		} 
		catch (Exception ex) 
		{
			throw new ComObjectInstantiationException(ex);
		}
	}
}
