/*
 * Catches any Throwable from the rest of the filter chain and tries a sequence of handlers to
 * render an error page instead of propagating it. handleException first marks the request with the
 * BISCUIT attribute so that a failure inside a handler is passed back up. Depending on the type,
 * it then runs the form-validation handler, the missing-template handler, or the page's registered
 * handlers followed by the site-wide and request handlers. Each handler either includes a template
 * or writes a text template with ERROR placeholders replaced. If none succeeds, the exception is
 * logged, a 404 or 500 status may be set, and a template under /WEB-INF/exception chosen by custom
 * type or Java class is tried; a false result makes invoke rethrow.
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
import coldfusion.server.DebuggingService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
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
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class ExceptionFilter extends FusionFilter
{

    /**
     * Request attribute key whose presence shows the handler has already run for this request;
     * DreamweaverDebugFilter also reads it to suppress its debug output.
     */
    public static final String BISCUIT = "coldfusion.ExceptionFilter.biscuit";

    public ExceptionFilter(FusionFilter next)
    {
        super(next);
    }

    @Override
    public void invoke(FusionContext context) throws Throwable
    {
        // Taken before the chain runs, so every handler writes to the same writer the page used
        // and can read or clear its buffered output.
        Writer out = context.pageContext.getOut();

        try
        {
            next.invoke(context);
        }
        catch (Throwable ex0)
        {
            try
            {
                if (out instanceof CFOutput)
                {
                    ((CFOutput)out).cfoutput(true);
                }

                // Handlers see the unwrapped exception, but when none handles it, the original ex0
                // is rethrown unchanged.
                if (!handleException(context, out, NeoException.unwrap(ex0)))
                {
                    throw ex0;
                }
            }
            catch (TemplateNotFoundException notFound)
            {
                // A TemplateNotFoundException raised while handling, such as the one
                // runMissingTemplateHandler rethrows for index.cfm, propagates itself rather than
                // ex0.
                throw notFound;
            }
            catch (Exception exPrime)
            {
                // Any other Exception escaping the handling code is printed to standard error, and
                // the original exception is rethrown in its place.
                System.err.println("Exception thrown by error-handling template:");
                exPrime.printStackTrace(System.err);
                throw ex0;
            }
        }
    }


    /**
     * Returns true when some handler produced the response and false when the caller must rethrow.
     * The handlers are tried in a fixed order, and the first one that succeeds ends the search.
     */
    private boolean handleException(FusionContext context, Writer out, Throwable ex) throws IOException
    {
        HttpServletRequest request = context.getRequest();
        HttpServletResponse response = context.getResponse();
        //implement behaviour to enable/disable http status codes.
        Map error_settings = ServiceFactory.getRuntimeService().getErrors();
        // Status codes are on by default; an EnableHTTPStatus entry in the runtime error settings,
        // converted by Cast._boolean, can turn them off.
        boolean enableStatusCodes = true;
        if (error_settings.containsKey("EnableHTTPStatus"))
        {
            enableStatusCodes = Cast._boolean(error_settings.get("EnableHTTPStatus"));
        }

        boolean isRobustExceptionEnabled = ServiceFactory.getDebuggingService().isRobustEnabled();

        // Aborts count as handled before the BISCUIT check, so they neither mark the request nor
        // set a status.
        if (ex instanceof coldfusion.runtime.AbortException)
        {
            return true;
        }

        if (ex instanceof coldfusion.runtime.RequestTimedOutException)
        {
            // Timeouts are only counted here; they then go through the same handlers as any other
            // error.
            ServiceFactory.getMetricsService().updateMetric("ReqTimedOut", 1);
        }

        // Terminate recursive nesting of exception handlers,
        // returning the original exception to the top-level caller
        if (request.getAttribute(BISCUIT) != null)
        {
            // Because the attribute is set below before any handler template runs, an exception
            // that re-enters this filter from inside a handler returns false here and propagates.
            return false;
        }
        request.setAttribute(BISCUIT, "exception handler already invoked");

        // Missing templates are not reported here; the fallback block reports them only when
        // status codes are enabled and no earlier handler took them.
        if (!(ex instanceof TemplateNotFoundException))

        {
            RequestMonitorEventProcessor.onError(ex);
        }

        DebuggingService ds = ServiceFactory.getDebuggingService();
        if (ds.check(8) && ds.getDebugger() != null)
        {
            ds.getDebugger().exception(ex);
        }

        // When the validation handler does not handle the error, execution skips the other
        // branches and goes to logging and the built-in handler.
        if (ex instanceof FormValidationException)
        {
            if (runValidationHandler((NeoJspWriter)out, context, (FormValidationException)ex))
            {
                return true;
            }
        }
        else if (ex instanceof TemplateNotFoundException)
        {
            try
            {
                if (runMissingTemplateHandler(context, ex))
                {
                    if (enableStatusCodes)
                    {
                        // For example, a missing page served by a configured missing-template
                        // handler returns that handler's output with status 404, not 200.
                        response.setStatus(404);
                    }
                    return true;
                }
            }
            catch (AbortException abortEx)
            {
                return true;
            }
        }
        else if (!(ex instanceof AbortException))
        {
            try
            {
                if (runExceptionHandler(context, ex, request, out))
                {
                    return true;
                }
            }

            catch (AbortMessageException abortEx)
            {
                // An abort carrying a message replaces ex, so the site-wide and request handlers
                // below report that abort instead of the original error.
                ex = abortEx;
            }
            catch (AbortException abortEx)
            {
                return true;
            }
            catch (Throwable ex1)
            {
                // When a registered handler template itself throws, the request handler is tried
                // with that new exception ex1, and ex1's message becomes the status reason.
                try
                {
                    if (runRequestHandler(context, (NeoJspWriter)out, ex1))
                    {
                        if (enableStatusCodes)
                        {
                            if (isRobustExceptionEnabled)
                            {
                                context.getResponse().setStatus(500, ex1.getMessage());
                            }
                            else
                            {
                                context.getResponse().setStatus(500);
                            }
                        }
                        return true;
                    }
                }
                catch (AbortException abortEx)
                {
                    return true;
                }
            }

            // Headers can no longer change once the response is committed, so the marker header is
            // only added before that point.
            if (!response.isCommitted())
            {
                response.setHeader("server-error", "true");
            }

            try
            {
                // The site-wide handler is tried before the request handler; when both decline,
                // control falls through to logging.
                if (runSiteWideHandler(context, ex, request, out))
                {
                    return true;
                }

                if (runRequestHandler(context, (NeoJspWriter)out, ex))
                {
                    if (enableStatusCodes)
                    {
                        if (isRobustExceptionEnabled)
                        {
                            context.getResponse().setStatus(500, ex.getMessage());
                        }
                        else
                        {
                            context.getResponse().setStatus(500);
                        }
                    }
                    return true;
                }
            }
            catch (AbortException abortEx)
            {
                return true;
            }
        }


        // Final desperation - just write the ex to the application Log and run the
        // built in handlers

        Object scope = context.hiddenScope.get("application");
        // The application log entry is filed under the application's name when an application
        // scope exists; otherwise it goes to the general application log.
        if (scope != null && (scope instanceof ApplicationScope))
        {
            ApplicationScope appScope = (ApplicationScope)scope;
            String appName = appScope.getName();
            ApplicationExceptionWrapper exWrapper = new ApplicationExceptionWrapper(ex, context.getPagePath());
            CFLogs.APPLICATION_LOG.applog("error", appName, exWrapper.getMessage(), exWrapper);

        }
        else
        {
            CFLogs.APPLICATION_LOG.error(new ApplicationExceptionWrapper(ex, context.getPagePath()));
        }

        //if error code is enabled, convert the exception to proper status code.
        if (enableStatusCodes)
        {
            // Missing templates get 404 and are reported to the monitor here; every other error
            // gets 500, with the message as the reason when robust exceptions are enabled.
            if (ex instanceof TemplateNotFoundException)
            {
                context.getResponse().setStatus(404);
                RequestMonitorEventProcessor.onError(ex);
            }
            else
            {
                if (isRobustExceptionEnabled)
                {
                    context.getResponse().setStatus(500, ex.getMessage());
                }
                else
                {
                    context.getResponse().setStatus(500);
                }
            }
        }


        // A false result from the built-in lookup makes invoke rethrow the original exception.
        return runBuiltInHandler(context, ex);
    }

    /**
     * Returns true after including the configured missing_template page, and false when no page is
     * set, the path is not a regular file, or the page throws anything but an abort.
     */
    private boolean runMissingTemplateHandler(FusionContext context, Throwable ex)
        throws TemplateNotFoundException
    {
        TemplateNotFoundException tempEx = (TemplateNotFoundException)ex;
        RuntimeService rtm = ServiceFactory.getRuntimeService();
        Map errors = rtm.getErrors();
        Map cgi = (Map)context.pageContext.findAttribute("cgi");
        // When there is no SERVER_SOFTWARE value and the server info contains a fixed marker, a
        // missing file named index.cfm is not handled here. For example, "/app/index.cfm" yields
        // fileName "index.cfm": flushing is turned off, the status is set to 200, and the
        // exception is rethrown to invoke.
        String server = (String)cgi.get("SERVER_SOFTWARE");
        if (server == null || server.length() == 0)
        {
            String ServerInfo = SystemInfo.getServerInfo(context.getServletContext());
            if (ServerInfo.indexOf("JRun") != -1)
            {
                String template = tempEx.getTemplate();
                int index;
                String fileName;
                if ((index = template.lastIndexOf('/')) != -1)
                {
                    fileName = template.substring(index + 1);
                }
                else
                {
                    fileName = template;
                }
                if (fileName.equals("index.cfm"))
                {
                    context.pageContext.setFlushOutput(false);
                    context.getResponse().setStatus(HttpServletResponse.SC_OK);
                    throw tempEx;
                }
            }
        }
        if (errors.containsKey("missing_template"))
        {
            Object temp = errors.get("missing_template");

            if (temp instanceof String)
            {

                String handler = (String)temp;

                // A blank setting means no handler, and a relative value gets a leading slash, so
                // "errors/404.cfm" is looked up as "/errors/404.cfm".
                if (handler.trim().equals(""))
                {
                    return false;
                }

                if (!handler.startsWith("/"))
                {
                    handler = "/" + handler;
                }
                // Mappings are enabled while the handler path is resolved and included; the
                // previous setting is restored in finally even if the include throws.
                boolean setUseMappings = context.setUseMappings(true);
                try
                {
                    File missingHandler = new File(context.getRealPath(handler));
                    if (missingHandler.isFile())
                    {
                        // The same exception scope is exposed under both the error and cferror
                        // names for the handler template.
                        ExceptionScope exInfo = new ExceptionScope(ex);
                        context.pageContext.setAttribute("error", exInfo);
                        context.pageContext.setAttribute("cferror", exInfo);
                        try
                        {
                            new CfincludeFilter().include(missingHandler.getPath(), context);
                            return true;
                        }
                        catch (AbortException abortEx)
                        {
                            // An abort inside the handler propagates to handleException, which
                            // treats it as handled; any other failure is logged and ends in false.
                            throw abortEx;
                        }
                        catch (Throwable handlerEx)
                        {
                            CFLogs.APPLICATION_LOG.error("Exception thrown by error-handling template:");
                            CFLogs.APPLICATION_LOG.error(new ApplicationExceptionWrapper(handlerEx,
                                    context.getRealPath(handler)));
                        }
                    }
                }
                finally
                {
                    context.setUseMappings(setUseMappings);
                }
            }
        }
        return false;
    }

    /**
     * Works like the missing-template lookup but uses the site_wide setting. A failing handler is
     * logged and returns false, which leaves the request handler as the next step.
     */
    private boolean runSiteWideHandler(FusionContext context, Throwable ex, HttpServletRequest request,
                                       Writer out)
    {
        RuntimeService rtm = ServiceFactory.getRuntimeService();

        if (rtm != null)
        {
            Map errors = rtm.getErrors();

            if (errors.containsKey("site_wide"))
            {
                Object temp = errors.get("site_wide");

                if (temp instanceof String)
                {

                    String page = (String)temp;

                    if (page.trim().length() > 0)
                    {
                        if (!page.startsWith("/"))
                        {
                            page = "/" + page;
                        }

                        boolean setUseMappings = context.setUseMappings(true);
                        try
                        {
                            // The page output so far is read with getString before clear()
                            // discards it, so the handler can still see it through the exception
                            // scope; no mail address is passed.
                            ExceptionScope exInfo =
                                new ExceptionScope(new CfErrorWrapper(ex, "", request, ((NeoJspWriter)out).
                                    getString()));

                            context.pageContext.setAttribute("error", exInfo);
                            context.pageContext.setAttribute("cferror", exInfo);
                            ((NeoJspWriter)out).clear();
                            new CfincludeFilter().include(context.getRealPath(page), context);
                            return true;
                        }
                        catch (AbortException abortEx)
                        {
                            throw abortEx;
                        }
                        catch (Throwable handlerEx)
                        {
                            CFLogs.APPLICATION_LOG.error("Error thrown by site-wide exception handler:");
                            CFLogs.APPLICATION_LOG.error(new ApplicationExceptionWrapper(handlerEx,
                                    context.getRealPath(page)));
                        }
                        finally
                        {
                           context.setUseMappings(setUseMappings);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the first registered handler whose type is the exception's class or a superclass, in
     * vector order. Exceptions from the include go up to handleException's catch blocks.
     */
    private boolean runExceptionHandler(FusionContext context, Throwable ex, HttpServletRequest request, Writer out)
        throws Throwable
    {
        if (context.exceptionHandlers != null)
        {
            int count = context.exceptionHandlers.size();
            for (int i = 0; i < count; ++i)
            {
                FusionContext.ExceptionHandler handler =
                    (FusionContext.ExceptionHandler)context.exceptionHandlers.elementAt(i);
                if (handler.type.isAssignableFrom(ex.getClass()))
                {
                    ExceptionScope exInfo =
                        new ExceptionScope(new CfErrorWrapper(ex, handler.mailto, request, ((NeoJspWriter)out).
                            getString()));
                    context.pageContext.setAttribute("error", exInfo);
                    context.pageContext.setAttribute("cferror", exInfo);
                    ((NeoJspWriter)out).clear();
                    new CfincludeFilter().include(handler.template, context);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean runBuiltInHandler(FusionContext context, Throwable ex) throws IOException
    {
        // Buffered output is flushed before the built-in template runs. A match on the custom type
        // is preferred over a match on the Java class.
        context.pageContext.flushOutput();

        String path = findCustomHandler(context, ex);
        if (path == null)
        {
            path = findJavaHandler(context, ex);
        }

        if (path != null)
        {
            ExceptionScope exInfo;
            exInfo = new ExceptionScope(ex);
            context.pageContext.setAttribute("error", exInfo);
            context.pageContext.setAttribute("cferror", exInfo);
            try
            {
                new CfincludeFilter().include(context.getRealPath(path), context);
                return true;
            }
            catch (Throwable handlerEx)
            {
                // A failing built-in template is logged, and the false result leads invoke to
                // rethrow the original exception.
                CFLogs.APPLICATION_LOG.error("Exception thrown by error-handling template:");
                CFLogs.APPLICATION_LOG.error(new ApplicationExceptionWrapper(handlerEx,
                        context.getRealPath(path)));
            }
        }
        return false;
    }

    public void doCatch(Throwable t) throws Throwable
    {
        // empty implementation
    }

    /**
     * Fills the request handler's text template from a CfErrorWrapper built with the handler's
     * mail address and the page output so far. Most values are HTML-encoded, but the generated
     * content, mail address and date/time are inserted as they are.
     */
    private boolean runRequestHandler(FusionContext context, NeoJspWriter out, Throwable ex)
    {
        if (context.requestExceptionHandler != null)
        {
            // The size must match the twelve pairs filled below, because runSimpleHandler reads
            // every slot.
            StringPair[] replaceStrings = new StringPair[12];
            //Initialize the CfErrorWrapper to enable extraction of exception details
            CfErrorWrapper error =
                new CfErrorWrapper(ex, context.requestExceptionHandler.mailto, context.getRequest(),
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

            // The root cause's type, message and detail are read from an ExceptionScope and turned
            // into strings before encoding.
            ExceptionScope rootCause = new ExceptionScope(error.getRootCause());
            replaceStrings[9] = new StringPair("#ERROR.ROOTCAUSE.TYPE#", htmlEncode(rootCause.get("type").toString()));
            replaceStrings[10] = new StringPair("#ERROR.ROOTCAUSE.MESSAGE#", htmlEncode(rootCause.get("message").toString()));
            replaceStrings[11] = new StringPair("#ERROR.ROOTCAUSE.DETAIL#", htmlEncode(rootCause.get("detail").toString()));


            return runSimpleHandler(out, context, context.requestExceptionHandler, replaceStrings);
        }
        return false;
    }

    /**
     * Returns null for null and escapes five characters, so a<b"c becomes a&lt;b&quot;c; every
     * other character is copied.
     */
    private static String htmlEncode(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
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
     * A placeholder and its replacement text, applied by runSimpleHandler.
     */
    private static class StringPair
    {
        public String searchStr;
        public String replaceStr;

        public StringPair(String search, String replace)
        {
            searchStr = search;
            replaceStr = replace;
        }
    }

    /**
     * Writes a plain-text template in place of the page, replacing placeholders without running it
     * as a page. It returns false for a null handler or a failed read.
     */
    private boolean runSimpleHandler(NeoJspWriter out, FusionContext context,
                                     FusionContext.ExceptionHandler handler, StringPair[] strings)
    {

        HttpServletRequest request = context.getRequest();
        if (handler != null)
        {
            // Discards the page's buffered output so the error text replaces the partial page.
            out.clear();

            try
            {
                // The template is tried as a path first; if that is not an existing file, it is
                // resolved against the directory of the current page.
                File templateFile = new File(handler.template);
                if (!templateFile.exists() || !templateFile.isFile())
                {
                    // Fall back to resolving the template relative to the
                    // directory of the current page.
                    String path = Utils.getServletPath(request);
                    String canonicalRealPath =
                        context.pageContext.getServletContext().getRealPath(path);

                    // Chop the file name from the path.
                    int separatorPos = canonicalRealPath.lastIndexOf(File.separatorChar);
                    String dir = "";
                    // For example, a real path of /site/app/page.cfm gives the directory
                    // /site/app/, to which handler.template is appended; with no separator, the
                    // directory is empty.
                    if (separatorPos != -1)
                        dir = canonicalRealPath.substring(0, separatorPos + 1);

                    templateFile = new File(dir, handler.template);
                }

                // Read the error template and detect its encoding from the BOM
                // so the BOM characters are not displayed.
                FileInputStream fileInStream = null;
                // The file is opened twice: once to read the raw bytes, and once through BOMReader
                // to detect the encoding from a byte-order mark.
                byte buf[] = null;
                String encodingType = null;
                try
                {
                    fileInStream = new FileInputStream(templateFile);

                    int len = (int)templateFile.length();
                    buf = new byte[len];
                    fileInStream.read(buf, 0, len);
                    fileInStream.close();

                    fileInStream = new FileInputStream(templateFile);
                    BOMReader bomReader = new BOMReader(new BufferedInputStream(fileInStream));
                    encodingType = bomReader.getEncoding();
                    fileInStream.close();
                }
                catch (IOException e)
                {
                    throw e;
                }
                finally
                {
                    if (fileInStream != null)
                    {
                        try
                        {
                            fileInStream.close();
                        }
                        catch (IOException ioe)
                        {
                        }
                    }
                }
                String content = null;
                // Without a detected encoding, the bytes are decoded with the platform default
                // charset.
                if (encodingType != null)
                {
                    content = new String(buf, encodingType);
                }
                else
                {
                    content = new String(buf);
                }

                // Each placeholder is replaced case-insensitively at every occurrence, in array
                // order.
                for (int i = 0; i < strings.length; i++)
                {
                    content = StringFunc.ReplaceNoCase(content, strings[i].searchStr, strings[i].replaceStr, "ALL");
                }

                //Write the content back to the output
                out.write(content);

                return true;
            }

            catch (FileNotFoundException exception)
            {
                // A missing template is logged and returns false so handleException moves on;
                // other I/O failures return false without logging.
                exception.printStackTrace(System.out);

                CFLogs.SERVER_LOG.error("Error Handler not found: " + handler.template +
                    " Could not be found");
                return false;
            }
            catch (IOException writeException)
            {
                return false;
            }
        }
        return false;
    }


    /**
     * Returns false when no validation handler is registered; otherwise it fills three fixed
     * placeholders, with the field errors wrapped in a UL element.
     */
    private boolean runValidationHandler(NeoJspWriter out, FusionContext context, FormValidationException ex)
    {
        if (context.validationExceptionHandler != null)
        {
            StringPair[] replaceStrings = new StringPair[3];
            replaceStrings[0] = new StringPair("#ERROR.VALIDATIONHEADER#", "Form entries incomplete or invalid.");
            replaceStrings[1] = new StringPair("#ERROR.INVALIDFIELDS#", "<UL>" + ex.errors + "</UL>");
            replaceStrings[2] =
                new StringPair("#ERROR.VALIDATIONFOOTER#", "Please go <a href=\"javascript:history.back()\">back</a> and correct the problem.");

            return runSimpleHandler(out, context, context.validationExceptionHandler, replaceStrings);

        }
        else
        {
            return false;
        }
    }

    /**
     * Tries the dotted custom type from most to least specific. For example, app.db.conn checks
     * /WEB-INF/exception/app/db/conn.cfm, then app/db.cfm, then app.cfm, and then returns null.
     */
    private String findCustomHandler(FusionContext context, Throwable ex)
    {
        if (!(ex instanceof CustomException))
        {
            return null;
        }
        String typeName = ((CustomException)ex).getType();
        while (true)
        {
            String handler = "/WEB-INF/exception/" + typeName.replace('.', '/');
            String path;
            if (fileExists(context, path = handler + ".cfm"))
                return path;
            int dot = typeName.lastIndexOf('.');
            if (dot == -1)
                return null;
            typeName = typeName.substring(0, dot);
        }
    }

    private boolean fileExists(FusionContext context, String path)
    {
        return (new File(context.getRealPath(path))).isFile();
    }


    /**
     * Walks from the exception's class up through its superclasses while they remain Throwables.
     * For example, java.io.FileNotFoundException checks java/io/FileNotFoundException.cfm, then
     * IOException, Exception and Throwable, and stops before Object.
     */
    private String findJavaHandler(FusionContext context, Throwable ex)
    {
        Class type = ex.getClass();
        Class throwableClass = Throwable.class;
        do
        {
            String handler = "/WEB-INF/exception/" + type.getName().replace('.', '/');
            String path;
            if (fileExists(context, path = handler + ".cfm"))
            {
                return path;
            }
            type = type.getSuperclass();
        }
        while (throwableClass.isAssignableFrom(type));
        return null;
    }


    /**
     * Wraps an exception for the application log, adding the page path and a line suffix and
     * delegating stack traces to the wrapped exception.
     */
    public static class ApplicationExceptionWrapper extends ApplicationException
    {
        public String pagePath;
        public String lineNumber = "";

        private Throwable rootEx;

        ApplicationExceptionWrapper(Throwable rootEx, String pagePath)
        {
            this.rootEx = rootEx;
            this.pagePath = pagePath;
            int linenum;
            // Parse errors give their own line; other exceptions go through ExceptionInformation.
            // Only a positive line produces a suffix, so 42 gives ", line: 42" and 0 leaves it
            // empty.
            if (rootEx instanceof ParseException)
            {
                linenum = ((ParseException)rootEx).getLine();
            }
            else
            {
                ExceptionInformation info = new ExceptionInformation(rootEx);
                linenum = info.getLine();
            }
            if (linenum > 0)
            {
                this.lineNumber = ", line: " + Integer.toString(linenum);
            }
        }

        public String getRootMessage()
        {
            if (rootEx instanceof NeoException)
            {
                // For a NeoException, the detail is appended directly after the message with no
                // separator.
                return rootEx.getMessage() + ((NeoException)rootEx).getDetail();
            }
            else
            {
                return rootEx.getMessage();
            }
        }

        public void printStackTrace()
        {
            rootEx.printStackTrace();
        }

        public void printStackTrace(PrintWriter s)
        {
            rootEx.printStackTrace(s);
        }

        public void printStackTrace(PrintStream s)
        {
            rootEx.printStackTrace(s);
        }
    }
}
