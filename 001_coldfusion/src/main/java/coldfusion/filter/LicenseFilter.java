/*
 * Registers the client address with the license manager for the length of the request. The address
 * is validated before the next filter runs and removed in a finally block, so it is released
 * whether the request completes or throws; if validation itself throws, the removal is not
 * reached.
 */
package coldfusion.filter;

import coldfusion.license.LicenseManager;

import javax.servlet.http.HttpServletRequest;

public class LicenseFilter extends FusionFilter {

    public LicenseFilter(FusionFilter next) {
        super(next);
    }
    
    @Override
    public void invoke(FusionContext context) throws Throwable {
        
        HttpServletRequest req = context.getRequest();
        LicenseManager.checkValidIP(req.getRemoteAddr());
        try {
            next.invoke(context);
        } finally {
            LicenseManager.removeIP(req.getRemoteAddr());
        }
        
    }

}
