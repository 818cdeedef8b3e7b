/*
 * For clients whose IP the debugging service accepts, this filter resets the debugger and sends
 * no-cache headers. It then times the rest of the chain and appends the configured XML debug
 * template to the output. The static helper recognises Dreamweaver or UltraDev clients by their
 * User-Agent.
 */
package coldfusion.filter;

import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;

import java.io.File;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class DreamweaverDebugFilter
		extends FusionFilter {
	static final String DREAMWEAVER_USER_AGENT = "dreamweaver";
	static final String ULTRADEV_USER_AGENT = "ultradev";

	public DreamweaverDebugFilter(FusionFilter next) {
		super(next);
	}


	public void invoke(FusionContext ctxt) throws Throwable {
		PageContext pageContext = ctxt.pageContext;
		HttpServletRequest request = ctxt.getRequest();
		ctxt.pageContext.getServletContext();

		long startTime = 0L;

		DebuggingService debuggingService = ServiceFactory.getDebuggingService();
		// The flag is computed once, so the reset before the chain and the timing after it always
		// pair up.
		boolean show = debuggingService.isValidIP(request.getRemoteAddr());


		if (show) {
			debuggingService.reset(1);

			startTime = System.currentTimeMillis();


			HttpServletResponse response = ctxt.getResponse();
			response.setHeader("Pragma", "No-Cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setHeader("Cache-Control", "no-store");
			response.setHeader("Cache-Control", "must-revalidate");
			// An Expires date of 0 is the epoch, so the page is already expired.
			response.setDateHeader("Expires", 0L);
		}

		// Not wrapped in try/finally: if the chain throws, no execution time is recorded and no
		// template is included.
		this.next.invoke(ctxt);

		if (show) {
			debuggingService.getDebugger().executionTime(startTime, System.currentTimeMillis());

			// A request marked by the exception filter gets no debug template.
			if (request.getAttribute("coldfusion.ExceptionFilter.biscuit") == null) {
				String xmlTemplatePath = debuggingService.getXMLTemplate();
				File xmlTemplateFile = new File(ctxt.getRealPath(xmlTemplatePath));

				// The template is included only when its real path is an existing regular file;
				// otherwise it is skipped silently.
				if (xmlTemplateFile.isFile()) {
					CfincludeFilter includeFilter = new CfincludeFilter();
					includeFilter.include(xmlTemplateFile.getPath(), ctxt);
				}
			}
		}
	}


	/**
	 * Case-insensitive substring match: "Mozilla (Dreamweaver)" lowercases to contain
	 * "dreamweaver" and gives true. A null request, a non-HTTP request or a missing header gives
	 * false.
	 */
	public static boolean isDreamweaver(ServletRequest request) {
		boolean isDW = false;
		if (request != null && request instanceof HttpServletRequest) {
			String dreamweaver = null;
			dreamweaver = ((HttpServletRequest) request).getHeader("User-Agent");
			if (dreamweaver != null &&
					(dreamweaver == null || (dreamweaver.toLowerCase().indexOf("dreamweaver") != -1 || dreamweaver.toLowerCase().indexOf("ultradev") != -1))) {
				isDW = true;
			} else {
				isDW = false;
			}
		}
		return isDW;
	}
}
