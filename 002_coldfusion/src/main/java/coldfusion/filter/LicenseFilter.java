package coldfusion.filter;

import coldfusion.license.LicenseManager;

import javax.servlet.http.HttpServletRequest;

/**
 * This filter restricts access based on the remote IP address
 * of the request, as checked by the license manager.
 */

public class LicenseFilter extends FusionFilter {
	/**
	 * Constructs the LicenseFilter
	 */
	public LicenseFilter(FusionFilter filter) {
		super(filter);
	}

	/**
	 * Checks the remote IP against the license, then passes
	 * through to the next filter.
	 */
	public void invoke(FusionContext context) throws Throwable {
        HttpServletRequest req = context.getRequest();

		// The license check runs before the rest of the chain, so a rejected remote address stops
		// the request before any later filter or page executes.
		LicenseManager.checkValidIP(req.getRemoteAddr());
	
		next.invoke(context);
	}
}
