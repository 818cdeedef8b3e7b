/*
 * Wraps the rest of the filter chain so that any throwable escaping a request is routed to error
 * handlers that render an error page and set the HTTP status. invoke catches the throwable,
 * unwraps it and passes it to handleException. handleException marks the request with a request
 * attribute so handling happens once, notifies monitoring and the debugger, then tries handlers in
 * order: form validation, missing template, REST cause unwrapping, registered exception handlers,
 * the site-wide template, the request handler, and finally built-in templates under
 * /WEB-INF/exception. Template handlers receive the exception through the "error" and "cferror"
 * page attributes and run through CfincludeFilter, while the request and validation handlers are
 * plain files whose #ERROR.*# placeholders are replaced as text. Failures are written to the
 * application log through ApplicationExceptionWrapper, which adds the page path and a line number.
 */
package coldfusion.filter;

import coldfusion.compiler.ParseException;
import coldfusion.log.CFLogs;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.AbortMessageException;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.CFRestHTTPException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfErrorWrapper;
import coldfusion.runtime.CustomException;
import coldfusion.runtime.ExceptionInformation;
import coldfusion.runtime.ExceptionScope;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoJspWriter;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.StringFunc;
import coldfusion.runtime.TemplateNotFoundException;
import coldfusion.runtime.TemplateProxy;
import coldfusion.server.DebuggingService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.util.BOMReader;
import coldfusion.util.Utils;
import coldfusion.xml.rpc.CFCInvocationException;
import coldfusion.xml.rpc.CFCServlet;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * filter stage: catches runtime errors and sets up a return stream
 */
public final class ExceptionFilter extends FusionFilter {

    /**
     * Type tag for handleSecureProfileLogging that selects the missing_template setting; any other
     * tag selects site_wide.
     */
    private static final String MISSING_TEMPLATE = "missing";
    // path for templates for secure Profile
    private static final String SITE_TEMPLATE = "site";
    
    /**
     * Request attribute key set by handleException on first entry; while it is present, later
     * calls for the same request return false, so the throwable is rethrown instead of handled
     * again. The REST branch removes it before recursing on the cause.
     */
    public static final String BISCUIT = "coldfusion.ExceptionFilter.biscuit";

    /**
     * Suffix compared against the lower-cased missing_template setting; a match makes
     * handleSecureProfileLogging write the error to the application log.
     */
    private static final String SECURE_MISSING_TEMPLATE_PATH="/cfide/administrator/templates/missing_template_eror.cfm";
    /**
     * Suffix compared against the lower-cased site_wide setting, used the same way as the
     * missing-template path above.
     */
    private static final String SECURE_SITE_WIDE_TEMPLATE_PATH="/cfide/administrator/templates/secure_profile_error.cfm";

    /**
     * Stores the next filter, which invoke runs first and whose failures this stage handles.
     */
    public ExceptionFilter(FusionFilter next) {
        super(next);
    }

    /**
     * Runs the downstream filter and, on any throwable, unwraps it and hands it to
     * handleException; if that returns false the original throwable is rethrown unchanged. A
     * TemplateNotFoundException raised while handling propagates as is, and any other Exception
     * from the handling code is printed to standard error and replaced by the original throwable,
     * so callers see the request's own failure.
     */
    @Override
	public void invoke(FusionContext context) throws Throwable {
        // Captured before the chain runs so the handlers work with the same writer the page wrote
        // into, including its buffered content.
        Writer out = context.pageContext.getOut();
        try {
            next.invoke(context);
        } catch (Throwable ex) {
            try {
                // A CFOutput writer is switched into cfoutput(true) mode before any handler
                // template writes to it.
                if (out instanceof CFOutput) {
                    ((CFOutput)out).cfoutput(true);
                }

                // helpful for lambda blowing up during initialization:
                if (ServerlessUtil.isLambdaEnv()) {
                    // When isLambdaEnv() is true the raw stack trace is printed first, so the
                    // failure is visible even if no handler can run.
                    ex.printStackTrace();
                }
                    
                // handleException gets the unwrapped cause; false, returned when the request was
                // already marked or no final handler produced output, sends the throwable on up
                // the chain.
                if (!handleException(context, out, NeoException.unwrap(ex), true)) {
                    throw ex;
                }
            } catch (TemplateNotFoundException notFound) {
                // Rethrown unchanged here because the Exception clause below would otherwise swap
                // it for the original throwable.
                throw notFound; // bubble template not found up
            } catch (Exception exPrime) {
                // Only Exception subclasses are caught; an Error thrown by the handling code is
                // not caught here and propagates instead.
                System.err.println("Exception thrown by error-handling template:");
                exPrime.printStackTrace(System.err);
                throw ex;
            }
        }
    }

    /**
     * Returns true when a handler produced the response. The EnableHTTPStatus setting decides
     * whether status codes are set, and the debugging service's robust flag decides whether the
     * exception message becomes the status reason. setErrorStatus is false only when called from
     * handleRestException, which has already set its own status, so the final 500 or 404 is
     * skipped. When no earlier handler succeeds, the result of runBuiltInHandler is returned.
     */
    private boolean handleException(FusionContext context,
                                    Writer out,
                                    Throwable ex,
                                    boolean setErrorStatus) throws IOException {

        HttpServletRequest request = context.getRequest();
        HttpServletResponse response = context.getResponse();

        Map error_settings = ServiceFactory.getRuntimeService().getErrors();
        // Status codes are on by default; only an explicit EnableHTTPStatus entry, cast with
        // Cast._boolean, can turn them off.
        boolean enableStatusCodes = true;
        if (error_settings.containsKey("EnableHTTPStatus"))
            enableStatusCodes =
            Cast._boolean(error_settings.get("EnableHTTPStatus"));

        DebuggingService debuggingService = ServiceFactory.getDebuggingService();
        // Stays false when there is no debugging service, so status lines then carry no message.
        boolean robustEnabled = false;
        if (debuggingService!= null){
            robustEnabled = debuggingService.isRobustEnabled();
        }

        // helpful for lambda blowing up during initialization:
        if (ServerlessUtil.isLambdaEnv())
            robustEnabled = true;

        // Checked before the request attribute is set, so an abort never marks the request as
        // handled.
        if (ex instanceof AbortException) {
            // already handled
            return true;
        }

        // Timeouts add one to the errorCount metric before the once-per-request check, so each
        // timeout is counted even when it is not handled again.
        if (ex instanceof RequestTimedOutException) {
            ServiceFactory.getMetricsService().updateMetric("errorCount", 1);
        }

        // Handle an exception only once per request
        if (request.getAttribute(BISCUIT) != null) {
            return false;
        }
        request.setAttribute(BISCUIT, "exception handler already invoked");

        // Missing templates skip this onError event; the fallback near the end raises its own
        // onError for them when status codes are enabled.
        if (!(ex instanceof TemplateNotFoundException)) {
            // Monitoriing Service - onError event
            String url = null;
            // The request URL is sent with the event when it can be read; otherwise null is sent.
            if (context != null && context.request != null) {
                url = context.request.getRequestURL().toString();
            }
            RequestMonitorEventProcessor.onError(ex, url);
        }

        //Invoke the debug handlers
        DebuggingService ds = ServiceFactory.getDebuggingService();
        if (ds != null) {
            // The debugger is notified only when ds.check(8) passes and a debugger is attached.
            if (ds.check(8)) {
                if (ds.getDebugger() != null) {
                    ds.getDebugger().exception(ex);
                }
            }
        }

        // run a form validation handler?
        if (ex instanceof FormValidationException) {
            // The writer is cast to NeoJspWriter; when no validation handler is registered or its
            // file cannot be read, control falls through to logging, status setting and the
            // built-in handler at the end.
            if (runValidationHandler((NeoJspWriter)out, 
                                     context, 
                                     (FormValidationException)ex)) {
                return true;
            }
        }
        // Run a missing template handler?
        else if (ex instanceof TemplateNotFoundException) {
            // A successful missing-template handler gets a 404 when enabled plus a log entry; if
            // it returns false, the exception reaches the shared fallback below, which also sets
            // 404.
            try {
                if (runMissingTemplateHandler(context, ex)) {
                    if (enableStatusCodes) {
                        response.setStatus(404); // HTTP 404
                    }
                    logErrorTofile(context, ex);                    
                    return true;
                }
            } catch (AbortException abortEx) {
                // An abort from within the missing-template page ends handling as success.
                return true;
            }
        }else if (ex instanceof CFRestHTTPException) {
        	// A REST wrapper is never shown to handlers itself; its cause is processed by a nested
        	// handleException call, and that call's result becomes this call's result.
        	boolean exceptionHandled = false;
        	// Before recursing, the once-per-request attribute is cleared, because it was set on
        	// entry and would otherwise make the nested call return false at once.
        	Throwable cause = ((CFRestHTTPException)ex).getCause();
        	// Reset the Biscuit
        	context.getRequest().removeAttribute(BISCUIT);       	
        	// Custom exceptions raised by the invoked CFC carry their own status code and message
        	if(cause instanceof CFCInvocationException){
        		// A CustomException inside a CFCInvocationException carries its own error code,
        		// which handleRestException turns into the response status; any other cause goes
        		// through the normal path.
        		CFCInvocationException exception = (CFCInvocationException)cause;
        		Throwable baseCause = exception.getCause();
        		if(baseCause instanceof  CustomException){
        			CustomException customException = (CustomException)baseCause;
        			exceptionHandled = handleRestException(enableStatusCodes, robustEnabled, context, customException);   
        		} else {
        			exceptionHandled = handleException(context, out, cause, true);
        		}
        	
        	} else {
	        	// A cause that is not a CFCInvocationException is handled like any other
	        	// exception, with the usual error status.
	        	exceptionHandled = handleException(context, out, cause, true);
        	}
        	//Forcing flush out in case of RestExcpetion
        	context.pageContext.flushOutput();
        	return exceptionHandled;
        } else if (!(ex instanceof AbortException)) {
            // Run a general purpose exception handler?
            try {
                // Registered handlers whose type matches run first, and they leave the status code
                // alone.
                if (runExceptionHandler(context, ex, request, out)) {
                    return true;
                }
            } catch (AbortMessageException abortEx) {
                // An AbortMessageException from the handler replaces the original exception, so
                // the site-wide and request handlers below report the abort instead.
                ex = abortEx;
            } catch (AbortException abortEx) {
                return true;
            } catch (Throwable handlerEx) {
                // Run a request handler...
                try {
                    // If a registered handler itself fails, the request handler is given that
                    // handler's exception rather than the original, and in robust mode the 500
                    // reason is its message; if the request handler returns false, control falls
                    // through with the original exception.
                    if (runRequestHandler(context, (NeoJspWriter)out, handlerEx)) {
                            /* HTTP 500 should be set by run request and only if request handler succeeds
                             * if any exception is there in request handler then should set 500 */
                        if (enableStatusCodes) {
                            if (robustEnabled){
                            	 context.getResponse().setStatus(500, handlerEx.getMessage());
                            }
                            else{
                                context.getResponse().setStatus(500);
                            }
                        }
                        return true;
                    }
                } catch (AbortException abortEx) {
                    return true;
                }

            }

            // The server-error header can only be added before the response is committed;
            // afterwards it is skipped.
            if (!response.isCommitted()) {
                response.setHeader("server-error", "true");
            }
            
            /* Classify all error pages
             * 1)run site error template and perform status code check invoked inside function.
             * 2)run request handler and if successful 500 error code is set
             * 3)Run built in handler
             * 4)log error and set 500 http status code.
             * */
            try {
                // A site-wide success is logged here because its return skips the shared logging
                // below; the site-wide page itself never sets a status.
                if (runSiteWideHandler(context, ex, request, out)) {
                	logErrorTofile(context, ex);
                	return true;
                }else if (runRequestHandler(context, (NeoJspWriter)out, ex)) {
                    if (enableStatusCodes) {
                        if (robustEnabled)
                            context.getResponse().setStatus(500, ex.getMessage());
                        else
                            context.getResponse().setStatus(500);
                    }
                    return true;
                } 
            } catch (AbortException abortEx) {
                return true;
            }           


        }
        // Reached when no earlier handler returned true; the exception is logged before any status
        // is chosen.
        logErrorTofile(context, ex);
        if (enableStatusCodes) {
            /* This section is to set HTTP 404 and 500 error code for built in constructs. 
             * The CFC invoked from JSP fails and generates an error message with response code 200.
             * Hence here make sure that 404 is set if invalid method name 
             * exception is caused while invoking org.apache.jasper.runtime.HttpJspBase._jspService.
             */
            if(ex instanceof TemplateNotFoundException){         
                // The 404 comes with a second onError event, since the monitoring call near the
                // top skips missing templates.
                context.getResponse().setStatus(404);
                RequestMonitorEventProcessor.onError(ex);
            }
            else if (setErrorStatus){
                if (robustEnabled)
                {
                    // An unknown method on a component called through CFCServlet maps to 404
                    // instead of 500; robust mode adds the exception message as the reason.
                    if ((context.getServlet() instanceof CFCServlet)&&
                        (ex instanceof TemplateProxy.InvalidMethodNameException))
                    {
                       context.getResponse().setStatus(404, ex.getMessage());
                    }
                    else
                    {   
                        context.getResponse().setStatus(500, ex.getMessage());
                    }
                }
                else
                {
                    if ((context.getServlet() instanceof CFCServlet)&&
                        (ex instanceof TemplateProxy.InvalidMethodNameException))
                    {
                       context.getResponse().setStatus(404);
                    }
                    else
                    {
                    	context.getResponse().setStatus(500);                              
                    }
                }    
            } 
        }
        // The built-in handler decides whether invoke rethrows; with no matching
        // /WEB-INF/exception template, the original throwable propagates after the status has been
        // set.
        return runBuiltInHandler(context, ex);
    }

    /**
     * Logs the error when the secure profile error templates are configured as handlers.
     */
    private void handleSecureProfileLogging(FusionContext context,Throwable ex, String type){
        
        // Logs only in the secure profile, and only when the configured handler path, lower-cased,
        // ends with the matching secure template path, so a setting that differs from that path
        // only in letter case still matches.
        if(ServiceFactory.getSecurityService().isSecureProfile()){
            Map errors =ServiceFactory.getRuntimeService().getErrors();
            if(type.equals(MISSING_TEMPLATE)){
                Object missingObj = errors.get("missing_template");
                if (missingObj != null && missingObj instanceof String){
                    String handle = (String)missingObj;
                    if(handle.toLowerCase().endsWith(SECURE_MISSING_TEMPLATE_PATH)){
                        logErrorTofile(context, ex);                    
                    } 
                }
            }else{
                Object missingObj = errors.get("site_wide");
                if (missingObj != null && missingObj instanceof String){
                    String handle = (String)missingObj;
                    if(handle.toLowerCase().endsWith(SECURE_SITE_WIDE_TEMPLATE_PATH)){
                        logErrorTofile(context, ex);                             
                    } 
                }
            }
        }
    }
    /**
     * Writes the exception to the application log inside an ApplicationExceptionWrapper that
     * carries the current page path and the line number found in the exception; both branches
     * write the same entry.
     */
    private void logErrorTofile(FusionContext context, Throwable ex)
    {        
        Object scope  = context.hiddenScope.get("application");
        if (scope != null && scope instanceof ApplicationScope){
            ApplicationScope appScope = (ApplicationScope)scope;
            appScope.getName();
            CFLogs.APPLICATION_LOG.error(new ApplicationExceptionWrapper(ex, context.getPagePath()));            
        }else{
            CFLogs.APPLICATION_LOG.error(new ApplicationExceptionWrapper(ex, context.getPagePath()));
        }      
    }

	
	/**
	 * Sets the status code carried by a custom exception thrown from a REST call,
	 * then handles the exception without overriding that status.
	 */
	private boolean handleRestException(boolean enableStatusCodes,
			boolean robustEnabled, FusionContext context,
			CustomException customException) throws IOException {
		// Status defaults to 500; a non-blank error code is cast to an int, e.g. "422" sets 422,
		// while "abc" throws InvalidHTTPStatusException before any status is set.
		if (enableStatusCodes) {
			/*
			 * This section is to set appropraiate status code if sent in
			 * exception
			 */
			int status = 500;
			String errorCode = customException.getErrorCode();
			if (null != errorCode && errorCode.trim().length() > 0) {
				try {
					status = Cast._int(errorCode);
				} catch (Cast.NumberConversionException e) {
					throw new CFPage.InvalidHTTPStatusException(errorCode);
				}
			}
			if (robustEnabled) {
				context.getResponse().setStatus(status, customException.getMessage());
			} else {
				context.getResponse().setStatus(status);
			}
		}
		// setErrorStatus false keeps the fallback in handleException from overwriting the status
		// set above; the caller has already cleared the request attribute, so this nested call
		// proceeds.
		return handleException(context, context.pageContext.getOut(),
				customException, false);
		
	}

    /**
     * Includes the configured missing_template page with the exception exposed as error and
     * cferror, and returns true if the include completes. Relative handler paths gain a leading
     * slash, e.g. "errors/404.cfm" becomes "/errors/404.cfm", and are resolved with mappings on;
     * the value returned by setUseMappings is restored in the finally block.
     */
    private boolean runMissingTemplateHandler(FusionContext context,
                                              Throwable ex) throws TemplateNotFoundException {
        TemplateNotFoundException tempEx = (TemplateNotFoundException)ex;

        RuntimeService rtm = ServiceFactory.getRuntimeService();
        Map errors = rtm.getErrors();

        // cgi must be a page attribute holding a Map; an empty or absent SERVER_SOFTWARE triggers
        // the server-info check below.
        Map cgi = (Map)context.pageContext.findAttribute("cgi");
        String server = (String)cgi.get("SERVER_SOFTWARE");

        if ((server == null) || (server.length() == 0)) {
            String serverInfo =
                SystemInfo.getServerInfo(context.getServletContext());
            // For the server named in this check, a missing index.cfm is rethrown with status 200
            // and flushing turned off, so invoke's TemplateNotFoundException clause passes it up
            // instead of an error page being rendered.
            if (serverInfo.indexOf("JRun") != - 1) {

                // jrun has difficulty with finding cfms as index.htm files
                String template = tempEx.getTemplate();
                int index;
                String fileName;
                // Takes the part after the last slash, e.g. "/a/b/index.cfm" gives "index.cfm"; a
                // template with no slash is used whole.
                if ((index = template.lastIndexOf('/')) != - 1) {
                    fileName = template.substring(index + 1);
                } else {
                    fileName = template;
                }

                if (fileName.equals("index.cfm")) {
                    context.pageContext.setFlushOutput(false);
                    context.getResponse().setStatus(200);
                    throw tempEx;
                }
            }
        }

        if (errors.containsKey("missing_template")) {
            // found one... run it
            Object temp = errors.get("missing_template");
            if (temp instanceof String) {
                String handler = (String)temp;
                if (!handler.trim().equals("")) {
                    if (!handler.startsWith("/")) {
                        handler = "/" + handler;
                    }
                    boolean setUseMappings =
                        context.setUseMappings(true);
                    try {
                        File missingHandler =
                            new File(context.getRealPath(handler));
                        // A handler path that does not resolve to a regular file is skipped, so
                        // false is returned and the caller's fallback runs.
                        if (missingHandler.isFile()) {
                            ExceptionScope exInfo =
                                new ExceptionScope(ex);
                            context.pageContext.setAttribute("error",
                                                             exInfo);
                            context.pageContext.setAttribute("cferror",
                                                             exInfo);
                            try {
                                CfincludeFilter cilf = new CfincludeFilter();
                                cilf.include(missingHandler.getPath(),
                                             context);
                                return true;
                            } catch (AbortException abortEx) {
                                // Aborts go back to handleException, which treats them as handled.
                                throw abortEx;
                            } catch (Throwable includeEx) {
                                // Other failures of the handler page are logged with its real
                                // path, and the method then returns false.
                                CFLogs.APPLICATION_LOG.error("Exception thrown by error-handling template:");
                                CFLogs.APPLICATION_LOG.error(new ApplicationExceptionWrapper(includeEx, context.getRealPath(handler)));
                            }
                        }
                    } finally {
                        context.setUseMappings(setUseMappings);
                    }
                }
            }
        }

        return false;

    }

    /**
     * Runs the site wide handler specified in the CFAdmin. * Note: no HTTP
     * status code is set for this type of handler because its a general
     * exception handler. E.g if a cachedwithin tag throws an exception you
     * won't want this to cause a 500.  If one wants to get a 500 error they can
     * use the requestExceptionHandler, and uses the exceptionHandler if they
     * don't want the status code set.
     */
    private boolean runSiteWideHandler(FusionContext context,
                                       Throwable ex,
                                       HttpServletRequest request,
                                       Writer out) {

        // When the runtime service is null no site-wide handler runs and false is returned.
        RuntimeService rtm = ServiceFactory.getRuntimeService();
        if (rtm != null) { // view may not be init-ed yet.
            Map errors = rtm.getErrors();
            if (errors.containsKey("site_wide")) {
                // found one... run it
                Object temp = errors.get("site_wide");
                if (temp instanceof String) {
                    String page = (String)temp;
                    // Blank settings are ignored; a page without a leading slash gets one before
                    // it is resolved with mappings on.
                    if (page.trim().length() > 0) {
                        if (!page.startsWith("/")) {
                            page = "/" + page;
                        }
                        boolean setUseMappings = context.setUseMappings(true);

                        try {
                            // The page output so far is captured into the wrapper, with an empty
                            // mailto, before the writer is cleared, so the handler can still show
                            // it while only its own output is sent.
                            ExceptionScope exInfo =
                                new ExceptionScope(new CfErrorWrapper(ex, "",
                                                                      request,
                                                                      ((NeoJspWriter)out).getString()));
                            context.pageContext.setAttribute("error", exInfo);
                            context.pageContext.setAttribute("cferror", exInfo);
                            ((NeoJspWriter)out).clear();
                            CfincludeFilter cilf = new CfincludeFilter();
                            cilf.include(context.getRealPath(page), context);
                            return true;
                        } catch (AbortException abortEx) {
                            // An abort inside the site-wide page goes to the caller, which returns
                            // true; other failures are logged and reported as not handled, and
                            // mappings are restored in both cases.
                            throw abortEx;
                        } catch (Throwable includeEx) {
                            CFLogs.APPLICATION_LOG.error("Error thrown by site-wide exception handler:");
                            CFLogs.APPLICATION_LOG.error( new ApplicationExceptionWrapper(includeEx, context.getRealPath(page)));
                        } finally {
                            context.setUseMappings(setUseMappings);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs the first registered exception handler whose type matches the exception.
     */
    private boolean runExceptionHandler(FusionContext context,
                                        Throwable ex,
                                        HttpServletRequest request,
                                        Writer out) throws Throwable {
        // run any exception handlers...
        if (context.exceptionHandlers != null) {
            // Handlers are checked in registration order, and the first whose type is the
            // exception's class or a supertype runs; e.g. a handler registered for
            // java.lang.Exception catches a NullPointerException. Failures of the include
            // propagate to handleException, which then tries the request handler.
            int count = context.exceptionHandlers.size();
            for (int i = 0; i < count; i++) {
                FusionContext.ExceptionHandler handler =
                    (FusionContext.ExceptionHandler)context.exceptionHandlers.elementAt(i);
                if (handler.type.isAssignableFrom(ex.getClass())) {
                    // run it
                    
                    // for all other general exceptions (Exception) collect data 
                    // into a CfErrorWrapper Object when #CFERROR# is received
                    ExceptionScope exInfo =
                         new ExceptionScope(
                         new CfErrorWrapper(ex, handler.mailto, request, 
                                           ((NeoJspWriter)out).getString()));
                    context.pageContext.setAttribute("error", exInfo);
                    context.pageContext.setAttribute("cferror", exInfo);
                    ((NeoJspWriter)out).clear();
                    CfincludeFilter cilf = new CfincludeFilter();
                    cilf.include(handler.template, context);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * runs built in handlers for Java and Custom exceptions
     */
    private boolean runBuiltInHandler(FusionContext context,
                                      Throwable ex) throws IOException {

        // Flushed before the lookup, so content already written is sent ahead of any built-in
        // template.
        context.pageContext.flushOutput();
        // CustomException types are searched first, then the Java class hierarchy; null from both
        // means there is no template and false is returned.
        String path = findCustomHandler(context, ex);
        if (path == null) {
            path = findJavaHandler(context, ex);
        }
        if (path == null) {
            return false;
        }
        ExceptionScope exInfo = new ExceptionScope(ex);
        context.pageContext.setAttribute("error", exInfo);
        context.pageContext.setAttribute("cferror", exInfo);

        // Any failure of the include, an abort included, is logged and returns false, which makes
        // invoke rethrow the original throwable.
        try {
            CfincludeFilter cilf = new CfincludeFilter();
            cilf.include(context.getRealPath(path), context);
            return true;
        } catch (Throwable includeEx) {
            CFLogs.APPLICATION_LOG.error("Exception thrown by error-handling template:");
            CFLogs.APPLICATION_LOG.error(new ApplicationExceptionWrapper(includeEx, context.getRealPath(path)));
            return false;
        }

    }

    /**
     * run request handler for the exception
     */
    private boolean runRequestHandler(FusionContext context,
                                      NeoJspWriter out,
                                      Throwable ex) {

        // run request handler...
        if (context.requestExceptionHandler != null) {
            // Twelve placeholders are filled; every value except the generated content is
            // HTML-escaped, because the handler file is written out as text without evaluation.
            StringPair[] replaceStrings = new StringPair[12];

            CfErrorWrapper error =
                new CfErrorWrapper(ex, context.requestExceptionHandler.mailto,
                                   context.getRequest(), out.getString());

            replaceStrings[0] =
                    new StringPair("#ERROR.GENERATEDCONTENT#", error.getGeneratedContent());
            replaceStrings[1] =
                    new StringPair("#ERROR.DIAGNOSTICS#", htmlEncode(error.getDiagnostics()));
            replaceStrings[2] =
                    new StringPair("#ERROR.MAILTO#", htmlEncode(error.getMailto()));
            replaceStrings[3] =
                    new StringPair("#ERROR.DATETIME#", htmlEncode(error.getDateTime().toString()));
            replaceStrings[4] =
                    new StringPair("#ERROR.BROWSER#", htmlEncode(error.getBrowser()));
            replaceStrings[5] =
                    new StringPair("#ERROR.REMOTEADDRESS#", htmlEncode(error.getRemoteAddress()));
            replaceStrings[6] =
                    new StringPair("#ERROR.HTTPREFERER#", htmlEncode(error.getHTTPReferer()));
            replaceStrings[7] =
                    new StringPair("#ERROR.QUERYSTRING#", htmlEncode(error.getQueryString()));
            replaceStrings[8] =
                    new StringPair("#ERROR.TEMPLATE#", htmlEncode(error.getTemplate()));

            // Root-cause type, message and detail come from an ExceptionScope built on the
            // wrapper's root cause, each via toString.
            ExceptionScope rootCause =
                new ExceptionScope(error.getRootCause());

            replaceStrings[9] =
                    new StringPair("#ERROR.ROOTCAUSE.TYPE#", htmlEncode(rootCause.get("type").toString()));
            replaceStrings[10] =
                    new StringPair("#ERROR.ROOTCAUSE.MESSAGE#", htmlEncode(rootCause.get("message").toString()));
            replaceStrings[11] =
                    new StringPair("#ERROR.ROOTCAUSE.DETAIL#", htmlEncode(rootCause.get("detail").toString()));

            // False when no request handler is registered or its file cannot be read.
            return runSimpleHandler(out, context,
                                    context.requestExceptionHandler, replaceStrings
                                    );
        }
        return false;
    }

    /**
     * Escapes the five HTML-significant characters, e.g. a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;; null input returns null.
     */
    private static String htmlEncode(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Pairs a placeholder with its replacement text for runSimpleHandler.
     */
    private static class StringPair {
        public String searchStr;
        public String replaceStr;

        public StringPair(String search, String replace) {
            searchStr = search;
            replaceStr = replace;
        }
    }

     /**
      * run simple request handler.  This handler is run simply by replacing text
      * in the handler with values in the StringPair array.
      */
    private boolean runSimpleHandler(NeoJspWriter out, FusionContext context,
                                    FusionContext.ExceptionHandler handler,
                                    StringPair[] strings) {

        // Reads the handler file as raw text, replaces each placeholder everywhere it occurs,
        // ignoring case, in array order, and writes the result to the cleared page output.
        HttpServletRequest request = context.getRequest();

        /*
          some requirements before using this method:
          1. the handler cannot use any helper methods
          2. #ERROR.DATETIME# must be converted to a cfml format string before being passed in
          3. the handler should be an html-like file
        */
        
        if (handler != null) {
            // Output written so far is discarded so only the handler's text is sent.
            out.clear();

            try {
                // handler.template is tried as given first; if it is not a regular file it is
                // resolved against the directory of the current servlet path's real path, e.g.
                // /app/x/page.cfm gives /app/x/ plus the template name.
                File templateFile = new File(handler.template);
                if (!templateFile.exists() || !templateFile.isFile()) {

                    // file doesn't exist, maybe it's relative to the calling routine
                    String path = Utils.getServletPath(request);
                    String canonicalRealPath =
                        context.pageContext.getServletContext().getRealPath(path);
                    int separatorPos =
                        canonicalRealPath.lastIndexOf(File.separatorChar);
                    String dir = "";
                    if (separatorPos != - 1) {
                        dir = canonicalRealPath.substring(0, separatorPos + 1);
                    }
                    templateFile = new File(dir, handler.template);
                }
                
                FileInputStream fileInStream = null;
                byte[] buf = null;
                String encodingType = null;
                try {
                    fileInStream = new FileInputStream(templateFile);
                    // The whole file goes into one buffer sized by its length; a second stream is
                    // then opened only to detect a byte-order-mark encoding.
                    int len = (int) templateFile.length();
                    buf = new byte[len];

                    fileInStream.read(buf, 0, len);
                    fileInStream.close();
                    
                    fileInStream = new FileInputStream(templateFile);
                    BOMReader bomReader = new BOMReader(new BufferedInputStream(fileInStream));
                    encodingType = bomReader.getEncoding();
                    fileInStream.close();
                    
                } catch (IOException e) {
                    throw e;
                } finally {
                    if (fileInStream != null) {
                        try {
                            fileInStream.close();
                        } catch (IOException e) {
                            //skip;
                        }
                    }
                }
                
                String content = null;
                // Without a detected encoding the bytes are decoded with the platform default
                // charset.
                if (encodingType != null) {
                    content = new String(buf, encodingType);
                } else {
                    content = new String(buf);
                }
                
                for (int i = 0; i < strings.length; i ++) {
                    content = StringFunc.ReplaceNoCase(content, strings[i].searchStr, strings[i].replaceStr, "ALL");
                }
                out.write(content);
                return true;
            } catch (FileNotFoundException exception) {
                // A missing handler file is printed and logged to the server log, and false lets
                // handleException go on to its fallback.
                exception.printStackTrace(System.out);
                CFLogs.SERVER_LOG.error( "Error Handler not found: " + handler.template + " Could not be found");
                return false;
            } catch (IOException writeException) {
                // Other read or write errors also return false, without logging.
                return false;
            }
        }
        return false;
    }

    private boolean runValidationHandler(NeoJspWriter out,
                                         FusionContext context,
                                         FormValidationException ex) {

        // run validation handler...
        if (context.validationExceptionHandler != null) {
            // Three fixed placeholders: header text, the invalid fields wrapped in a UL element,
            // and a footer with a history-back link.
            StringPair[] replaceStrings = new StringPair[3];

            replaceStrings[0] =
                    new StringPair("#ERROR.VALIDATIONHEADER#", "Form entries incomplete or invalid.");
            replaceStrings[1] =
                    new StringPair("#ERROR.INVALIDFIELDS#", "<UL>" + ex.errors + "</UL>");
            replaceStrings[2] =
                    new StringPair("#ERROR.VALIDATIONFOOTER#", "Please go <a href=\"javascript:history.back()\">back</a> and correct the problem.");

            return runSimpleHandler(out, context,                   
                                    context.validationExceptionHandler,                   
                                    replaceStrings);
        }
        return false;
    }

    /**
     * Looks under WEB-INF/exception/xxxxx/... for a CFM to run for handling
     * custom exceptions
     */
    private String findCustomHandler(FusionContext context,
                                     Throwable ex) {
        // Tries the full type name as a path, then drops the last dotted part until a file is
        // found; e.g. type app.db.timeout checks /WEB-INF/exception/app/db/timeout.cfm, then
        // app/db.cfm, then app.cfm, and returns null after that.
        if (!(ex instanceof CustomException)) {
            return null;
        }
        CustomException customEx = (CustomException)ex;
        String typeName = customEx.getType();
        String path;
        String handler;
        while (true) {
            // search for type
            handler = "/WEB-INF/exception/" + typeName.replace('.', '/');
            if (fileExists(context, path = handler + ".cfm")) {
                return path;
            }

            // shave off part
            int dot = typeName.lastIndexOf('.');

            if (dot == - 1) {
                return null;
            }

            typeName = typeName.substring(0, dot);
        }
    }

    private boolean fileExists(FusionContext context,
                               String path) {
        // True only when the web path's real path is a regular file.
        return new File(context.getRealPath(path)).isFile();
    }

    /**
     * Looks under WEB-INF/exception/... for a CFM to run for handling Java
     * exceptions
     */
    private String findJavaHandler(FusionContext context,
                                   Throwable ex) {

        // walk up the class hierarchy until a handler is found
        Class type = ex.getClass();
        String handler;
        String path;
        // Starts at the exception's own class and walks up its superclasses; e.g.
        // java.io.FileNotFoundException checks java/io/FileNotFoundException.cfm, then
        // java/io/IOException.cfm, java/lang/Exception.cfm and java/lang/Throwable.cfm, stopping
        // once the superclass is no longer a Throwable.
        Class throwableClass = Throwable.class;
        do {

            handler = "/WEB-INF/exception/" + type.getName().replace('.', '/');
            if (fileExists(context, path = handler + ".cfm")) {
                return path;
            }

            // keep looking for superclasses
            type = type.getSuperclass();
            if (!throwableClass.isAssignableFrom(type)) {
                return null;
            }
        } while (true);
    }

    /**
     * Does nothing; exceptions are handled in invoke.
     */
    public void doCatch(Throwable t) throws Throwable {
    }

    /**
     * Log entry that carries the page path and a line-number suffix, and delegates stack-trace
     * printing to the wrapped throwable so the log shows the original trace.
     */
    public static class ApplicationExceptionWrapper extends ApplicationException{
        public String pagePath;
        public String lineNumber = "";
        private Throwable rootEx;

        public ApplicationExceptionWrapper(Throwable rootEx , String pagePath){
            this.rootEx = rootEx;            
            this.pagePath = pagePath;
            
            // Parse errors supply their line directly, other throwables go through
            // ExceptionInformation; only a positive line gives a suffix, e.g. 42 gives ", line:
            // 42", while zero or less leaves it empty.
            int linenum;
            if (rootEx instanceof ParseException) {
                linenum = ((ParseException)rootEx).getLine();
            } else {
                ExceptionInformation info =
                    new ExceptionInformation(rootEx);
                linenum = info.getLine();
            }
            if (linenum > 0) {
               lineNumber = ", line: " + Integer.toString(linenum);    
            }            
        }
        
		public String getRootMessage() {
            // For a NeoException the detail is appended right after the message with no separator.
            if(rootEx instanceof NeoException){
                return rootEx.getMessage() + ((NeoException)rootEx).getDetail();
            }
            else
                return rootEx.getMessage();
        }

        @Override
		public void printStackTrace(){
            rootEx.printStackTrace();
        }

        @Override
		public void printStackTrace(PrintWriter s){
            rootEx.printStackTrace(s);
        }

        @Override
		public void printStackTrace(PrintStream s){
            rootEx.printStackTrace(s);
        }
    }
}
