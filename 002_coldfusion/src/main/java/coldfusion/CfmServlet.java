/*
 * Handles each CFML request by running it through a chain of nested filters that is built per
 * request. Outside the standard edition, a counting semaphore caps how many requests run at once.
 * init stores a wrapped config, publishes the instance in a static field and wakes threads blocked
 * in waitTillServletInitialized. service installs a fresh FusionContext, rejects some requests
 * early, takes a permit when one is needed and invokes the chain; its finally block releases the
 * permit and restores the previous context. Waits that time out are counted and answered with a
 * configured page or a 503.
 */
package coldfusion;

import coldfusion.debug.LineDebuggerConfig;
import coldfusion.filter.ApplicationFilter;
import coldfusion.filter.BrowserDebugFilter;
import coldfusion.filter.BrowserFilter;
import coldfusion.filter.CachingFilter;
import coldfusion.filter.CfincludeFilter;
import coldfusion.filter.ClientScopePersistenceFilter;
import coldfusion.filter.DatasourceFilter;
import coldfusion.filter.DreamweaverDebugFilter;
import coldfusion.filter.ExceptionFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.GlobalsFilter;
import coldfusion.filter.LicenseFilter;
import coldfusion.filter.MonitoringFilter;
import coldfusion.filter.NoCacheFilter;
import coldfusion.filter.PathFilter;
import coldfusion.filter.RequestMonitorFilter;
import coldfusion.filter.RequestThrottleFilter;
import coldfusion.license.LicenseManager;
import coldfusion.log.CFLogs;
import coldfusion.monitor.MonitoringService;
import coldfusion.runtime.RequestLifecycleListener;
import coldfusion.runtime.ServletConfigWrapper;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.tagext.lang.ReportTag;
import coldfusion.util.DynamicSemaphore;
import coldfusion.util.RB;

import com.linar.jintegra.Cleaner;

import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CfmServlet extends HttpServlet {

    /**
     * Wrapped copy of the config passed to init. getServletConfig returns it instead of the
     * container's object, and processTimeout resolves error page paths through it.
     */
    private ServletConfig servletConfig;
    /**
     * Assigned in init; waitTillServletInitialized blocks until it is non-null.
     */
    private static CfmServlet cfmServlet;
    /**
     * Stays null for the standard edition, because lock returns before creating it; the monitoring
     * getters then report zero.
     */
    private DynamicSemaphore gate; // Handles request limit

    // process timeout requests
    private int timeouts = 0;

    public static CfmServlet getCfmServlet() {
        return cfmServlet;
    }

    /**
     * Monitor shared by init, which notifies after publishing the instance, and
     * waitTillServletInitialized, which waits on it.
     */
    private static final Object serveltInitializedMutex = new Object();
    /**
     * System property read by service; unless it parses as true (Boolean.valueOf,
     * case-insensitive), file manager paths are refused.
     */
    private static final String ENABLE_FCKEDITOR_FILEUPLOAD = "coldfusion.fckupload";

    public void init(ServletConfig config) throws ServletException {
        servletConfig = new ServletConfigWrapper(config);
        cfmServlet = this;

        if ( !ServiceFactory.getLicenseService().isStandard()) {
            // Set the request limit for non-standard editions
        	int requestLimit = ServiceFactory.getRuntimeService().getQueueLimit("request");
        	gate = new DynamicSemaphore ( requestLimit, true );
        }

        LineDebuggerConfig.getInstance().setCtxRoot(config.getServletContext());

        // Notifying under the monitor after cfmServlet is assigned wakes any thread that saw null
        // and then waited; later callers see the field set and never wait.
        synchronized (serveltInitializedMutex) {
			serveltInitializedMutex.notifyAll();
		}
    }

    /**
     * Each filter wraps the one before, so the last one added runs first and CfincludeFilter runs
     * innermost. A GET with debugging off, no request monitor, no single-IP license and the
     * attribute absent gives, from outside in: Caching, Datasource, Globals, NoCache, Browser,
     * ClientScopePersistence, Exception, Path, Monitoring, Application, Cfinclude.
     */
    private FusionFilter getFilterChain(ServletRequest request) {
        FusionFilter filter = new CfincludeFilter();
        if (request.getAttribute("coldfusion.ExceptionFilter.biscuit") == null) {
            filter = new ApplicationFilter(filter);
        }
        if (RequestMonitorFilter.isFilterEnabled())
            filter = new RequestMonitorFilter(filter);

        filter = new MonitoringFilter(filter, "TEMPLATE REQUEST");
        filter = new PathFilter(filter, this);
        if (LicenseManager.isSingleIP())
            filter = new LicenseFilter(filter);

        filter = new ExceptionFilter(filter);
        // With no braces, the if/else sits inside the debugging check, so no debug filter is added
        // when debugging is off.
        if (ServiceFactory.getDebuggingService().isEnabled())
            if (DreamweaverDebugFilter.isDreamweaver(request)) {
                filter = new DreamweaverDebugFilter(filter);
            } else {
                filter = new BrowserDebugFilter(filter);

            }

        filter = new ClientScopePersistenceFilter(filter);
        filter = new BrowserFilter(filter);
        filter = new NoCacheFilter(filter);
        boolean needsFormScope = true;

        filter = new GlobalsFilter(filter, needsFormScope);
        filter = new DatasourceFilter(filter);
        filter = new CachingFilter(filter);

        // The cast assumes an HTTP request; only POSTs get the throttle filter, as the outermost
        // layer.
        if (((HttpServletRequest) request).getMethod().equalsIgnoreCase("POST")) {
            filter = new RequestThrottleFilter(filter);
        }

        return filter;
    }


	public void service(ServletRequest request, ServletResponse response) throws ServletException, IOException {
        FusionContext context = new FusionContext();
        context.setServletObjects(this, request, response);

        // setCurrent returns the context that was current before; finally puts it back.
        FusionContext oldCtx = FusionContext.setCurrent(context);

        // Unless the property is true, a lowercased servlet path containing the file manager
        // segment gets a 403 before any filter runs.
        if (!Boolean.valueOf(System.getProperty(ENABLE_FCKEDITOR_FILEUPLOAD, "false"))) {
            HttpServletRequest httpReq = context.getRequest();
            String uri = httpReq.getServletPath();
            uri = uri.toLowerCase();

            // Deny access to the FCKeditor file manager unless uploads are explicitly enabled
            if (uri.contains("/fckeditor/editor/filemanager")) {
                context.getResponse().sendError(HttpServletResponse.SC_FORBIDDEN,
                                                RB.getString(this, "CfmServlet.accessDenied"));
                return;
            }
        }
        MonitoringService ms = ServiceFactory.getMonitoringService();
        // While monitoring is asking to reject new requests, every URI that does not start with
        // /CFIDE gets a 503.
        if (ms != null && ms.isMonitoringEnabled() && ms.isRejectNewRequestsEnabled()) {
            HttpServletRequest httpReq = context.getRequest();
            String uri = httpReq.getRequestURI();
            if (!uri.startsWith("/CFIDE")) {
                context.getResponse().sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, RB.getString(this, "CfmServlet.busy"));
                return;
            }
        }

        FusionFilter filterChain = getFilterChain(request);
        boolean lockAcquired = false;

        try {
            // If lock throws, lockAcquired stays false, so finally does not release a permit this
            // thread never got.
            lockAcquired = lock(request); // this never happens for standard edition.
            filterChain.invoke(context);
        } catch (IOException ex) {
            throw ex;
        } catch (ServletException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw ex;
        } catch (TimeoutException ex) {
            processTimeout(response);
            return;
        } catch (Error ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new ServletException(ex);
        } finally {
            // A permit is released only when lock returned true. Standard edition, /CFIDE and
            // timed-out requests never release one.
            if (lockAcquired) {
                gate.release();
            }
            FusionContext.setCurrent(oldCtx);
            RequestLifecycleListener.onRequestEnd(1, null);
        }
    }

    /**
     * Returns true only when a permit was taken, and the caller must then release it. The wait is
     * bounded by the queue timeout in seconds when timeoutRequests is on; zero or below waits
     * without limit. For example, a timeout of 30 calls tryAcquire for 30 seconds and throws if no
     * permit frees up.
     */
    private boolean lock(ServletRequest request) throws InterruptedException, TimeoutException {
        if (ServiceFactory.getLicenseService().isStandard()) {
            return false;
        }
        // Create the gate lazily if it was not set up in init
        if (gate == null) {
            int requestLimit = ServiceFactory.getRuntimeService().getQueueLimit("request");
            gate = new DynamicSemaphore(requestLimit, true);
        }
        if (request instanceof HttpServletRequest) {
            HttpServletRequest httpReq = (HttpServletRequest) request;
            String uri = httpReq.getRequestURI();
            // Requests under /CFIDE skip the limit and take no permit.
            if (uri.startsWith("/CFIDE")) {
                return false;
            }
        }
        RuntimeService runtime = ServiceFactory.getRuntimeService();
        long timeout = -1;
        if (runtime.timeoutRequests()) {
			timeout = runtime.getQueueTimeout();
        }
        if (timeout <= 0) {
			gate.acquire();
        } else {
            if (!gate.tryAcquire(timeout, TimeUnit.SECONDS)) {
				throw new TimeoutException();
			}
        }

        return true;
    }

    private void processTimeout(ServletResponse response) {
        ServiceFactory.getMetricsService().updateMetric("ReqTimedOut", 1);
        timeouts++;
        boolean customErrorSent = false;
        // The custom page is used only when the configured name is non-empty, getRealPath resolves
        // it, and the file exists and is readable.
        String page = (String) ServiceFactory.getRuntimeService().getErrors().get("queue_timeout");
        String pagePath = servletConfig.getServletContext().getRealPath(page);
        if (page != null && page.length() != 0 && pagePath != null) {
            File f = new File(pagePath);
            if (f.exists() && f.canRead()) {
                try {
                    FileReader in = new FileReader(f);
                    try {
                        PrintWriter out = response.getWriter();
                        char buf[] = new char[1024];
                        int n;
                        // Copies the file in 1024-char chunks until read returns -1.
                        while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
                        response.flushBuffer();
                        customErrorSent = true;
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        // Any IOException while copying leaves customErrorSent false, so the 503 fallback below is
        // attempted.
        if (!customErrorSent) {
            HttpServletResponse r = (HttpServletResponse) response;
            try {
                r.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, RB.getString(this, "CfmServlet.timeout"));
            } catch (IOException e) {
            }
        }
    }

    public String getServletInfo() {
        return "Cfm Servlet build " + Version.getVersionString();
    }

    // return metadata about the servlet
    public ServletConfig getServletConfig() {
        return servletConfig;
    }

    /**
     * Has no effect when no gate exists.
     */
    public void setRequestLimit(int limit) {
        if (gate != null) {
            gate.setLimit(limit);
        }
    }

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
        // Running count is the limit minus free permits: a limit of 10 with 3 free reports 7.
        return gate.getLimit() - gate.availablePermits();
    }

    public int getRequestsTimedout() {
        if (gate == null) {
            return 0;
        }
        // The counter is reported only when a gate exists, so the standard edition always shows
        // zero.
        return timeouts;
    }

    //this method is called by application server when shutting down CF
    public void destroy() {
        // Cleanup runs only on Windows; other platforms return at once.
        if (!SystemInfo.isWindows()) {
			return;
		}
        try {
            // The report engine is shut down only if a report tag has run; exceptions are ignored
            // so COM cleanup still happens.
            if (ReportTag.reportCalled) {
                CFLogs.SERVER_LOG.debug(RB.getString(this, "coldfusion.cfcrystal.shutdown"));
                ReportTag tag = new ReportTag();
                tag.shutdown();
            }
        } catch (Exception e) {
        }

        // Release native COM handles held by JIntegra
        try {
            // Any Throwable from loading the native library or releasing handles is swallowed.
            System.loadLibrary("ntvinv");
            CFLogs.SERVER_LOG.debug(RB.getString(this, "coldfusion.com.release"));
            Cleaner.releaseAll();
        } catch (Throwable e) {
        }
    }

    /**
     * Checked exception thrown by lock when a permit wait expires.
     */
    private class TimeoutException extends Exception {
        public TimeoutException() {
        }
    }

    /**
     * Returns at once if the instance is set. Otherwise it rechecks under the monitor before
     * waiting, so it cannot wait for a notify that already happened. It swallows interruption and
     * recurses while the field is still null.
     */
    public static void waitTillServletInitialized() {
        if (CfmServlet.cfmServlet == null) {
            synchronized (serveltInitializedMutex) {
                try {
                    //is servlet is already initialized, servelt's init() method would have notified (much before the below lines execute)
                    if (CfmServlet.cfmServlet == null) {
                        serveltInitializedMutex.wait();
                    }
                } catch (InterruptedException ie) {
                }
            }
            if (CfmServlet.cfmServlet == null) //lets try in low probability cases though should hit the optimal path i.e.the first part
            {
				waitTillServletInitialized();
			}
        }
    }
}
