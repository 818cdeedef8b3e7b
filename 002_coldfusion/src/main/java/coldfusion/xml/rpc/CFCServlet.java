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
import coldfusion.util.DynamicSemaphore;
import coldfusion.util.RB;
import coldfusion.util.Utils;

import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis.AxisProperties;
import org.apache.axis.transport.http.AxisServlet;

/**
 *  This class represents the CFC Servlet.
 *
 *  CFCs can be called as web services: use "?wsdl" after the URL to expose the WSDL.
 *  For example, if your webapp context is "coldfusion"
 *  <b>http://localhost/coldfusion/wstest.cfc?wsdl</b>
 *  and <b>http://localhost/coldfusion/wstest.cfc</b> are the two URL patterns that would
 *  be used to access the WSDL or to use the web service.
 */
public final class CFCServlet extends AxisServlet
{
 	// the initialized servlet instance
 	private static CFCServlet cfcServlet;
    /**
     * Null until init has run; waitTillServletInitialized blocks until it is set.
     */
    public static CFCServlet getCFCServlet()
    {
        return cfcServlet;
    }
    
    /**
     * The gates exist only for non-standard licenses; all getters and setters below treat a null
     * gate as "no limit" and report zero.
     */
    private DynamicSemaphore cfcGate;
    private DynamicSemaphore webserviceGate;
    
    /**
     * Plain int counters updated without synchronisation, so concurrent timeouts may be
     * undercounted.
     */
    private int cfcTimeouts=0;
    private int wsTimeouts=0;
    
    private static final Object serveltInitializedMutex = new Object();

    /**
     * Init ...
     *
     * @exception ServletException
     */
    public void init( ServletConfig config ) throws ServletException
    {
    	ServletConfigWrapper _config = new ServletConfigWrapper(config);
        super.init(_config);
        // Published before the rest of init finishes; waiters are only notified at the end.
        cfcServlet = this;

        ServletContext application = this.getServletConfig().getServletContext();
        
        // returns the WEB-INF directory
        String web_inf = application.getRealPath("/WEB-INF");
        
        if (web_inf == null)
            throw new ServletException(RB.getString(this, "CFCServlet.NoWEBINF"));
        
        // set up the skeleton loader directory
        File dir = new File(web_inf + File.separator + "cfc-skeletons");
        // The result is ignored; an existing or uncreatable directory is not reported here.
        dir.mkdirs();
        
        application.setAttribute("coldfusion.xml.rpc.CFCServlet.outputdir", dir.getPath());
        
        // set the client config file if it hasn't been already
        String client_config = AxisProperties.getProperty("axis.ClientConfigFile");
        // An explicitly configured client config file is left alone.
        if(client_config == null)
        {
            String config_path = application.getRealPath("/WEB-INF/client-config.wsdd");
            AxisProperties.setProperty("axis.ClientConfigFile", config_path);
        }

        // queue limits come from the runtime service
        if (!ServiceFactory.getLicenseService().isStandard())
        {
            RuntimeService runtime = (RuntimeService) ServiceFactory.getRuntimeService();
            // Both gates are created fair, so queued requests are admitted in arrival order.
            cfcGate = new DynamicSemaphore(runtime.getQueueLimit("cfc"), true);
            webserviceGate = new DynamicSemaphore(runtime.getQueueLimit("webservice"), true);
        }

        synchronized (serveltInitializedMutex)
        {
            // Wakes every thread blocked in waitTillServletInitialized.
            serveltInitializedMutex.notifyAll();
        }
    }

    /**
     *  Make a FusionContext out of the servlet request and response
     *
     *  @param rq  Servlet request
     *  @param rs  servlet response
     *  @return    contructed fusioncontext
     *
     */
    private FusionContext getFusionContext( ServletRequest rq, ServletResponse rs )
    {
   		FusionContext ctx = new FusionContext();
        ctx.setServletObjects(this, rq, rs);
        ctx.setIsRemoting(true);
        return ctx;
    }

    /**
     *  This is the method that does the request for get and post
     *
     *  @param filter  filter chain
     *  @param ctx     fusion context
     *  @exception ServletException
     *  @exception IOException
     *
     */
    private void invoke( FusionFilter filter, FusionContext ctx, boolean isWebService )
            throws ServletException, IOException
    {
        // The previous context is restored in finally so nested or reused threads see their own
        // context again.
        FusionContext oldCtx = FusionContext.setCurrent(ctx);
        boolean lockAcquired = false;

        try
        {
            // acquire lock
            lockAcquired = lock(isWebService);

            // and invoke filter chain
            filter.invoke( ctx );
        }
        catch (IOException ioe)
        {
            throw ioe;
        }
        catch (ServletException se)
        {
            throw se;
        }
        catch (TimeoutException te)
        {
			// A queue timeout is answered with a 503 instead of an exception.
			processTimeout(isWebService, ctx.getResponse());
        }
        catch (Throwable t)
        {
            throw new ServletException(t);
        }
        finally
        {
            // A permit is released only if lock acquired one; releasing after a timeout or on
            // standard licenses would raise the limit.
            if (lockAcquired)
            {
                if (isWebService)
                    webserviceGate.release();
                else
                    cfcGate.release();
            }
            FusionContext.setCurrent(oldCtx);

            // Runs after every request, including failed and timed-out ones.
            RequestLifecycleListener.onRequestEnd(2, null);
        }
    }

    private boolean lock(boolean isWebservice) throws InterruptedException, TimeoutException
    {
        if (ServiceFactory.getLicenseService().isStandard())
            return false;               // no locking required

        RuntimeService runtime = (RuntimeService) ServiceFactory.getRuntimeService();
        long timeout = -1;

        if (runtime.timeoutRequests())
            timeout = runtime.getQueueTimeout();

        DynamicSemaphore gate = (isWebservice ? webserviceGate : cfcGate);

        // A non-positive timeout, or request timeouts being disabled, means waiting without limit.
        if (timeout <= 0)
            gate.acquire();
        else
        {
            // The queue timeout is in seconds; a value of 30 waits up to 30 seconds for a permit.
            if (!gate.tryAcquire(timeout, TimeUnit.SECONDS))
                throw new TimeoutException();
        }

        return true;
    }

    private void processTimeout(boolean isWebservice, HttpServletResponse response)
    {
        ServiceFactory.getMetricsService().updateMetric("ReqTimedOut", 1);

        String msg;
        if (isWebservice)
        {
            wsTimeouts++;
            msg = RB.getString(this, "CFCServet.webserviceTimeout");
        }
        else
        {
            cfcTimeouts++;
            msg = RB.getString(this, "CFCServet.cfcTimeout");
        }

        try
        {
			response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, msg);
        }
        catch (IOException e)
        {
        }
    }

	/**
	 * This method invokes the Axis servlet, the superclass, so that we can
	 * derive our own "gets".
	 * @param rq
	 * @param rs
	 * @exception ServletException
	 * @exception IOException
	 */
	public void doAxisGet(HttpServletRequest rq, HttpServletResponse rs)
			throws ServletException, IOException
	{
		super.doGet(rq, rs);
	}

    /**
     *  Get ...
     *
     *  @param rq  servlet request
     *  @param rs  servlet response
     *  @exception ServletException
     *  @exception IOException
     *
     */
    public void doGet( HttpServletRequest rq, HttpServletResponse rs ) throws ServletException, IOException
    {
        String queryString = Utils.getQueryString( rq );

        // Only a query string of exactly "wsdl", in any case, is treated as a WSDL request, and it
        // is counted against the web service gate.
        boolean isWebService = "wsdl".equalsIgnoreCase(queryString);
        FusionFilter filter;
        
        if (isWebService)
            filter = getWSDLFilterChain();
        else
            filter = getCFCFilterChain(rq);

        invoke(filter, getFusionContext(rq,rs), isWebService);
    }

	/**
	 * This method invokes the Axis servlet, the superclass, so that we can
	 * derive our own "post".
	 * @param rq
	 * @param rs
	 * @exception ServletException
	 * @exception IOException
	 */
	public void doAxisPost(HttpServletRequest rq, HttpServletResponse rs)
			throws ServletException, IOException
	{
		super.doPost(rq, rs);
	}

    /**
     *  Post ...
     *
     *  @param rq  servlet request
     *  @param rs  servlet response
     *  @exception ServletException
     *  @exception IOException
     *
     */
    public void doPost( HttpServletRequest rq, HttpServletResponse rs ) throws ServletException, IOException
    {
        /**
         *  Because CFCs are available via web service, we must include the web service filterchain
         *  to check for SOAPAction in the request header.  If no SOAPAction, it's a normal
         *  CFC request, use regular filter chain, otherwise, web service chain.
         */

        boolean isWebService = (rq.getHeader("SOAPAction") != null);
        FusionFilter filter;
        
        if (!isWebService)
            filter = getCFCFilterChain(rq);
        else
            filter = getAxisFilterChain(2);

        invoke(filter, getFusionContext(rq,rs), isWebService);
    }

    /**
     *  The CFC filter chain used in the CFC servlet.
     *
     * @param rq current servlet request, needed for DWDebug
     * @return                  the filter chain object
     */
    private FusionFilter getCFCFilterChain(ServletRequest rq)
    {
       	FusionFilter filter;

        // Filters are wrapped inside out: the last one created runs first, so DatasourceFilter is
        // outermost and ComponentFilter innermost.
        filter = new ComponentFilter();
        filter = new ApplicationFilter(filter, 3);

        if (RequestMonitorFilter.isFilterEnabled())
		   filter = new RequestMonitorFilter(filter);

        if (ServiceFactory.getDebuggingService().isEnabled())
        {
			if (DreamweaverDebugFilter.isDreamweaver(rq))
               filter = new DreamweaverDebugFilter(filter);
			else
               filter = new BrowserDebugFilter(filter);
        }

        filter = new MonitoringFilter(filter, "CFC REQUEST");

        filter = new PathFilter(filter, this);
        
        // check to see if single ip license - standard license does not require further checks
        if (LicenseManager.isSingleIP())
            filter = new LicenseFilter(filter);

        // must be underneath PathFilter so that exception template can get variables from page context
        filter = new ExceptionFilter(filter);

        filter = new ClientScopePersistenceFilter(filter);

        // this one comes before Globals, because it uses URL/FORM collections to store data... must be above the formextract
        filter = new BrowserFilter(filter);

        // keep this early, requires access to URL collection
        filter = new NoCacheFilter(filter);

        // CFC requests need the form scope; the Axis and WSDL chains pass false because the body
        // is a SOAP envelope or absent.
        boolean needsFormScope = true;

        filter = new GlobalsFilter(filter, needsFormScope);

        // leave at bottom
        filter = new DatasourceFilter(filter);

        return filter;
    }

    /**
     *  The Axis filter chain used in the CFC servlet
     *
     *  @param method  filter chain selector
     *  @return        return the appropriate axis filter chain object
     *
     */
    private FusionFilter getAxisFilterChain( int method )
    {
       	FusionFilter filter = new AxisFilter(this, method);
        filter = new ApplicationFilter(filter, 1);

        if (RequestMonitorFilter.isFilterEnabled())
			filter = new RequestMonitorFilter(filter);

        filter = new MonitoringFilter(filter, "WEB SERVICE REQUEST");

        filter = new PathFilter(filter, this);
        
        // check to see if single ip license - standard license does not require further checks
        if (LicenseManager.isSingleIP())
            filter = new LicenseFilter(filter);

        // must be above ClientScopePersistenceFilter, so that exception template can view client vars
        filter = new ExceptionFilter(filter);

        filter = new ClientScopePersistenceFilter(filter);

        boolean needsFormScope = false;

        filter = new GlobalsFilter(filter, needsFormScope);


        // leave at bottom
        filter = new DatasourceFilter(filter);

        return filter;
    }

    /**
    * This filter is used for the retrieval of the WSDL.  The
    * PathFilter should be fairly high up in the food chain
    */
    private FusionFilter getWSDLFilterChain()
    {
       	// we can filter for WSDL only... we can ignore the rest as it is directed elsewhere.
	   	FusionFilter filter = new AxisFilter(this, 1);

	   	filter = new ApplicationFilter(filter, 2);

        // We still need to check the path to get the variable scopes
        filter = new PathFilter(filter, this);

        // for license compliance!
        if (LicenseManager.isSingleIP())
            filter = new LicenseFilter(filter);

        // must be above ClientScopePersistenceFilter so that exception template can view client variables
        filter = new ExceptionFilter(filter);

        filter = new ClientScopePersistenceFilter(filter);

        filter = new CFCFlushFilter(filter);

        boolean needsFormScope = false;

        filter = new GlobalsFilter(filter, needsFormScope);

        // leave at bottom
        filter = new DatasourceFilter(filter);

        return filter;
    }

    public boolean isDevelopment()
	{
		DebuggingService ds = ServiceFactory.getDebuggingService();
		return(ds.isRobustEnabled());
	}

    /**
    * Servlet description.
    */
    public String getServletInfo()
    {
        return "CFC";
    }

    public void setCFCRequestLimit(int gateLimit)
    {
        if (cfcGate != null)
            cfcGate.setLimit(gateLimit);
    }

    public int getCFCRequestLimit()
    {
        if (cfcGate == null) return 0;

        return cfcGate.getLimit();
    }


    public int getCFCRequestsQueued()
    {
        if (cfcGate == null)
            return 0;

        return cfcGate.getQueueLength();
    }

    public int getCFCRequestsRunning()
    {
        if (cfcGate == null)
            return 0;

        // Running requests are the limit minus free permits; a limit of 10 with 3 free permits
        // reports 7.
        return cfcGate.getLimit() - cfcGate.availablePermits();
    }

    public int getCFCRequestsTimedout()
    {
        if (cfcGate == null)
            return 0;

        return cfcTimeouts;
    }

    public void setWebServiceRequestLimit(int gateLimit)
    {
        if (webserviceGate != null)
            webserviceGate.setLimit(gateLimit);
    }


    public int getWebServiceRequestLimit()
    {
        if (webserviceGate == null)
            return 0;

        return webserviceGate.getLimit();
    }


    public int getWebServiceRequestsQueued()
    {
        if (webserviceGate == null)
            return 0;

        return webserviceGate.getQueueLength();
    }

    public int getWebServiceRequestsRunning()
    {
        if (webserviceGate == null)
            return 0;

        return webserviceGate.getLimit() - webserviceGate.availablePermits();
    }

    public int getWebServiceRequestsTimedout()
    {
        if (webserviceGate == null) return 0;

        return wsTimeouts;
    }

	// --------------------------------------------------------------------------
	private class TimeoutException extends Exception
	{
		public TimeoutException()
		{
        }
	}

    /**
     * Returns at once if the servlet is already set; otherwise waits for init's notification and
     * rechecks, recursing on spurious or early wakeups.
     */
    public static void waitTillServletInitialized()
    {
        // wait till servlet is initialized
        if (cfcServlet == null)
        {
            synchronized (serveltInitializedMutex)
            {
                try
                {
                    // cfcServlet is checked again under the lock, so a notification sent before
                    // this point is not waited for.
                    if (cfcServlet == null)
                        serveltInitializedMutex.wait();
                }
                catch (InterruptedException ie)
                {
                }
            }
            if (cfcServlet == null)
                 waitTillServletInitialized();
        }
    }

} // end of class
