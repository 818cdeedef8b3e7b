/*
 * Creates web service proxies by checking the permission to create web service objects, then
 * handing the class name and property map to the XML RPC service.
 */
package coldfusion.xml.rpc;

import coldfusion.runtime.Invokable;
import coldfusion.runtime.ProxyFactory;
import coldfusion.server.ServiceFactory;

import java.util.Map;

	public class WebServiceProxyFactory extends ProxyFactory
	{

		@Override
		public Invokable getProxy(String className, Map propMap) throws Throwable
		{
			ServiceFactory.getSecurityService().checkPermission(coldfusion.security.SecurityManager.CREATE_WS_OBJECT);
			// The class name and property map are passed through unchanged.
			return ServiceFactory.getXmlRpcService().getWebServiceProxy(className, propMap);
		}

	}
