/*
 * Declares setup from a ConfigMap, access to a CORBA proxy factory and a test for CORBA proxies.
 */
package coldfusion.server;

import coldfusion.runtime.ProxyFactory;

public interface CorbaService 
{    
    public void initialize(ConfigMap config);
    public ProxyFactory getCorbaProxyFactory();
    public boolean isInstanceOfCorbaProxy(Object obj);
}
