/*
 * Backs cfobject web services: getProxy checks the create-web-service-object permission, then has
 * the XML-RPC service build the proxy for the given name and properties.
 */
package coldfusion.xml.rpc;

import coldfusion.runtime.Invokable;
import coldfusion.runtime.ProxyFactory;
import coldfusion.server.ServiceFactory;

import java.util.Map;

/**
 * Proxy factory to implement cfobject webservice
 *
 */
public class WebServiceProxyFactory extends ProxyFactory {

    public Invokable getProxy(final String className, final Map propMap)
            throws Throwable {
        ServiceFactory.getSecurityService().checkPermission
                (coldfusion.security.SecurityManager.CREATE_WS_OBJECT);
        // Reached only after the permission check above has passed.
        return ServiceFactory.getXmlRpcService(true).getWebServiceProxy(className, propMap);
    }
}
