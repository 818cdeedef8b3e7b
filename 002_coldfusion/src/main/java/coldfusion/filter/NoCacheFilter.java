/*
 * Adds headers telling browsers and proxies not to cache the response when the request carries
 * _cf_nocache=true, then always hands on to the next filter.
 */
package coldfusion.filter;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public class NoCacheFilter extends FusionFilter
{
    private static final String NO_CACHE_FLAG = "_cf_nocache";
    private static final String TRUE = "true";   
 
    public NoCacheFilter(FusionFilter filter) {
        super(filter);
    }

    public void invoke(FusionContext context) throws Throwable {
        Map urlScope = (Map) context.hiddenScope.get("URL");
        Map formScope = (Map) context.hiddenScope.get("FORM");
        
        String noCache = (String) urlScope.get(NO_CACHE_FLAG);
        // The URL parameter wins, and the FORM scope is read only when the URL has none and a FORM
        // scope exists; the match ignores case, so "TRUE" also counts.
        if (noCache == null && formScope != null)
            noCache = (String) formScope.get(NO_CACHE_FLAG);
        
        if (noCache != null && noCache.equalsIgnoreCase(TRUE)) {
            HttpServletResponse res = context.getResponse();
            
            res.setHeader("Expires", "0");
            res.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
            res.setHeader("Pragma", "public");
        }

        next.invoke(context);        
    }
}
