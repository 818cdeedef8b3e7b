/*
 * When the client address is allowed for debugging, the debugger is reset, the rest of the chain
 * is timed, the time is recorded, and the configured debug template is included once per request.
 * A throw from the chain skips the timing and the include.
 */
package coldfusion.filter;

import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * A filter that takes care of executing debug.cfm
 */

public class BrowserDebugFilter extends FusionFilter {

    //Request attribute marking that the debug template has already been
    //included for this request; the filter itself is stored as its value.
    public static final String DEBUGBISCUIT =
    "coldfusion.filter.BrowserDebugFilter.biscuit";

    public BrowserDebugFilter(FusionFilter next) {
        super(next);
    }

    public void invoke(FusionContext context) throws Throwable {
        HttpServletRequest request = context.getRequest();
        long startTime = 0;
        
        DebuggingService ds = ServiceFactory.getDebuggingService();
        boolean show = ds.isValidIP(request.getRemoteAddr());
        
        if(show)
        {
            // The reset happens before the start time is taken, so the recorded data covers this
            // request only.
            ds.reset(1);
            startTime = System.currentTimeMillis();
        }
        
        next.invoke(context);
        if(show)
        {
            ds.getDebugger().executionTime(startTime, System.currentTimeMillis());
            // The request attribute acts as a marker, so a second pass through this filter for the
            // same request does not include the debug template again.
            if(request.getAttribute(DEBUGBISCUIT) == null)
            {
                request.setAttribute(DEBUGBISCUIT, this);
                String debugTemplatePath = ds.getDebugTemplate();
                if(debugTemplatePath != null && ds.getShowdebug())
                {
                    // The template path is mapped to the file system. A path that is not an
                    // existing file is skipped without an error.
                    File debugTemplateFile  = new File(context.getRealPath(debugTemplatePath));
                    if (debugTemplateFile.isFile())
                      new CfincludeFilter().include(debugTemplateFile.getPath(), context);
                }
            }
        }
    }

}
