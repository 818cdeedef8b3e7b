/*
 * Chain filter that passes the client's remote address to LicenseManager.checkValidIP, then hands
 * the context to the next filter.
 */
package coldfusion.filter;

import coldfusion.license.LicenseManager;

import javax.servlet.http.HttpServletRequest;

public class LicenseFilter extends FusionFilter {

    public LicenseFilter(FusionFilter next) {
        super(next);
    }

    public void invoke(FusionContext context) throws Throwable {
        HttpServletRequest req  = context.getRequest();

        LicenseManager.checkValidIP(req.getRemoteAddr());

        next.invoke(context);
    }

}
