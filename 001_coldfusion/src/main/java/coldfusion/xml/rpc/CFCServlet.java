/*
 * Serves remote component (CFC) calls and SOAP web-service requests. Each GET or POST is sorted
 * into one of these two kinds and passed through a chain of filters built for that kind. The
 * request runs under a fresh FusionContext and must first pass one of two gates, one for CFC
 * requests and one for web-service requests. These gates cap how many requests run at once, and a
 * request that waits longer than the runtime's queue timeout gets a 503 and is counted. init must
 * run first: it registers the singleton, creates the skeleton directory, obtains the Axis servlet
 * objects and, unless the license is standard, builds both gates. The getters report limits, queue
 * lengths, running counts and timeouts, and return zero while a gate is absent.
 */
package coldfusion.xml.rpc;

import coldfusion.filter.ApplicationFilter;
import coldfusion.filter.AxisFilter;
import coldfusion.filter.BrowserDebugFilter;
import coldfusion.filter.BrowserFilter;
import coldfusion.filter.CFCFlushFilter;
import coldfusion.filter.ClientScopePersistenceFilter;
import coldfusion.filter.ComponentFilter;
import coldfusion.filter.DatasourceFilter;
import coldfusion.filter.DreamweaverDebugFilter;
import coldfusion.filter.ExceptionFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.GlobalsFilter;
import coldfusion.filter.IPFilterUtils;
import coldfusion.filter.LicenseFilter;
import coldfusion.filter.MonitoringFilter;
import coldfusion.filter.NoCacheFilter;
import coldfusion.filter.PathFilter;
import coldfusion.filter.RequestMonitorFilter;
import coldfusion.license.LicenseManager;
import coldfusion.runtime.RequestLifecycleListener;
import coldfusion.runtime.ServletConfigWrapper;
import coldfusion.server.DebuggingService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.XmlRpcService;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.util.DynamicSemaphore;
import coldfusion.util.RB;
import coldfusion.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class CFCServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;
    private static final String WSDL = "wsdl";
    private static final String WSDL2 = "wsdl2";
    /**
     * Singleton assigned in init and read by getCFCServlet, CFCServletHelper and
     * waitTillServletInitialized; it is null until init runs.
     */
    private static CFCServlet cfcServlet;
    /**
     * Both gates stay null under a standard license; lock builds them if either is missing and the
     * license is not standard.
     */
    private DynamicSemaphore cfcGate;
    private DynamicSemaphore webserviceGate;
    /**
     * Incremented only by processTimeout; the getters report these counts only while the matching
     * gate exists.
     */
    private int cfcTimeouts = 0;
    private int wsTimeouts = 0;
    /**
     * Opaque objects returned by XmlRpcService and handed back to it by the doAxis* methods; both
     * stay null when no XmlRpcService exists at init.
     */
    public Object cfAxisServlet;
    public Object cfAxis2Servlet;
    private static final Object serveltInitializedMutex = new Object();

    public static CFCServlet getCFCServlet() {
        return cfcServlet;
    }

    public void init(ServletConfig config)
            throws ServletException {
        // The config is wrapped before it reaches super, so getServletConfig below returns the
        // wrapper.
        super.init(new ServletConfigWrapper(config));

        // Assigned before the rest of init runs, so getCFCServlet and waitTillServletInitialized
        // already see this instance from this point on.
        cfcServlet = this;

        ServletContext application = getServletConfig().getServletContext();
        String web_inf = application.getRealPath("/WEB-INF");

        // getRealPath gives null when the container cannot map the path to a directory, and init
        // then fails.
        if (web_inf == null) {
            throw new ServletException(RB.getString(this, "CFCServlet.NoWEBINF"));
        }

        // For example, a web_inf of "/app/WEB-INF" gives "/app/WEB-INF/cfc-skeletons".
        File dir = new File(web_inf + File.separator + "cfc-skeletons");

        if (ServerlessUtil.isLambdaEnv()) {
            dir = new File("/tmp/cfusion/wwwroot/WEB-INF/cfc-skeletons");
        }

        // The result of mkdirs is ignored, so an existing directory or a failed creation does not
        // stop init.
        dir.mkdirs();

        //Publish the skeleton output directory to the servlet context.
        application.setAttribute("coldfusion.xml.rpc.CFCServlet.outputdir", dir.getPath());

        XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService();
        if (xmlRpcService != null) {
            this.cfAxisServlet = xmlRpcService.initCFAxisServlet(config);
            this.cfAxis2Servlet = xmlRpcService.initCFAxis2Servlet(config);
        }
        // Each gate is sized by the runtime queue limit for its kind, "cfc" or "webservice".
        if (!ServiceFactory.getLicenseService().isStandard()) {
            RuntimeService runtime = ServiceFactory.getRuntimeService();
            this.cfcGate = new DynamicSemaphore(runtime.getQueueLimit("cfc"), true);
            this.webserviceGate = new DynamicSemaphore(runtime.getQueueLimit("webservice"), true);
        }

        // Wakes every thread blocked in waitTillServletInitialized; the lock is held because wait
        // and notifyAll require the monitor.
        synchronized (serveltInitializedMutex) {
            serveltInitializedMutex.notifyAll();
        }
    }

    /**
     * Every request gets a new context marked as remoting; nothing is shared between requests.
     */
    private FusionContext getFusionContext(ServletRequest request, ServletResponse response) {
        FusionContext context = new FusionContext();
        context.setServletObjects(this, request, response);
        context.setIsRemoting(true);
        return context;
    }

    /**
     * The previous current context is saved so that the finally block can restore it. IO and
     * servlet exceptions pass through unchanged. A gate timeout becomes a 503 response and a
     * normal return. Any other throwable, including an interrupted wait in lock, is wrapped in a
     * ServletException.
     */
    private void invoke(FusionFilter filter, FusionContext context, boolean isWebService)
            throws ServletException, IOException {
        FusionContext oldCtx = FusionContext.setCurrent(context);
        boolean lockAcquired = false;
        try {
            lockAcquired = lock(isWebService);
            filter.invoke(context);
        } catch (IOException ex) {
            throw ex;
        } catch (ServletException ex) {
            throw ex;
        } catch (TimeoutException ex) {
            processTimeout(isWebService, context.getResponse());
            return;
        } catch (Throwable ex) {
            throw new ServletException(ex);
        } finally {

            // A permit is released only if lock actually took one, so a timeout, an interrupt or a
            // standard license never returns a permit that was not taken.
            if (lockAcquired) {
                if (isWebService) {
                    this.webserviceGate.release();
                } else {
                    this.cfcGate.release();
                }
            }
            // Restoring the old context and signalling request end both sit in finally, so they
            // run on every exit path, including the timeout return.
            FusionContext.setCurrent(oldCtx);
            RequestLifecycleListener.onRequestEnd(2, null);
        }
    }

    /**
     * Returns false under a standard license, where nothing is acquired. Otherwise it returns true
     * only after a permit is held, and it picks the gate from the same flag that invoke later uses
     * to release.
     */
    private boolean lock(boolean isWebservice)
            throws InterruptedException, CFCServlet.TimeoutException {
        if (ServiceFactory.getLicenseService().isStandard()) {
            return false;
        }

        RuntimeService runtime = ServiceFactory.getRuntimeService();
        // If either gate is null, both are rebuilt from the current runtime queue limits.
        if ((this.cfcGate == null) || (this.webserviceGate == null)) {
            this.cfcGate = new DynamicSemaphore(runtime.getQueueLimit("cfc"), true);
            this.webserviceGate = new DynamicSemaphore(runtime.getQueueLimit("webservice"), true);
        }

        DynamicSemaphore gate = isWebservice ? this.webserviceGate : this.cfcGate;

        // -1 stands for "wait without limit". With request timeouts on and a queue timeout of 60,
        // tryAcquire waits up to 60 seconds before TimeoutException is thrown. A queue timeout of
        // 0 or less still waits forever.
        long timeout = -1L;
        if (runtime.timeoutRequests()) {
            timeout = runtime.getQueueTimeout();
        }

        if (timeout <= 0L) {
            gate.acquire();
        } else if (!gate.tryAcquire(timeout, TimeUnit.SECONDS)) {
            throw new CFCServlet.TimeoutException();
        }

        return true;
    }

    /**
     * Adds 1 to the errorCount metric and to the counter for the request kind, then sends 503 with
     * a localized message. An IOException from sendError is swallowed, so this method never
     * throws.
     */
    private void processTimeout(boolean isWebservice, HttpServletResponse response) {
        ServiceFactory.getMetricsService().updateMetric("errorCount", 1);

        String msg;
        if (isWebservice) {
            this.wsTimeouts += 1;
            msg = RB.getString(this, "CFCServet.webserviceTimeout");
        } else {
            this.cfcTimeouts += 1;
            msg = RB.getString(this, "CFCServet.cfcTimeout");
        }
        try {
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, msg);
        } catch (IOException e) {
        }
    }

    /**
     * The doAxis* methods hand the request straight to XmlRpcService with the stored Axis object,
     * bypassing the filter chains and the gates.
     */
    public void doAxisGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService(true);
        xmlRpcService.doAxisGet(cfAxisServlet, request, response);
    }

    public void doAxis2Get(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService(true);
        xmlRpcService.doAxis2Get(cfAxis2Servlet, request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String query = Utils.getQueryString(request);
        // The whole query string must match, ignoring case: "WSDL" counts as a web-service
        // request, while "wsdl&x=1" goes to the CFC chain.
        boolean isWebService = ("wsdl".equalsIgnoreCase(query)) || ("wsdl2".equalsIgnoreCase(query));

        //On Lambda, WSDL requests arrive as "wsdl=" or "wsdl2="
        if (ServerlessUtil.isLambdaEnv()) {
            // This replaces the earlier result rather than adding to it, so in this environment a
            // bare "wsdl" query is treated as a CFC request.
            isWebService = (query.equalsIgnoreCase("wsdl=")) || (query.equalsIgnoreCase("wsdl2="));
        }

        FusionFilter filter;
        if (isWebService) {
            filter = getWSDLFilterChain();
        } else {
            filter = getCFCFilterChain(request);
        }

        FusionContext fusionContext = getFusionContext(request, response);

        // The admin-access check covers only CFC requests and runs before invoke, so it happens
        // outside the gate and the filter chain.
        if (!isWebService) {
            coldfusion.filter.IPFilterUtils.checkAdminAccess(fusionContext.getRequest());
        }

        invoke(filter, fusionContext, isWebService);
    }

    public void doAxisPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService(true);
        xmlRpcService.doAxisPost(cfAxisServlet, request, response);
    }

    public void doAxis2Post(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        XmlRpcService xmlRpcService = ServiceFactory.getXmlRpcService(true);
        xmlRpcService.doAxis2Post(cfAxis2Servlet, request, response);
    }

    public void doPost(HttpServletRequest request ,HttpServletResponse response)
            throws ServletException, IOException {
        String query = Utils.getQueryString(request);
        // A POST counts as a web-service request when the query is wsdl or wsdl2, when a
        // SOAPAction header is present with any value, or when Content-Type contains
        // "application/soap+xml". For example, a text/xml body with a SOAPAction header qualifies.
        boolean isWebService = ("wsdl".equalsIgnoreCase(query)) ||
                ("wsdl2".equalsIgnoreCase(query)) ||
                (request.getHeader("SOAPAction") != null) ||
                (null!=request.getHeader("Content-Type") && request.getHeader("Content-Type").contains("application/soap+xml"));
        //On Lambda, WSDL requests arrive as "wsdl=" or "wsdl2="
        if (ServerlessUtil.isLambdaEnv()) {
            // Unlike doGet, this adds the "wsdl=" forms to the earlier tests instead of replacing
            // them.
            isWebService = isWebService || (query.equalsIgnoreCase("wsdl=")) || (query.equalsIgnoreCase("wsdl2="));
        }

        FusionFilter filter;
        if (!isWebService) {
            filter = getCFCFilterChain(request);
        } else {
            // Web-service POSTs always use the Axis chain with method 2; WSDL GETs use the WSDL
            // chain, whose AxisFilter gets 1.
            filter = getAxisFilterChain(2);
        }

        FusionContext fusionContext = getFusionContext(request, response);

        if (!isWebService) {
            coldfusion.filter.IPFilterUtils.checkAdminAccess(fusionContext.getRequest());
        }

        invoke(filter, fusionContext, isWebService);
    }

    /**
     * The chain is built from the inside out: ComponentFilter is innermost and DatasourceFilter,
     * the last wrapper, is the object invoke calls. Optional filters are added only when
     * monitoring, debugging or single-IP licensing is active.
     */
    private FusionFilter getCFCFilterChain(ServletRequest request) {
        FusionFilter filter = new ComponentFilter();
        filter = new ApplicationFilter(filter, 3);
        if (RequestMonitorFilter.isFilterEnabled()) {
            filter = new RequestMonitorFilter(filter);
        }

        DebuggingService debuggingService = ServiceFactory.getDebuggingService();
        if (debuggingService != null && debuggingService.isEnabled()) {
            // When debugging is enabled, each request is checked to choose between the Dreamweaver
            // and the browser debug wrapper.
            if (DreamweaverDebugFilter.isDreamweaver(request))
               filter = new DreamweaverDebugFilter(filter);
            else
               filter = new BrowserDebugFilter(filter);
        }
        filter = new MonitoringFilter(filter, "CFC REQUEST");
        filter = new PathFilter(filter, this);
        if (LicenseManager.isSingleIP()) {
            filter = new LicenseFilter(filter);
        }
        filter = new ExceptionFilter(filter);
        filter = new ClientScopePersistenceFilter(filter);
        filter = new BrowserFilter(filter);
        filter = new NoCacheFilter(filter);
        // Only the CFC chain asks GlobalsFilter for the form scope; both Axis-based chains pass
        // false.
        boolean needsFormScope = true;
        filter = new GlobalsFilter(filter, needsFormScope);
        filter = new DatasourceFilter(filter);
        return filter;
    }

    /**
     * Compared with the CFC chain, this one has AxisFilter at its core, passes 1 to
     * ApplicationFilter, and adds no debug, browser or no-cache filters.
     */
    private FusionFilter getAxisFilterChain(int method) {
        FusionFilter filter = new AxisFilter(this, method);
        filter = new ApplicationFilter(filter, 1);
        if (RequestMonitorFilter.isFilterEnabled()) {
            filter = new RequestMonitorFilter(filter);
        }
        filter = new MonitoringFilter(filter, "WEB SERVICE REQUEST");
        filter = new PathFilter(filter, this);
        if (LicenseManager.isSingleIP()) {
            filter = new LicenseFilter(filter);
        }
        filter = new ExceptionFilter(filter);
        filter = new ClientScopePersistenceFilter(filter);
        boolean needsFormScope = false;
        filter = new GlobalsFilter(filter, needsFormScope);
        filter = new DatasourceFilter(filter);
        return filter;
    }

    /**
     * This chain has no monitoring filters, passes 2 to ApplicationFilter, and is the only one
     * that adds CFCFlushFilter.
     */
    private FusionFilter getWSDLFilterChain() {
        FusionFilter filter = new AxisFilter(this, 1);
        filter = new ApplicationFilter(filter, 2);
        filter = new PathFilter(filter, this);
        if (LicenseManager.isSingleIP()) {
            filter = new LicenseFilter(filter);
        }
        filter = new ExceptionFilter(filter);
        filter = new ClientScopePersistenceFilter(filter);
        filter = new CFCFlushFilter(filter);
        boolean needsFormScope = false;
        filter = new GlobalsFilter(filter, needsFormScope);
        filter = new DatasourceFilter(filter);
        return filter;
    }

    /**
     * Returns false when no debugging service exists.
     */
    public boolean isDevelopment() {
        DebuggingService ds = ServiceFactory.getDebuggingService();
        if (ds != null) {
            return ds.isRobustEnabled();
        }
        return false;
    }

    public String getServletInfo() {
        return "CFC";
    }

    /**
     * Does nothing while the gate is null, for example under a standard license.
     */
    protected void setCFCRequestLimit(int limit) {
        if (this.cfcGate != null) {
            this.cfcGate.setLimit(limit);
        }
    }

    public int getCFCRequestLimit() {
        if (this.cfcGate == null) {
            return 0;
        }
        return this.cfcGate.getLimit();
    }

    public int getCFCRequestsQueued() {
        if (this.cfcGate == null) {
            return 0;
        }
        return this.cfcGate.getQueueLength();
    }

    public int getCFCRequestsRunning() {
        if (this.cfcGate == null) {
            return 0;
        }
        // Running requests are the limit minus the free permits: a limit of 10 with 3 permits free
        // gives 7.
        return this.cfcGate.getLimit() - this.cfcGate.availablePermits();
    }

    public int getCFCRequestsTimedout() {
        if (this.cfcGate == null) {
            return 0;
        }
        return this.cfcTimeouts;
    }

    protected void setWebServiceRequestLimit(int limit) {
        if (this.webserviceGate != null) {
            this.webserviceGate.setLimit(limit);
        }
    }

    public int getWebServiceRequestLimit() {
        if (this.webserviceGate == null) {
            return 0;
        }
        return this.webserviceGate.getLimit();
    }

    public int getWebServiceRequestsQueued() {
        if (this.webserviceGate == null) {
            return 0;
        }
        return this.webserviceGate.getQueueLength();
    }

    public int getWebServiceRequestsRunning() {
        if (this.webserviceGate == null) {
            return 0;
        }
        return this.webserviceGate.getLimit() - this.webserviceGate.availablePermits();
    }

    public int getWebServiceRequestsTimedout() {
        if (this.webserviceGate == null) {
            return 0;
        }
        return this.wsTimeouts;
    }

    /**
     * Thrown only by lock when the timed wait expires, and caught only in invoke, which turns it
     * into a 503.
     */
    private class TimeoutException
            extends Exception {

        private static final long serialVersionUID = 1L;

        public TimeoutException() {
        }
    }

    /**
     * Returns at once if the singleton is set; otherwise it blocks until init's notifyAll. The
     * second null check under the lock stops a thread from waiting after the notify has already
     * happened. An interrupt is swallowed, and the recursive call waits again while the singleton
     * is still null.
     */
    public static void waitTillServletInitialized() {
        if (cfcServlet == null) {
            synchronized (serveltInitializedMutex) {
                try {
                    if (cfcServlet == null) {
                        serveltInitializedMutex.wait();
                    }
                } catch (InterruptedException e) {
                }
            }
            if (cfcServlet == null) {
                waitTillServletInitialized();
            }
        }
    }
}
