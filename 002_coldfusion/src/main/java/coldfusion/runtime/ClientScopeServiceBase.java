/*
 * Wraps a single ClientIDHelper and runs its ID allocation and save inside
 * AccessController.doPrivileged. The properties-file access is therefore checked against this
 * code's permissions, not the caller's.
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
    protected     Logger         mLogger             = null;
    private ClientIDHelper mIDHelper           = null;

    public ClientScopeServiceBase()
    {
        LoggingService s = ServiceFactory.getLoggingService();
        mLogger = s.getLogger(getClass().getName());
        mIDHelper = new ClientIDHelper();
    }

    public int GetClientId(NeoPageContext pageContext)
    {
   		// Boxed because PrivilegedAction returns Object; the cast below unboxes it.
   		Integer id = (Integer) AccessController.doPrivileged(new PrivilegedAction() {
   			public Object run(){
		        return new Integer (mIDHelper.GetClientId());
   			}
   		});
        return ((int)id);
    }

    public void store() throws ServiceException
    {
        AccessController.doPrivileged(new PrivilegedAction() {
   			public Object run(){
			    mIDHelper.save();
			    return null;
   			}
   		});
    }
}
