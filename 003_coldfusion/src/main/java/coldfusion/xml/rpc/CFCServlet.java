/*
 * An Axis servlet that sends each request through a chain of ColdFusion filters built fresh for
 * that request, with the filter that does the real work at the centre. GET requests with the query
 * "wsdl" take the WSDL chain. Other GETs, and POSTs without a SOAPAction header, take the
 * component chain. POSTs with that header take the Axis chain. Each request gets a new remoting
 * FusionContext, which is made current for the chain and then restored. init must run first: it
 * publishes the instance statically, creates the skeleton output directory and may set the Axis
 * client configuration.
 */
package coldfusion.xml.rpc;

import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.runtime.ServletConfigWrapper;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;
import coldfusion.util.Utils;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis.transport.http.AxisServlet;

/**
 * CFCServlet contains cfc specific hook-up code that integrates this remoting client
 * into the ColdFusion runtime.
 */
public final class CFCServlet extends AxisServlet {


    /**
     * This field holds the most recently initialized servlet object.
     */
    private static CFCServlet cfcServlet;
    
    
    
    /**
     * Retrieves the CFCServlet for this particular context
     */
    public static CFCServlet getCFCServlet() {
        // Returns null until init has completed once; after that it returns the most recently
        // initialized instance.
        return cfcServlet;
    }
    
    
    
    /**
     * Initializes the cfc servlet context.
     */
    public void init(ServletConfig config) throws ServletException {
        // The static field is set only after the superclass init succeeds, so a failed init leaves
        // it unchanged.
        super.init(new ServletConfigWrapper(config));
        cfcServlet = this;

        
        // This reads the wrapped configuration stored by the superclass, not the raw argument.
        ServletContext application = this.getServletConfig().getServletContext();
        
        //This path is used to store generated skeleton files.
        //We need to dig out the location to store the files using the application scope.
        String web_inf = application.getRealPath("/WEB-INF");
        // getRealPath returns null when the web application is not expanded on disk, and init then
        // fails instead of writing skeletons to an invalid path.
        if (web_inf == null) {
            throw new ServletException(RB.getString(this, "CFCServlet.NoWEBINF"));
        }
        
        File dir = new File(web_inf + File.separator + "cfc-skeletons");
        // The result of mkdirs is ignored, and an existing directory is left as it is.
        dir.mkdirs();
        application.setAttribute("coldfusion.xml.rpc.CFCServlet.outputdir", dir.getPath());
        
        //Point Axis at the client configuration in WEB-INF unless one is
        //already set.
        String client_config = System.getProperty("axis.ClientConfigFile");
        // This is a JVM-wide system property, so a value set on the command line or by an earlier
        // init is kept.
        if (client_config == null) {
            String config_path = web_inf + File.separator + "client-config.wsdd";
            System.setProperty("axis.ClientConfigFile", config_path);
        }
    }
    
    
    /**
     * Generates a fusion context for the service.
     */
    private FusionContext getFusionContext(ServletRequest request, ServletResponse response) {
        // A new context is made for each request, so no request state is shared between calls.
        FusionContext context = new FusionContext();
        context.setServletObjects(this, request, response);
        context.setIsRemoting(true);
        return context;
    }
    
    
    /**
     * Invokes a fusion filter.
     */
    private void invoke(FusionFilter filter, FusionContext context) throws ServletException, IOException {
        // setCurrent returns the previous context, which the finally block restores even if the
        // chain throws.
        FusionContext oldCtx = FusionContext.setCurrent(context);
        try {
            filter.invoke(context);
        } catch(IOException ex) {
            // The declared checked types and unchecked throwables pass through unchanged; only
            // other Throwables are wrapped to fit the signature.
            throw ex;
        } catch(ServletException ex) {
            throw ex;
        } catch(RuntimeException ex) {
            throw ex;
        } catch(Error ex) {
            throw ex;
        } catch(Throwable ex) {
            throw new ServletException(ex);
        } finally {
            FusionContext.setCurrent(oldCtx);
        }
    }
    
    
    /**
     * Processes a GET request using Axis logic
     */
    public void doAxisGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        super.doGet(request, response);
    }
    
    
    /**
     * Processes a GET request.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)  throws ServletException, IOException {
        String query = Utils.getQueryString(request);
        
        //WSDL request support
        FusionFilter filter;
        // Only a query string equal to "wsdl", ignoring case, selects the WSDL chain; "wsdl&x=1"
        // goes to the component chain.
        if ("wsdl".equalsIgnoreCase(query)) {
            filter = getWSDLFilterChain();
        } else {
            filter = getCFCFilterChain(request);
        }
        
        invoke(filter, getFusionContext(request, response));
    }
    
    
    /**
     * Processes a POST request using Axis logic
     */
    public void doAxisPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        super.doPost(request, response);
    }
    
    
    /**
     * Processes a POST request
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        FusionFilter filter;
        
        //Axis - POST
        if (req.getHeader("SOAPAction") == null) {
            filter = getCFCFilterChain(req);
        } else {
            filter = getAxisFilterChain(2);
        }
        
        invoke(filter, getFusionContext(req, res));
    }
    
    
    /**
     * Gets the standard cfc invocation filter chain.
     */
    private FusionFilter getCFCFilterChain(ServletRequest request) {
        // The chain is built from the inside out: each filter wraps the previous one, so
        // DatasourceFilter, created last, runs first and ComponentFilter runs last.
        FusionFilter filter = new coldfusion.filter.ComponentFilter();
        filter = new coldfusion.filter.ApplicationFilter(filter);
        
        // The debugging service is checked on every request, so enabling or disabling it affects
        // the next request.
        if (coldfusion.server.ServiceFactory.getDebuggingService().isEnabled()) {
            // inserting the debugging filter 
            if (coldfusion.filter.DreamweaverDebugFilter.isDreamweaver(request)) {
                filter = new coldfusion.filter.DreamweaverDebugFilter(filter);
            } else {
                filter = new coldfusion.filter.BrowserDebugFilter(filter);
            }
        }
        
        filter = new coldfusion.filter.PathFilter(filter, this);
        
        // The license filter is added only in single-IP mode, in all three chains.
        if (coldfusion.license.LicenseManager.isSingleIP()) {
            filter = new coldfusion.filter.LicenseFilter(filter);
        }
        
        filter = new coldfusion.filter.ExceptionFilter(filter);
        filter = new coldfusion.filter.ClientScopePersistenceFilter(filter);
        filter = new coldfusion.filter.BrowserFilter(filter);
        
        // Only the component chain asks GlobalsFilter for the form scope; the Axis and WSDL chains
        // pass false.
        boolean needsFormScope = true;
        filter = new coldfusion.filter.GlobalsFilter(filter, needsFormScope);
        filter = new coldfusion.filter.DatasourceFilter(filter);
        
        return filter;
    }
    
    
    /**
     * Gets the Axis filter chain
     */
    private FusionFilter getAxisFilterChain(int method) {
        FusionFilter filter = new coldfusion.filter.AxisFilter(this, method);
        filter = new coldfusion.filter.ApplicationFilter(filter);
        
        // Only the Axis chain adds the request monitor, and only while that filter reports itself
        // enabled.
        if (coldfusion.filter.RequestMonitorFilter.isFilterEnabled()) {
            filter = new coldfusion.filter.RequestMonitorFilter(filter);
        }
        
        filter = new coldfusion.filter.PathFilter(filter, this);
        
        if (coldfusion.license.LicenseManager.isSingleIP()) {
            filter = new coldfusion.filter.LicenseFilter(filter);
        }
        
        filter = new coldfusion.filter.ExceptionFilter(filter);
        filter = new coldfusion.filter.ClientScopePersistenceFilter(filter);
        
        boolean needsFormScope = false;
        filter = new coldfusion.filter.GlobalsFilter(filter, needsFormScope);
        filter = new coldfusion.filter.DatasourceFilter(filter);
        
        return filter;
    }
    
    
    /**
     * A simple response filter chain geared specifically to support wsdl.
     */
    private FusionFilter getWSDLFilterChain() {
        FusionFilter filter = new coldfusion.filter.AxisFilter(this, 1);
        filter = new coldfusion.filter.ApplicationFilter(filter);
        filter = new coldfusion.filter.PathFilter(filter, this);
        
        if (coldfusion.license.LicenseManager.isSingleIP()) {
            filter = new coldfusion.filter.LicenseFilter(filter);
        }
        
        filter = new coldfusion.filter.ExceptionFilter(filter);
        filter = new coldfusion.filter.ClientScopePersistenceFilter(filter);
        // Only the WSDL chain includes CFCFlushFilter, placed outside the exception and
        // client-scope filters.
        filter = new coldfusion.filter.CFCFlushFilter(filter);
        
        boolean needsFormScope = false;
        filter = new coldfusion.filter.GlobalsFilter(filter, needsFormScope);
        filter = new coldfusion.filter.DatasourceFilter(filter);
        
        return filter;
    }

    
    public boolean isDevelopment() {
        DebuggingService ds = ServiceFactory.getDebuggingService();
        // Development mode follows the debugging service's robust setting, not whether debugging
        // is enabled.
        return ds.isRobustEnabled();
    }
    
    
    public String getServletInfo() {
        return "CFC";
    }
} // end class CFCServlet
