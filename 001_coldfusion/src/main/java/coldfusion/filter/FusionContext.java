package coldfusion.filter;

import coldfusion.compiler.JSAssembler;
import coldfusion.compiler.NeoTranslator;
import coldfusion.eventgateway.EventContext;
import coldfusion.runtime.AppHelper;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.ApplicationSettings;
import coldfusion.runtime.ArgumentCollection;
import coldfusion.runtime.BufferedHttpServletRequestWrapper;
import coldfusion.runtime.CFDummyComponent;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.CLIBridge;
import coldfusion.runtime.CgiScope;
import coldfusion.runtime.CookieScope;
import coldfusion.runtime.DummyScope;
import coldfusion.runtime.ListFunc;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoJspWriter;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.NoOperClientScope;
import coldfusion.runtime.RequestScope;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SecurityTable;
import coldfusion.runtime.SessionScope;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.VariableScope;
import coldfusion.runtime.async.CallableUDFMethod;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.html.ajax.AjaxImportTag;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.tagext.io.cache.CachingParams;
import coldfusion.thread.HttpServletRequestWrapper;
import coldfusion.thread.Task;
import coldfusion.util.IOUtils;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.tagext.Tag;

/**
 *
 * FusionContext holds references to 
 * all request, response, session 
 * for the current request.
 * It also implements a symbol table using
 * ThreadLocal
 */

public class FusionContext implements Cloneable {
	
    /**
     * Each thread sees only the context installed with setCurrent on that thread.
     */
    private static ThreadLocal<FusionContext> current = new ThreadLocal<FusionContext>();
    
    private final static int DUMMYCOMPONENT_CACHE_SIZE = 100;
    
    /**
     * Symbol table implementation for web scopes
     */
    private Scope[] SymTab_implicitScopeList;
    public  static final int SymTab_orderCGI  = 0;
    private static final int SymTab_orderFILE = 1;
    private static final int SymTab_orderURL = 2;
    private static final int SymTab_orderFORM = 3;
    private static final int SymTab_orderCOOKIE = 4;
    private static final int SymTab_orderCLIENT = 5;
    private static final int SymTab_order_size = 6;
    public static final String attrFwdReq = "_forwardedRequest";
    
    private long startTime = -1;
    private boolean useMappings;
    private boolean hasNullParamInURL;
    private boolean isParallelCall;

    public NeoPageContext               pageContext;
    public ServletContext               application;
    public ServletConfig                config;
    
    private List scriptProtect = null;

    public Scope                        hiddenScope;
    public FormScope                    formScope;
    
    public LocalScope fileScope;
    public SecurityTable secureTab;
    private String secureUsername;
    private String securePassword;

    public HttpServletRequest           request;
    public HttpServletResponse          response;
    public Servlet                      servlet;

    private HttpSession                 session;
    public Object                       instance;
    public CFPage                       parent;
    public Tag                          parentTag;
    public ArgumentCollection           args; 
    // Name under which the current udf is being called
    public String                       methodCalledName = null;
    // Assembly line for JS java code
    public JSAssembler                  topJSAssembler = null;
    // Actual value returned by the UDF.
    public Object                       returnValue;
    // Characteristics of caching function returnvalue in HttpServetResponse
    public CachingParams                cacheConfig = null;
    
    // ------------------------------------------------------
    private byte []                     requestContent;

    private HttpServletRequestWrapper   requestWrapper;

    // ------------------- Exception Handling -----------------
    // set of exception handlers by type
    public Vector                       exceptionHandlers;
    // a single catchall exception handler for the request
    public ExceptionHandler             requestExceptionHandler;
    public ExceptionHandler             validationExceptionHandler;
    // ------------------- Event Gateway ---------------------
    public EventContext                 eventContext = null;
    
    
    // ---------------- cfform ------------------------
    
    public int formCounter = 1;
    public boolean includeJavascriptLib = true;
    
    private boolean  EventEnabled = false;
    
    public final boolean getApplicationEventEnableStatus(){
        return EventEnabled;
    }
    
    public final void setApplicationEventEnableStatus(boolean status){
        EventEnabled = status;
    }
    
    private boolean isRemoting = false;
    private boolean isFlashRemoting = false;
    private boolean isSchedulerEvent = false;
    private Object serializedData = null;
    private Tracker tracker = null;
    private boolean isAdminAPI = false;
    private boolean passArrayByReference = false;
    private long cfSettingTimeout;
    /**
     * The flag to identify a custom REST response.
     */
    private boolean customRestResponse;
    private boolean isAsyncThread = false;

    public boolean isCustomRestResponse() {
		return customRestResponse;
	}

	public void setCustomRestResponse(boolean customRestResponse) {
		this.customRestResponse = customRestResponse;
	}
    
    public void setIsAdminAPI(boolean isAdminAPI) {
        this.isAdminAPI = isAdminAPI;
    }
    
    public boolean isAdminAPI() {
        return isAdminAPI;
    }

    
    /**
     * Non-null only while this context shares a tracker created by clone that has not been reset.
     */
    public Object getState(){
        if(tracker!=null)
            return tracker.getTrack();
        return null;
    }

    /**
     * Indicates if the current request is a remote request
     */
    public boolean setIsRemoting(boolean isRemote) {
        boolean old = isRemoting;
        isRemoting = isRemote;
        return old;
    }
    /**
     * @return true if the request is a remote request
     */
    public boolean isRemoting() {
        return isRemoting;
    }
    /**
     * Indicates if the current request is a flash remote request
     */
    public boolean setIsFlashRemoting(boolean isFlashRemote) {
        boolean old = isFlashRemoting;
        isFlashRemoting = isFlashRemote;
        return old;
    }
    /**
     * @return true if the request is a flash remote request
     */
    public boolean isFlashRemoting() {
        return isFlashRemoting;
    }

    private boolean isMemberFuncCallInProcess;
    /**
     * Indicate that the thread is executing a memeber function
     */
    public boolean isMemberFuncCallInProcess() {
        return isMemberFuncCallInProcess;
    }
    /**
     * Set thread's memberfunc Call in process status
     * @param isMemberCall
     */
    public void setMemberFuncCallInProcess(boolean isMemberCall) {
        isMemberFuncCallInProcess = isMemberCall;
    }
    private AppHelper appHelper;

    public void setAppHelper(AppHelper appHelper) {
        this.appHelper = appHelper;
	}

    /** Returns the AppHelper.
     * @return appHelper, it might be null.
     */
    public AppHelper getAppHelper() {
        return appHelper;
	}

    /**
     * Returns the previous context so the caller can restore it. Installing a non-null context
     * restarts its start time, so getStartTime reflects the most recent setCurrent.
     */
    public static FusionContext setCurrent( FusionContext c ) {
    	FusionContext old = current.get();
    	current.set( c );
    	if(c != null)
    		c.startTime = System.currentTimeMillis();
    	return old;
    }
    public static FusionContext getCurrent() {
    	return (current.get()==null?null:current.get());
    }

    
    public static void SymTab_setApplicationScope(Object obj) {
		FusionContext context = FusionContext.getCurrent();
    	context.hiddenScope.put( "APPLICATION", obj );
    }

    public static void SymTab_setSessionScope(Object obj) {
        FusionContext context = FusionContext.getCurrent();
    	context.hiddenScope.put( "SESSION", obj );
    }

    /**
     * Acts on the thread's current context, not on a particular instance. The implicit scope list
     * must already exist, so this is only valid after SymTab_initForRequest.
     */
    public static void SymTab_setClientScope(Object obj) {
        FusionContext context = FusionContext.getCurrent();
    	context.hiddenScope.put( "CLIENT", obj );
    	context.SymTab_implicitScopeList[SymTab_orderCLIENT] = (Scope)obj;
    }

    /**
     * Sets the CLI scope in the hidden scope of the current context.
     */
    public void SymTab_setCLIScope(CLIBridge scope) {
        // Uses the thread's current context rather than this instance.
        FusionContext context = FusionContext.getCurrent();
        context.hiddenScope.put( "CLI", scope );
    }

        /**
     * Must be called once per request, to set
     * servletContext and servletConfig and to
     * build the request scopes from the ServletRequest
     */
    public void SymTab_initForRequest( boolean needsFormScope )throws Throwable{
		
		if( servlet != null )
		{
			config      = servlet.getServletConfig();
			application = config.getServletContext();
		}

        RequestScope requestScope = new RequestScope( request );
        
        hiddenScope = new LocalScope();
        
		boolean isCommandLineCompile = false;
		
		if (ServiceFactory.isRuntimeServiceInitialized()) {
			isCommandLineCompile = ServiceFactory.getRuntimeService().isCommandLineCompile(); 	
		}

        
		// CLI Scope
		if (isCommandLineCompile) {
			CLIBridge cliScope = new CLIBridge();
			hiddenScope.putCanonicalKey("CLI", cliScope);
		}
        // import request scope
        hiddenScope.putCanonicalKey( "REQUEST", requestScope );
        
        Scope cgiScope = new CgiScope();
        if (isCommandLineCompile) {
        	cgiScope = new DummyScope();
        }
        
        // import cgi scope
        hiddenScope.putCanonicalKey( "CGI", cgiScope );

        // HTTP is an alias for the same CGI scope object.
        hiddenScope.putCanonicalKey( "HTTP", cgiScope );

        // import cfthread scope
		Scope cfthreadScope = new LocalScope();
		hiddenScope.putCanonicalKey("CFTHREAD", cfthreadScope);
        
        // import file scope
        fileScope = new LocalScope();
        // FILE and CFFILE refer to one scope, and that scope also fills the FILE slot of the
        // implicit list.
        hiddenScope.putCanonicalKey( "FILE", fileScope );
        hiddenScope.putCanonicalKey( "CFFILE", fileScope );
        
        // import Cookie scope
        CookieScope cookieScope = new CookieScope();
        hiddenScope.putCanonicalKey( "COOKIE", cookieScope );
        
        //add Server scope
        Scope serverScope = null;
        if (ServiceFactory.isRuntimeServiceInitialized()) {
            serverScope =  ServiceFactory.getRuntimeService().getServerScope();
        }
        // SERVER is registered as null when the runtime service is not initialized yet.
        hiddenScope.putCanonicalKey("SERVER", serverScope);

        // import Client scope
        NoOperClientScope clientScope = new NoOperClientScope( "CLIENT" );
        hiddenScope.putCanonicalKey( "CLIENT", clientScope );
        
        // import form scope
        Scope implicitFormScope = null;
		boolean processFormScope = true;
        // We need to create and populate formscope if requested.
		if (needsFormScope) {
			// Reuse the form scope of the current context if it already has one.
			FusionContext ctx = getCurrent();
			if(ctx != null){
			    formScope = ctx.getFormScope();
                if(formScope != null){
                    implicitFormScope = formScope;
        		    hiddenScope.putCanonicalKey( "FORM", formScope );
					// the existing form scope is already filled
                    processFormScope = false;
                }
			}

			if (processFormScope) {
                formScope = new FormScope();
                implicitFormScope = formScope;
                hiddenScope.putCanonicalKey( "FORM", formScope );
                
				Boolean isFwdReq = (Boolean) request.getAttribute(attrFwdReq);
				
				/*
				 * The request is a forwarded request when the attribute is present and its
				 * value is true. For a forwarded request the attribute is removed and the
				 * multipart content is not read.
				 */ 
				if(isFwdReq == null || isFwdReq == Boolean.FALSE){
					if ("post".equalsIgnoreCase(request.getMethod())) {
						formScope.fillMultipart(request);
					}
				}else{
					request.removeAttribute(attrFwdReq);
				}
				
				formScope.fillForm(request, application);
			}
        }else{
            // create a dummy FORM Scope.
            implicitFormScope = new LocalScope();
            formScope = null;
        }

        // import URL scope
        UrlScope urlScope = new UrlScope();
        urlScope.fillUrl(request);
        hiddenScope.put( "URL", urlScope );

        // Expose the PDF/XDP request content sent by Acrobat clients in the PDF scope
        if ((request.getHeader("Acrobat-Version") != null) 
            && (request.getContentType() != null) && ((request.getContentType()).equals("application/pdf")
            || request.getContentType().indexOf("application/vnd.adobe.xdp+xml") != -1
            || request.getContentType().indexOf("application/xm") != -1)){

            // import pdf scope
            Scope PDFScope = new LocalScope();
            byte[] pdfContent = getRequestContent();
            PDFScope.put("CONTENT",pdfContent);
            hiddenScope.putCanonicalKey( "PDF", PDFScope );
        }
        
        // Add scopes to implicit scope list
        
        SymTab_implicitScopeList = new Scope[SymTab_order_size];    

        SymTab_implicitScopeList[SymTab_orderCGI] = cgiScope;
        SymTab_implicitScopeList[SymTab_orderFILE] = fileScope;
        SymTab_implicitScopeList[SymTab_orderURL] = urlScope;
        // If we have not created the formScope we make sure that this points
        // do dummy localscope we created. 
        SymTab_implicitScopeList[SymTab_orderFORM] = implicitFormScope;
        SymTab_implicitScopeList[SymTab_orderCOOKIE] = cookieScope;
        SymTab_implicitScopeList[SymTab_orderCLIENT] = clientScope;
        
        VariableScope variableScope = new VariableScope();
        
        NeoPageContext newPageContext = new NeoPageContext( application, servlet, variableScope, this);
        pageContext = newPageContext;
        // Setup the PageContext            
        newPageContext.initialize( servlet, request, response, null, false, 8192, true );
        newPageContext.setImplicitCFScopes(SymTab_implicitScopeList);
        
        // add error or exception variables
        Throwable ex = (Throwable) request.getAttribute("javax.servlet.jsp.jspException");
        if( ex==null )
            ex = (Throwable) request.getAttribute("javax.servlet.error.exception");
        if( ex!=null ){
            newPageContext.setAttribute( "ERROR", ex );
            newPageContext.setAttribute( "CFERROR", ex );
        }

        //Support for secure JSON and script protect
        if (ServiceFactory.isRuntimeServiceInitialized()) {
            RuntimeService rs = ServiceFactory.getRuntimeService();
            this.setSecureJSON(rs.isSecureJSON());
            this.setSecureJSONPrefix(rs.getSecureJSONPrefix());
            this.setScriptProtect(ListFunc.getList(rs.getScriptProtect(), ","));
        }
    }
    
    
    public void SymTab_finalizeAfterRequest(boolean needsFormScope) {  
		// Clean the variables assigned to thread local storage
		try {
			ServiceFactory.getSecurityService().removeAuthenticated();
		}catch(ServiceFactory.ServiceNotAvailableException e){
			// ignore no need to worry for no service if we dont have authenicated thread variables
		}
		
		// Clear the application token so that it does not carry over to the next request
		applicationToken = null;
        // Release the request wrapper once the request is done
        if (requestWrapper != null) {
            requestWrapper.onRequestEnd();
            requestWrapper = null;
        }

		Scope builtinScopes = hiddenScope;
		if(builtinScopes != null) {
	        RequestScope reqScope = (RequestScope)builtinScopes.get("REQUEST");
	        if (reqScope != null) {
	            reqScope.clearRequest();
	        }
        }

		// While cfthreads spawned from this request are still running, finalization stops here and
		// only sets finalizeRequested. The last threadEnd() then calls this method again with
		// needsFormScope true, and the steps above this block run a second time.
		synchronized(this)
		{
	       	if(spawnedThreadCount != 0)
	       	{
		       	if(tracker != null){
		       	    tracker.resetTrack();
		       	}
	       		finalizeRequested = true;
	       		return;
	       	}
		}

        // Reaching this point means no spawned thread still holds the scopes. Client, application
        // and session are detached before the form and URL scopes are cleared. URL is assumed
        // present whenever hiddenScope exists, because init always registers it.
        if(builtinScopes != null) {
            builtinScopes.remove("CLIENT");
            builtinScopes.remove("APPLICATION");
            builtinScopes.remove("SESSION");

            if (needsFormScope){
                FormScope formScope =
                    (FormScope)builtinScopes.get("FORM");
                if(formScope != null) {
                    formScope.clear();
                }
            }

            UrlScope urlScope = 
                (UrlScope)builtinScopes.get("URL");
            urlScope.clear();
        }
        
        // The page context is released first and then its output buffer is emptied and discarded.
        if (pageContext != null)
        {
            pageContext.release();

            CFOutput out = pageContext.getCFOutput();
            if (out != null)
            {
                out.clearAll();
                if( out instanceof NeoJspWriter )
                {
                    ((NeoJspWriter)out).deleteBuffer();
                }
            }
        }
		
        // clear the import tag params held for this thread
        AjaxImportTag.clearImportParam();
        
        //clear threadlocal for mapping file existence
        NeoTranslator.removeFileCheckThreadLocal();
        
        // release the references held by this context
        release();
        
    }
    
    
    // Return the servlet context
    public ServletContext getServletContext() {
    	if( application == null )
    	{
		    if( config != null )
		    	application = config.getServletContext();
		    else if( servlet != null )
		    {
		    	config      = servlet.getServletConfig();
		    	application = config.getServletContext();
		    }
    	}

	return application;
    }
    
    public Servlet getServlet()
    {
    	return servlet;
    }

    // The current request data 
    public void setServletObjects( Servlet serv, ServletRequest req, ServletResponse resp)
    {
    	this.servlet  = serv;
    	this.request = (HttpServletRequest)req;
    	this.response = (HttpServletResponse)resp;
    }
    
    public void setServletObjects( ServletContext servletCtx, ServletRequest req, ServletResponse resp)
    {
    	this.application = servletCtx;
    	this.request = (HttpServletRequest)req;
    	this.response = (HttpServletResponse)resp;
    }   
    
    /**
     * Sets the servlet context, servlet, request and response.
     * @param servletCtx
     * @param serv
     * @param req
     * @param resp
     */
    public void setServletObjects(ServletContext servletCtx, Servlet serv, ServletRequest req, ServletResponse resp) {
        this.servlet  = serv;
        this.application = servletCtx;
        this.request = (HttpServletRequest)req;
        this.response = (HttpServletResponse)resp;    	
    }
    
    /**
     * Sets the servlet objects together with already buffered request content.
     * 
     * @param serv
     * @param req
     * @param byteArray
     * @param resp
     */
    public void setServletObjects(Servlet serv, ServletRequest req, byte[] byteArray, ServletResponse resp) {
    	setServletObjects(serv, req, resp);
    	requestContent = byteArray;
    }

    /**
     * Returns the previous flag so the caller can restore it afterwards.
     */
    public boolean setUseMappings( boolean b )
    {
    	boolean old = useMappings;
    	useMappings = b;
    	return old;
    }
    public boolean getUseMappings()
    {
    	return useMappings;
    }

    public void setApplicationName( String appName )
    {
        applicationName = appName;
    }

    public void setSecureTable( SecurityTable stab )
    {
        secureTab = stab;
    }
    public SecurityTable getSecureTable(){
    	return secureTab;
    }

    public String getSecureUsername()
    {
    	return secureUsername;
    }
    
    public String getSecurePassword()
    {
    	return securePassword;
    }

    public void setSecureCredentials( String username, String password )
    {
        secureUsername = username;
        securePassword = password;
    }
    
    
    public FormScope getFormScope(){
        return (formScope);
    }

	private String applicationName = "";
	private String applicationToken = null;
	private String pagePath;
	private String cfcPath;
    private boolean missingTemplate = false;
    private boolean axis2Call = false;
    private boolean ajaxCall = false;
    private boolean cfclientCall = false;
    private static boolean enableCFClient = Boolean.getBoolean("coldfusion.cfclient.enable");

    private boolean isRestServiceCall; 
    private Object customResponse;
    private String soapResponse;
    private String restServiceName;

    public HttpServletRequest getRequest() {
    	return request;
    }
    
    /**
     * If request corresponding to this fusion context is not a {@link BufferedHttpServletRequestWrapper},
     * a new {@link BufferedHttpServletRequestWrapper} will be created, and be associated with this fusion context
     * 
     * @return an instance of {@link BufferedHttpServletRequestWrapper}
     * @throws IOException
     */
    public BufferedHttpServletRequestWrapper getBufferedRequest() throws IOException {
        HttpServletRequest httpRequest = getRequest();
        if (!(httpRequest instanceof BufferedHttpServletRequestWrapper)) {
            httpRequest = new BufferedHttpServletRequestWrapper(httpRequest);
            setServletObjects(getServlet(), httpRequest, getResponse());
        }
        return (BufferedHttpServletRequestWrapper) httpRequest;
    }

    /**
     * Getter to get the field by the same name
     * 
     * @return requestContent
     */ 
    public byte[] getRequestContentInternal() {
    	return this.requestContent;
    }

    /**
     * Reads the request content once and caches it in a byte array.
     * 
     * WARNING: this allocates a copy of the whole request content.
     * 
     * @return The request content in a cached byte array.
     * @throws IOException 
     */
    @SuppressWarnings("resource")
	public byte[] getRequestContent() throws IOException {
        if(requestContent == null) {
            try{
                InputStream sis = request.getInputStream();
                requestContent = IOUtils.toByteArray(sis);
            } catch (IllegalStateException e) {
                // the input stream is not available
                requestContent = new byte[0];
            }
        }
        return requestContent;
    }

    /**
     * @return true if the request content has been buffered, false otherwise
     */
    public boolean isBufferedRequestContent() {
        return requestContent != null;
    }
    
    public HttpServletResponse getResponse() {
    	return response;    	
    }

    public String getRealPath(String path) {
        return getRealPath(path, false);
    }

   /**
    * Resolves the real path of the given path.
    * 
    * @param path
    * @param resolveInsideCustomTags when {@code true} and the path cannot be resolved, the servlet container
    *                                and the template name resolution of the runtime service are tried as well
    * @return the resolved path
    */
  public String getRealPath(String path, boolean resolveInsideCustomTags)
  {
    String rpath;

    if (useMappings)
    {
      RuntimeService runtimeService = null;
      try {
        runtimeService = ServiceFactory.getRuntimeService();
      }catch (Exception neglect) {
        // fall back to the servlet container below
      }

      if (runtimeService != null)
      {
        // the custom tag paths are mapped here only when not resolving inside custom tags (then they come below)
        rpath = ((RuntimeServiceImpl)runtimeService).getRealPath(getServletContext(), path, !resolveInsideCustomTags, getApplicationCustomMappings());
      } else
      {
        // No runtime service found so use the servlet container to
        // resolve the path
        rpath = getServletContext().getRealPath(path);
      }

      // Try the servlet container first, then resolve the template name
      // from the path without its extension
      if (resolveInsideCustomTags && rpath == null)
      {
        int indexOfExt    = path.lastIndexOf(".");
        String ext        = "";
        String pathWithoutExt = path;
        if (indexOfExt != -1)
        {
          ext         = path.substring(indexOfExt);
          pathWithoutExt  = path.substring(0, indexOfExt);
        }
        String realPath   = getServletContext().getRealPath(path);
        if (realPath != null && checkFileExists(realPath))
        {
          rpath = realPath;
        }else
        {
          File f = runtimeService.resolveTemplateName(pathWithoutExt, ext);
          if (f != null)
          {
            rpath = f.getAbsolutePath();
          }
        }
        // Falls back to the container's path even when checkFileExists reported it missing.
        if(rpath == null) {
          rpath = realPath;
        }
      }
    }else
    {
      rpath = getServletContext().getRealPath(path);
    }

    // As a last resort the path is joined to the runtime web root with a leading slash added. For
    // example, "a/b.cfm" becomes webRoot + "/a/b.cfm", which is then canonicalized.
    if (rpath == null && ServiceFactory.isRuntimeServiceInitialized())
    {
      String rootDir = ServiceFactory.getRuntimeService().getWebRoot();
      if (!path.startsWith("/"))
      {
        path="/"+path;
      }
      rpath = rootDir+path;
      rpath = Utils.getCanonicalPath(rpath);
    }

    return rpath;
  }
  /**
   * @return true if file exists, false otherwise
   */
  private boolean checkFileExists(final String filePath)
  {
    Boolean fileExists = null;
    if(System.getSecurityManager() == null) {
      if(filePath != null && VFSFileFactory.getFileObject(filePath).exists()) {
        fileExists = Boolean.TRUE;
      }else {
        fileExists = Boolean.FALSE;
      }
    }else {
      fileExists = (Boolean)AccessController.doPrivileged(new PrivilegedAction() {
        public Object run()
        {
          if (filePath != null && VFSFileFactory.getFileObject(filePath).exists())
          {
            return Boolean.TRUE;
          }
          return Boolean.FALSE;
        }
      });
    }
    return fileExists.booleanValue();
  }
    
    public String getApplicationName() {
        return applicationName;
    }

    private String applicationPath;

    public void setApplicationPath(String path)
    {
      applicationPath = path;
    }

    public String getApplicationPath() {return applicationPath;}
    
    private String webRoot;

    /**
     * Computed lazily from the servlet context and kept until setWebRoot replaces it.
     */
    public String getWebRoot(){
    	if((webRoot==null)&&(application!=null))
    		webRoot=application.getRealPath("/");
    	return webRoot;
    }

    public void setWebRoot(String wr){
    	webRoot=wr;
    }
    
    private File applicationFile;

    public File getApplicationFile()
    {
      return applicationFile;
    }

    public void setApplicationFile(File applicationFile)
    {
      this.applicationFile = applicationFile;
    }


    /**
     * Static method to get application specific settings for the running request
     * (returns null if not found)
     */
    public static ApplicationSettings getApplicationSettings()
    {
    	ApplicationSettings appSettings = null;
    	FusionContext fContext = getCurrent();
    	if (fContext != null)
    	{
    		String applicationName = fContext.getApplicationName();
    		if (applicationName != null)
    		{
    			ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(applicationName);
    			if (appScope != null)
    			{
    				appSettings = appScope.getApplicationSettings();
    			}
    		}
    	}

    	return appSettings;
    }

    private Boolean preserveNull = null;
    /**
     * Used when the thread has no context, so nothing is cached. Application settings take
     * precedence over the runtime setting, and any exception yields false.
     */
    private static boolean __isPreserveNullValues(){
        boolean preserveNullvalues = false;
        try {
            ApplicationSettings appSettings = getApplicationSettings();
            if (appSettings != null){
                Boolean appSetting = appSettings.getEnableNullSupport();
                if(appSetting != null){
                    return appSetting.booleanValue();
                }
            }
            if (!ServiceFactory.isRuntimeServiceInitialized())
                return preserveNullvalues;

            return ServiceFactory.getRuntimeService()
                    .isPreserveNullValues();
        } catch (Exception e) {
            return preserveNullvalues;
        }
    }
    public static boolean isPreserveNullValues() {
        FusionContext fContext = current.get();
        if(fContext == null)
            return FusionContext.__isPreserveNullValues();
        return fContext._isPreserveNullValues();
    }         
    /**
     * The result is cached per context only when application settings exist. Without them, the
     * runtime setting is recomputed on every call. Any exception yields false.
     * setPreserveNull(null) forces a fresh lookup.
     */
    private boolean _isPreserveNullValues(){
        if (preserveNull == null) {
            try {
                ApplicationSettings appSettings = getApplicationSettings();
                if(appSettings != null){
                    Boolean appSetting = appSettings.getEnableNullSupport();
                    if(appSetting != null){
                        preserveNull = appSetting;
                    }else{
                        if (!ServiceFactory.isRuntimeServiceInitialized())
                            return false;

						preserveNull = ServiceFactory
								.getRuntimeService().isPreserveNullValues();
                    }
                }else{
                    if (!ServiceFactory.isRuntimeServiceInitialized())
                        return false;

                    return ServiceFactory
                            .getRuntimeService().isPreserveNullValues();
                }
            } catch (Exception ex) {
                return false;
            }
        }
        if(null == preserveNull)
            return false;
        return preserveNull.booleanValue();
    }  
    public void setPreserveNull(Boolean preserveNll){
        this.preserveNull = preserveNll;
    }

    private Boolean preserveCaseKeysForStructs = null;

    public static boolean getPreserveCaseForSerialize() {
        FusionContext fContext = current.get();
        if(fContext == null)
            return FusionContext.preserveCaseForStructKeys();
        return fContext.getPreserveCaseForSerializeContxt();
    }

    /**
     * Cached after the first successful lookup. Without application settings and an initialized
     * runtime service, false is returned and nothing is cached.
     */
    private boolean getPreserveCaseForSerializeContxt() {
        if (preserveCaseKeysForStructs == null) {
            try {
                ApplicationSettings appSettings = getApplicationSettings();
                if (appSettings != null) {
                    preserveCaseKeysForStructs = appSettings.getPreserveCaseForSerialize();
                } else {
                    if (!ServiceFactory.isRuntimeServiceInitialized())
                        return false;

                    preserveCaseKeysForStructs = ServiceFactory.getRuntimeService().getPreserveCaseForSerialize();
                }
            } catch (Exception ex) {
                return false;
            }
        }
        return preserveCaseKeysForStructs.booleanValue();
    }

    /**
     * No-context fallback. An uninitialized runtime service or any other exception leaves the
     * result false.
     */
    private static boolean preserveCaseForStructKeys() {
        boolean preserveCaseKeys = false;
        try {
            ApplicationSettings appSettings = getApplicationSettings();
            if (appSettings != null) {
                preserveCaseKeys = appSettings.getPreserveCaseForSerialize();
            } else {
                preserveCaseKeys = ServiceFactory.getRuntimeService().getPreserveCaseForSerialize();
            }
        } catch (Exception e) {}

        return preserveCaseKeys;
    }

    /**
     * Returns the application token, or the application name
     * when no token has been set.
     */
    public String getApplicationToken() {
		// Falls back to the application name while no token is set. Finalization clears the token,
		// so the name is used afterwards.
		return (applicationToken != null)?applicationToken:applicationName;
    }


    public void setApplicationToken( String token )
    {
    	applicationToken = token;
    }

     // ------------------- Exception Handling -------------------
    
    public static class ExceptionHandler
    {
        String      template;
        Class       type;
        String      mailto;
    }
    
    public void setRequestErrorHandler    ( String template, String mailto )
    {
        if( requestExceptionHandler==null )
            requestExceptionHandler = new ExceptionHandler();

        requestExceptionHandler.template = template;
        requestExceptionHandler.mailto   = mailto;
    }
    
    public void setValidationErrorHandler( String template)
    {
		if(validationExceptionHandler==null)
		{
			validationExceptionHandler = new ExceptionHandler();
		}

		validationExceptionHandler.template = template;

	}
    
    /**
     * Keeps handlers ordered from most specific to most general type. A handler for the same type
     * replaces the old one in place. Otherwise the new handler goes before the first existing
     * handler whose type is a supertype, or at the end if there is none. For example, with
     * [IOException, Exception], adding FileNotFoundException gives [FileNotFoundException,
     * IOException, Exception]. The type must not be null.
     */
    public void addExceptionHandler ( String template, Class type, String mailto )
    {
        if( exceptionHandlers==null )
            exceptionHandlers = new Vector();

        ExceptionHandler newHandler = new ExceptionHandler();
        newHandler.template = template;
        newHandler.mailto   = mailto;
        newHandler.type     = type;

        // sort the handler in the order of catch hierarchy
        // ie. from the most specific to the most general
        int count = exceptionHandlers.size();
        for( int i=0; i<count; i++ )
        {
            ExceptionHandler handler = (ExceptionHandler) exceptionHandlers.elementAt(i);
            if( handler.type.equals(type) )
            {
                exceptionHandlers.setElementAt( newHandler, i );
                return;
            }

            if( handler.type.isAssignableFrom( type ) )
            {
                // adds newHandler before the current handler
                exceptionHandlers.insertElementAt( newHandler, i );
                return;
            }
        }
        exceptionHandlers.addElement( newHandler );
    }

    // -----
    
    public String getPagePath() {
    	return pagePath;
    }
    
    /**
     * Null is rejected with IllegalStateException, so a page path once set is never null.
     */
    public void setPagePath(String pagePath) {
    	if(pagePath == null)
    		throw new IllegalStateException("cant set pagepath to null");
    	this.pagePath = pagePath;
    }
    
	
	private boolean isSecureJSON;
	private String secureJSONPrefix;
	private boolean serverSideFormValidation = true;
	
    public boolean isSecureJSON() {
		return isSecureJSON;
	}

	public void setSecureJSON(boolean secureJSON) {
		this.isSecureJSON = secureJSON;
	}
	
	public boolean isServerSideFormValidation() {
		return serverSideFormValidation;
	}

	public void setServerSideFormValidation(boolean serverSideFormValidation) {
		this.serverSideFormValidation = serverSideFormValidation;
	}
	

	public String getSecureJSONPrefix() {
		return secureJSONPrefix;
	}

	public void setSecureJSONPrefix(String secureJSONPrefix) {
		this.secureJSONPrefix = secureJSONPrefix;
	}
	
	
	/**
	 * Object to manage state of html assembly for a page.
	 */
	private HtmlAssembler htmlAssembler;

	public HtmlAssembler getHtmlAssembler() {
		return htmlAssembler;
	}
	
	public void setHtmlAssembler(HtmlAssembler htmlAssembler) {
		this.htmlAssembler = htmlAssembler;
	}

	/**
	 * Null until setCurrent has installed this context at least once.
	 */
	public Date getStartTime() {
		if(startTime != -1)
			return new Date( startTime );
		else
			return null;
	}
	
	/**
	 * getSession(false) never creates a session. A null result is not cached, so later calls ask
	 * the request again.
	 */
	public HttpSession getSession(){
		if(session == null)
			session = getRequest().getSession(false);
		return session;
	}
	
    
    /**
     * Method setEventContext.
     * This is used for the Event Gateway to set an event specific context
     * during the execution of a specific event method.
     * @param ctx
     */
    public void setEventContext(EventContext ctx) {
    	eventContext = ctx;
    }
    
    /**
     * Method getEventContext.
     * If a requested is being made to within an Event Gateway component then
     * there will exist specific EventContext.
     * @return EventContext
     */
    public EventContext getEventContext() {
    	return eventContext;
    }

    /**
     * Works on the thread's current context rather than this instance. It builds a fresh context
     * with the same page path, which runs with the current request and response. Those objects are
     * saved so resetContext can put them back on the old context.
     */
    public FusionContextData createContextData(HttpServletRequest req, HttpServletResponse resp, OutputStream os)
            throws Throwable {
        FusionContext context = getCurrent();
        HttpServletRequest oldReq = context.getRequest();
        HttpServletResponse oldResp = context.getResponse();
        Servlet oldServlet = context.servlet;
        FusionContext newContext = new FusionContext();
        newContext.setPagePath(context.getPagePath());
        return new FusionContextData(newContext, context, oldServlet, oldReq, oldResp);
    }
    
    /**
     * class FusionContextData
     * Used to create contextdata
     */
    public class FusionContextData {
    	private FusionContext oldContext;
    	private FusionContext context;
    	private Servlet servlet;
    	private HttpServletRequest 			request;
    	private HttpServletResponse			response;

    
    	public FusionContextData(FusionContext context, FusionContext oldContext, Servlet servlet, HttpServletRequest request, HttpServletResponse response) {
	    	this.context = context;
            this.context.request = request;
            this.context.response = response;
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
    
    	/**
    	 * Restores the servlet, request and response captured at creation onto the old context.
    	 */
    	public void resetContext() {
    		if ( oldContext != null)
	    		oldContext.setServletObjects(servlet, request, response);
    	}
    }

    public String getCfcPath(){
			return cfcPath;
	}

	// Saves the cfc path in FusionContext
	public void setCfcPath(String path){
			this.cfcPath = path;
	}

    /** To hold corresponding proxy components for given component instances.
	 *	<br/>Note: To free map when not needed and avoid memory leak.
     */
    private Map<Object, CFDummyComponent> dummyCompMap;
    /**
     * Keyed by identity, so two equal but distinct instances get separate entries. Only
     * TemplateProxy instances are cached. Because the size check uses <=, the map can hold up to
     * 101 entries (DUMMYCOMPONENT_CACHE_SIZE plus one). Past that, new pairs are not stored and
     * lookups return null.
     */
    public void setCFCDummyComponent(Object cfcInst, CFDummyComponent cfcProxy){
		if(dummyCompMap == null){
			dummyCompMap = new IdentityHashMap<Object, CFDummyComponent>();
		}

		if(dummyCompMap.size() <= DUMMYCOMPONENT_CACHE_SIZE &&
			cfcInst instanceof TemplateProxy){
		dummyCompMap.put(cfcInst, cfcProxy);
	}
    }
    public CFDummyComponent getCFDummyComponent(Object cfcInst){
		return (dummyCompMap == null)?null:dummyCompMap.get(cfcInst);
    }
    
    private Map ormSessionMap;
    
    public Map getORMSession() {
        return ormSessionMap;
    }
    
    public void setORMSession(Map ormSession) {
        ormSessionMap = ormSession;
    }
    // IMPORTANT: Clone does shallow copy, read more about it in object class
    public Object clone() throws CloneNotSupportedException {
    	FusionContext newContext = (FusionContext)super.clone();
        
        newContext.instance = null;
        newContext.parent = null;
        newContext.args = null;
        newContext.returnValue = null;
        //just clear these fields to enable FusionContext to garabage later
        newContext.moduleTagCounter = 0;
        newContext.dummyCompMap = null;
        newContext.ormSessionMap = null;
        // The copied context gets a wrapper of the request instead of the request itself
        if (requestWrapper == null) {
            requestWrapper = new HttpServletRequestWrapper(request);
        }
        newContext.request = requestWrapper;
		
		// Share a new tracker with the clone; contexts holding the old tracker lose their state
		this.tracker = new Tracker(new Object());
		newContext.tracker = this.tracker;
        return newContext;
    }

    /* CFThread stuff */
    private Map userThreadMap = null;
    private Map userThreadTaskMap = null;
    private int spawnedThreadCount = 0;
    private boolean finalizeRequested = false;

    public String getUserThreadName(Thread t) {
	    return (userThreadMap == null)?null:(String)userThreadMap.get(t);
    }

    public synchronized void putUserThreadName(Thread t, String name)
    {
        userThreadMap.put(t, name);
    }

    public void removeUserThread(Thread t)
    {
        userThreadMap.remove(t);
    }

    public String getCurrentUserThreadName()
    {
        String name = null;
        Thread thread = null;
        if (userThreadMap != null)
        {
            thread = Thread.currentThread();
            name = (String)userThreadMap.get(thread);
        }
        return name;
    }

    public Map getUserThreadMap()
    {
        return userThreadMap;
    }

    public Task getUserThreadTask(String threadName) {
	    return (userThreadTaskMap == null)?null:(Task) userThreadTaskMap.get(threadName);
    }

    /**
     * Returns an empty array, never null, when no thread was registered.
     */
    public String[] getAllCFthreadNames() {
    	return (userThreadTaskMap == null)?(new String[0]):
    		(String[])userThreadTaskMap.keySet().toArray(new String[userThreadTaskMap.size()]);
    }

    /**
     * Both thread maps are created lazily on the first task, so putUserThreadName and
     * removeUserThread need a prior task registration. Each call raises spawnedThreadCount, even
     * when the name replaces an existing task.
     */
    public void putUserThreadTask(String threadName, Task task) {
        if (userThreadTaskMap == null)
        {
            userThreadTaskMap = new HashMap();
            userThreadMap = new Hashtable();
        }
        userThreadTaskMap.put(threadName, task);
        synchronized(this){
            spawnedThreadCount ++;
        }
    }

    public void putUserThreadTask(String threadName, CallableUDFMethod task) {
        if (userThreadTaskMap == null)
        {
            userThreadTaskMap = new HashMap();
            userThreadMap = new Hashtable();
        }
        userThreadTaskMap.put(threadName, task);
        synchronized(this){
            spawnedThreadCount ++;
        }
    }

	public void removeUserThreadTask(String threadName) {
	    if (userThreadTaskMap != null) {
            userThreadTaskMap.remove(threadName);
		}
    }

    /**
     * Every successful putUserThreadTask must be matched by exactly one call here. The count is
     * decremented under the same lock that finalization checks. When the last thread ends after
     * finalization was requested, the deferred cleanup runs on this calling thread, outside the
     * lock.
     */
    public void threadEnd() {
		boolean allThreadsDone = false;
		synchronized(this) {
			spawnedThreadCount --;
			if (finalizeRequested && (spawnedThreadCount == 0)) {
				allThreadsDone = true;
			}
		}
		if(allThreadsDone) {
            this.SymTab_finalizeAfterRequest(true);
		}
    }
    
    /**
     * Return spawned threads which are still running.
     * It need not to return exact
     * <br/> accounting in case threads finish at the moment of reading
     * or new threads are spawn at the moment of reading.
     * @return
     */
    public synchronized int getSpawnedThreadCount(){
	return spawnedThreadCount;
    }

    
    // some cftags need to know if they
    // are under module tag - for e.g. to know if their
    // body has to be evaluated or not
    private int moduleTagCounter = 0;
    /**
     * Calls must be balanced with moduleTagEnded. clone resets the counter to 0 for the copy.
     */
    public void moduleTagStarted()
    {
        moduleTagCounter++;
    }
    public void moduleTagEnded()
    {
        moduleTagCounter--;
    }
    public boolean isUnderModuleTag()
    {
        return (moduleTagCounter != 0);
    }
    
    
    
    /**
     * Drops request-bound references so a pooled or thread-held context does not keep them alive.
     * Flags such as isRemoting, pagePath, cfcPath, cached null and case settings, the timezone and
     * spawnedThreadCount are not reset here.
     */
    private void release()
    {
		this.topJSAssembler = null;
		SymTab_implicitScopeList = null;

        pageContext = null;
        application = null;
        config = null;
        hiddenScope = null;
        formScope = null;
        fileScope = null;
        secureTab = null;

        request = null;
        response = null;
        servlet = null;
        
		instance = null;
        parent = null;
        parentTag = null;

        exceptionHandlers = null;
        requestExceptionHandler = null;
        validationExceptionHandler = null;
        
        eventContext = null;

        secureUsername = null;
        securePassword = null;

        session = null;
        requestContent = null;
        
        userThreadMap = null;
        userThreadTaskMap = null;
        applicationName = null;
        applicationToken = null;
		dummyCompMap = null;
        ormSessionMap = null;
        appHelper = null;
        ajaxCall = false;
        if(tracker!=null){
			tracker.resetTrack();
			tracker = null;		
		}
	}
    
    /**
     * Transient field to hold wsclientId in FusionContext for the current request
     */
    private String wsClientId;
    
	/**
	 * @return the wsClientId
	 */
	public String getWsClientId() {
		return wsClientId;
	}

	/**
	 * @param wsClientId the wsClientId to set
	 */
	public void setWsClientId(String wsClientId) {
		this.wsClientId = wsClientId;
	}
	
	boolean isMissingTemplate(){
		return missingTemplate;
	}
	
	void setMissingTemplate(boolean isMissingTemplate){
		this.missingTemplate = isMissingTemplate;
	}
	public List getScriptProtect() {
		return scriptProtect;
	}
	public void setScriptProtect(List scriptProtect) {
		this.scriptProtect = scriptProtect;
	}

    public void setAxis2Call() {
       axis2Call = true;
    }
    public boolean isAxis2Call() {
       return axis2Call;
    }

    public void setAjaxCall(boolean value) {
        ajaxCall = value;
    }

    public boolean isAJaxCall() {
        return ajaxCall;
    }
    
    public void setCfclientCall(boolean value) {
    	cfclientCall = value;
    	
    }
    /**
     * The system property is read once when the class loads. Without it, this always returns
     * false, whatever setCfclientCall stored.
     */
    public boolean isCFClientCall() {

        
        if (enableCFClient) {
            return cfclientCall;
        }
        
        return false;
        

    }
    
    /*
     * Sets the response of REST API call
     */
    public void setRestCustomResponse(Object customResponse){
    	this.customResponse = customResponse;
    }
    
    /*
     * Gets the response of REST API call to be used by the runtime
     */
    public Object getRestCustomResponse(){
    	return customResponse;
    }
    
    /*
     * Name of the application to refresh for a REST call.
     */
    private String restRefreshApplication = null;
    
    public String getRestRefreshApplication(){
    	return this.restRefreshApplication;
    }
    
    public void setRestRefreshApplication (String appName){
    	this.restRefreshApplication =  appName;
    }   
    
    //Saves the SOAP response
    public void setCurrentSOAPResponse(String soapResResponse)
    {
    	this.soapResponse= soapResResponse;
    }
    
    //to check the SOAP response
    public String getCurrentSOAPResponse()
    {
    	return this.soapResponse;
    }
  
    //Returns if the event is scheduler
    public boolean isSchedulerEvent()
    {
    	return this.isSchedulerEvent;
    }

    //Sets the flag isSchedulerEvent
    public void setSchedulerEvent(boolean isEvent)
    {
    	this.isSchedulerEvent= isEvent;
    }
    
    //Returns the serialized Data , for e.g. Scheduled event
    public Object getCurrentSerializedData()
    {
    	return this.serializedData;
    }
  
    //Sets the serialized Data , for e.g. Scheduled event
    public void setCurrentSerializedData(Object serData)
    {
    	this.serializedData= serData;
    }
    
    public boolean isPassArrayByReference(){
    	return this.passArrayByReference;
    }
    
    public void setPassArrayByReference(boolean byRef){
    	this.passArrayByReference = byRef;
    }
    
    private class Tracker{
			private Object track = null;
			public Tracker(Object track){
				this.track = track;
			} 
			public Object getTrack(){
					return track;
			}
			public void resetTrack(){
					track = null;
			}	
	}
	
	public boolean isRestServiceCall() {
		return isRestServiceCall;
	}
	
	public void setRestServiceCall(boolean isRestServiceCall) {
		this.isRestServiceCall = isRestServiceCall;
	}
	
	public void setRestServiceName(String serviceName){
		this.restServiceName = serviceName;
	}
	
	public String getRestServiceName(){
		return this.restServiceName;
	}
	
        private SessionScope m_SessionScope;
	public void setCurrentSession(SessionScope sessionScope){
		this.m_SessionScope = sessionScope;
	}
	
	public SessionScope  getCurrentSession(){
		return m_SessionScope;
	}
        
    /**
     * Null when there is no context, after release, or before an application scope was set.
     */
    public static Scope getApplicationScope(){
        Scope appScope = null;
        FusionContext ctx = FusionContext.getCurrent();
        if(ctx != null && ctx.hiddenScope != null){
            appScope =  (Scope)ctx.hiddenScope.get( "APPLICATION" );
        }
        return appScope;
    }
    
    public static Scope getCookieScope(){
        Scope cookieScope = null;
        FusionContext ctx = FusionContext.getCurrent();
        if(ctx != null)
            cookieScope = ctx._getCookieScope();
        return cookieScope;
    }
    protected Scope _getCookieScope() {
		return (hiddenScope != null) ? (Scope) hiddenScope.get("COOKIE") : null;
    }
	
	public long getCfSettingTimeout() {
		return cfSettingTimeout;
	}

	/**
	 * @param cfSettingTimeout
	 */
	public void setCfSettingTimeout(long cfSettingTimeout) {
		this.cfSettingTimeout = cfSettingTimeout;
	}
	

	/** Returns the site name sent in the "XSite-name" header of the current request.
	*/
  	public static String getSiteName() {  		
  		FusionContext fContext = FusionContext.getCurrent();
  		
  		if( fContext != null ) {
  			HttpServletRequest servletRequest = fContext.getRequest();
  			if( servletRequest != null )
  				return servletRequest.getHeader( "XSite-name" );
  		}
  		
  		return null;
  	}
  	
  	/**
     * @return the isAsyncThread
     */
    public boolean isAsyncThread() {
        return isAsyncThread;
    }

    /**
     * @param isAsyncThread the isAsyncThread to set
     */
    public void setAsyncThread(boolean isAsyncThread) {
        this.isAsyncThread = isAsyncThread;
    }
    
    /**
     * @return the hasNullParamInURL
     */
    public boolean hasNullParamInURL() {
        return hasNullParamInURL;
    }

    /**
     * @param isHasNullParamInURL the hasNullParamInURL to set
     */
    public void setHasNullParamInURL(boolean isHasNullParamInURL) {
        this.hasNullParamInURL = isHasNullParamInURL;
    }
    
    private TimeZone timezone = null;
    private boolean isTimezoneInitialized = false;
    
    public void setTimeZone(TimeZone tz){
        timezone = tz;
        isTimezoneInitialized = true;
    }
    
    /**
     * The lookup runs once, and a null result is cached too. setTimeZone, including with null,
     * skips the lookup. clearTimeZone makes the next call consult the application settings again.
     */
    public TimeZone getTimezone(){
        if(!isTimezoneInitialized){
            ApplicationSettings appSettings = getApplicationSettings();
            if(appSettings != null){
                timezone = appSettings.getTimeZone();
            }
            isTimezoneInitialized = true;
        }
        return timezone;
    }
    
    public void clearTimeZone(){
        timezone = null;
        isTimezoneInitialized = false;
    }

    /**
     * @param isParallelCall the isParallelCall to set
     */
    public void setParallelCall(boolean isParallelCall) {
        this.isParallelCall = isParallelCall;
    }
    
    /**
     * @return the isParallelCall
     */
    public boolean isParallelCall() {
        return isParallelCall;
    }
    

	public Map getApplicationCustomMappings(){
		Map custom_mappings = null;
		RuntimeService runtime = ServiceFactory.getRuntimeService();
		if (runtime.isPerAppSettingsEnabled() && hiddenScope!=null && runtime.isApplicationEnabled()){
   			ApplicationScope appScope = (ApplicationScope)hiddenScope.get("Application");
			if (appScope != null)
			{
				Map appSettings = appScope.getApplicationSettingsMap();
				if (appSettings != null){
					custom_mappings = (Map)appSettings.get("mappings");
				}
			}
		}
		return custom_mappings;
	}
}
