package coldfusion.runtime.com;

import coldfusion.server.COMService;

import com.linar.jintegra.Cleaner;

/**
 * The COM service that ServiceFactory hands out: while it is registered, ProxyFactory registers
 * ComProxyFactory for createObject("COM") and cfobject type="COM", scopes tell COM proxies apart,
 * and CfmServlet releases COM references on shutdown.
 */
public class ComServiceImpl implements COMService
{
    public boolean isInstanceOfCOMProxy(Object obj)
    {
        // Null is not a COM proxy.
        return obj instanceof ComProxy;
    }

    public void releaseCOMProxy(Object obj)
    {
        // Anything that is not a ComProxy, null included, is ignored.
        if (obj instanceof ComProxy)
            ((ComProxy) obj).release();
    }

    public void releaseCOM()
    {
        Cleaner.releaseAll();
    }

    // COM has no on/off setting in this server's settings, so there is nothing to refuse.
    public void comEnableCheck()
    {
    }
}
