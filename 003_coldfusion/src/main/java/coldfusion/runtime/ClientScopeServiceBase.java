/*
 * Shared base for client scope services. It builds a logger named after the runtime class and owns
 * one ClientIDHelper. Id requests and saves run inside AccessController.doPrivileged, so file
 * access is checked against this code's permissions rather than the caller's.
 */
package coldfusion.runtime;

import coldfusion.log.Logger;
import coldfusion.server.LoggingService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;

import java.security.AccessController;
import java.security.PrivilegedAction;

class ClientScopeServiceBase extends ServiceBase
{

    public ClientScopeServiceBase()
    {
        mLogger = null;
        mIDHelper = null;
        LoggingService s = ServiceFactory.getLoggingService();
        mLogger = s.getLogger(getClass().getName());
        mIDHelper = new ClientIDHelper();
    }

    public int GetClientId(NeoPageContext pageContext)
    {
        // The action returns a boxed Integer because PrivilegedAction's run method returns Object.
        Integer id = (Integer)AccessController.doPrivileged(new PrivilegedAction() {

            public Object run()
            {
                return new Integer(mIDHelper.GetClientId());
            }
        }
);
        return id.intValue();
    }

    public void store()
        throws ServiceException
    {
        AccessController.doPrivileged(new PrivilegedAction() {

            public Object run()
            {
                mIDHelper.save();
                return null;
            }
        }
);
    }

    protected Logger mLogger;
    private ClientIDHelper mIDHelper;


}
