/*
 * Adds debug timing around the rest of the filter chain for clients whose remote address the
 * debugging service accepts. Before the chain runs, it resets the debugger and sends no-cache
 * headers. After the chain returns, it records the execution time and includes the service's XML
 * template from disk. It skips that include when ExceptionFilter has already marked the request. A
 * static helper reports whether the User-Agent header contains either of two lowercase substrings.
 */
package coldfusion.filter;

import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;

import java.io.File;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class DreamweaverDebugFilter extends FusionFilter

{
    /**
     * Matched against the lowercased User-Agent header, so these values must stay lowercase to
     * match at all.
     */
    final static String DREAMWEAVER_USER_AGENT = "dreamweaver";
    final static String ULTRADEV_USER_AGENT = "ultradev";

    public DreamweaverDebugFilter(FusionFilter next)
    {
        super(next);
    }

    public void invoke(FusionContext context) throws Throwable
    {
        PageContext pageContext = context.pageContext;
        HttpServletRequest request = context.getRequest();
        context.pageContext.getServletContext();
        // Stays 0 when the address is not accepted; it is only read under the same show flag, so
        // no time is recorded then.
        long startTime = 0;

        DebuggingService ds = ServiceFactory.getDebuggingService();
        boolean show = ds.isValidIP(request.getRemoteAddr());
        if (show)
        {
            ds.reset(1);
            startTime = System.currentTimeMillis();

            HttpServletResponse response = context.getResponse();
            response.setHeader("Pragma", "No-Cache");
            response.setHeader("Cache-Control", "no-cache");
            response.setHeader("Cache-Control", "no-store");
            response.setHeader("Cache-Control", "must-revalidate");

            // Also send an Expires header of 0 so the page is not cached.
            response.setDateHeader("Expires", 0);
        }

        // If the chain throws, everything below is skipped, so neither the execution time nor the
        // XML template is produced for that request.
        next.invoke(context);

        if (show)
        {
            ds.getDebugger().executionTime(startTime, System.currentTimeMillis());
            // ExceptionFilter.handleException sets this attribute once it starts handling an
            // error, so a request that raised an exception gets no XML debug output.
            if (request.getAttribute(ExceptionFilter.BISCUIT) == null)
            {
                String xmlTemplatePath = ds.getXMLTemplate();
                File xmlTemplateFile = new File(context.getRealPath(xmlTemplatePath));
                // A configured path that does not resolve to a regular file is skipped without
                // error.
                if (xmlTemplateFile.isFile())
                {
                    new CfincludeFilter().include(xmlTemplateFile.getPath(), context);
                }
            }
        }
    }

    /**
     * Returns false for a null or non-HTTP request and for a missing header. A header containing
     * either constant in any letter case returns true, because the header is lowercased before the
     * search.
     */
    public static boolean isDreamweaver(ServletRequest request)
    {
        boolean isDW = false;

        if (request != null && request instanceof HttpServletRequest)
        {
            String userAgent = ((HttpServletRequest)request).getHeader("User-Agent");
            if (userAgent != null && (
                userAgent == null
                || userAgent.toLowerCase().indexOf(DREAMWEAVER_USER_AGENT) != -1
                || userAgent.toLowerCase().indexOf(ULTRADEV_USER_AGENT) != -1))
            {
                isDW = true;
            }
            else
            {
                isDW = false;
            }
        }
        return isDW;
    }
}
