package coldfusion.cfc;

import coldfusion.filter.ApplicationFilter;
import coldfusion.filter.ClientScopePersistenceFilter;
import coldfusion.filter.DatasourceFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.GlobalsFilter;
import coldfusion.runtime.CFDouble;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.UDFMethod;
import coldfusion.server.ServiceFactory;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.tools.CompilerContext;
import coldfusion.util.Utils;
import coldfusion.xml.rpc.CFCServlet;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.security.CodeSource;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Wraps one component so Java code can call its methods inside a ColdFusion request context, with
 * or without the application and scope filter chain.
 */
public class CFCProxy {
    private String filePath;
    protected TemplateProxy template;
    private Servlet cfcServlet;
    private boolean autoflush = true;
    private boolean executeApplication = true;
    private boolean directInvoke = false;
    private boolean isSchedulerEvent = false;
    // Marks the current thread as being inside a filtered invoke.
    private static ThreadLocal inInvoke = new ThreadLocal<>();
    private boolean isServerlessCall = false;

    public CfJspPage page;

    /**
     * If true, the page context borrowed from the calling context is pointed at the
     * new fusion context while the CFC is resolved, and pointed back afterwards.
     */
    public static final boolean RECUR_RESOLVE_INCLUDES = Boolean.getBoolean("coldfusion.application.recur_resolve.include");


    public CFCProxy(String name) throws Throwable {
        this(name, (Map) null);
    }

    public CFCProxy(String name, boolean directInvoke) throws Throwable {
        this(name, (Map) null, directInvoke);
    }

    public CFCProxy(String name, Map initialThis) throws Throwable {
        this(name, initialThis, false);
    }

    /**
     * A name with a slash or backslash is read as a file path and resolved through a temporary
     * context. Any other name is looked up as a component name against the current context, which
     * must then be non-null or this throws NullPointerException.
     */
    public CFCProxy(String name, Map initialThis, boolean directInvoke) throws Throwable {
        this.directInvoke = directInvoke;
        // A name containing a path separator is treated as a file path
        boolean isFile = false;
        if ((name != null) && ((name.indexOf("\\") >= 0) || (name.indexOf("/") >= 0))) {
            isFile = true;
            filePath = name;
        }

        if (!isFile) {
            FusionContext fusionContext = FusionContext.getCurrent();
            filePath = name;
            template = (TemplateProxy) ComponentProxyFactory.getProxy(name, fusionContext.pageContext, null, null);
            if (initialThis != null) {
                template.putAll(initialThis);
            }
        } else {
            cfcServlet = CFCServlet.getCFCServlet();
            // Resolving a file needs the CFC servlet, except for a command-line compile or a
            // Lambda environment, where createContextData builds its own servlet context.
            if (cfcServlet == null
                    && !ServiceFactory.getRuntimeService().isCommandLineCompile()
                    && !ServerlessUtil.isLambdaEnv()) {
                throw new java.lang.RuntimeException("CFCServlet must be initialized");
            }

            // Resolve the CFC inside a temporary FusionContext, restoring the previous one afterwards
            FusionContextData data = null;
            try {
                data = createContextData(null, null, null);
                FusionContext.setCurrent(data.context);

                // With no outer context the symbol table is set up for a fresh request. A nested
                // call instead borrows the caller's page context and hidden scope, so the
                // component sees the caller's state.
                if (data.oldContext == null) {
                    data.context.SymTab_initForRequest(true);
                } else {
                    data.context.pageContext = data.oldContext.pageContext;
                    if (RECUR_RESOLVE_INCLUDES) {
                        data.context.pageContext.setFusionContext(data.context);
                    }
                    data.context.hiddenScope = data.oldContext.hiddenScope;

                }

                File cfc = new File(filePath);
                template = TemplateProxyFactory.resolveFile(data.context.pageContext, cfc, initialThis);
                convertCFCValues(template);
            } finally {
                // The finally block restores the caller's servlet objects and current context even
                // if resolving fails. Without it, the thread would keep the temporary context.
                if (data != null) {
                    data.resetContext();
                    FusionContext.setCurrent(data.oldContext);

                    if ((data.oldContext != null) && (data.context != null)) {
                        if (RECUR_RESOLVE_INCLUDES) {
                            data.context.pageContext.setFusionContext(data.oldContext);
                        }
                        // A cfsetting timeout set while the component was resolved is passed back
                        // to the caller only when the caller had none (0). A nonzero caller
                        // timeout is never overwritten.
                        if (data.oldContext.getCfSettingTimeout() == 0) {
                            if (data.context.getCfSettingTimeout() != 0) {
                                data.oldContext.setCfSettingTimeout(data.context.getCfSettingTimeout());
                            }
                        }
                    }
                }
            }
        }

        // template is non-null on both paths by here, unless a lookup threw.
        this.page = template.page;
    }

    /**
     * Convert sessiontimeout and applicationtimeout with a Double value (days) to the
     * equivalent number of seconds.
     */
    private void convertCFCValues(TemplateProxy template) {
        // Only Double values (also a decimal literal of the page, a CFDouble) are converted, taken
        // as days and truncated to int. For example, 0.5 becomes 43200 seconds. Values of any other
        // type are left unchanged.
        Object sessionTimeout = template.getCanonicalKey("SESSIONTIMEOUT");
        if (sessionTimeout instanceof Double || sessionTimeout instanceof CFDouble) {
            // Convert to seconds as required
            int timeout = (int) (Cast._double(sessionTimeout) * 24.0 * 60.0 * 60.0);
            template.putCanonicalKey("SESSIONTIMEOUT", new Integer(timeout));
        }

        Object appTimeout = template.getCanonicalKey("APPLICATIONTIMEOUT");
        if (appTimeout instanceof Double || appTimeout instanceof CFDouble) {
            // Convert to seconds as required
            int timeout = (int) (Cast._double(appTimeout) * 24.0 * 60.0 * 60.0);
            template.putCanonicalKey("APPLICATIONTIMEOUT", new Integer(timeout));
        }
    }

    /**
     * Gets the current application name
     *
     * @return application name, or an empty string if there is no current context
     */
    protected String getApplicationName() {
        FusionContext context = FusionContext.getCurrent();
        if (context != null) {
            return context.getApplicationName();
        }
        return "";
    }

    /**
     * Allows the current this scope variable values (e.g. instance variables)
     * to be set before calling the CFC method.
     *
     * @param scope the scope of variables that should be copied to the "this" object
     */
    public void setThisScope(Map scope) {
        Map toSet;
        // A LocalScope passes its backing map. Other non-HashMap maps are copied into a HashMap,
        // and a HashMap is used as it is, so later changes to that map show in the component's
        // this scope.
        if (scope instanceof coldfusion.runtime.LocalScope) {
            toSet = ((LocalScope) scope).getBacking();
        } else if (!(scope instanceof HashMap)) {
            toSet = new HashMap(scope);
        } else {
            toSet = scope;
        }
        template.replaceBacking(toSet);
    }

    /**
     * Get back the current this scope. This can be useful because when the CFC is used
     * repeatedly these variables will persist since the TemplateProxy is re-used again and again.
     */
    public Map getThisScope() {
        return (Map) template.clone();
    }

    /**
     * Gets the UDFMethod object with name methodStr
     *
     * @param methodStr the method name of the method to find
     */
    public UDFMethod getMethod(String methodStr) {
        return template.resolveMethod(methodStr, false);
    }

    /**
     * When directInvoke is set, all invoke overloads ignore request, response and stream and run
     * on the current page context. When it is not set, they go through the filter chain.
     */
    public final Object invoke(String method, Object[] args) throws Throwable {
        if (directInvoke) {
            return doInvoke(method, args);
        } else {
            return doInvoke(method, args, null, null, null);
        }
    }

    public final Object invoke(String method, Object[] args,
                               HttpServletRequest request, HttpServletResponse response)
            throws Throwable {
        if (directInvoke) {
            return doInvoke(method, args);
        }
        else {
            return doInvoke(method, args, request, response, null);
        }
    }

    /**
     * Whether the current thread is inside a filtered CFC invoke.
     */
    public static boolean inInvoke() {
        Boolean bool = (Boolean)inInvoke.get();
        return (bool != null && bool);
    }

    /**
     * Will call the CFC with given request/response/outputstream and, unless direct
     * invocation was requested, will apply the filters (like ApplicationFilter,
     * ClientScopePersistenceFilter etc.) around the CFC invocation.
     */
    public final Object invoke(String method, Object[] args,
                               HttpServletRequest request,
                               HttpServletResponse response, OutputStream out)
            throws Throwable {
        if (directInvoke) {
            return doInvoke(method, args);
        }
        else {
            return doInvoke(method, args, request, response, out);
        }
    }

    /**
     * creds is not used in the call.
     */
    public final Object invoke(String method, Object[] args,
                               HttpServletRequest request,
                               HttpServletResponse response, OutputStream out, Object creds)
            throws Throwable {
        if (directInvoke) {
            return doInvoke(method, args);
        }
        else {
            return doInvoke(method, args, request, response, out);
        }
    }

    /**
     * Invokes the method with the current pageContext, without the filter chain.
     */
    private Object doInvoke(String method, Object[] args) throws Throwable {
        // Needs a current FusionContext; with none, this throws NullPointerException.
        FusionContext fusionContext;
        fusionContext = FusionContext.getCurrent();
        return template.invoke(method, args, fusionContext.pageContext);
    }

    private Object doInvoke(String method, Object[] args,
                            HttpServletRequest request, HttpServletResponse response,
                            OutputStream out) throws Throwable {
        FusionContext fusionContext;
        FusionContextData data = null;
        try {
            // The flag is set before the context is built and cleared in finally, so inInvoke() is
            // true only for the length of this call on this thread.
            inInvoke.set(Boolean.TRUE);
            data = createContextData(request, response, out);
            fusionContext = data.context;
            FusionContext.setCurrent(fusionContext);
            FusionFilter filterChain = getComponentFilterChain(method, args);
            filterChain.invoke(fusionContext);
            if (autoflush) {
                this.flush();
            }
        } finally {
            inInvoke.set(null);
            if (data != null) {
                // The caller's servlet objects and context are restored before the return value is
                // read, so that value comes from the temporary context, which is no longer
                // current.
                data.resetContext();
                FusionContext.setCurrent(data.oldContext);
            }
        }
        Object retValue = null;
        if (data.context != null) {
            retValue = data.context.returnValue;
        }
        return retValue;
    }

    public void flush() throws IOException {
        template.page.pageContext.getCFOutput().getWriter().flush();
    }

    public void setAutoFlush(boolean flush) {
        autoflush = flush;
    }

    public void setSchedulerEvent(boolean isSchedulerEvent) {
        this.isSchedulerEvent = isSchedulerEvent;
    }

    public void setApplicationExecution(boolean doApp) {
        this.executeApplication = doApp;
    }

	public void setServerlessCall(boolean isServerlessCall) {
		this.isServerlessCall = isServerlessCall;
	}

    public FusionContext createContext(HttpServletRequest req, HttpServletResponse resp,
                                       OutputStream os) throws Throwable {
        FusionContextData data = createContextData(req, resp, os);
        return data.context;
    }

    private FusionContextData createContextData(HttpServletRequest req,
                                                HttpServletResponse resp, OutputStream os) throws Throwable {

        HttpServletRequest oldReq = null;
        HttpServletResponse oldResp = null;
        Servlet oldServlet = null;
        byte[] bufferedReqContent = null;
        String secureUsername = null, securePassword = null;
        boolean useMappings = false;

        FusionContext context = FusionContext.getCurrent();
        if (context != null) {
            // This is a nested CFC.  There may already be some objects that
            // we can use.
            oldReq = context.getRequest();
            oldResp = context.getResponse();
            oldServlet = context.servlet;
            useMappings = context.getUseMappings();
            // A nested call reuses the caller's request and response when none are given. Buffered
            // request content is reused only when the request is the caller's own, since its body
            // may already have been read.
            if (req == null) {
                req = oldReq;
            }
            if (resp == null) {
                resp = oldResp;
            }
            // set security credentials
            secureUsername = context.getSecureUsername();
            securePassword = context.getSecurePassword();

            /* use the buffered request content
               if the current request we are using is the same one that
               is buffered. */
            if ((req == oldReq) && context.isBufferedRequestContent()) {
                bufferedReqContent = context.getRequestContent();
            }
        }

        // Ensure we have both servlet objects
        if (req == null) {
            req = new DummyHttpServletRequest(filePath);
        }

        // Write to the given output stream, or to a dummy response if there is none
        if ((os != null) || (resp == null)) {
            resp = new DummyHttpServletResponse(os);
        }

        FusionContext newContext = new FusionContext();
        if (secureUsername != null)
            newContext.setSecureCredentials(secureUsername, securePassword);
        newContext.setUseMappings(useMappings);

        // In a command-line or Lambda run, WEB-INF is taken as ../wwwroot/WEB-INF relative to the
        // parent directory of the code source location, and the thread's context class loader is
        // changed to that class's loader.
        if (ServiceFactory.getRuntimeService().isCommandLineCompile()
                || ServerlessUtil.isLambdaEnv()) {
            CompilerContext application = new CompilerContext();
            
			// Get the WEB-INF location
            CodeSource src = application.getClass().getProtectionDomain().getCodeSource();
            if (src != null) {
                URL url = src.getLocation();
                application.setWebInf(new File(url.getPath()).getParent()+File.separatorChar+".."+File.separatorChar +"wwwroot"+File.separatorChar+"WEB-INF");
            }
            
            Thread.currentThread().setContextClassLoader(application.getClass().getClassLoader());
            application.setInitParameter("cftags","/WEB-INF/cftags");
            Utils.parseWebXml(application);
            newContext.setServletObjects(application, req, resp);
        } else {
            newContext.setServletObjects(cfcServlet, req, bufferedReqContent, resp);
        }
        newContext.setPagePath(filePath);
        newContext.setApplicationName(getApplicationName());
        if (isSchedulerEvent) {
            newContext.setSchedulerEvent(isSchedulerEvent);
        }

		// This uses the caller's context without a null check, so a serverless call needs an
		// enclosing FusionContext.
		if (isServerlessCall) {
			newContext.setApplicationPath(context.getApplicationPath());
			newContext.setApplicationFile(context.getApplicationFile());
		}

		return new FusionContextData(newContext, context, oldServlet, oldReq, oldResp);
    }

    /**
     * Builds the filter chain around the CFCProxyFilter. The ApplicationFilter
     * is only applied when application execution is enabled.
     */
    protected FusionFilter getComponentFilterChain(String method, Object[] args)
            throws Throwable {
        FusionFilter filter = new CFCProxyFilter(method, args, template);
        if (executeApplication) {
            filter = new ApplicationFilter(filter);
        }
        filter = new ClientScopePersistenceFilter(filter);
        boolean needsFormScope = false;
        filter = new GlobalsFilter(filter, needsFormScope);
        filter = new DatasourceFilter(filter);
        return filter;
    }

    /**
     * A class that holds the old and new FusionContexts.  Note that the
     * <code>oldContext</code> data that is restored when <code>resetContext()</code>
     * is called.
     */
    private static class FusionContextData {
        /**
         * servlet, request and response hold the caller's objects, which resetContext writes back
         * into oldContext.
         */
        private FusionContext oldContext;
        private FusionContext context;
        private Servlet servlet;
        private HttpServletRequest request;
        private HttpServletResponse response;

        public FusionContextData(FusionContext context, FusionContext oldContext,
                                 Servlet servlet, HttpServletRequest request, HttpServletResponse response) {
            this.context = context;
            this.oldContext = oldContext;
            this.servlet = servlet;
            this.request = request;
            this.response = response;
        }

        public FusionContext getOldContext() {
            return oldContext;
        }

        public FusionContext getContext() {
            return context;
        }

        /** Restores the context data of this object to the <code>oldContext</code>  */
        public void resetContext() {
            if (oldContext != null)
                oldContext.setServletObjects(servlet, request, response);
        }
    }
}
