package coldfusion.filter;

import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;

import java.io.File;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * This Fusion Filter handles debugging information
 * for the Dreamweaver debug option.
 * If the client may see debug output
 * - set response headers
 * - include the debug XML template
 */
public class DreamweaverDebugFilter extends coldfusion.filter.FusionFilter
{
	/** Dreamweaver user agent identified by Dreamweaver. */
    static final String DREAMWEAVER_USER_AGENT = "dreamweaver";

	/** Ultradev user agent identified by Dreamweaver. */
    static final String ULTRADEV_USER_AGENT = "ultradev";
    
	public DreamweaverDebugFilter(coldfusion.filter.FusionFilter nextFilter)
	{
		super(nextFilter);
	}

	public void invoke(coldfusion.filter.FusionContext context)
		throws Throwable
	{
		PageContext pageContext = context.pageContext;
		HttpServletRequest request = context.getRequest();
		long startTime = 0;
		DebuggingService ds = null;
		ds = ServiceFactory.getDebuggingService();
       	// Without a debugging service the chain runs with no debug headers or output.
       	if(ds==null){	
			next.invoke(context);
			return;
		}
		// Debug headers and output apply only to remote addresses the debugging service accepts.
		boolean show = ds.isValidIP(request.getRemoteAddr());
		if (show)
		{
			// set the no-cache headers
			ds.reset(1);
			startTime = System.currentTimeMillis();
			HttpServletResponse response = context.getResponse();
			response.setHeader("Pragma", "No-Cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Cache-Control", "must-revalidate");
			// An Expires value of 0 is the epoch, so the response is already expired.
			response.setDateHeader("Expires", 0);
		}	

			// NOTE : Invoke filter after adding debug
			// headers to response
		next.invoke(context);
		
		if (show)
		{
			// Reached only if the chain returns normally. An exception skips both the timing and
			// the XML include.
			ds.getDebugger().executionTime(startTime, System.currentTimeMillis());        
			  // Do NOT include debugging info for ExceptionFilter
			if (request.getAttribute("coldfusion.ExceptionFilter.biscuit") == null)
			{
				String xmlTemplatePath = ds.getXMLTemplate();
				// The template path is mapped to a real path and included only if it exists as a
				// regular file.
				File xmlTemplateFile = new File(context.getRealPath(xmlTemplatePath));
				if(xmlTemplateFile.isFile()) {
        				new coldfusion.filter.CfincludeFilter().include(xmlTemplateFile.getPath(), context);
				}
			}
		}
	}
        
		
	 /**
	  * True when the User-Agent contains either token, ignoring case. False for a null or non-HTTP
	  * request, or when there is no User-Agent header.
	  */
	 public static boolean isDreamweaver(ServletRequest request) {
	     
		 String userAgent;
	     boolean isDW = false;

	     if (request != null && request instanceof HttpServletRequest) {
	     
		     userAgent = ((HttpServletRequest) request).getHeader("User-Agent");
		 		     
		     if (userAgent != null && (userAgent.toLowerCase().indexOf(DREAMWEAVER_USER_AGENT) != -1 || userAgent.toLowerCase().indexOf(ULTRADEV_USER_AGENT) != -1)) {
		        isDW = true;
		     }
		     else
		     	isDW = false;
	     }
	     
	     return isDW;
	 }

}
