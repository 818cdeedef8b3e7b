package coldfusion.runtime;

import coldfusion.log.Logger;
import coldfusion.server.LoggingService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Base service for the client scope; hands out and persists client ids.
 */
class ClientScopeServiceBase extends ServiceBase {

	protected Logger mLogger = null;

	private ClientIDHelper mIDHelper = null;

	public ClientScopeServiceBase() {
		super();		
		LoggingService s = ServiceFactory.getLoggingService();
		mLogger = s.getLogger(this.getClass().getName());
		// One helper per service. Its synchronized methods serialize id allocation through this
		// instance.
		mIDHelper = new ClientIDHelper();
	}

	/**
	 * Generate the next client id. The client id must be effectively persistent
	 * across sessions. This implementation reads the clientid from a lib file
	 * and then generates the next client id by incrementing this value.
	 * 
	 * 
	 * @param pageContext the page context of the request
	 * @return the next client id
	 */
	public int GetClientId(NeoPageContext pageContext) {
		// We know that this call is been made from the user's
		// pagecontext (thread). Hence we can grant ourselves permission
		// for access and intercept that permission at the file i/o call.
		// We cannot do this in general, since the caller might not be
		// trusted.
		if (System.getSecurityManager() == null) {
			// With no security manager there is no permission check to cut short, so the helper is
			// called directly.
			return mIDHelper.GetClientId();
		} else {
			// invoke the following method in a privileged context
			Integer id = AccessController
					.doPrivileged(new PrivilegedAction<Integer>() {
						@Override
						public Integer run() {
							// Boxed because PrivilegedAction returns an object; it is unboxed on
							// return.
							return new Integer(mIDHelper.GetClientId());
						}
					});
			return id;
		}
	}

	/**
	 * Persists the current client id.
	 */
	@Override
	public void store() throws ServiceException {
		// The save also writes to the client id file, so under a security manager it runs
		// privileged for the same reason as GetClientId.
		if (System.getSecurityManager() == null) {
			mIDHelper.save();
		} else {
			AccessController.doPrivileged(new PrivilegedAction<Object>() {
				@Override
				public Object run() {
					mIDHelper.save();
					return null;
				}
			});
		}
	}
}
