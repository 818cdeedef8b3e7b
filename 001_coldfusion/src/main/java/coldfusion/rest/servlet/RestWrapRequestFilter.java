package coldfusion.rest.servlet;

import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;

import javax.servlet.http.HttpServletResponse;

public class RestWrapRequestFilter extends FusionFilter {

    private static final String FALSE = "FALSE";

    /*
     * Name by which this header will be added on 
     * response from RestWrapRequestFilter 
     * to ask tomcat not to reuse the 
     * connection. 
     */
    private static final String REUSE= "CF_TOMCAT_REUSE_THIS_CONNECTION";

    public RestWrapRequestFilter(FusionFilter next){
        super(next);
    }
    /* (non-Javadoc)
     * @see coldfusion.filter.FusionFilter#invoke(coldfusion.filter.FusionContext)
     */
    public void invoke(final FusionContext context) throws Throwable {
        // Buffers the request body before later filters read it.
        context.getBufferedRequest();
        final HttpServletResponse response = context.response;
        next.invoke(context);
        // Added after the chain returns, so it is skipped when the chain throws, and it has no
        // effect once the response is committed.
        response.addHeader(REUSE, FALSE);
    }
}
