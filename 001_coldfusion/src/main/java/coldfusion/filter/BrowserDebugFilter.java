package coldfusion.filter;

import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.Utils;

import java.io.File;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public
class BrowserDebugFilter extends FusionFilter {
    public static final String DEBUGBISCUIT = "coldfusion.filter.BrowserDebugFilter.biscuit";
    public static final String NODEBUGFLAG  = "coldfusion.filter.BrowserDebugFilter.__noDebug";
    private static final Object biscuit     = new Object();
    public static final String REQUEST_NODEBUG = "_cf_nodebug"; // request variables
	
    public BrowserDebugFilter(FusionFilter next) {
        super(next);
    }
    
    /**
     * Debug output appears only if _cf_nodebug is not true and the client IP passes the debugging
     * service's checks. The debug template is included at most once per request, and the debugger
     * is reset afterwards.
     */
    public void invoke(FusionContext context) throws Throwable {
        HttpServletRequest request = context.getRequest();
        long startTime = 0L;
        DebuggingService ds = ServiceFactory.getDebuggingService();
        if (ds == null) { 
            next.invoke(context);
            return;
        }
        Map urlScope = (Map) context.hiddenScope.get ("URL"); 
        // The URL value wins. FORM is consulted only when the URL has no _cf_nodebug.
        String noDebugStr = (String) urlScope.get(REQUEST_NODEBUG);
	
        if (noDebugStr == null) { 
            Map formScope = (Map) context.hiddenScope.get ("FORM"); 
            noDebugStr = (String) formScope.get(REQUEST_NODEBUG);
        }
	
        boolean noDebug = (noDebugStr != null && noDebugStr.trim().equalsIgnoreCase("true"));
        request.setAttribute(NODEBUGFLAG, new Boolean(noDebug));
	
        // Debugger is initialized only when needed.
        boolean show = !noDebug && ds.isValidIP(request.getRemoteAddr()) && !Utils.getFileFromPath(request.getServletPath()).endsWith(".cfc");
	
        // Taken before the rest of the chain runs, so the reported execution time covers the whole
        // page.
        startTime = System.currentTimeMillis();
        if (show) {
            // Reset before the page runs so the debugger collects data for it.
            ds.reset(1);
        }
        next.invoke(context);
        if (!noDebug) {
	    Boolean cfcNoDebug = null;
	    if (context.getPagePath().toLowerCase().endsWith(".cfc")) {
		if (ds.getShowAjaxDebug()) {
				cfcNoDebug =  Boolean.FALSE;
		} else {
				cfcNoDebug = Boolean.TRUE;
		} 
	    } 
	    // Null means the application settings define no IP list, and the server-wide IP check
	    // decides instead.
	    Boolean isIPPresentInAppSetting = ds.isValidIPInAppSetting(request.getRemoteAddr());
	    if (cfcNoDebug != null && cfcNoDebug.booleanValue() == false)
	    {
		// If in appsettings then show = true else pick up from CFAS
		if ((isIPPresentInAppSetting != null && isIPPresentInAppSetting.booleanValue() == true) 
		    || (isIPPresentInAppSetting == null && ds.isValidIP(request.getRemoteAddr())) ) 
		{
		    show = Boolean.TRUE.booleanValue();
		}
	    }
	    else if (cfcNoDebug == null && isIPPresentInAppSetting != null)
	    {
		// CFAS + CFAppsettings
		// If not in appsettings then false, ELSE pickup from CFAppsettings
		show = isIPPresentInAppSetting.booleanValue();
	    }
        }
        if (show) {
            if (ds.getDebugger() == null) {
                // If pages before the current page's @cfapplication has debugging =false, 
                // then CF will not initialize debugger implicit object. 
                // This makes sure debugger object is available when we need it.
                ds.reset(1);
            }
            ds.getDebugger().executionTime (startTime, System.currentTimeMillis());
            // include the debug template only once per request.
            if (request.getAttribute(DEBUGBISCUIT) == null) {
                request.setAttribute(DEBUGBISCUIT, biscuit);
                String debugTemplatePath = ds.getDebugTemplate();
                if (debugTemplatePath != null && ds.getShowdebug()) {
                    File debugTemplateFile = new File (context.getRealPath(debugTemplatePath));
                    if (debugTemplateFile.isFile()) {
                        new CfincludeFilter().include (debugTemplateFile.getPath(), context);
                    }
                }
            }
        } 
        // reset debugger after every request.
        ds.reset();        
    }
}
