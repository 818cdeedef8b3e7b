/*
 * Serves template requests. Each call to service binds a fresh FusionContext to the thread,
 * rejects a few requests early, then builds a chain of nested filters for that request and runs
 * it; afterwards it restores the previous context and signals the end of the request. Concurrency
 * is bounded by one DynamicSemaphore, gate, which all requests share and which never exists under
 * a standard license; lock takes a permit and the finally block of service releases it. A wait
 * that times out is answered by processTimeout with a 503 page. The static instance and a mutex
 * let other code block in waitTillServletInitialized until init has run, and the getters expose
 * gate counts.
 */
package coldfusion;

import coldfusion.filter.ApplicationFilter;
import coldfusion.filter.BrowserDebugFilter;
import coldfusion.filter.BrowserFilter;
import coldfusion.filter.CFFiddleFilter;
import coldfusion.filter.CachingFilter;
import coldfusion.filter.CfincludeFilter;
import coldfusion.filter.ClientScopePersistenceFilter;
import coldfusion.filter.DatasourceFilter;
import coldfusion.filter.DreamweaverDebugFilter;
import coldfusion.filter.ExceptionFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.GlobalsFilter;
import coldfusion.filter.IpFilter;
import coldfusion.filter.LicenseFilter;
import coldfusion.filter.MonitoringFilter;
import coldfusion.filter.NoCacheFilter;
import coldfusion.filter.PathFilter;
import coldfusion.filter.RequestMonitorFilter;
import coldfusion.filter.RequestThrottleFilter;
import coldfusion.license.LicenseManager;
import coldfusion.runtime.RequestLifecycleListener;
import coldfusion.runtime.ServletConfigWrapper;
import coldfusion.server.COMService;
import coldfusion.server.DebuggingService;
import coldfusion.server.MonitoringService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.util.DynamicSemaphore;
import coldfusion.util.RB;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CfmServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;
    private ServletConfig servletConfig;
    /**
     * Set by init to the instance that was last initialized; it is null until then, which callers
     * of getCfmServlet must allow for.
     */
    private static CfmServlet cfmServlet;
    /**
     * Permit pool that limits concurrent template requests; it stays null under a standard
     * license, so every getter that reads it checks for null first.
     */
    private DynamicSemaphore gate;
    /**
     * Counts requests answered by processTimeout; getRequestsTimedout reads it.
     */
    private int timeouts = 0;
    /**
     * Monitor that init notifies after the instance is stored; waitTillServletInitialized waits on
     * it.
     */
    private static final Object serveltInitializedMutex = new Object();
    /**
     * Read once at class load from the coldfusion.fckupload system property, default false; while
     * it is false, service answers 403 to any servlet path that contains the file manager segment
     * checked there.
     */
    private static final boolean ENABLE_FCKEDITOR_FILEUPLOAD =
        Boolean.valueOf(System.getProperty("coldfusion.fckupload", "false"))
            .booleanValue();

    public static CfmServlet getCfmServlet() {
        return cfmServlet;
    }

    /**
     * Wraps the config so that getServletConfig returns the wrapper, and publishes the instance
     * for static access. Unless the license is standard, it sizes the gate from the runtime's
     * request queue limit. It points the line debugger at this context when debugging is
     * available, and last of all wakes any thread blocked in waitTillServletInitialized.
     */
    public void init(final ServletConfig config) throws ServletException {
        // Keep a reference to the config
        servletConfig = new ServletConfigWrapper(config);

        // store a handle to this servlet for static access
        cfmServlet = this;

        if (!ServiceFactory.getLicenseService().isStandard ()) {
            // limit concurrent requests.
            int requestLimit = ServiceFactory.getRuntimeService ().getQueueLimit ("request");
            gate = new DynamicSemaphore (requestLimit, true);
        }

        DebuggingService debuggingService =
            ServiceFactory.getDebuggingService();
        if (debuggingService != null) {
            debuggingService.setContextRootForLineDebugger(config
                .getServletContext());
        }

        // Notify only after cfmServlet is set, so that waiters re-checking it in their loop see
        // the instance and stop waiting.
        synchronized (serveltInitializedMutex) {
            serveltInitializedMutex.notifyAll();
        }
    }

    /**
     * Builds the chain inside out: each new filter wraps the previous one, so the last one added
     * runs first. Counted from the outermost, the order is RequestThrottleFilter for POST,
     * CachingFilter, DatasourceFilter, GlobalsFilter, NoCacheFilter, BrowserFilter,
     * ClientScopePersistenceFilter, the optional debug filter, ExceptionFilter, the optional
     * LicenseFilter, IpFilter, the optional CFFiddleFilter, PathFilter, MonitoringFilter, the
     * optional RequestMonitorFilter, the optional ApplicationFilter, and CfincludeFilter.
     */
    private FusionFilter getFilterChain(ServletRequest request) {
        FusionFilter filter = new CfincludeFilter();
        // ApplicationFilter is left out when the request already carries this attribute; otherwise
        // it sits directly around CfincludeFilter.
        if (null == request.getAttribute("coldfusion.ExceptionFilter.biscuit"))
            filter = new ApplicationFilter(filter);
        
        if (RequestMonitorFilter.isFilterEnabled()){
        	filter = new RequestMonitorFilter(filter);
        }
        filter = new MonitoringFilter(filter, "TEMPLATE REQUEST");
        filter = new PathFilter(filter, this);
        
        if(ServiceFactory.isFiddleServiceEnabled())
        	filter = new CFFiddleFilter(filter,this);

        filter = new IpFilter(filter);

        if (LicenseManager.isSingleIP ())
        {
            filter = new LicenseFilter(filter);
        }

        filter = new ExceptionFilter(filter);

        DebuggingService debuggingService =
            ServiceFactory.getDebuggingService();

        // At most one debug filter is added, and only while the debugging service exists and is
        // enabled; the request decides which of the two kinds is used.
        if (debuggingService != null && debuggingService.isEnabled()) {
            boolean isDreamweaverRequest =
                DreamweaverDebugFilter.isDreamweaver(request);
            if (isDreamweaverRequest)
                filter = new DreamweaverDebugFilter(filter);
            else
                filter = new BrowserDebugFilter(filter);
        }
        filter = new ClientScopePersistenceFilter(filter);
        filter = new BrowserFilter(filter);
        filter = new NoCacheFilter(filter);
        // The form scope is always requested for this servlet's requests.
        boolean needsFormScope = true;
        filter = new GlobalsFilter(filter, needsFormScope);
        filter = new DatasourceFilter(filter);
        filter = new CachingFilter(filter);
        // Only POST requests pass through the throttle, which becomes the outermost filter; the
        // cast assumes an HTTP request.
        if(((HttpServletRequest) request).getMethod().equalsIgnoreCase("POST"))
        	filter = new RequestThrottleFilter(filter);
        return filter;
    }

    public void service(ServletRequest request, ServletResponse response)
            throws ServletException, IOException {
        FusionContext context = new FusionContext();
        context.setServletObjects(this, request, response);

        // Make this context available for this thread
        FusionContext oldCtx = FusionContext.setCurrent(context);
        // Checked before the filter chain and the gate, so a blocked file manager path never takes
        // a permit; the path is lowercased so the match ignores case.
        if (!ENABLE_FCKEDITOR_FILEUPLOAD) {
            HttpServletRequest httpReq = context.getRequest();
            String uri = httpReq.getServletPath();
            uri = uri.toLowerCase();
            if (uri.contains("/fckeditor/editor/filemanager")) {
                context.getResponse().sendError(HttpServletResponse.SC_FORBIDDEN, RB.getString(this, "CfmServlet.accessDenied"));
                return;
            }
        }
        // Check before allowing the request to enter the filter chain if reject new requests is turned on or not.
        MonitoringService monitoringService = ServiceFactory.getMonitoringService();
        // Applies only when monitoring is on and set to reject new requests. URIs that start with
        // /CFIDE still go through; all others get a 503 with a localized busy message.
        if (monitoringService != null && monitoringService.isMonitoringEnabled() && monitoringService.isRejectNewRequestsEnabled()){
        	HttpServletRequest httpReq = context.getRequest();
            String uri = httpReq.getRequestURI();
            if (!uri.startsWith("/CFIDE")) {
            	context.getResponse().sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, RB.getString(this, "CfmServlet.busy"));
            	return;
            }
        }
        // The chain is built for each request because its shape depends on the request method, a
        // request attribute and the current service settings.
        FusionFilter filterChain = getFilterChain(request);
        // Records whether lock actually took a permit. A false return, from a standard license or
        // a /CFIDE URI, or an exception thrown before a permit was taken, means finally must not
        // release.
        boolean lockAcquired = false;
        try {
            lockAcquired = lock(request);
            // do the page calls
            filterChain.invoke(context);
        } catch (IOException ex) {
        	// I/O, servlet and runtime exceptions and errors pass through unchanged; any other
        	// checked throwable, such as an interrupt while waiting in lock, is wrapped in a
        	// ServletException.
        	throw ex;
        } catch (ServletException ex) {
        	throw ex;
        } catch (RuntimeException ex) {
        	throw ex;
        } catch (TimeoutException ex) {
            // The wait for a permit ran out, so the timeout page is sent instead of an exception
            // being propagated.
            processTimeout(response);
            return;
        } catch (Error ex) {
        	throw ex;
        } catch (Throwable ex) {
        	throw new ServletException(ex);
        } finally {
            // Release only a permit that this request took.
            if (lockAcquired) {
                gate.release();
            }
            // No longer processing this request
            FusionContext.setCurrent(oldCtx);
            // Runs for every request that reached the try, however it ended.
            RequestLifecycleListener.onRequestEnd(1, null);
        }
    }

    /**
     * Returns true only when a permit was taken, and creates the gate if init did not. With
     * request timeouts enabled and a positive queue timeout, for example 30, tryAcquire waits at
     * most 30 seconds, and a failed wait throws TimeoutException. With timeouts disabled, or with
     * a timeout of zero or less, acquire waits without limit.
     */
    private boolean lock(ServletRequest request)
            throws InterruptedException, TimeoutException {
        // Standard is no limit on concurrent requests through this acquire
        if (ServiceFactory.getLicenseService().isStandard ()) {
            return false;
        }
        
        if (gate == null) {
            int requestLimit = ServiceFactory.getRuntimeService ().getQueueLimit ("request");
            gate = new DynamicSemaphore (requestLimit, true);
        }

        // /CFIDE requests skip the gate entirely, so they are counted neither as running nor as
        // queued.
        if (request instanceof HttpServletRequest) {
            HttpServletRequest httpReq = (HttpServletRequest) request;
            String uri = httpReq.getRequestURI();
            // TODO truly inspect the servlet context path("/cfide")
            if (uri.startsWith("/CFIDE"))
                return false; // allow administrative requests through
        }

        // Limit requests going through this acquire
        RuntimeService runtime = ServiceFactory.getRuntimeService();
        long timeout = -1;
        // Only wait a limited time when timing out requests is enabled
        if (runtime.timeoutRequests())
            timeout = runtime.getQueueTimeout();
        if (timeout <= 0)
            gate.acquire();
        else if (!gate.tryAcquire(timeout, TimeUnit.SECONDS))
            throw new TimeoutException();
        return true;
    }

    /**
     * Increments the error metric and the timeout count, then tries to send the custom
     * queue_timeout page from the runtime's error settings, mapped to a real file path. The file
     * is copied to the response writer in 1024-char chunks, the status is set to 503 and the
     * buffer is flushed. If the page is unset, unmappable or unreadable, or any IOException
     * occurs, a plain 503 with a localized timeout message is sent instead.
     */
    private void processTimeout(ServletResponse response) {
        ServiceFactory.getMetricsService().updateMetric("errorCount", 1);
        timeouts++;
        boolean customErrorSent = false;
        // yes, I'm getting the custom error page fresh each time. this is
        // intentional
        String page =
            (String) ServiceFactory.getRuntimeService().getErrors()
                .get("queue_timeout");
        String pagePath =
            servletConfig.getServletContext().getRealPath(page);
        // All three checks are needed, because getRealPath returns null for a path it cannot
        // translate.
        if (page != null && page.length() != 0 && pagePath != null) {
            File f = new File(pagePath);
            if (f.exists() && f.canRead()) {
                FileReader in = null;
                try {
                    in = new FileReader(f);
                    PrintWriter out = response.getWriter();
                    char[] buf = new char[1024];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    if (response instanceof HttpServletResponse) {
                        HttpServletResponse r =
                            (HttpServletResponse) response;
                        r.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
                    }
                    response.flushBuffer();
                    customErrorSent = true;
                } catch (IOException e) {
                    // By catching the exception here, we won't throw any
                    // before throwing the standard
                    // ColdFusion error below.
                } finally {
                    // The reader is closed on every path; a failure to close is ignored, so the
                    // fallback decision rests on customErrorSent alone.
                    if (null != in) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // ignore this exception, we will send the
                            // ColdFusion error
                        }
                    }

                }
            }
        }
        if (!customErrorSent) {
            // Reached whenever the custom page was not sent; the cast assumes an HTTP response.
            HttpServletResponse r = (HttpServletResponse) response;
            try {
                r.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, RB.getString(this, "CfmServlet.timeout"));
            } catch (IOException ex) {
                // this exception can be ignored
            }
        }
    }

    public String getServletInfo() {
        return "Cfm Servlet build " + Version.getVersionString();
    }

    public ServletConfig getServletConfig() {
        return servletConfig;
    }

    /**
     * Has no effect while the gate is null, so a limit set under a standard license is not kept.
     */
    protected void setRequestLimit(int limit) {
        if (gate != null) {
            gate.setLimit(limit);
        }
    }

    /**
     * Returns zero when no gate exists, as do the other counters below.
     */
    public int getRequestLimit() {
        if (gate == null) {
            return 0;
        }
        return gate.getLimit();
    }

    public int getRequestsQueued() {
        if (gate == null) {
            return 0;
        }
        return gate.getQueueLength();
    }

    public int getRequestsRunning() {
        if (gate == null) {
            return 0;
        }
        // Permits in use: for example, a limit of 10 with 3 permits available gives 7 running.
        return (gate.getLimit() - gate.availablePermits());
    }

    public int getRequestsTimedout() {
        if (gate == null) {
            return 0;
        }
        return timeouts;
    }

    /**
     * COM objects are released at shutdown only on Windows.
     */
    public void destroy() {
        if (!SystemInfo.isWindows()) {
            // no COM objects on non-windows platforms
            return;
        }
        COMService comService = ServiceFactory.getComService();
        if (comService != null) {
            comService.releaseCOM();
        }
    }

    /**
     * Checked exception thrown by lock when a timed wait for a permit fails; service catches it
     * and calls processTimeout. It is an inner class, separate from the java.util.concurrent
     * exception of the same name.
     */
    private class TimeoutException extends Exception {
        private static final long serialVersionUID = 1L;

        public TimeoutException() {
        }
    }

    /**
     * Blocks the caller until init has stored the instance. The unlocked null check is a fast path
     * once init has run. The loop re-checks after each wake-up, and interrupts are swallowed, so
     * the wait goes on until the instance appears.
     */
    public static void waitTillServletInitialized() {
        if (null == cfmServlet) {
            synchronized (serveltInitializedMutex) {
                while (null == cfmServlet) {
                    try {
                        serveltInitializedMutex.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }
}
