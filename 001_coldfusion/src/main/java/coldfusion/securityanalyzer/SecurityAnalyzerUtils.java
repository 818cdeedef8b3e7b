/*
 * Provides static helpers for the analyzer: logging of an exception's message to the application
 * log, and building a standalone FusionContext for a page path.
 */
package coldfusion.securityanalyzer;

import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.cfc.DummyHttpServletResponse;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;

import java.io.ByteArrayOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Utilities class for securityanalyzer class
 *
 */
public class SecurityAnalyzerUtils {
	
	/**
	 * Only the message is logged, at error level when type equals "error" and at debug level for
	 * any other value, including null.
	 */
	public static void logException(Exception e, String type) {
		if (SecurityAnalyzerConstants.ERROR.equals(type)) {
			CFLogs.APPLICATION_LOG.error(e.getMessage());
		} else {
			CFLogs.APPLICATION_LOG.debug(e.getMessage());
		}
	}

	public static void logException(Throwable e, String type) {
		if (SecurityAnalyzerConstants.ERROR.equals(type)) {
			CFLogs.APPLICATION_LOG.error(e.getMessage());
		} else {
			CFLogs.APPLICATION_LOG.debug(e.getMessage());
		}
	}

	/**
	 * Builds a new context with mappings enabled, a dummy request for cfcPath, and a dummy
	 * response that writes into an in-memory buffer. The context is bound to the servlet held in
	 * SecurityAnalyzerServlet.securityAnalyzerServlet.
	 */
	public static FusionContext getDummyFusionContext(String cfcPath) {
		FusionContext fusionContext = FusionContext.getCurrent();
		HttpServletRequest req = null;
		HttpServletResponse resp = null;
		fusionContext = new FusionContext();
		fusionContext.setUseMappings(true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (req == null) {
			req = new DummyHttpServletRequest(cfcPath);
		}
		if ((baos != null) || (resp == null)) {
			resp = new DummyHttpServletResponse(baos);
		}
		fusionContext.setServletObjects(SecurityAnalyzerServlet.securityAnalyzerServlet, req, resp);
		fusionContext.setPagePath(cfcPath);
		try {
			// If symbol-table setup throws, the error is logged and the context is still returned,
			// so its setup may be incomplete.
			fusionContext.SymTab_initForRequest(true);
		} catch (Throwable e) {
			logException(e, SecurityAnalyzerConstants.ERROR);
		}
		return fusionContext;
	}

	
}
