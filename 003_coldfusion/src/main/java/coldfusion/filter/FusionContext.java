/*
 * Holds the per-request state for one CF request and keeps it reachable through a thread-local
 * current context. SymTab_initForRequest builds the builtin scopes, pushes a VARIABLES layer and
 * creates the page context. SymTab_finalizeAfterRequest clears those scopes and pops that layer,
 * so the two must run as a pair with the same form-scope flag. hiddenScope follows the top of the
 * active-scope stack after a VariableScope push or any pop. createContextData and
 * FusionContextData let a nested call run in a child context and later restore the parent's
 * servlet objects.
 */
package coldfusion.filter;

import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.cfc.DummyHttpServletResponse;
import coldfusion.eventgateway.EventContext;
import coldfusion.runtime.ArgumentCollection;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.CgiScope;
import coldfusion.runtime.CookieScope;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.NoOperClientScope;
import coldfusion.runtime.RequestScope;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SecurityTable;
import coldfusion.runtime.VariableScope;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;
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
 * The Fusion Context class contains all the data neccessary to service a
 * ColdFusion Request.
*/

public class FusionContext {

	/**
	 * Pairs a child context with its parent and remembers the parent's servlet, request and
	 * response, so resetContext can put them back after the child has run.
	 */
	public class FusionContextData
	{

		private FusionContext oldContext;
		private FusionContext context;
		private Servlet servlet;
		private HttpServletRequest request;
		private HttpServletResponse response;

		public FusionContextData(FusionContext context, FusionContext oldContext, Servlet servlet, HttpServletRequest request,	HttpServletResponse response)
		{
			this.context = context;
			// Also sets the given request and response on the child. createContextData overwrites
			// them right afterwards, so these fields end up holding the parent's originals.
			this.context.request = request;
			this.context.response = response;
			this.oldContext = oldContext;
			this.servlet = servlet;
			this.request = request;
			this.response = response;
		}

		public FusionContext getOldContext(){
			return oldContext;
		}

		public FusionContext getContext(){
			return context;
		}

		public void resetContext(){
			// Does nothing for a context created without a parent.
			if(oldContext != null)
				oldContext.setServletObjects(servlet, request, response);
		}
	}

	/**
	 * Each thread sees only the context it set itself.
	 */
	private static ThreadLocal current = new ThreadLocal();

	/**
	 * Returns the previous context so a caller can restore it after a nested call. It also stamps
	 * the start time that getStartTime reports; passing null just clears the slot.
	 */
	public static final FusionContext setCurrent(FusionContext c)
	{
		FusionContext old = (FusionContext) current.get();
		current.set(c);
		if (c != null) {
			c.startTime = System.currentTimeMillis();
		}
		return old;
	}

	public static final FusionContext getCurrent()
	{
		return (FusionContext) current.get();
	}

	/**
	 * A stack of symbol-table layers. Each layer pushed with a VariableScope is a copy of
	 * hiddenScope with its own VARIABLES entry.
	 */
	private Stack SymTab_activeScopesStack = new Stack();

    /**
     * The scopes used for unqualified names, indexed by the SymTab_order constants. It gets its
     * six slots only in SymTab_initForRequest.
     */
    private Vector SymTab_implicitScopeList = new Vector();

	public static final void SymTab_setApplicationScope( Object scope )
	{
		// Requires a current context on the calling thread. The scope is written into every layer
		// currently on the active stack.
		FusionContext context = getCurrent();
		context.SymTab_setBuiltinScopeGlobally( "APPLICATION", scope );
	}

	public static void SymTab_setSessionScope( Object scope )
	{
		FusionContext context = getCurrent();
		context.SymTab_setBuiltinScopeGlobally( "SESSION", scope );
	}

	public static void SymTab_setClientScope( Object scope )
	{
		FusionContext context = getCurrent();
		// SymTab_initForRequest must have sized the implicit list first, because
		// Vector.setElementAt throws for an index past the end.
		context.SymTab_setBuiltinScopeGlobally( "CLIENT", scope );
		//Also, always register this scope as the implicit CLIENT scope.
		context.SymTab_implicitScopeList.setElementAt(scope, SymTab_orderCLIENT );
	}

    private final void SymTab_setBuiltinScopeGlobally( String name, Object container )
    {
        // Put this container on all the active scopes.
        // NB: Modifying existing SymTabs, not those waiting to be pushed on stack.
        int count = SymTab_activeScopesStack.size();
		Scope s;
        // Walks every layer from bottom to top, so the container is visible whichever layer is on
        // top.
        for( int i = 0; i < count; i++ )
        {
            s = (Scope) SymTab_activeScopesStack.elementAt( i );
            s.putCanonicalKey( name, container );
        }
    }

    public final void SymTab_pushActiveScope( VariableScope scope )
    {
        // Push a new scope that's a clone of the
        // previous scope with an overriding VARIABLES container where
        // local variables will now be set and fetched.
        Scope newlyActiveSymTab = new LocalScope();
        // Copies the current layer's entries, so the new layer sees the same builtin scopes as the
        // caller; only VARIABLES differs.
        newlyActiveSymTab.cloneScope( hiddenScope );
        newlyActiveSymTab.putCanonicalKey( "VARIABLES", scope );
        SymTab_activeScopesStack.push( newlyActiveSymTab );
        // hiddenScope moves to the new layer, so lookups and the next clone start from it.
        hiddenScope = newlyActiveSymTab;
    }

    /**
     * Unlike the VariableScope overload, this leaves hiddenScope unchanged; only a later pop
     * resets it.
     */
    public final void SymTab_pushActiveScope( Scope scope )
    {
        // Push without cloning, so the SymTab is not
        // contaminated with new entries.
        SymTab_activeScopesStack.push( scope );
    }

    public final void SymTab_popActiveScope()
    {
        // Throws EmptyStackException if nothing was pushed. Afterwards hiddenScope is the new top,
        // or null once the stack is empty.
        SymTab_activeScopesStack.pop();
        Scope formerSymTab = null;
        if( !SymTab_activeScopesStack.empty() )
            formerSymTab = (Scope) SymTab_activeScopesStack.peek();
        hiddenScope = formerSymTab;
    }

    public void SymTab_initForRequest(boolean needsFormScopeImplementation)
		 throws Throwable
    {
		// Without a servlet, config and application keep whatever values they had.
		if(servlet != null){
			config =servlet.getServletConfig();
			application =  config.getServletContext();
		}

		Scope builtinScopes = hiddenScope = new LocalScope();

		RequestScope requestScope = new RequestScope(request);
		builtinScopes.putCanonicalKey("REQUEST", requestScope);

		CgiScope cgiScope = new CgiScope();
		builtinScopes.putCanonicalKey("CGI", cgiScope);
		// HTTP is an alias for CGI and maps to the same object. FILE and CFFILE likewise share
		// fileScope.
		builtinScopes.putCanonicalKey("HTTP", cgiScope);

		fileScope = new LocalScope();
		builtinScopes.putCanonicalKey("FILE", fileScope);
		builtinScopes.putCanonicalKey("CFFILE", fileScope);

		CookieScope cookieScope = new CookieScope();
		builtinScopes.putCanonicalKey("COOKIE", cookieScope);

		Scope serverScope = ServiceFactory.getRuntimeService().getServerScope();
        builtinScopes.putCanonicalKey("SERVER", serverScope);

		// CLIENT starts as a NoOperClientScope. SymTab_setClientScope replaces it, both in the
		// layers and in the implicit list.
		NoOperClientScope clientScope = new NoOperClientScope("CLIENT");
		builtinScopes.putCanonicalKey("CLIENT", clientScope);

		Object implicitFormScope = null;
		boolean processFormScope = true;
		if(needsFormScopeImplementation)
		{
			// When the thread already has a current context with a FORM scope, that scope is
			// shared instead of building and filling a new one.
			FusionContext ctx = FusionContext.getCurrent();
			if(ctx != null){
				FormScope oldFormScope = ctx.getFormScope();
				if(oldFormScope != null){
					this.formScope = oldFormScope;
					implicitFormScope = oldFormScope;
					builtinScopes.putCanonicalKey("FORM", oldFormScope);
					processFormScope = false;
				}
			}

			if(processFormScope){
				formScope = new FormScope();
				implicitFormScope = formScope;
				builtinScopes.putCanonicalKey("FORM", formScope);
				// Multipart parsing is attempted only for POST requests, while fillForm runs for
				// every method.
				if("post".equalsIgnoreCase(request.getMethod()))
				    formScope.fillMultipart(request);
				formScope.fillForm(request, application);
			}
		}
		else
		{
            //The implicit FORM scope is an empty scope that is not filled.
            implicitFormScope = new LocalScope();
            // Without form support, unqualified lookups see an empty scope that is never filled,
            // and FORM is not added to the builtin table.
            formScope = null;
		}

        UrlScope urlScope = new UrlScope();
        urlScope.fillUrl(request);
        // URL is registered with put, unlike the other scopes, which use putCanonicalKey.
        builtinScopes.put("URL", urlScope);
        
        //Now that the builtinScopes are registered with the request symbol table,
        //make another list of just the scopes we need for doing
        //implicit scope modification at the time of call, to prevent
        //us from having to do linear search on implicit scope
        //names at runtime.
        SymTab_implicitScopeList = new Vector();
        // setSize pads the list with nulls so that setElementAt can address each of the six slots.
        SymTab_implicitScopeList.setSize(SymTab_order_size);
        SymTab_implicitScopeList.setElementAt( cgiScope, SymTab_orderCGI );
        SymTab_implicitScopeList.setElementAt( fileScope, SymTab_orderFILE );
        SymTab_implicitScopeList.setElementAt( urlScope, SymTab_orderURL );
        SymTab_implicitScopeList.setElementAt( implicitFormScope, SymTab_orderFORM );
        SymTab_implicitScopeList.setElementAt( cookieScope, SymTab_orderCOOKIE );
        SymTab_implicitScopeList.setElementAt( clientScope, SymTab_orderCLIENT );

  	VariableScope variableScope = new VariableScope();
	// Clones builtinScopes into a new layer that has VARIABLES set and makes that layer
	// hiddenScope. Finalization later reads the builtin scopes from this layer.
	SymTab_pushActiveScope(variableScope);

        NeoPageContext newPageContext = new NeoPageContext(application, servlet, variableScope, this);
	pageContext = newPageContext;
	// The page context gets an 8192-byte buffer with autoflush on.
	newPageContext.initialize( servlet, request, response, null, false,
                    8192, /* autoflush */ true );
        newPageContext.setImplicitCFScopes(SymTab_implicitScopeList);

		// A JSP exception takes priority over the servlet error exception. Whichever is found is
		// exposed under both error and cferror.
		Throwable ex =(Throwable)((ServletRequest) request).getAttribute("javax.servlet.jsp.jspException");
		if(ex == null)
		  ex =(Throwable)((ServletRequest) request).getAttribute("javax.servlet.error.exception");
		if(ex != null){
		  pageContext.setAttribute("error", ex);
		  pageContext.setAttribute("cferror", ex);
		}
		else {
		  pageContext.removeAttribute("error");
		  pageContext.removeAttribute("cferror");
		}
    }

    public void SymTab_finalizeAfterRequest(boolean needsFormScopeImplementation)
    {
	       	// Works on hiddenScope, so it must run while the layer pushed by SymTab_initForRequest
	       	// is still on top.
	       	Scope builtinScopes = hiddenScope;
		RequestScope reqScope =(RequestScope)builtinScopes.get("REQUEST");
		if(reqScope != null)
		  reqScope.clearRequest();
		Scope clientScope = (Scope)builtinScopes.get("CLIENT");
		if(clientScope != null)
		  builtinScopes.remove("CLIENT");
		// APPLICATION and SESSION are only removed from this layer; the scope objects themselves
		// are not cleared.
		builtinScopes.remove("APPLICATION");
		builtinScopes.remove("SESSION");

		if(needsFormScopeImplementation)
		{
		  // Casts FORM to FormScope, which holds only when init ran with the same flag and
		  // therefore registered a FormScope.
		  FormScope formScope = (FormScope)builtinScopes.get("FORM");
		  formScope.clear();
		}
		UrlScope urlScope = (UrlScope)builtinScopes.get("URL");
		// SymTab_initForRequest always registers URL, so this lookup finds the scope that init
		// created.
		urlScope.clear();

		// The page context is released before the pop; the pop then moves hiddenScope to the layer
		// below, or to null.
		pageContext.release();
		SymTab_popActiveScope();
    }

	/**
	 * When no servlet supplied the context, it is taken lazily from the page context and cached.
	 */
	public ServletContext getServletContext()
	{
		if(application == null)
		{
		  return this.application = pageContext.getServletContext();
		}
		return application;
	}

	public Servlet getServlet(){
		return servlet;
	}

	public void setServletObjects(Servlet servlet, ServletRequest request, ServletResponse response){
		this.servlet = servlet;
		this.request = (HttpServletRequest)request;
		this.response = (HttpServletResponse) response;
	}

	/**
	 * Returns the previous value so the caller can restore it.
	 */
	public boolean setUseMappings(boolean b)
	{
		boolean old = this.useMappings;
		this.useMappings = b;
		return old;
	}

	public boolean getUseMappings()
	{
		return useMappings;
	}

	public void setApplicationName(String appName)
	{ applicationName = appName; }

	public void setSecureTable(SecurityTable stab)
	{ secureTab = stab; }

	public SecurityTable getSecureTable()
	{ return secureTab; }

	public String getSecureUsername()
	{ return secureUsername; }

	public String getSecurePassword()
	{ return securePassword; }

	public void setSecureCredentials(String username, String password)
	{ secureUsername = username; securePassword = password;}

	public FormScope getFormScope(){
		return formScope;
	}

	public Scope hiddenScope;
	public FormScope formScope;
	public LocalScope fileScope;
	public SecurityTable secureTab;
	private String secureUsername;
	private String securePassword;
	public HttpServletRequest request;
	public HttpServletResponse response;
	public Servlet servlet;
    private HttpSession session;
	public ServletContext application;
	public ServletConfig config;
	public NeoPageContext pageContext;
	public Object instance;
	public CFPage parent;
	public Tag parentTag;
	public ArgumentCollection args;
	public Object returnValue;
	private byte[] requestContent;
    public Vector exceptionHandlers;
    public ExceptionHandler requestExceptionHandler;
    public ExceptionHandler validationExceptionHandler;
    public EventContext eventContext = null;
	public int formCounter = 1;
	
	private String applicationName = "";
	private boolean useMappings;
	private String pagePath;
	public boolean includeJavascriptLib = true;
	public ArrayList formNames = new ArrayList();
    private boolean EventEnabled = false;
    public final boolean getApplicationEventEnableStatus(){return EventEnabled;}
    public final void setApplicationEventEnableStatus(boolean status){EventEnabled = status;}

    public HttpServletRequest getRequest(){
		return request;
	}

	/**
	 * Reads the request body once and caches it, so later calls return the same array. If the
	 * stream cannot be obtained, for example after getReader was used, an empty array is cached
	 * instead.
	 */
	public byte[] getRequestContent() throws IOException{
		if(requestContent == null)
		{
            try
            {
			    InputStream sis = request.getInputStream();
			    requestContent = Utils.toByteArray(sis);
            }
            catch (IllegalStateException e){
                requestContent = new byte[0];
            }
		}
		return requestContent;
	}

	public HttpServletResponse getResponse(){
		return response;
	}

	public String getRealPath(String path) {
		String rpath = "";
		// With mappings on, the runtime service resolves the path when it is available. Otherwise,
		// and whenever mappings are off, the servlet context resolves it.
		if(useMappings)
        {
                RuntimeService runtimeService = null;
                try{
                        runtimeService = ServiceFactory.getRuntimeService();
                }catch(Exception e) {/* if not running under server? */}
                if(runtimeService != null)
                        rpath = runtimeService.getRealPath(getServletContext(), path);
                else
		    rpath = getServletContext().getRealPath(path);
        }
		else
			rpath = getServletContext().getRealPath(path);
		// Fallback for when no real path comes back: add a leading slash if it is missing and
		// append the path to the web root. For example, root /web and "img/a.gif" give
		// /web/img/a.gif before Utils.getCanonicalPath.
		if(rpath == null) {
			String rootDir = getServletContext().getRealPath("/");
			if(!path.startsWith("/"))
				rpath = new StringBuffer().append("/").append(path).toString();
			else
				rpath = path;
			rpath = new StringBuffer().append(rootDir).append(rpath).toString();
			rpath = Utils.getCanonicalPath(rpath);
		}
		return rpath;
	}

	public String getApplicationName(){
		return applicationName;
	}

	/**
	 * One registered error handler: the template to run, the exception type it matches and the
	 * mail-to address.
	 */
	public static class ExceptionHandler{
		String template;
		Class type;
		String mailto;
	}

	public void setRequestErrorHandler(String template, String mailto)
	{
		// The handler is created on first use; later calls overwrite template and mailto on the
		// same object.
		if(requestExceptionHandler == null)
			requestExceptionHandler = new ExceptionHandler();
		requestExceptionHandler.template = template;
		requestExceptionHandler.mailto = mailto;
	}

	public void setValidationErrorHandler(String template)
	{
		if(validationExceptionHandler == null)
			validationExceptionHandler = new ExceptionHandler();
		validationExceptionHandler.template = template;
	}



	/**
	 * Keeps handlers ordered so a subtype comes before its supertypes. The same type replaces the
	 * existing entry; a subtype is inserted before the first supertype found; anything else is
	 * appended. For example, adding FileNotFoundException to [IOException] gives
	 * [FileNotFoundException, IOException].
	 */
	public void addExceptionHandler(String template, Class type, String mailto){
		if(exceptionHandlers == null)
			exceptionHandlers = new Vector();
		ExceptionHandler newHandler = new ExceptionHandler();
		newHandler.template = template;
		newHandler.mailto = mailto;
		newHandler.type = type;

		int count = exceptionHandlers.size();
		for(int i = 0; i < count; i++){
			ExceptionHandler handler=(ExceptionHandler)exceptionHandlers.elementAt(i);
			if(handler.type.equals(type)){
				exceptionHandlers.setElementAt(newHandler, i);
				return;
			}
			if(handler.type.isAssignableFrom(type)){
				exceptionHandlers.insertElementAt(newHandler, i);
				return;
			}
		}
		exceptionHandlers.addElement(newHandler);
	}

	public String getPagePath() {
		return pagePath;
	}

	public void setPagePath(String pagePath) {
		if(pagePath == null)
			throw new IllegalStateException("cant set pagepath to null");
		this.pagePath = pagePath;
	}

	private long startTime=-1;

	/**
	 * -1 means setCurrent has never received this context, in which case null is returned.
	 */
	public Date getStartTime(){
		if(startTime != -1)
			return new Date(startTime);
		return null;
	}

	public HttpSession getSession(){
		// getSession(false) never creates a session. A null result is not cached, so later calls
		// ask the request again.
		if(session == null)
			session = getRequest().getSession(false);
		return session;
	}

    public void setEventContext(EventContext ctx){ eventContext = ctx; }
    public EventContext getEventContext(){ return eventContext; }

    /*
    * Whether the current request is a remoting request.
    */
    private boolean isRemoting = false;
    /**
     * Returns the previous flag so it can be restored.
     */
    public boolean setIsRemoting(boolean isRemote) {
    boolean old = this.isRemoting;
    this.isRemoting = isRemote;
    return old;
    }
    public boolean isRemoting(){ return this.isRemoting;}
	
	/**
	 * Builds a child context for a nested call. A missing request or response is taken from the
	 * current context; a dummy response is used whenever an output stream is given or no response
	 * exists; a dummy request is built from the page path when none exists. The child copies the
	 * parent's page path, and the returned data keeps the parent's servlet objects for
	 * resetContext.
	 */
	public FusionContextData createContextData(HttpServletRequest req, HttpServletResponse resp, OutputStream os) throws Throwable {
	    HttpServletRequest oldReq = null;
	    HttpServletResponse oldResp = null;
	    Servlet oldServlet = null;
	    FusionContext context = FusionContext.getCurrent();
	    if(context != null) {
            oldReq = context.getRequest();
            oldResp = context.getResponse();
            oldServlet = context.servlet;
            if(req == null)
                req = oldReq;
            if(resp == null)
                resp = oldResp;
        }
	    if(req == null)
            req = new DummyHttpServletRequest(context.getPagePath());
        //dont use request old response.
        if(os != null || resp == null)
            resp = new DummyHttpServletResponse(os);
	    FusionContext newContext = new FusionContext();
        newContext.setPagePath(context.getPagePath());
        FusionContextData data = new FusionContextData(newContext, context, oldServlet,
		oldReq, oldResp);
        newContext.request = req;
        newContext.response = resp;
        return data;
	}

    /**
     * Slot indices into SymTab_implicitScopeList. SymTab_order_size must stay one larger than the
     * highest index.
     */
    public static final int SymTab_orderCGI = 0;
    private static final int SymTab_orderFILE = 1;
    private static final int SymTab_orderURL = 2;
    private static final int SymTab_orderFORM = 3;
    private static final int SymTab_orderCOOKIE = 4;
    private static final int SymTab_orderCLIENT = 5;
    private static final int SymTab_order_size = 6;
}
