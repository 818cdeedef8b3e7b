package coldfusion.filter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This Filter class filters out unsupported/invalid http methods 
 * ensuring that only appropriate verbs reach applicable resources
 * in Rest services.
 */
public class HTTPMethodFilter implements Filter
{
    public static final String ALLOWED_HTTP_METHODS_CONFIG_PARAM = "allowedHTTPMethods";
    public static final String ALLOWED_HTTP_METHODS_DELIMITER = ",";
    public static final String WILDCARD = "*";
    
    private Set<String> allowedHTTPMethods = null;
    private boolean allowAllMethods = false;
    
    /*
     * Called upon unloading of Filter class to request for the Filter to clean up
     *  releases any resources or clean up - does nothing
     */
    public void destroy() {}
   
    /*
     *	Invoked as request processed 
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        // Methods are compared in upper case on both sides, so "get" and "GET" match the same
        // entry.
        String httpMethod = ((HttpServletRequest) request).getMethod().toUpperCase();
        // When a wildcard was configured, allowedHTTPMethods stays null. The short-circuit on
        // allowAllMethods keeps it from being read.
        if(!allowAllMethods && !allowedHTTPMethods.contains(httpMethod)) {
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED); //405
        }
        else {
            filterChain.doFilter(request, response);
        }
    }
    
    /*
     * Requests for Filter initialization - attains allowed http methods from Filter context
     */
    public void init(FilterConfig config) throws ServletException {
    	//get allowed http methods from Filter context
        String allowedMethodsParam = config.getInitParameter(ALLOWED_HTTP_METHODS_CONFIG_PARAM);
        Set<String> httpMethodsSet = new HashSet<String>();
        // A missing or blank parameter leaves the set empty, and then every method is rejected
        // with 405.
        if(allowedMethodsParam != null && (allowedMethodsParam = allowedMethodsParam.trim()).length() > 0) {
            // A "*" anywhere in the list allows all methods, e.g. "GET,*" behaves like "*".
            if(allowedMethodsParam.contains(WILDCARD)) {
                allowAllMethods = true;
                return;
            }
            allowedMethodsParam = allowedMethodsParam.toUpperCase();
            String[] httpMethods = allowedMethodsParam.split(ALLOWED_HTTP_METHODS_DELIMITER);
            for(String httpMethod : httpMethods) {
                // Blank entries are skipped, e.g. "GET,, POST " yields {GET, POST}.
                if((httpMethod = httpMethod.trim()).length() > 0) {
                    httpMethodsSet.add(httpMethod);
                }
            }
        }
        allowedHTTPMethods = httpMethodsSet;
    }
}
