package coldfusion.runtime.corba;

import coldfusion.runtime.Invokable;
import coldfusion.runtime.ProxyFactory;
import coldfusion.server.ServiceFactory;

import java.util.Map;

/**
 * CorbaProxyFactory
 *
 * Returns CorbaProxy class to provide access to
 * a CORBA object. This factory provides the hookpoint
 * for the ProxyManager class.
 */

public class CorbaProxyFactory extends ProxyFactory {

    public Invokable getProxy(String className, Map propMap) throws Throwable {
        // The permission check runs before any lookup, so an unauthorised caller never reaches the
        // ORB.
        ServiceFactory.getSecurityService().checkPermission(coldfusion.security.SecurityManager.CREATE_CORBA_OBJECT);
        String context = (String)propMap.get("context");
        // The "protocol" property is used as the ORB key.
        String locale = (String)propMap.get("protocol");
        try {
            return new CorbaProxy(className, context, locale);
        }
        catch(Exception e) {
            throw new CorbaObjectInstantiationException(e);
        }
    }
}
