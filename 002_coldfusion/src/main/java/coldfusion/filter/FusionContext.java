/*
 * Holds the per-thread state of one request: servlet objects, the built-in variable scopes, the
 * page context, error handlers, security credentials, application settings and bookkeeping for
 * spawned threads. A static ThreadLocal makes the context reachable through getCurrent once
 * setCurrent binds it, and the static SymTab_set*Scope helpers write into the bound context's
 * hidden scope table. Callers set the servlet objects first, then call SymTab_initForRequest to
 * build the scopes and page context, and SymTab_finalizeAfterRequest to tear them down. If threads
 * registered through putUserThreadTask are still running, that teardown is deferred until
 * threadEnd sees the last one finish. clone and FusionContextData let a child context share or
 * temporarily swap the request data.
 */
package coldfusion.filter;

import coldfusion.compiler.NeoTranslator;
import coldfusion.eventgateway.EventContext;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ArgumentCollection;
import coldfusion.runtime.CFDummyComponent;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.CgiScope;
import coldfusion.runtime.CookieScope;
import coldfusion.runtime.ListFunc;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoJspWriter;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.NoOperClientScope;
import coldfusion.runtime.RequestScope;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SecurityTable;
import coldfusion.runtime.VariableScope;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.html.ajax.AjaxImportTag;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.tagext.io.cache.CachingParams;
import coldfusion.thread.HttpServletRequestWrapper;
import coldfusion.thread.Task;
import coldfusion.util.IOUtils;
import coldfusion.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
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
 * Cloneable so clone can hand out a copy that shares the request's scopes but starts with empty
 * per-call component fields.
 */
public class FusionContext implements Cloneable {

	//data --------------------------------------------------------------------
	private static ThreadLocal current = new ThreadLocal();

	//symbols -----------------------------------------------------------------
	private   Scope []                         SymTab_implicitScopeList;

	/**
	 * These are indexes into SymTab_implicitScopeList, and SymTab_order_size is that array's
	 * length. A new index needs the size raised, or its store in SymTab_initForRequest throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int                SymTab_orderCGI               = 0;
	private static final int                SymTab_orderFILE              = 1;
	private static final int                SymTab_orderURL               = 2;
	private static final int                SymTab_orderFORM              = 3;
	private static final int                SymTab_orderCOOKIE            = 4;
	private static final int                SymTab_orderCLIENT            = 5;
	private static final int                SymTab_order_size             = 6;  // UPDATE IF ADDS

	/**
	 * Request attribute name. When it holds a Boolean other than Boolean.FALSE,
	 * SymTab_initForRequest skips multipart parsing and removes the attribute, so it affects only
	 * one init.
	 */
	public static final String attrFwdReq = "_forwardedRequest";

	/**
	 * Milliseconds since the epoch, set by setCurrent. A value of -1 means the context was never
	 * bound, and getStartTime then returns null.
	 */
	private long startTime = -1;

	/**
	 * Chooses whether getRealPath resolves through the runtime service or directly through the
	 * servlet container.
	 */
	private boolean useMappings;
        
        public    NeoPageContext                         pageContext;
 	public    ServletContext                         application;
	public    ServletConfig                          config;
	
	/**
	 * Filled on each SymTab_initForRequest from the runtime service's comma-separated setting.
	 */
	private List                                     scriptProtect = null;        

	// builtin scopes: request, cgi, form, url, cookie, etc
	public Scope hiddenScope;
	/**
	 * Null when the request did not need a form scope, which makes getFormScope return null.
	 */
	public FormScope formScope ;
	public LocalScope fileScope;
	public SecurityTable secureTab;

	// the request/response data
	private String                                    secureUsername;
   	private String                                    securePassword;

	public HttpServletRequest                         request;
	public HttpServletResponse                        response;
	public Servlet                                    servlet;
	private HttpSession                               session;
	
	//for CFC data.
	public Object                                    instance;
	public CFPage                                    parent;
	public Tag                                       parentTag;
	public ArgumentCollection                        args;
	public String                                    methodCalledName=null;
	public Object                                    returnValue;
	public CachingParams                             cacheConfig=null;

	// whole request buffering
	private byte[]                                   requestContent;

	/**
	 * Kept in most-specific-first order by addExceptionHandler, so a handler for a subclass sits
	 * before any handler for one of its supertypes.
	 */
	public Vector                                    exceptionHandlers;
	public ExceptionHandler                          requestExceptionHandler;
	public ExceptionHandler                          validationExceptionHandler;
	
	// Event Gateway stuff
	public EventContext                              eventContext = null;
	public int                                       formCounter = 1;
	public boolean                                   includeJavascriptLib = true;

	// Application Events enable state
	private boolean                                  EventEnabled = false;
	public final boolean getApplicationEventEnableStatus(){
	    return EventEnabled;
	}
	public final void setApplicationEventEnableStatus(boolean status){
		 EventEnabled = status;
	}
        
	/**
	 * Indicate whether the request which is being processed now, is a remoting request or a normal request
	 * 
	 * @param isRemote true if a remoting call, false otherwise
	 * @return old value
	 */
	public boolean setIsRemoting(boolean isRemote){
		boolean old = isRemoting;
		isRemoting = isRemote;
		return old;
	}
		
	/**
	 * 
	 * @return true if the current request is a remoting one, false otherwise
	 */
	public boolean isRemoting(){
		return isRemoting;
	}
	private boolean isRemoting = false;
	
	//functions ---------------------------------------------------------------
	public static FusionContext setCurrent(FusionContext c)
	{
		// Returns the previous binding so a caller can restore it. Passing null unbinds without
		// touching any startTime.
		FusionContext old = (FusionContext)current.get();
		current.set(c);
		if (c != null)
		{
			// Reset on every bind, so getStartTime reports the most recent bind, not the first.
			c.startTime = (new Date()).getTime();
		}
		return old;
	}

	public static FusionContext getCurrent()
	{
		return (FusionContext)current.get();
	}		
	/**
	 * Requires a context bound to this thread whose hiddenScope was built by
	 * SymTab_initForRequest; otherwise a NullPointerException follows.
	 */
	public static void SymTab_setApplicationScope(Object scope)
	{
		FusionContext context=FusionContext.getCurrent();
		context.hiddenScope.put("APPLICATION", scope);
	}
	public static void SymTab_setSessionScope(Object scope)
	{
		FusionContext context=FusionContext.getCurrent();
		context.hiddenScope.put("SESSION", scope);
	}
	public static void SymTab_setClientScope(Object scope)
	{
		FusionContext context=FusionContext.getCurrent();
		context.hiddenScope.put("CLIENT", scope);
		// CLIENT also fills the implicit-lookup slot, replacing the NoOperClientScope put there
		// during init. APPLICATION and SESSION go only into hiddenScope. The cast throws
		// ClassCastException if scope is not a Scope.
		context.SymTab_implicitScopeList[SymTab_orderCLIENT]=(Scope)scope;
	}

	//instance methods --------------------------------------------------------
	 
	public void SymTab_initForRequest(boolean needsFormScope) throws Throwable
	{ 
		// Without a servlet, config and application keep whatever
		// setServletObjects(ServletContext, ...) stored.
		if (servlet != null)
		{
			config = servlet.getServletConfig();
			application=config.getServletContext();
		}
		
		RequestScope requestScope = new RequestScope(request);
		Scope builtinScopes;
		// hiddenScope holds every built-in scope under its canonical name, and
		// SymTab_finalizeAfterRequest later reads REQUEST, FORM and URL back from it.
		builtinScopes = hiddenScope= new LocalScope();
		builtinScopes.putCanonicalKey("REQUEST",requestScope);

		CgiScope cgiScope = new CgiScope();
		builtinScopes.putCanonicalKey("CGI",cgiScope);
		// CGI and HTTP are one object, so values written through either name are visible through
		// the other.
		builtinScopes.putCanonicalKey("HTTP",cgiScope);

		Scope cfthreadScope = new LocalScope();
		builtinScopes.putCanonicalKey("CFTHREAD",cfthreadScope);

		fileScope = new LocalScope();
		// FILE and CFFILE alias the same fileScope, which also fills the FILE slot of the implicit
		// list.
		builtinScopes.putCanonicalKey("FILE",fileScope);
		builtinScopes.putCanonicalKey("CFFILE",fileScope);

		 CookieScope cookieScope = new CookieScope();
		builtinScopes.putCanonicalKey("COOKIE",cookieScope);

		// The server scope comes from the runtime service rather than being created per request.
		Scope serverScope = ServiceFactory.getRuntimeService().getServerScope();
		builtinScopes.putCanonicalKey("SERVER",serverScope);
		
		// A placeholder until SymTab_setClientScope installs a real client scope in both
		// hiddenScope and the implicit list.
		NoOperClientScope clientScope = new NoOperClientScope("CLIENT");
		builtinScopes.putCanonicalKey("CLIENT", clientScope);

		Scope implicitFormScope = null;

		boolean processFormScope = true;
		if ( needsFormScope )
		{
			// Reuses the FormScope of the context currently bound to this thread, which may be
			// this one, so the body is not parsed a second time. A new FormScope is built only
			// when that yields nothing.
			FusionContext ctx = getCurrent();
			if ( ctx != null )
			{
				formScope = ctx.getFormScope();
				if ( formScope != null )
				{
					implicitFormScope = formScope;
					builtinScopes.putCanonicalKey("FORM", formScope);
					processFormScope = false;
				}	
			}
			
			if ( processFormScope ) {
				formScope = new FormScope();
				implicitFormScope = formScope;
				builtinScopes.putCanonicalKey("FORM", formScope);
	
				// For a forwarded request only fillForm runs and multipart parsing is skipped. The
				// cast throws ClassCastException if the attribute is not a Boolean.
				Boolean isFwdReq = (Boolean)request.getAttribute( attrFwdReq );
				if ((isFwdReq != null) && (isFwdReq != Boolean.FALSE)){
					// forwarded request, so do not read the form information out of the request.
					// just to be safe, remove attributes from the request. 
					request.removeAttribute( attrFwdReq );
				} else {
					// we probably haven't read the input stream yet.
					// if we're doing a "post", we probably have a "multipart" set
					if ( "post".equalsIgnoreCase( request.getMethod() ) ) 
					{
						// The multipart fill is tried only for POST, compared case-insensitively.
						formScope.fillMultipart( request );
					}
				}
				// fillForm runs for both forwarded and direct requests.
				formScope.fillForm(request,application);
			}
		} else {
			// no FormScope needed; an empty local scope stands in for the implicit form scope
		    implicitFormScope = new LocalScope();
		    // No FORM entry is added to hiddenScope in this branch. The empty LocalScope still
		    // fills the FORM slot, so the implicit list has no null slot for forms.
		    formScope         = null;
		}
		
		//UrlScope for this page
		UrlScope urlScope = new UrlScope();
		urlScope.fillUrl(request);
		builtinScopes.put("URL",urlScope);

		// A PDF scope is added only when the client-version header is present and the content type
		// is either application/pdf or contains one of the two XML type strings. Its CONTENT is
		// the whole raw body.
		if (request.getHeader("Acrobat-Version")!=null  && request.getContentType() != null && (request.getContentType().equals("application/pdf") || request.getContentType().indexOf("application/vnd.adobe.xdp+xml") != -1 || request.getContentType().indexOf("application/xm") != -1))
		{
		      	Scope PDFScope= new LocalScope();
			// getRequestContent reads and caches the body, so anything that later calls it gets
			// these same bytes.
			byte[] pdfContent = getRequestContent();
			PDFScope.put("CONTENT" , pdfContent);
			builtinScopes.putCanonicalKey("PDF" , PDFScope);	
		}
		//set up the link array
		SymTab_implicitScopeList = new Scope[SymTab_order_size];
		SymTab_implicitScopeList[SymTab_orderCGI    ] = cgiScope;
		SymTab_implicitScopeList[SymTab_orderFILE   ] = (Scope)fileScope;
		SymTab_implicitScopeList[SymTab_orderURL    ] = urlScope;
		SymTab_implicitScopeList[SymTab_orderFORM   ] = implicitFormScope;
		SymTab_implicitScopeList[SymTab_orderCOOKIE ] = cookieScope;
		SymTab_implicitScopeList[SymTab_orderCLIENT ] = clientScope;

		 
		VariableScope variableScope = new VariableScope();
		NeoPageContext newPageContext = new NeoPageContext(application,servlet,variableScope,this);
		// pageContext is assigned before initialize runs, so it is already visible on this context
		// during initialization.
		pageContext = newPageContext;
		// These are the JSP PageContext.initialize arguments: no error page URL, no session
		// required, an 8192-byte buffer and autoflush on.
		newPageContext.initialize(servlet,request,response,null,false,8192,true);
		newPageContext.setImplicitCFScopes(SymTab_implicitScopeList);
		
		// The JSP exception attribute takes precedence over the servlet error attribute. Whichever
		// is found is exposed as both ERROR and CFERROR.
		Throwable ex = (java.lang.Throwable)request.getAttribute("javax.servlet.jsp.jspException");
                if(ex==null)
		ex = (java.lang.Throwable)request.getAttribute("javax.servlet.error.exception");
		if(ex!=null)
                {
		      pageContext.setAttribute("ERROR" , ex);
                      pageContext.setAttribute("CFERROR" , ex);
                }

		// Secure JSON settings and the script-protect list are copied from the runtime service on
		// every init. The list is passed through ListFunc.getList with a comma delimiter.
		RuntimeService rs=ServiceFactory.getRuntimeService();
		setSecureJSON(rs.isSecureJSON());
		setSecureJSONPrefix(rs.getSecureJSONPrefix());
		setScriptProtect(ListFunc.getList(rs.getScriptProtect(), ","));

	}
	 
	 
	/**
	 * Ends the request in a fixed order. First the request wrapper is notified and the request
	 * scope cleared. Then, if no spawned threads remain, the scopes are unlinked or cleared, the
	 * page context is released, its output buffer is deleted and release nulls the references.
	 * threadEnd calls this again with true when the last thread ends.
	 */
	public void SymTab_finalizeAfterRequest(boolean needsFormScope)
	{

		// Clones share this wrapper (see clone), so it is told the request ended even when the
		// rest of the cleanup is deferred. Nulling it makes a second call skip this step.
		if (requestWrapper!=null){
			requestWrapper.onRequestEnd();
			requestWrapper = null;
		}

		Scope builtinScopes=hiddenScope;

		if (builtinScopes != null)
		{
			//let the RequestScope clear its info
			RequestScope reqScope = (RequestScope)builtinScopes.get("REQUEST");
			// REQUEST is cleared before the thread check, so it is cleared even while spawned
			// threads are still running.
			if ( reqScope != null )
				reqScope.clearRequest();
		}

		// when there are active threads in the current request, we have to 
		// keep the scope alive till the last active thread ends.
		synchronized(this)
		{
			// Read under the same lock threadEnd uses to decrement the count, so either this call
			// or the last threadEnd performs the cleanup.
			if ( spawnedThreadCount != 0 )
			{
				// all the scope clean-ups have to be done by the last active thread
				finalizeRequested = true;
				// Returning here leaves scopes, the page context and references intact for the
				// running threads.
				return;
			}
		}
		
		if (builtinScopes != null)
		{
			// CLIENT, APPLICATION and SESSION are only unlinked from hiddenScope, whereas FORM and
			// URL below are emptied.
			builtinScopes.remove("CLIENT");
			builtinScopes.remove("APPLICATION");
			builtinScopes.remove("SESSION");
	
			// clear the FORM scope at end of request
			if ( needsFormScope )
			{
				FormScope formScope = (FormScope)builtinScopes.get("FORM");
				if ( formScope != null ) 
					formScope.clear();
			}
			
			 UrlScope urlScope=(UrlScope)builtinScopes.get("URL");
			
			urlScope.clear();

		}
		
		//clear pagecontext out variables
		if (pageContext != null) 
		{ 	
			// The writer is fetched after release. It is then emptied and, for a NeoJspWriter, its
			// buffer is deleted.
			pageContext.release();
			CFOutput out = pageContext.getCFOutput();
			if (out != null) 
			{	
				out.clearAll();
				if(out instanceof NeoJspWriter)
				{
					NeoJspWriter neoOut = (NeoJspWriter) out ;
					neoOut.deleteBuffer();
				}
			}
		}
		AjaxImportTag.clearImportParam();
		NeoTranslator.removeFileCheckThreadLocal();
		// release comes last because the earlier steps still read hiddenScope and pageContext.
		release();
	}

	/**
	 * Fills application lazily, first from config and otherwise from the servlet's config, which
	 * is cached as well. Returns null when none of them is set.
	 */
	public ServletContext getServletContext()
	{
		if (application == null)
		{
			if (config != null)
			application = config.getServletContext();
			else if (servlet != null)
			{
				config = servlet.getServletConfig();
				application = config.getServletContext();
			}
		}
		return application;
	}

	public Servlet getServlet()
	{
		return servlet;
	}

	/**
	 * The casts throw ClassCastException for request or response objects that are not HTTP ones.
	 */
	public void setServletObjects(Servlet servlet,ServletRequest request,ServletResponse response)
	{
		this.servlet = servlet;
		this.request = (HttpServletRequest) request;
		this.response = (HttpServletResponse) response;
	}

	/**
	 * Variant for callers without a servlet. servlet and config are left unchanged, and
	 * SymTab_initForRequest keeps this application when servlet is null.
	 */
	public void setServletObjects(ServletContext servletCtx,ServletRequest request,ServletResponse response)
	{
		this.application = servletCtx;
		this.request = (HttpServletRequest) request;
		this.response = (HttpServletResponse) response;
	}
	
	/**
	 * Supplies a body that was already read, so getRequestContent returns it instead of reading
	 * the stream again.
	 */
	public void setServletObjects(Servlet servlet, ServletRequest request,
			byte[] bufferedRequestContent,ServletResponse response)
	{
		setServletObjects( servlet, request, response );
		this.requestContent = bufferedRequestContent;
	}

	/**
	 * Returns the previous value so a caller can restore it afterwards.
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

	public void setApplicationName(String appName)
	{
		applicationName = appName;
	}

	public void setSecureTable(SecurityTable stab)
	{
		secureTab = stab;
	}

	public SecurityTable getSecureTable()
	{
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

	public FormScope getFormScope()
	{
		return formScope;
	}

	private String                                applicationName = "";
	private String                                applicationToken = null;

	private String                                pagePath;
	private String                                cfcPath;
        private boolean missingTemplate = false;

	public HttpServletRequest getRequest()
	{
		return request;
	}
	public byte[] getRequestContent() throws IOException
	{
		// Reads the body at most once and caches it. IllegalStateException from getInputStream, as
		// the servlet API throws after getReader was used, caches an empty array. An IOException
		// propagates and leaves the field null, so a later call tries again.
		if (requestContent == null)
		{
			try {
				InputStream sis = request.getInputStream();
				requestContent = IOUtils.toByteArray( sis );
			}
			catch (IllegalStateException e) {
				requestContent = new byte[0];
			}
		}
		
		return requestContent;
	}
	
	public boolean isBufferedRequestContent()
	{
		// True once a body was supplied or read, including the cached empty array.
		return requestContent != null;
	}
	
	public HttpServletResponse getResponse()
	{
		return response;
	}
	public String getRealPath ( String path)
	{
		// The useMappings route falls back to the container's getRealPath when the runtime service
		// cannot be obtained.
		String rpath;
		// use the correct method to get the real path (which one depends on the environment.
		if ( useMappings )
		{
		    	RuntimeService runtimeService = null;
		    	try  
		    	{
		    		runtimeService = ServiceFactory.getRuntimeService();
		    	} catch (Exception e)
		    	{
		    		//ignore the exception
			    	runtimeService = null;
		    	}
		    	if (runtimeService != null)
		    	{
				rpath = runtimeService.getRealPath( getServletContext(), path );
		    	}else
			{
		    		rpath = getServletContext().getRealPath(path);
		    	}
		}
		else
		{
			rpath = getServletContext().getRealPath(path);
		}
		
		// The container returns null when it cannot map the path to the file system. The path is
		// then joined to the real path of "/" with a leading slash added if absent, and
		// canonicalized. For example, root /srv/app and path a/b.cfm give /srv/app/a/b.cfm.
		if(rpath == null)
		{
			String rootDir = getServletContext().getRealPath("/");
			if (!path.startsWith("/")) rpath = "/"+path;
			else rpath = path;
			rpath = rootDir + rpath;
			// canonicalize the joined path
			rpath = Utils.getCanonicalPath(rpath);
		}

		return rpath;
	}

	public String getApplicationName()
	{
		return applicationName;
	}

	private String applicationPath;
	public void setApplicationPath(String path)
	{
		applicationPath = path;
	}

	public String getApplicationPath()
	{
		return applicationPath;
	}

	/**
	 * Falls back to applicationName when no token was set. After release both are null, so this
	 * returns null.
	 */
	public String getApplicationToken()
	{
		return applicationToken != null? applicationToken : applicationName;
	}

	public void setApplicationToken(String token)
	{
		applicationToken = token;
	}

	/**
	 * type stays null for the request and validation handlers, which set only template and, for
	 * requests, mailto.
	 */
	public static class ExceptionHandler
	{
		String     template;
		Class      type;
		String     mailto;
	}

	/**
	 * Reuses the existing handler object, so a second call overwrites its template and mailto.
	 */
	public void setRequestErrorHandler (String template, String mailto)
	{
		if (requestExceptionHandler == null)
			requestExceptionHandler = new ExceptionHandler();
		requestExceptionHandler.template = template;
		requestExceptionHandler.mailto   = mailto;
	}

	public void setValidationErrorHandler (String template)
	{
		if (validationExceptionHandler == null)
			validationExceptionHandler = new ExceptionHandler();
		validationExceptionHandler.template = template;
	}

	/**
	 * Scans from the front. An existing handler of the same type is replaced in place, and
	 * otherwise the new one goes before the first handler whose type is a supertype of it; if
	 * neither happens it is appended. With [IOException, Exception], adding FileNotFoundException
	 * yields [FileNotFoundException, IOException, Exception], while adding Exception replaces the
	 * second entry.
	 */
	public void addExceptionHandler (String template, Class type, String mailto)
	{
		if (exceptionHandlers == null)
			exceptionHandlers = new Vector();

		ExceptionHandler newHandler = new ExceptionHandler();
		newHandler.template = template;
		newHandler.mailto   = mailto;
		newHandler.type     = type;

		int count=exceptionHandlers.size();
		for (int i=0;i<count;i++)
		{
			ExceptionHandler handler = (ExceptionHandler)exceptionHandlers.elementAt(i);
			if (handler.type.equals(type))
			{
				exceptionHandlers.setElementAt(newHandler,i);
				return;
			}
			if (handler.type.isAssignableFrom(type))
			{
				exceptionHandlers.insertElementAt(newHandler,i);
				return;
			}
		}
		exceptionHandlers.addElement(newHandler);
	}

	public String getPagePath()
	{
		return pagePath;
	}

	public void setPagePath(String pagePath)
	{
		// createContextData copies the current context's path through this setter, so it throws
		// when that context has no path set.
		if (pagePath == null) throw new IllegalStateException("cant set pagepath to null");
		this.pagePath = pagePath;
	}

	private boolean isSecureJSON;

	public boolean isSecureJSON()
	{
		return isSecureJSON;
	}

	public void setSecureJSON(boolean isSecure)
	{
		isSecureJSON = isSecure;
	}

	/**
	 * Defaults to true until a caller turns it off.
	 */
	private boolean serverSideFormValidation=true;

    public boolean isServerSideFormValidation()
    {
        return serverSideFormValidation;
    }

    public void setServerSideFormValidation(boolean serverSideFormValidation)
    {
        this.serverSideFormValidation = serverSideFormValidation;
    }

	private String secureJSONPrefix;

	public String getSecureJSONPrefix()
	{
		return secureJSONPrefix;
	}

	public void setSecureJSONPrefix(String prefix)
	{
		secureJSONPrefix = prefix;
	}
	
	private HtmlAssembler htmlAssembler;

    public HtmlAssembler getHtmlAssembler()
    {
        return htmlAssembler;
    }

    public void setHtmlAssembler(HtmlAssembler htmlAssembler)
    {
        this.htmlAssembler = htmlAssembler;
    }

	/**
	 * Returns a new Date on each call, or null until setCurrent has bound this context.
	 */
	public Date getStartTime()
	{
		if (startTime != -1)
		return new java.util.Date(startTime);
		return null;
	}

	public HttpSession getSession()
	{
		// getSession(false) never creates a session. A null result is not cached, so a later call
		// asks again once a session exists.
		if (session == null)
			session = getRequest().getSession(false);
		return session;
	}

	public void setEventContext(EventContext ctx)
	{
		eventContext = ctx;
	}

	public EventContext getEventContext()
	{
		return eventContext;
	}

	// create a new FusionContext based on the current one
	public FusionContextData createContextData(HttpServletRequest req, HttpServletResponse resp, OutputStream os) throws Throwable
	{
		// Reads from the context bound to this thread, not necessarily this one. The new context
		// gets only that context's page path, plus the req and resp that the FusionContextData
		// constructor assigns. The old servlet, request and response are saved so resetContext can
		// put them back.
		FusionContext context = FusionContext.getCurrent();
		HttpServletRequest oldReq = context.getRequest();
		HttpServletResponse oldResp = context.getResponse();
		Servlet oldServlet = context.servlet;
                
		FusionContext newContext = new FusionContext();
		// add all the other needed stuff
		newContext.setPagePath(context.getPagePath());
		return new FusionContextData(newContext, context, oldServlet, oldReq, oldResp);
	}


	/**
	 * Maps each thread to its user-visible name. It is a Hashtable created together with
	 * userThreadTaskMap on the first putUserThreadTask, so it is null until then.
	 */
	private Map                                   userThreadMap = null;

	public String getUserThreadName(Thread thread)
	{
		return userThreadMap == null ? null : (String)userThreadMap.get(thread);
	}

	/**
	 * Needs a prior putUserThreadTask to have created the map.
	 */
	public synchronized void putUserThreadName(Thread t, String name)
	{
		userThreadMap.put(t, name);
	}

	public void removeUserThread( Thread t )
	{
		userThreadMap.remove( t );
	}

	public String getCurrentUserThreadName()
	{
		if( userThreadMap != null )
		{
			Thread thread=Thread.currentThread();
			return (String)userThreadMap.get(thread);
		}
		return null;
	}

	public Map getUserThreadMap()
	{
		return userThreadMap;
	}
	
	private Map                                   userThreadTaskMap = null;

	public Task getUserThreadTask(String name)
	{
		return userThreadTaskMap == null ? null : (Task)userThreadTaskMap.get(name);
	}

	/**
	 * Returns an empty array when no task was ever registered, and otherwise a fresh array of the
	 * current names.
	 */
	public String[] getAllCFthreadNames(){
		 if( userThreadTaskMap == null )
			 return new String [0];
			return (String [])userThreadTaskMap.keySet().toArray(new String [userThreadTaskMap.size()]);
	 }


	/**
	 * Each call raises spawnedThreadCount by one, even when the name is already registered. Only
	 * threadEnd lowers it, so threadEnd must run exactly once per spawned thread for deferred
	 * cleanup to happen.
	 */
	public void putUserThreadTask(String name, Task task)
	{
		if (userThreadTaskMap == null)
		{
			userThreadTaskMap = new HashMap();
			userThreadMap = new Hashtable();
		}
		userThreadTaskMap.put(name, task);
		synchronized(this)
		{
			// increase the number of spawned threads
			spawnedThreadCount++;
		}
	}

	public void removeUserThreadTask(String name)
	{
		if (userThreadTaskMap != null )
		{
			userThreadTaskMap.remove(name);
		}
	}


	/**
	 * If the request already asked to finalize and this was the last thread, this thread runs the
	 * cleanup itself, outside the lock. For example, a request ending with 2 threads sets the flag
	 * and returns; the first threadEnd drops the count to 1 and the second drops it to 0 and
	 * finalizes.
	 */
	public void threadEnd()
	{
		boolean allThreadsDone = false;
		
		synchronized(this)
		{
			spawnedThreadCount--;
			if ( finalizeRequested )
			{
				if ( spawnedThreadCount == 0 )
				{
					allThreadsDone = true;
				}
			}
		}
		
		if ( allThreadsDone )
			SymTab_finalizeAfterRequest(true);
	}

	/**
	 * Guarded by this object's monitor in putUserThreadTask, threadEnd and
	 * SymTab_finalizeAfterRequest.
	 */
	private int spawnedThreadCount = 0;

	// when the current request is complete, but there are still active 
	// threads, this flag will be set. the threads deallocate the request 
	// when they are complete
	private boolean finalizeRequested = false;

	// Module Tag Stuff
	private int moduleTagCounter = 0;

	//hooks for module tag
	public void moduleTagStarted()
	{
		// Counts nesting depth, so nested module tags need one moduleTagEnded per moduleTagStarted
		// before isUnderModuleTag turns false.
		moduleTagCounter++;
	}

	public void moduleTagEnded()
	{
		moduleTagCounter--;
	}

	public boolean isUnderModuleTag()
	{
		// A non-zero value implies we are under one or more module tags

		return moduleTagCounter != 0;
	}

	/**
	 * An inner class that pairs a new context with the one it temporarily replaces, keeping the
	 * old servlet objects for resetContext.
	 */
	public class FusionContextData
	{
		private FusionContext oldContext;
		private FusionContext context;

		private Servlet servlet;
		private HttpServletRequest request;
		private HttpServletResponse response;

		public FusionContextData(FusionContext newContext, FusionContext oldContext, Servlet servlet, HttpServletRequest request, HttpServletResponse response)
		{
			this.context = newContext;
			// createContextData passes the old context's request and response, so both contexts
			// share the same servlet objects.
			this.context.request = request;
			this.context.response = response;
			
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

		/**
		 * Uses the servlet overload of setServletObjects, so the old context's application and
		 * config are left as they are.
		 */
		public void resetContext()
		{
			// restore the old context's saved servlet objects
			if (this.oldContext != null) oldContext.setServletObjects(servlet, request, response);
		}
	}

	public String getCfcPath(){
		return cfcPath;
	}

	public void setCfcPath(String path){
		this.cfcPath = path;
	}
	
	/**
	 * Keyed by reference identity, so two component instances that are equal by equals still get
	 * separate entries. Created on first use and dropped by clone and release.
	 */
	private Map<Object, CFDummyComponent> dummyCompMap;
        
	public void setCFCDummyComponent(Object cfcInstance, CFDummyComponent dummyComp) {
            if (dummyCompMap == null) {
                dummyCompMap = new IdentityHashMap<Object, CFDummyComponent>();
            }
            dummyCompMap.put(cfcInstance, dummyComp);
	}
	
	public CFDummyComponent getCFDummyComponent(Object cfcInstance) {
            return dummyCompMap == null ? null : dummyCompMap.get(cfcInstance);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// A shallow copy: scopes, the page context, handlers and thread maps are shared with the
		// original. The per-call component fields, module-tag depth and dummy map start empty in
		// the copy.
		FusionContext clone = (FusionContext)super.clone();
		clone.instance = null;
		clone.parent = null;
		clone.args = null;
		clone.returnValue = null;
		clone.moduleTagCounter = 0;
		clone.dummyCompMap = null;
		// One wrapper is created lazily on the original and reused for every later clone.
		// SymTab_finalizeAfterRequest calls onRequestEnd on it.
		if(requestWrapper==null)
			requestWrapper = new HttpServletRequestWrapper(request);
		clone.request = requestWrapper;
		
		return clone;
	}

	private HttpServletRequestWrapper requestWrapper;

	public Map getApplicationCustomMappings(){
		Map custom_mappings = null;
		RuntimeService runtime = ServiceFactory.getRuntimeService();
		// Returns null unless per-app settings and applications are both enabled, hiddenScope
		// exists and it holds an application scope with settings. In that case the result is the
		// settings' mappings entry.
		if (runtime.isPerAppSettingsEnabled() && hiddenScope!=null && runtime.isApplicationEnabled()){
   			ApplicationScope appScope = (ApplicationScope)hiddenScope.get("Application");
			if (appScope != null)
			{
				Map appSettings = appScope.getApplicationSettings();
				if (appSettings != null){
					custom_mappings = (Map)appSettings.get("mappings");
				}
			}
		}
		return custom_mappings;
	}

	/**
	 * Nulls references so the finished request's objects can be collected. Counters, flags, paths,
	 * startTime and settings such as useMappings and scriptProtect keep their values, and
	 * applicationName becomes null rather than its initial empty string.
	 */
	private void release(){
		this.SymTab_implicitScopeList = null;
		this.pageContext= null;
		this.application= null;
		this.config= null;
		this.hiddenScope=null;
		this.formScope=null;
		this.fileScope=null;
		this.secureTab=null;
		this.request = null;
		this.response = null;
		this.servlet = null;
		this.instance = null;
                this.parent = null;
                this.parentTag = null;
		this.exceptionHandlers = null;
		this.requestExceptionHandler = null;
		this.validationExceptionHandler = null;
		this.eventContext = null;
		this.secureUsername = null;
		this.securePassword = null;
		this.session = null;
		this.requestContent = null;
		this.userThreadMap = null;
		this.userThreadTaskMap = null;
		this.applicationName = null;
		this.applicationToken = null;
		this.dummyCompMap = null;
	}

    /**
     * Package-private flag, read and written only within this package.
     */
    boolean isMissingTemplate() {
        return missingTemplate;
    }

    void setMissingTemplate(boolean missingTemplate) {
        this.missingTemplate = missingTemplate;
    }  

    public List getScriptProtect() {
        return scriptProtect;
    }

    public void setScriptProtect(List scriptProtect) {
        this.scriptProtect = scriptProtect;
    }
}
