/*
 * Catches any throwable escaping the rest of the filter chain and tries fixed fallbacks in order
 * to turn it into an error page. invoke hands the unwrapped exception to handleException, which
 * picks handlers by exception type. Validation and request-level templates are plain files whose
 * #ERROR.*# placeholders runSimpleHandler fills by text substitution. Missing-template,
 * registered, site-wide and built-in handlers are CFML pages run through CfincludeFilter after the
 * exception is published as the "error" and "cferror" page attributes. The BISCUIT request
 * attribute lets handling run once per request.
 */
package coldfusion.filter;

import coldfusion.log.CFLogs;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.AbortMessageException;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfErrorWrapper;
import coldfusion.runtime.CustomException;
import coldfusion.runtime.ExceptionScope;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoJspWriter;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.StringFunc;
import coldfusion.runtime.TemplateNotFoundException;
import coldfusion.server.DebuggingService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.BOMReader;
import coldfusion.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class ExceptionFilter extends FusionFilter {

    /**
     * Holds one placeholder searched for, case-insensitively, in a simple handler template, and
     * the text that replaces it.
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
	 * Request attribute key; its presence marks that handleException already ran for this request,
	 * so a failure inside an error page is not handled a second time.
	 */
	public static final String BISCUIT = "coldfusion.ExceptionFilter.biscuit";

	public ExceptionFilter(FusionFilter next) {
		super(next);
	}

	/**
	 * Invokes the next filter and catches any exceptions thrown by it.
	 * 
	 * @param context
	 * @throws Throwable
	 */
	public void invoke(FusionContext context) throws Throwable {
	
        // The writer is taken before the chain runs so the handlers read and clear the same buffer
        // the failed page wrote to.
        Writer out = context.pageContext.getOut();
		try {
			next.invoke(context);
		} catch (Throwable ex) {
			try {
					
				// need to flush the output buffer
				if(out instanceof CFOutput)
				    ((CFOutput)out).cfoutput(true);
					
				// Handlers match against the unwrapped exception, but when none took it the
				// original, still-wrapped throwable is rethrown.
				if (!handleException(context, out, NeoException.unwrap(ex)))
					throw ex;
			} catch (TemplateNotFoundException e) {
			    // A TemplateNotFoundException raised during handling passes through unchanged;
			    // runMissingTemplateHandler rethrows one for a missing index.cfm.
			    throw e;
			} catch (Exception exPrime) {
				// Any other Exception escaping handling is printed to standard error, and the
				// original exception is rethrown in its place.
				System.err.println("Exception thrown by error-handling template:");
				exPrime.printStackTrace(System.err);
				throw ex;
			}
		};
	}

	/**
	 * Returns true when the exception is dealt with, meaning a page was produced or the request
	 * aborted, and false when the caller must rethrow; failures inside most handlers are logged
	 * and the next fallback is tried.
	 */
	private boolean handleException(
		FusionContext context,
		Writer out,
		Throwable ex)
		throws ServletException, IOException {

		HttpServletRequest request = context.getRequest();
		HttpServletResponse response = context.getResponse();
		RuntimeService rtm =ServiceFactory.getRuntimeService();
		Map error_settings = rtm.getErrors();
		
		// Status codes are set by default; only an explicit EnableHTTPStatus entry in the runtime
		// error settings turns them off.
		boolean enableStatusCodes = true;
		if(error_settings.containsKey("EnableHTTPStatus"))
		    enableStatusCodes = Cast._boolean(error_settings.get("EnableHTTPStatus"));
		    
		// A plain abort ends the request normally, while AbortMessageException, a subclass, is
		// still treated as an error.
		if (ex instanceof AbortException && !(ex instanceof AbortMessageException))
			return true;
		
		// Timeouts are also counted in the ReqTimedOut metric and then handled like any other
		// error.
		if (ex instanceof RequestTimedOutException) {
		    ServiceFactory.getMetricsService().updateMetric("ReqTimedOut", 1);
		}
		
		// The first pass sets the marker; finding it already set means an error page itself
		// failed, so handling stops.
		if (request.getAttribute(BISCUIT) == null) {
			request.setAttribute(BISCUIT, "exception handler already invoked");
		} else {
			// the error page threw an exception, this could be an
			// infinite loop
			// so we return false to stop handling the exception
			return false;
		}

		// invoke debugger
		DebuggingService ds = ServiceFactory.getDebuggingService();
		// The debugger only sees the exception when ds.check(8) passes and a debugger is
		// installed.
		if (ds.check(8) && ds.getDebugger() != null) {
			ds.getDebugger().exception(ex);
		}

		// CFFORM dynamic validation
		if (ex instanceof FormValidationException) {
			// With no validation template configured, the exception falls through to logging and
			// the built-in handler.
			if (runValidationHandler((NeoJspWriter) out, context, (FormValidationException) ex))
				return true;
		}
		// missing CF template
		else if (ex instanceof TemplateNotFoundException) {
			try {
				// A configured missing-template page yields a 404, and an abort inside that page
				// also counts as handled.
				if (runMissingTemplateHandler(context, ex)) {
					if(enableStatusCodes)
					    response.setStatus(HttpServletResponse.SC_NOT_FOUND);
					return true;
				}
			} catch (AbortException exx) {
				return true;
			}
		} else if (ex instanceof AbortException) { // no handlers are run for aborts
		} else {
			// user-defined exception-handler
			try {
				// Handlers registered on the context are tried first; if one throws, the request
				// template reports that handler's exception rather than the original.
				if (runExceptionHandler(context, ex, request, out))
					return true;
			} catch(AbortMessageException abortEx) {
			    // An abort carrying a message replaces the original exception for the site-wide
			    // and later steps.
			    ex = abortEx; //treat this as a regular exception
			} catch (AbortException abortEx) {
				// the handler aborted the request
				return true;
			} catch (Throwable ex1) {
				try {
    				// The request template is given ex1, the exception thrown by the registered
    				// handler.
    				if (runRequestHandler(context, (NeoJspWriter) out, ex1)) {
    				    if(enableStatusCodes)
    				        context.getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        				return true;
    				}
				} catch (AbortException exe) {
				    return true;
				}
			}
			
			// Marks the response while headers can still be changed.
			if(!response.isCommitted()) {
			    response.setHeader("server-error","true");   
			}
			
			// site-wide exception-handler
			try {
				// Site-wide page first, then the request template with the original exception; an
				// abort from either counts as handled.
				if (runSiteWideHandler(context, ex, request, out))
					return true;
				// request error handler
				if (runRequestHandler(context, (NeoJspWriter) out, ex)) {
				    if(enableStatusCodes)
				        context.getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				    return true;
				}
			} catch (AbortException exl) {
				return true;
			}

		}

		// Reached only when nothing above produced a page; the error is logged under the
		// application's name when an application scope exists.
		Object scope = context.hiddenScope.get("application");
		
		if (scope != null && scope instanceof ApplicationScope) {
			ApplicationScope appScope = (ApplicationScope) scope;
			String appName = appScope.getName();
			ApplicationExceptionWrapper exWrapper = new ApplicationExceptionWrapper(ex,context.getPagePath());
			CFLogs.APPLICATION_LOG.applog("error", appName, exWrapper.getMessage(), exWrapper);
		} else {
			CFLogs.APPLICATION_LOG.error(new ApplicationExceptionWrapper(ex,context.getPagePath()));
		}
		// The status follows the exception type: 404 for a missing template, 500 for everything
		// else.
		if(enableStatusCodes) {
		    if (ex instanceof TemplateNotFoundException) {
		        context.getResponse().setStatus(HttpServletResponse.SC_NOT_FOUND);
		    } else {
		        context.getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		    }
		}
		// user-defined exception-type template
		// if none, then system-defined one
		// this is also used for form validation errors
		// which do not have user defined handler defined
		return runBuiltInHandler(context, ex);
	}

	/**
	 * Returns true after running the missing_template page, false when it is unset, blank, not a
	 * file, or throws a non-abort error, which is logged.
	 */
	private boolean runMissingTemplateHandler(
		FusionContext context,
		Throwable ex)
		throws TemplateNotFoundException {
            TemplateNotFoundException tempEx = (TemplateNotFoundException) ex;
		    RuntimeService rtm = ServiceFactory.getRuntimeService();
			Map errors = rtm.getErrors();
			boolean bRunMissingTemplate = false;
			
			Map m = (Map) context.pageContext.findAttribute("cgi");
			String server = (String) m.get("SERVER_SOFTWARE");

			// With no SERVER_SOFTWARE on JRun, a missing index.cfm is rethrown with status 200 and
			// flushing off; for example template "/app/index.cfm" gives fileName "index.cfm".
			if (server == null || server.length() == 0) { // no server software reported
				String ServerInfo = context.getServletContext().getServerInfo();

				// match on "JRun" in the server info
				if (ServerInfo.indexOf("JRun") != -1) {

					String template = tempEx.getTemplate();
					int index = -1;
					String fileName;

					if ((index = template.lastIndexOf('/')) != -1) {                  	
						// Chop off the file path.
						fileName = template.substring(index + 1);
					} else {
						fileName = template;
					}

					// Is this trying to find "index.cfm"? 
					// If so, leave it alone and rethrow the exception.
					if (fileName.equals("index.cfm")) {
						
						// Clear out the null return.
						context.pageContext.setFlushOutput(false);
						
						// Set the status code to OK.
						context.getResponse().setStatus(HttpServletResponse.SC_OK);
						
						throw tempEx;																		
					}

				}
			}
			
			// reference to the custom missing_template handler
			if (errors.containsKey("missing_template")) {
				Object temp = errors.get("missing_template");

				if (temp instanceof String) {
					String handler = (String) temp;
					if(handler.trim().equals("")) return false;
					// check that the custom missing template handler exists and if so execute it!
					boolean setUseMappings = context.setUseMappings(true);
					try {
						// Handler paths are made root-relative, so "errors/404.cfm" becomes
						// "/errors/404.cfm".
						if(!handler.startsWith("/"))
						    handler = "/"+handler;
						File missingHandler = new File(context.getRealPath(handler));
						
						if (missingHandler.isFile()) {
							ExceptionScope exInfo = new ExceptionScope(ex);
							context.pageContext.setAttribute("error", exInfo);
							context.pageContext.setAttribute("cferror", exInfo);
							try {
								new CfincludeFilter().include(
									missingHandler.getPath(),
									context);
								return true;
							} catch (AbortException exx) {
								// Aborts propagate so handleException treats the request as
								// finished.
								throw exx;
							} catch (Throwable ex1) {								
								CFLogs.APPLICATION_LOG.error("Exception thrown by error-handling template:");
								CFLogs.APPLICATION_LOG.error(new ApplicationExceptionWrapper(ex1,context.getRealPath(handler)));
							}
						}
					} finally {
					    context.setUseMappings(setUseMappings);
					}

				}
			}
		
		return false;
	}

	/**
	 * Runs the site_wide page from the runtime error settings; returns false when unset, blank, or
	 * when the page throws anything other than an abort.
	 */
	private boolean runSiteWideHandler(
		FusionContext context,
		Throwable ex,
		HttpServletRequest request,
		Writer out) {

	    RuntimeService rtm = ServiceFactory.getRuntimeService();
		if (rtm != null) {
			Map errors = rtm.getErrors();

			// reference to the custom handler
			if (errors.containsKey("site_wide")) {
				Object temp = errors.get("site_wide");

				if (temp instanceof String) {
					String page = (String) temp;
					if(page.trim().length() <= 0)return false;
					
					boolean setUseMappings = context.setUseMappings(true);
					try {
						if(!page.startsWith("/"))
						    page = "/"+page;
						// Output generated so far goes into the error scope before the buffer is
						// cleared, so the handler page can show it while its own output starts
						// fresh.
						ExceptionScope exInfo = new ExceptionScope(new CfErrorWrapper(ex, "", request, ((NeoJspWriter) out).getString()));
						context.pageContext.setAttribute("error", exInfo);
						context.pageContext.setAttribute("cferror", exInfo);
						((NeoJspWriter) out).clear();
						String path = context.getRealPath(page);
						new CfincludeFilter().include(path, context);
						return true;
					}
					catch (AbortException ex1) {
						throw ex1;
					} catch (Throwable ex2) {					
						CFLogs.APPLICATION_LOG.error("Error thrown by site-wide exception handler:");
						CFLogs.APPLICATION_LOG.error(new ApplicationExceptionWrapper(ex2, context.getRealPath(page)));
					} finally {
					    context.setUseMappings(setUseMappings);
					}
				}
			}
		}
		return false;
	}

	// runs the first registered exception handler whose type matches the exception
	private boolean runExceptionHandler(
		FusionContext context,
		Throwable ex,
		HttpServletRequest request,
		Writer out)
		throws Throwable {

		// Handlers are checked in registration order, and isAssignableFrom lets a handler for a
		// superclass catch subclasses; exceptions from the included template propagate to
		// handleException.
		if (context.exceptionHandlers != null) {
			int count = context.exceptionHandlers.size();

			for (int i = 0; i < count; i++) {
				FusionContext.ExceptionHandler handler =
					(FusionContext.ExceptionHandler) context.exceptionHandlers.elementAt(i);
				if (handler.type.isAssignableFrom(ex.getClass())) {
					// The handler's mailto and the buffered page output travel into the error
					// scope through CfErrorWrapper.
					ExceptionScope exInfo = new ExceptionScope(new CfErrorWrapper(ex, handler.mailto, request, ((NeoJspWriter) out).getString()));
					context.pageContext.setAttribute("error", exInfo);
					context.pageContext.setAttribute("cferror", exInfo);
					((NeoJspWriter) out).clear();
					new CfincludeFilter().include(
						handler.template,
						context);
					return true;
				}
			} // end for loop

		} else {
			return false;
		}
		return false;
	}

	/**
	 * Looks for a per-type template under /WEB-INF/exception, first by CustomException type and
	 * then by Java class; returns false if none exists or the template fails, which is logged.
	 */
	private boolean runBuiltInHandler(
		FusionContext context,
		Throwable ex)
		throws IOException {
			// Pending page output is flushed before the handler page is included.
			context.pageContext.flushOutput();
			
			String path = findCustomHandler(context, ex);
			if (path == null)
				path = findJavaHandler(context, ex);
			if (path == null)
				return false;
		ExceptionScope exInfo = new ExceptionScope(ex);
		context.pageContext.setAttribute("error", exInfo);
		context.pageContext.setAttribute("cferror", exInfo);
		try {
			new CfincludeFilter().include(context.getRealPath(path), context);
			return true;
		} catch (Throwable ex1) {
			CFLogs.APPLICATION_LOG.error("Exception thrown by error-handling template:");
			CFLogs.APPLICATION_LOG.error(new ApplicationExceptionWrapper(ex1, context.getRealPath(path)));
		}
		return false;
	}

	/**
	 * Fills twelve #ERROR.*# placeholders for the request template; request and exception text is
	 * HTML-encoded, while generated content, mailto and date-time go in unchanged.
	 */
	private boolean runRequestHandler(FusionContext  context, NeoJspWriter out, Throwable ex) {
        if (context.requestExceptionHandler != null) {
            StringPair[] replaceStrings = new StringPair[12];
            
            CfErrorWrapper error = new CfErrorWrapper(ex, 
                                                      context.requestExceptionHandler.mailto, 
                                                      context.getRequest(),
                                                      out.getString());
            
            replaceStrings[0] = new StringPair("#ERROR.GENERATEDCONTENT#", error.getGeneratedContent());
            replaceStrings[1] = new StringPair("#ERROR.DIAGNOSTICS#", htmlEncode(error.getDiagnostics()));
            replaceStrings[2] = new StringPair("#ERROR.MAILTO#", error.getMailto());
            replaceStrings[3] = new StringPair("#ERROR.DATETIME#", error.getDateTime().toString());
            replaceStrings[4] = new StringPair("#ERROR.BROWSER#", htmlEncode(error.getBrowser()));
            replaceStrings[5] = new StringPair("#ERROR.REMOTEADDRESS#", htmlEncode(error.getRemoteAddress()));
            replaceStrings[6] = new StringPair("#ERROR.HTTPREFERER#", htmlEncode(error.getHTTPReferer()));
            replaceStrings[7] = new StringPair("#ERROR.QUERYSTRING#", htmlEncode(error.getQueryString()));
            replaceStrings[8] = new StringPair("#ERROR.TEMPLATE#", htmlEncode(error.getTemplate()));
            
            // The root cause's type, message and detail are read through an ExceptionScope built
            // over it.
            ExceptionScope rootCause = new ExceptionScope(error.getRootCause());
            
            replaceStrings[9] = new StringPair("#ERROR.ROOTCAUSE.TYPE#", htmlEncode(rootCause.get("type").toString()));
            replaceStrings[10] = new StringPair("#ERROR.ROOTCAUSE.MESSAGE#", htmlEncode(rootCause.get("message").toString()));
            replaceStrings[11] = new StringPair("#ERROR.ROOTCAUSE.DETAIL#", htmlEncode(rootCause.get("detail").toString()));
            return runSimpleHandler(out, context, context.requestExceptionHandler, replaceStrings);
        } else {
            return false;
        }
    }

	/**
	 * Escapes the five HTML-special characters, so a<b & "c" becomes a&lt;b &amp; &quot;c&quot;;
	 * null stays null.
	 */
	private static String htmlEncode(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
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
	 * Reads the handler template as raw text, replaces placeholders and writes the result in place
	 * of the cleared output; the template is not run as CFML, and a null handler or I/O failure
	 * returns false.
	 */
	private boolean runSimpleHandler(NeoJspWriter out, FusionContext context, FusionContext.ExceptionHandler handler, StringPair[] strings) {
        HttpServletRequest request = context.getRequest();
        HttpServletResponse response = context.getResponse();
        if (handler != null) {
            out.clear();
            
            try {
                String content = null;
                File templateFile = new File(handler.template);
                // A path that is not an existing file is resolved against the directory of the
                // current page, so realPath "/site/app/page.cfm" gives parent "/site/app/".
                if (!templateFile.exists() || !templateFile.isFile()) {
                    String path = Utils.getServletPath(request);
                    String realPath = context.pageContext.getServletContext().getRealPath(path);
                    String fileName = "";
                    int separatorPos = realPath.lastIndexOf(File.separatorChar);
                    if (separatorPos != -1) {
                        fileName = realPath.substring(0, separatorPos+1);
                    }
                    templateFile = new File(fileName, handler.template);
                }

                FileInputStream fileInStream = null;
                byte[] buf = null;
                String encodingType = null;
                try {
                    fileInStream = new FileInputStream(templateFile);
                    // The whole file is read into a buffer sized from its length, then reopened so
                    // BOMReader can detect the encoding from its first bytes.
                    int len = (int)templateFile.length();
                    buf = new byte[len];
                    fileInStream.read(buf, 0, len);
                    fileInStream.close();
                    // reopen the file to detect its encoding from the BOM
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
                        } catch (IOException ioe) {
                            // ignore
                        }
                    }
                }

                // With no detected encoding the bytes are decoded with the platform default
                // charset.
                if (encodingType != null) {
                    content = new String(buf, encodingType);
                } else {
                    content = new String(buf);
                }

                // Replacements run in array order, each case-insensitive and for all occurrences,
                // so later pairs also see text inserted by earlier ones.
                for (int i = 0; i < strings.length; i++) {
                    content= StringFunc.ReplaceNoCase(content, strings[i].searchStr, strings[i].replaceStr, "ALL");
                }
                out.write(content);
                return true;
            } catch (FileNotFoundException exception) {
                exception.printStackTrace(System.out);
                // A missing template is logged to the server log and the caller moves on to its
                // next fallback.
                CFLogs.SERVER_LOG.error("Error Handler not found: " + handler.template + " Could not be found");
                return false;
            } catch (IOException writeException) {
                return false;
            }
        }
        else 
		    return false;
    }

	// fills the validation error template's placeholders
	private boolean runValidationHandler(NeoJspWriter out, FusionContext  context, FormValidationException ex) {
		// Returns false when no validation template is registered, leaving the error to the
		// built-in handler.
		if (context.validationExceptionHandler != null) {
		    StringPair[] replaceStrings = new StringPair[3];
		    replaceStrings[0] = new StringPair("#ERROR.VALIDATIONHEADER#",  "Form entries incomplete or invalid.");
		    replaceStrings[1] = new StringPair("#ERROR.INVALIDFIELDS#", "<UL>" + ex.errors + "</UL>");
		    replaceStrings[2] = new StringPair("#ERROR.VALIDATIONFOOTER#", "Please go <a href=\"javascript:history.back()\">back</a> and correct the problem.");
            return runSimpleHandler(out, context, context.validationExceptionHandler, replaceStrings);
		} else {
			return false;
		}
	}

    /**
     * Walks a CustomException type from most to least specific: "app.db.missing" tries
     * /WEB-INF/exception/app/db/missing.cfm, then app/db.cfm, then app.cfm, and otherwise returns
     * null; non-custom exceptions return null at once.
     */
    private String findCustomHandler(FusionContext context, Throwable ex)
            throws MalformedURLException {
        if (!(ex instanceof CustomException)) {
            return null;
        }
        CustomException customEx = (CustomException) ex;
        String typeName = customEx.getType();

        // try the full type name, then each shorter dotted prefix
        do {
            String defaultHandler = "/WEB-INF/exception/"
                    + typeName.replace('.', '/');
            String handler = defaultHandler + ".cfm";

            if (fileExists(context, handler)) {
                return handler;
            } else {
                int dot = typeName.lastIndexOf('.');
                if (dot == -1)
                    return null;
                typeName = typeName.substring(0, dot);
            }
        } while (true);
    }

    private boolean fileExists(FusionContext context, String path)
    {
            return new File(context.getRealPath(path)).isFile();
    }

    /**
     * Lazily loaded Throwable class that bounds the superclass walk in findJavaHandler.
     */
    private static Class throwableClassCache;	
	/**
	 * Tries a template for the exception's class and each superclass:
	 * java.io.FileNotFoundException checks .../java/io/FileNotFoundException.cfm, then
	 * IOException, Exception and Throwable, after which Object ends the loop with null.
	 */
	private String findJavaHandler(FusionContext context, Throwable ex) throws MalformedURLException
	{
	  Class type = ex.getClass();
	  
	  if(throwableClassCache == null){
	  	throwableClassCache = loadClass("java.lang.Throwable");
	  }
	  Class throwableClass	= throwableClassCache;

	  do
	  { //Check with Handler, if not present try superclass also
		 
	    String defaultHandler = "/WEB-INF/exception/" + type.getName().replace('.', '/');
	    String handler = defaultHandler + ".cfm";

	    if (fileExists(context, handler))
	      return handler;
	    else
	      type = type.getSuperclass();
	  }
	  while (throwableClass.isAssignableFrom(type));
	  return null;

	}

    /**
     * Empty; all of this filter's work happens in invoke.
     */
    public void doCatch(Throwable t) throws Throwable {
    }

    /**
     * Adapts any throwable into an ApplicationException for the logs, carrying the page path and
     * sending stack traces to the wrapped exception so logs show where the failure really
     * occurred.
     */
    public static class ApplicationExceptionWrapper extends ApplicationException {
    	private Throwable rootEx;
    	
    	public String pagePath;
    	
    	public ApplicationExceptionWrapper(Throwable rootEx, String pagePath) {
			this.rootEx = rootEx;
			this.pagePath = pagePath;
    	}
    	
    	/**
    	 * For a NeoException the detail is appended straight after the message, with no separator.
    	 */
    	public String getRootMessage() {
    		if (rootEx instanceof NeoException)
    			return ((NeoException) rootEx).getMessage() + ((NeoException) rootEx).getDetail();
    		else
    			return rootEx.getMessage();
    	}
    	
    	public void printStackTrace() {
    		rootEx.printStackTrace();
    	}
    	
    	public void printStackTrace(PrintWriter s) {
    		rootEx.printStackTrace(s);
    	};    	
    	
    	public void printStackTrace(PrintStream s) {
    		rootEx.printStackTrace(s);
    	};    	
    }
    
	/**
	 * Turns a missing class into NoClassDefFoundError so callers need no checked-exception
	 * handling.
	 */
	private static java.lang.Class loadClass(String className) {
		try { 
			return Class.forName(className); 
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage()); 
		}
	}

}
