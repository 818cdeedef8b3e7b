/*
 * Entry filter for REST calls. invoke installs the given FusionContext as current and flags it as
 * a REST service call. It then takes host and application name from the request URL, stores the
 * name on the context and passes everything to CFRestServlet.invoke. The previous context is
 * restored in finally, even when the servlet throws.
 */
package coldfusion.rest.servlet;

import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.server.ServiceFactory;
import coldfusion.serverless.ServerlessUtil;

import javax.servlet.http.HttpServletRequest;

public class RestFilter extends FusionFilter{

    /**
     * Set only by the CFRestServlet constructor; the other constructor leaves it null, yet invoke
     * dereferences it.
     */
    private CFRestServlet cfRestServlet;

    public RestFilter(FusionFilter next){
        super(next);
    }


    public RestFilter(CFRestServlet cfRestServlet) {
        this((FusionFilter)null);
        this.cfRestServlet = cfRestServlet;
    }

    /* (non-Javadoc)
     * @see coldfusion.filter.FusionFilter#invoke(coldfusion.filter.FusionContext)
     */
    public void invoke (FusionContext context) throws Throwable {
        FusionContext oldContext = FusionContext.setCurrent(context);
        context.setRestServiceCall(true);
        try {
            
            String hostAndApplicationName[] = getHostAndApplicationNameFromURL(context.getRequest());
            
            context.setRestServiceName(hostAndApplicationName[1]);
            cfRestServlet.invoke(hostAndApplicationName[0], hostAndApplicationName[1], context.getRequest(), context.getResponse());
        } finally {
            FusionContext.setCurrent(oldContext);
        }
    }

    /**
     * Gets the host and the application name from the request URL.
     */
    private String[] getHostAndApplicationNameFromURL(HttpServletRequest request){ 
        StringBuffer requestURL = request.getRequestURL();
        String hostName = ""; 
        String requestURI = "";
        int domainIndex = requestURL.indexOf("//");
        if(domainIndex != -1){
            requestURI = requestURL.substring(domainIndex +2);
            hostName = requestURI.substring(0, requestURI.indexOf("/"));
            requestURI = requestURI.substring(requestURI.indexOf("/")+1);
        } else {
            requestURI = requestURL.substring(1);
        }
        
        if (0 != request.getContextPath().length())
            requestURI = requestURI.substring(request.getContextPath().length());
        if (0 != request.getServletPath().length())
            requestURI = requestURI.substring(request.getServletPath().length());

        // The listing name is returned only when discovery is enabled and the remainder is exactly
        // '_api_listing'.
        if(ServiceFactory.getRuntimeService().isAllowRestDiscovery()){
            if(requestURI.equals("_api_listing")){
                return new String[]{hostName, "_cf__default_apim_"};
            }
        }
        
        // if url is just /rest/
        if (requestURI.indexOf("/") == -1 && requestURI.length() < 1)
            return new String[]{hostName, "_cf__default_"};
        
        // The name is the text before the first slash; a remainder starting with a slash is taken
        // whole.
        String appName;
        if (requestURI.indexOf("/") > 0 )
            appName = requestURI.substring(0, requestURI.indexOf("/"));
        else
            appName = requestURI;
        // In a Lambda environment the segment right after the first 'rest' segment replaces that
        // name.
        if(ServerlessUtil.isLambdaEnv()){
        	String []array = requestURI.split("/");
        	 int restIndex =0;
        	for(;restIndex<array.length;restIndex++){
        		if(array[restIndex].equals("rest"))
        			break;
        	}
        	if(array[restIndex].equals("rest"))
        		appName = array[restIndex+1];
        }
        // Only %20 is decoded, into a space; other percent escapes stay in the name.
        if(appName.indexOf("%20") > -1)
            appName = appName.replace("%20", " ");
        return new String[]{hostName, appName};
    }
}
