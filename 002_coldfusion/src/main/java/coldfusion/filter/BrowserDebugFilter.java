package coldfusion.filter;

import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class BrowserDebugFilter extends FusionFilter
{
    public static final String DEBUGBISCUIT = "coldfusion.filter.BrowserDebugFilter.biscuit";
    public static final String NODEBUGFLAG = "coldfusion.filter.BrowserDebugFilter.__noDebug";
    private static final Object biscuit = new Object();
    
    public static final String REQUEST_NODEBUG = "_cf_nodebug";

    /**
     * @param next
     */
    public BrowserDebugFilter(FusionFilter next)
    {
        super(next);
    }


    /* (non-Javadoc)
     * @see coldfusion.filter.FusionFilter#invoke(coldfusion.filter.FusionContext)
     */
    public void invoke(FusionContext context) throws Throwable
    {
        HttpServletRequest request = context.getRequest();
        long startTime = 0;
        DebuggingService ds = ServiceFactory.getDebuggingService();


		/*
		 * _cf_nodebug is taken from the URL scope, or else from the form scope
		 */
        Map urlScope = (Map) context.hiddenScope.get("URL");
        // URL takes precedence; the form value is consulted only if the URL has none.
        String noDebugStr = (String) urlScope.get(REQUEST_NODEBUG);
        if (noDebugStr == null)
        {
            Map formScope = (Map) context.hiddenScope.get("FORM");
            noDebugStr = (String) formScope.get(REQUEST_NODEBUG);
        }
        // Only "true" (any case, trimmed) disables debugging; any other value leaves it on.
        boolean noDebug = (noDebugStr != null && noDebugStr.trim().equalsIgnoreCase("true"));
        
        // Stored for ApplicationFilter, which reads it to decide on a debugger reset.
        request.setAttribute(NODEBUGFLAG, new Boolean(noDebug));
        boolean show = !noDebug && ds.isValidIP(request.getRemoteAddr());

        startTime = System.currentTimeMillis();
        if (show)
        {
            ds.reset(1);

        }
        next.invoke(context);
        
		
		/*	  if _cf_nodebug flag is passed in, no debugging, else proceed
		 *        
		 *	  if the app settings have debug turned on, then we should debug;
		 *	  updating the show flag
		 */
		if(!noDebug)	 {
		    // App settings can override the server-wide IP decision after the page has run, in
		    // either direction.
		    Boolean isIPPresentInAppSetting = ds.isValidIPInAppSetting(request.getRemoteAddr());
			if(isIPPresentInAppSetting != null)   {
		        show = isIPPresentInAppSetting.booleanValue();
			}
		}        

        if (show)
        {
            if (ds.getDebugger() == null)
                ds.reset(1);
            ds.getDebugger().executionTime(startTime, System.currentTimeMillis());
            // The biscuit ensures the debug template is included at most once per request;
            // ComponentFilter sets it to suppress output after a redirect.
            if (request.getAttribute(DEBUGBISCUIT) == null)
            {
                request.setAttribute(DEBUGBISCUIT, biscuit);
                String debugTemplatePath = ds.getDebugTemplate();
                if (debugTemplatePath != null && ds.getShowdebug())
                {
                    File debugTemplateFile = new File(context.getRealPath(debugTemplatePath));
                    if (debugTemplateFile.isFile())
                    {
                        new CfincludeFilter().include(debugTemplateFile.getPath(), context);
                    }
                }
            }
        }

        // Runs only on normal completion; an exception from the next filter skips it.
        ds.reset(); // must do this else the debugger will not be available for
				    // the next request
    }
}
