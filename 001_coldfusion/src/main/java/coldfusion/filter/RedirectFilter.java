/*
 * When sessions are enabled, the fetchbrowserproperties application setting is true, and the
 * session holds no browser properties yet, redirects to a browser-properties page and passes the
 * original URL, encoded, in its url parameter. Otherwise the request goes on down the chain.
 * Requests for the browser-properties page itself are excluded so the redirect does not repeat on
 * it.
 */
package coldfusion.filter;

import coldfusion.runtime.AppHelper;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RedirectFilter extends FusionFilter {

    
    public RedirectFilter(FusionFilter next) {
        super(next);
    }
    public void invoke(FusionContext context) throws Throwable {
        RuntimeService runtime = ServiceFactory.getRuntimeService();
        boolean isFetchEnabled = 
                Boolean.parseBoolean((String)AppHelper.getApplicationSetting("fetchbrowserproperties"));
        String mordernizrURI = "/CFIDE/browserProp/modernizr.cfm";
        HttpServletRequest req = context.getRequest();
               
        if(runtime.isSessionEnabled() && isFetchEnabled && req.getRequestURL().indexOf(mordernizrURI)==-1){
            Object browserprop = context.pageContext.findAttribute("session.browserproperties");
            if(browserprop==null){
                HttpServletResponse resp = context.getResponse();
                mordernizrURI = req.getRequestURL().substring(0,(req.getRequestURL().indexOf(req.getRequestURI()))) + mordernizrURI;
                resp.sendRedirect(mordernizrURI+"?url="+URLEncoder.encode(req.getRequestURL().toString()));
                return;
            }
        
        }
      next.invoke(context);
    }

}
