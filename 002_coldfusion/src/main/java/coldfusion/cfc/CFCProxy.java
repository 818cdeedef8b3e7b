package coldfusion.cfc;

import coldfusion.filter.ApplicationFilter;
import coldfusion.filter.ClientScopePersistenceFilter;
import coldfusion.filter.DatasourceFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.GlobalsFilter;
import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.license.LicenseManager;
import coldfusion.runtime.Cast;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.UDFMethod;
import coldfusion.server.LicenseService;
import coldfusion.server.ServiceFactory;
import coldfusion.xml.rpc.CFCServlet;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class instantiates a CFC or CFCController, executes any Application.cfm file
 * and executes invokes the method called.  Call CFCProxy.invoke(method, args) to
 * call the cfc or cfc controller's method.
 */
public class CFCProxy {

    private String filePath;
    protected TemplateProxy template;
    private Servlet cfcServlet;
    private boolean autoflush = true;
    private boolean executeApplication = true;
    
    /** Save thread local variable of whether we are executing within a CFCProxy invoke */
    private static ThreadLocal inInvoke = new ThreadLocal();
    
    /**
     * Reads in the CFC file.
     */
    public CFCProxy(String path) throws Throwable
    {
        this(path, null);
    }
    
    /**
     * Reads in the CFC file.
     * 
     * @param path the path to the CFC
     * @param initialThis preloads the "this" scope with the given Map.
     * @throws Throwable
     */
    public CFCProxy(String path, Map initialThis) throws Throwable
    {
        this.filePath = path; 

        this.cfcServlet = CFCServlet.getCFCServlet();
        
        if (this.cfcServlet == null)
        {
            throw new RuntimeException("CFCServlet must be initialized");
        }
        
        CFCProxy.FusionContextData data = null;
        
        try
        {
            data = createContextData(null, null, null);
            FusionContext.setCurrent(data.context);
            // With no outer context the symbol table is initialized for a new request; inside a
            // page, the page's context and hidden scope are reused.
            if (data.oldContext == null)
                data.context.SymTab_initForRequest(true);
            else
            {
                data.context.pageContext = data.oldContext.pageContext;
                data.context.hiddenScope = data.oldContext.hiddenScope;
            }
            File cfc = new File(filePath);	
    		
            this.template = TemplateProxyFactory.resolveFile(data.context.pageContext, cfc, initialThis);
            convertCFCValues(template);
        }
        finally
        {
            // The outer context is always restored, even if resolving the component fails, so the
            // caller's request state is left intact.
            if (data != null)
            {
                data.resetContext();
                FusionContext.setCurrent(data.oldContext);
	        }    
        }
        
    }

    /**
     * Convert the CFC timeout values from days to seconds.
     */
    private void convertCFCValues(TemplateProxy template)
    {
        // CFC's SESSIONTIMEOUT and APPLICATIONTIMEOUT should be changed to seconds
        Object sessionTimeout = template.getCanonicalKey("SESSIONTIMEOUT");
        if (sessionTimeout instanceof Double)
        {
	        // The value is taken as days and converted to whole seconds; 0.5 gives 43200. Integer
	        // values are left alone.
	        int timeout = (int) ((Cast._double(sessionTimeout)) * 24 * 60 * 60);
    	    template.putCanonicalKey("SESSIONTIMEOUT", new Integer(timeout));
        }
        
        Object appTimeout = template.getCanonicalKey("APPLICATIONTIMEOUT");
        if (appTimeout instanceof Double)
        {
	        int timeout = (int) ((Cast._double(appTimeout)) * 24 * 60 * 60);
    	    template.putCanonicalKey("APPLICATIONTIMEOUT", new Integer(timeout));
        }
    }

    /**
     * Returns the current application name
     */
    protected String getApplicationName()
    {
        FusionContext context = FusionContext.getCurrent(); 
        if (context != null)
            return context.getApplicationName();
        return ""; 
    }
    
    public void setThisScope(Map map)
    {
        Map toSet;
        if (map instanceof LocalScope)
        {
            toSet = ((LocalScope)map).getBacking();
        }
        else if (map instanceof HashMap)
        {
            toSet = map;
        }
        else	
        {
            toSet =  new HashMap(map);
        }
        
        template.replaceBacking(toSet);
    }
    
    public Map getThisScope()
    {
        return (Map)template.clone();
    }
    
    public UDFMethod getMethod(String methodStr)
    {
        UDFMethod method = null;
        try
        {
            method = (UDFMethod) template.resolveMethod(methodStr);
        }
        catch(TemplateProxy.InvalidMethodNameException imn)
        {
            // do nothing -- no a serious error
        }
        
        return method;
    }

    public final Object invoke(String method, Object[] args) throws Throwable
    {
    	 final RemotingContext rContext = RemotingContext.getCurrent();
        // Check the license for cfcproxy tag.
        // Allow access if only we are inside a cfremote call
        final LicenseService ls = ServiceFactory.getLicenseService();
        // Only Enterprise and Developer editions may call this, unless a remoting call has set its
        // skip flag.
        if (!ls.isEnterprise() && !ls.isDeveloper() && 
            (rContext == null || !rContext.isSkipLicenseCheck()))
            throw new LicenseManager.LicenseIllegalAccessException("cfcproxy", ls.getEdition());
        
        return doInvoke(method, args, null, null, null);
    }
    
    public final Object invoke(String method, Object[] args, HttpServletRequest req, HttpServletResponse resp) throws Throwable
    {
    	final RemotingContext rContext = RemotingContext.getCurrent();
        // Check the license here
        // Allow access if only we are inside a cfremote call
        final LicenseService ls = ServiceFactory.getLicenseService();
        if (!ls.isEnterprise() && !ls.isDeveloper() && 
            (rContext == null || !rContext.isSkipLicenseCheck()))
            throw new LicenseManager.LicenseIllegalAccessException("cfcproxy", ls.getEdition());
        
        return doInvoke(method, args, req, resp, null);
    }
    
    /**
     * Tells us if execution is inside a CFCProxy invocation.
     */
    public static boolean inInvoke()
    {
        Boolean bool = (Boolean)inInvoke.get();
        return (bool != null && bool.booleanValue());
    }
    
    public final Object invoke(String method, Object[] args, HttpServletRequest req, HttpServletResponse resp, OutputStream os) throws Throwable
    {
    	final RemotingContext rContext = RemotingContext.getCurrent();
        // Check the license here.
        // Allow access if only we are inside a cfremote call
        final LicenseService ls = ServiceFactory.getLicenseService();
        if (!ls.isEnterprise() && !ls.isDeveloper() && 
            (rContext == null || !rContext.isSkipLicenseCheck()))
            throw new LicenseManager.LicenseIllegalAccessException("cfcproxy", ls.getEdition());
        
        return doInvoke(method, args, req, resp, os);
    }
    
    public final Object invoke(String method, Object[] args, HttpServletRequest req, HttpServletResponse resp, OutputStream os, Object caller) throws Throwable
    {
        String name = caller.getClass().getName();
        // This overload bypasses the edition check but accepts only callers whose class belongs to
        // the coldfusion or com.macromedia packages.
        if(!name.startsWith("coldfusion.") && !name.startsWith("com.macromedia.")) 
        {
            final LicenseService ls = ServiceFactory.getLicenseService();
            throw new LicenseManager.LicenseIllegalAccessException("cfcproxy", ls.getEdition());
        }
        
        return doInvoke(method, args, req, resp, os);
    }
    
    private Object doInvoke(String method, Object[] args, HttpServletRequest req, HttpServletResponse resp, OutputStream os) throws Throwable
    {
        CFCProxy.FusionContextData data = null;
        
        try
        {
        	// The flag lets inInvoke() report that a proxy call is on this thread; the finally
        	// block clears it even when the call throws.
        	inInvoke.set(Boolean.TRUE);
            data = createContextData(req, resp, os);
            FusionContext.setCurrent(data.context);
                
            // This basically does everything that Application.cfm would do.
            FusionFilter filterChain = getComponentFilterChain(method, args);
            filterChain.invoke(data.context);

            if (autoflush)
                flush();
               
        }
        finally
        {
        	inInvoke.set(null);
            if (data != null)
            {
                data.resetContext();
                FusionContext.setCurrent(data.oldContext);
            }    
        }
        
        Object retValue = null;
        // The return value is read after the context is restored; data is non-null here because
        // any failure in createContextData has already thrown.
        if(data.context != null)
            retValue = data.context.returnValue;
        
        return retValue;
    }
    
    public void flush() throws IOException
    {
        // Output is written through the component's page context, so flushing goes to the real or
        // dummy response in use.
        template.page.pageContext.getCFOutput().getWriter().flush();
    }
    
    public void setAutoFlush(boolean flush)
    {
        autoflush = flush;
    }
    
    public void setApplicationExecution(boolean doApp)
    {
        executeApplication = doApp;
    }
    
    /**
     * Creates a FusionContext from the new servlet objects (or the parent's) if any exist.
     */
    public FusionContext createContext(HttpServletRequest req, HttpServletResponse resp, OutputStream os) throws Throwable
    {
        CFCProxy.FusionContextData data = createContextData(req, resp, os);
        return data.context;
    }

    /**
     * Same as createContext, just returns a data structure used internaly
     */
    private CFCProxy.FusionContextData createContextData(HttpServletRequest req, HttpServletResponse resp, OutputStream os) throws Throwable
    {
        HttpServletRequest oldReq = null;
        HttpServletResponse oldResp = null;
        Servlet oldServlet = null;
        byte[] bufferedReqContent = null;
        
        String secureUsername = null;
        String securePassword = null;

        boolean useMappings = false;

        FusionContext context = FusionContext.getCurrent();
        
        if (context != null)
        {
			// Get the request/response executing in this context. This is important
			// because invoking a compenent from a page will use the page's request/respose

            oldReq = context.getRequest();
            oldResp = context.getResponse();
            oldServlet = context.servlet;
            
            useMappings = context.getUseMappings();
            
            // Inside a page, the component reuses the page's request and response unless others
            // are passed in.
            if (req == null)
                req = oldReq;
            if (resp == null)
                resp = oldResp;
                    
            secureUsername = context.getSecureUsername();
            securePassword = context.getSecurePassword();			
            
            // Reuse the already buffered request content of the current request
            if (req == oldReq && context.isBufferedRequestContent())
                bufferedReqContent = context.getRequestContent();			
        }
        
        if (req == null)
            req = new DummyHttpServletRequest(filePath);

        // Passing an output stream always replaces the response with a dummy response that writes
        // to that stream.
        if (os != null || resp == null)
            resp = new DummyHttpServletResponse(os);
        
        FusionContext newContext = new FusionContext();
        
        if (secureUsername != null)
        {
            newContext.setSecureCredentials(secureUsername, securePassword);
        }
        
        newContext.setUseMappings(useMappings);
        // This points the shared request objects at the proxy servlet; resetContext later restores
        // the outer context's own servlet, request and response.
        newContext.setServletObjects(cfcServlet, req, bufferedReqContent, resp);
        newContext.setPagePath(filePath);
        newContext.setApplicationName(getApplicationName());
        
        return new CFCProxy.FusionContextData(newContext, context, oldServlet, oldReq, oldResp);
	}

    /**
     * Creates the filter chain for the onrequest of a component invocation.
     */
    protected FusionFilter getComponentFilterChain(String method, Object[] args) throws Throwable
    {
        // Execute application
        FusionFilter filter = new CFCProxyFilter(method, args, template);
        if (executeApplication)
            filter = new ApplicationFilter(filter);

        // Persistent client data
        filter = new ClientScopePersistenceFilter(filter);

        // Setup the global scopes. (form, url, caller, arguments)
        boolean needsFormScope = false;
        // The form scope is not set up for proxy invocations.
        filter = new GlobalsFilter(filter, needsFormScope);
           
        filter = new DatasourceFilter(filter);

        return filter;
    }

    /**
     * Just a data structure to hold old and new contexts.
     */
    class FusionContextData
    {
        private FusionContext oldContext;
        private FusionContext context;
        private Servlet servlet;
        private HttpServletRequest request;
        private HttpServletResponse response;
        
        public FusionContextData(FusionContext context, FusionContext oldContext, 
                    Servlet servlet, HttpServletRequest request, HttpServletResponse response)
        {
            this.context = context;
            this.oldContext = oldContext;
            this.servlet = servlet;
            this.request = request;
            this.response = response;
        }
        
        public FusionContext getOldContext()
        {
            return oldContext;
        }
        
        public FusionContext getContext()
        {
            return context;
        }
        
        public void resetContext()
        {
            if (oldContext != null)
                oldContext.setServletObjects(servlet, request, response);
        }
    }
    
}
