/*
 * Wraps a compiled CFML page so that its user-defined functions can be looked up and invoked from
 * outside, and holds the component's this scope (the inherited LocalScope) plus a separate
 * variables scope that binds THIS back to the proxy. A call goes through resolveMethod, which
 * reads the this scope and falls back to implicit methods on the page or its parent pages. It then
 * passes an access check and an onMissingMethod fallback, is timed for the debugger and, for
 * top-level remote requests, has its return value cast. Interface and inheritance checks walk the
 * page metadata maps (NAME, PATH, EXTENDS, IMPLEMENTS) and record verification times in a shared
 * dependency cache. For serialization the proxy replaces itself with a TemplateProxyWrapper
 * holding filtered snapshots of both scopes; a proxy built from such snapshots stays unbuilt until
 * initIfDeserialized recreates the component through ProxyFactory and restores the values.
 */
package coldfusion.runtime;

import coldfusion.compiler.RecursiveDefinitionException;
import coldfusion.debug.Debugger;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.SilentFilter;
import coldfusion.log.CFLogs;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.orm.PersistentTemplateProxy;
import coldfusion.orm.hibernate.CFCObjectProxy;
import coldfusion.runtime.report.ReportPage;
import coldfusion.server.DebuggingService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.StringFormatter;
import coldfusion.tagext.validation.CFTypeValidator;
import coldfusion.tagext.validation.CFTypeValidatorFactory;
import coldfusion.util.Key;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;

/** 
 *
 * <P> All pages need to have a <CODE>TemplateProxy</CODE> object
 * associated with them so that they can be invoked directly.
 */ 

public class TemplateProxy extends LocalScope implements Invokable, 
                                                         NamedInvokable, 
                                                         Metadata, 
                                                         java.io.Serializable
{
    /**
     * Name of the fallback method that the private invoke switches to when the requested method
     * does not resolve; the two names below are the argument names under which the requested name
     * and its original arguments are handed to it.
     */
    public static final String DEFAULT_METHOD_NAME = "onMissingMethod";
    public static final String MISSING_METHOD_NAME = "missingMethodName";
    public static final String MISSING_METHOD_ARGUMENTS = "missingMethodArguments"; 

    /**
     * Stays zero until setProxyCreationTime is called; implementedInterfacesChanged treats zero on
     * an interface proxy as unknown and forces re-verification, and isParentInterfaceChanged
     * compares it with the last verified time.
     */
    private long timeProxyCreated = 0;
    /**
     * Dotted component name; when non-null, initIfDeserialized and duplicate pass it to
     * ProxyFactory to rebuild the component, and equals requires it to match on both proxies.
     */
    protected String cfcFullyQualifiedName = null;
	/**
	 * Thrown when neither the requested method nor onMissingMethod resolves; both strings are
	 * passed through StringFormatter.htmlEditFormat before being stored.
	 */
	public static class InvalidMethodNameException extends ApplicationException {
		public String func;
		public String templatePath;
		public InvalidMethodNameException(String func, String templatePath)
		{
			this.func = StringFormatter.htmlEditFormat(func, 2.0);
			this.templatePath = StringFormatter.htmlEditFormat(templatePath, 2.0);
		}
	}
	/**
	 * Thrown by checkAccess for a package-access method called from a page in another directory;
	 * it keeps the unformatted paths of both the component and the caller.
	 */
	public static class InvalidPackageAccessException extends ApplicationException
	{
		public String func;
		public String templatePath;
		public String callerPath;
		
		InvalidPackageAccessException(String func, String templatePath, String callerPath)
		{
			this.func = func;
			this.templatePath = templatePath;
			this.callerPath = callerPath;
		}
	}

	/**
	 * Thrown by checkAccess when a non-remote method is reached during a remoting call whose
	 * current page is not a CFPage; templatePath holds either the page path or the component name,
	 * depending on the debugging service's robust setting.
	 */
	public static class InvalidRemoteAccessException extends ApplicationException
	{
		public String func;
		public String templatePath;
		
		InvalidRemoteAccessException(String func, String templatePath)
		{
			this.func = func;
			this.templatePath = templatePath;
		}
	}
	
    /**
     * Compiled page behind this proxy. It is null before setPage, after release, and for a
     * deserialized proxy until it is rebuilt, and that null is what initIfDeserialized and
     * writeReplace test.
     */
    public CfJspPage page;
    /**
     * Variables scope of the component, held apart from the this scope inherited from LocalScope;
     * every constructor except the no-binding one creates it and binds THIS in it to this proxy.
     */
    protected VariableScope varScope;
    /**
     * Built in setPage by wrapping the stored page with SilentFilter; release clears it together
     * with page.
     */
    FusionFilter filterChain;
	private String importList;
	// Instance related temp variables
	private HashMap tempVariableScopeTable          = null;
	/**
	 * Both temp tables hold the name-to-value maps a deserialized proxy was created with;
	 * updateVariableValues copies them into the real scopes, and writeReplace passes them on
	 * unchanged if the proxy is serialized again before being rebuilt.
	 */
	private HashMap tempThisScopeTable              = null;
	/**
	 * Static map shared by all proxies, from TemplateProxyWrapper keys to proxies;
	 * updateVariableValues reads it to turn a stored wrapper back into its proxy, and
	 * getCfcWrapperMap exposes it. Weak keys let an entry disappear once its wrapper is no longer
	 * referenced elsewhere.
	 */
	private static WeakHashMap cfcWrapperMap        = new WeakHashMap();
	// false while a deserialized object has not been rebuilt yet
	private boolean initialized                              = true;
    /**
     * While false, get falls back to getImplicitMethod for any key missing from the this scope;
     * once setImplicitUDFRegistered sets it to true, that fallback is skipped.
     */
    private boolean implicitUDFRegistered = false;
    
    public void setProxyCreationTime( long creationTime )
    {
        timeProxyCreated = creationTime;
    }
    
    public long getProxyCreationTime()
    {
        return timeProxyCreated;
    }

	/**
	 * Maps a dotted name to a .cfc file without creating a proxy. It first treats the name as a
	 * root-relative path, so a.b.Svc becomes /a/b/Svc.cfc, then tries resolveTemplateName, and
	 * returns null when neither finds a file; otherwise a new TemplateClassLoader for that file
	 * supplies the metadata.
	 */
	public static Object getMetaData(String fullName, NeoPageContext pageContext)
        throws Throwable
	{
        RuntimeService runtimeService = ServiceFactory.getRuntimeService();

        ServletContext sc = pageContext.getServletContext();
    
        File file = runtimeService.resolveTemplatePath('/' + fullName.replace('.', '/') + ".cfc");
        if (file == null)
        {
            file = runtimeService.resolveTemplateName(fullName, ".cfc");
        }
        if (file == null)
        {
            return null;
        }

        TemplateClassLoader tl = TemplateClassLoader.newInstance(sc, file.getPath(), null);
        return tl.getMetadata();
	}

	/**
	 * Entry used after deserialization; any Throwable from initTemplateProxy, including the
	 * RuntimeException it builds, is discarded, so the proxy may still be unbuilt when this
	 * returns.
	 */
	public static void initTemlpateProxyPostDeserialization(TemplateProxy tp)
	{
		try{
			tp.initTemplateProxy();
		}catch(Throwable t){			
		}		
	}
	
	/**
	 * Rebuilds a deserialized proxy on first use, but only when a current FusionContext with a
	 * page context exists; outside a request nothing happens and the proxy stays unbuilt. Checked
	 * exceptions from initIfDeserialized are wrapped in RuntimeException because this method
	 * declares none.
	 */
	public void initTemplateProxy()
	{
		if(!initialized)
		{
			FusionContext fc = FusionContext.getCurrent();
			if(fc != null)
			{
				PageContext pc = fc.pageContext;
				if(pc != null)
				{
					try{
						initIfDeserialized(pc);
					}catch(Throwable t){
						throw new RuntimeException(t);
					}
				}
			}
		}
	}
	
	/**
	 * Each lookup first runs initTemplateProxy, so a deserialized component is rebuilt before its
	 * scope is read. A key missing from the this scope is then looked up as an implicit method on
	 * page and its parents, unless implicit UDFs are registered; resolveMethod finds implicit
	 * methods this way.
	 */
	public Object get(Object key)
	{
        initTemplateProxy();
        Object result = super.get(key);

        if(result == null && !implicitUDFRegistered)
        {
            result = getImplicitMethod(key.toString(), page);
        }

        return result;
	}
	
	/*
     * Used to release the memory used by the variables associated with the template.
     * This is useful to release memory held because of the 'page' variable.
     */
	public void release() 
	{
        // Only the first call does anything, because page is set to null; after that, methods that
        // read page, such as getName or getMetadata, need a new setPage or rebuild before use.
        if(page != null)
        {
			page.release();
			page = null;
			filterChain = null;
        }
	}
    
	/** Creates new TemplateProxy
     * @param noVariableBinding do not create this/variables scopes
     */
    protected TemplateProxy( boolean noVariableBinding )
	{
		// With noVariableBinding true, varScope stays null, so code that reads it, such as
		// getMethods, equals, hashCode or setPage, needs a subclass to provide a scope.
		if( !noVariableBinding )
		{
			varScope = new VariableScope();	
			varScope.bindInternal( Key.THIS, this );
		}
	}
 
    /**
      * Creates a new TemplateProxy
      */
	public TemplateProxy()
	{
		// Binding THIS inside the variables scope means a lookup of THIS there yields this proxy;
		// filterScope and checkEqualityOfKeyValue skip that entry for this reason.
		varScope = new VariableScope();
		varScope.bindInternal( Key.THIS, this );
	}
	/**
	 * Creates a proxy for a deserialized object.
	 * Variables and scopes are restored later from the temp maps.
	 * @param tempThisScopeMap temp this scope map
	 * @param tempVarScopeMap temp variable scope
	 * @param cfcFullyQualifiedName fully qualified name of the template
	 */ 
	 public TemplateProxy( HashMap tempThisScopeMap, HashMap tempVarScopeMap, String cfcFullyQualifiedName)
	 {
		// initialized is set to false only in this constructor, which is what lets
		// initIfDeserialized act; the two temp maps are stored as the same objects the caller
		// passed in.
		varScope = new VariableScope();	
                varScope.bindInternal( Key.THIS, this );
		initialized = false;
                this.cfcFullyQualifiedName = cfcFullyQualifiedName;
		this.tempThisScopeTable = tempThisScopeMap;
		this.tempVariableScopeTable = tempVarScopeMap;
	
	}

    public int getScopeType()
	{
        return 4;        
    }

    /**
     * A non-null tracker is also told about the variables scope, which is a separate object from
     * the inherited this scope.
     */
    public void setMemoryTrackerProxy( MemoryTrackerProxy mtp )
    {
        super.setMemoryTrackerProxy( mtp );
        if( mtp != null )
        {
            mtp.onAddObject( varScope );
        }
    }

	/**
	 * Uses the throwing form of resolveMethod, so an unknown name throws
	 * InvalidMethodNameException instead of returning null, and a non-UDF value throws
	 * UninvocableEntityException.
	 */
	public Object getMethodMetaData(String methodName) 
	{
		UDFMethod method = resolveMethod(methodName);
		return method.getMetadata();
	}
    
    /**
     * Order matters: the page binds its variables into varScope first, then it is stored, and only
     * then is the filter chain built, because SilentFilter.add reads the page field and its
     * output.
     */
    void setPage(CfJspPage page_)
    {
        page_.allowOverrides = true;
        page_.bindPageVariables(varScope,null);
        page = page_;
        filterChain = SilentFilter.add(page,page.getOutput());
    }
    
    /**
     * Either returns or throws; there is no result. Level 3 passes at once. Any other level is
     * refused during a remoting call whose current page is not a CFPage. Level 2 also needs the
     * caller's page and this component's page in the same directory, and other levels pass once
     * the remoting check has not thrown.
     */
    private void checkAccess(UDFMethod method, FusionContext fContext)
    {
		PageContext pageContext = fContext.pageContext;
		int access = method.getAccess();
		// remote access
		if (access == 3) 
		{
			return;
		}
		// The current page of the caller's context, not this component's page, decides whether the
		// call came from a CFML page.
		Object pageObj = pageContext.getPage();
		if ((pageObj instanceof CFPage) == false 
				&& fContext.isRemoting() == true)
		{
			DebuggingService ds = ServiceFactory.getDebuggingService();
			boolean robust = ds.isRobustEnabled();
			
			throw new TemplateProxy.InvalidRemoteAccessException(
											method.getName(), 
											robust ? page.getPagePath() : getName());
	
		}
		// package access: the caller must be in the same directory
		if (access == 2)
		{
			String callerPagePath = ((CFPage) pageContext.getPage()).getPagePath(); 
            String pagePath = page.getPagePath(); 
            
		    // Directories are compared as plain strings from Utils.getDirectoryFromPath; for
		    // example, a caller in /app/a/ may call a package method of /app/a/Svc.cfc, but a
		    // caller in /app/a/sub/ gets InvalidPackageAccessException.
		    if (Utils.getDirectoryFromPath(callerPagePath).equals(Utils.getDirectoryFromPath(pagePath))) 
			{
				return;
			}
			
			throw new TemplateProxy.InvalidPackageAccessException(
											method.getName(), 
											pagePath, 
											callerPagePath);
		}
    }
    

	/**
	 * Positional-argument entry point. The proxy is rebuilt if deserialized and the name is
	 * resolved without throwing. Implicit methods then run directly against page, with no dummy
	 * page, access check or return casting. Any other result, including null for an unknown name,
	 * goes to the private invoke through the dummy page from setupScopesForInvoke, where
	 * onMissingMethod is handled.
	 */
	public Object invoke( String methodName, Object args[], PageContext pageContext ) throws Throwable 
	{
		FusionContext ctx = FusionContext.getCurrent( );
		initIfDeserialized( pageContext );
		UDFMethod method = resolveMethod( methodName, false );
		if( method instanceof ImplicitUDFMethod )
		{
			return method.invoke( this, methodName, page, args );
		}
		else 
		{
			CfJspPage invokePage = setupScopesForInvoke( pageContext, ctx );
			return invoke( method, methodName, args, null, invokePage, ctx );
		}
	}

	/**
	 * Same path as the positional overload, with the arguments passed as mapArgs and args left
	 * null.
	 */
	public Object invoke(String methodName, Map args, PageContext pageContext) throws Throwable 
	{
		FusionContext ctx = FusionContext.getCurrent( );
		initIfDeserialized( pageContext );
		UDFMethod method = resolveMethod( methodName, false );
		if( method instanceof ImplicitUDFMethod )
		{
			return method.invoke( this, methodName, page, args );
		}
		else 
		{
			CfJspPage invokePage = setupScopesForInvoke( pageContext, ctx );
			return invoke( method, methodName, null, args, invokePage, ctx );
		}
	}
	
	/**
	 * @param pageContext
	 * @throws Throwable
	 *
	 * If object deserialed and page is null meaning this is a CFC object, so 
	 * it will create component, evaluate component and set variables back again
	 */
	public void initIfDeserialized( PageContext pageContext )
		throws Throwable
	{
            // page == null keeps an already initialized object from being rebuilt on every call
		if( cfcFullyQualifiedName != null && page == null && !initialized)
		{
			// ProxyFactory.getProxy receives this proxy as cfcReference together with the page
			// context; the saved values are then written over the scopes it produced, the
			// variables scope before the this scope.
			HashMap properties = new HashMap();
			properties.put("pageContext", pageContext);
            properties.put("cfcReference", this);
			ProxyFactory.getProxy("COMPONENT", cfcFullyQualifiedName, properties);
			updateVariableValues(this.varScope.getBacking(), tempVariableScopeTable, pageContext);
			updateVariableValues(this.getBacking(), tempThisScopeTable, pageContext);
		}
	}
	
	/**
	 * Copies each saved entry into scope under Key.getInstance of its string key. A wrapper is
	 * swapped for its proxy from cfcWrapperMap; that proxy, or a stored proxy, is rebuilt first,
	 * recursively through initIfDeserialized, and stored in a new Variable. A plain value updates
	 * the matching Variable in place, or gets a new Variable when none is found.
	 */
	private void updateVariableValues(Map scope, Map tempscope, PageContext pageContext) throws Throwable
	{
		Object value;
		Iterator	it;
		Map.Entry	entry;
		Set			st;
		st = tempscope.entrySet();
		it = st.iterator();
		while( it.hasNext() ) 
		{
			entry = ( Map.Entry )(it.next());
			value = entry.getValue();
			Variable var = (Variable)scope.get(entry.getKey());
			String key = ( String )entry.getKey();
			if(value instanceof TemplateProxyWrapper){
				TemplateProxy proxyInstance = (TemplateProxy)cfcWrapperMap.get(value);
				proxyInstance.initIfDeserialized(pageContext);
				Variable varTemp = new Variable(key);
				varTemp.set(proxyInstance);
				scope.put(Key.getInstance(key), varTemp);
			}else if( value instanceof TemplateProxy ){
				TemplateProxy ref = (TemplateProxy)value;
                ref.initIfDeserialized( pageContext );
				Variable varTemp = new Variable(key);
				varTemp.set(ref);
				scope.put(Key.getInstance(key), varTemp);
			}else if( var == null ) {
				Variable varTemp = new Variable(key);
				varTemp.set(value);
				scope.put(Key.getInstance(key), varTemp);
			}else
				var.set( value );
		}
	}
	
	/**
	 * For callers that already have an invoke page and context; the name is resolved without
	 * throwing, so a missing method still reaches the onMissingMethod fallback. Unlike the two
	 * overloads above, this one neither rebuilds a deserialized proxy nor special-cases implicit
	 * methods.
	 */
	public Object invoke( String methodName, Object args[], Map mapArgs, 
							CfJspPage invokePage, FusionContext ctx ) throws Throwable 
	{
		UDFMethod method = resolveMethod( methodName, false );
        return invoke( method, methodName, args, mapArgs, invokePage, ctx );
	}

	/**
	 * Shared core of every non-implicit invoke path. At most one of args and mapArgs may be
	 * non-null, and both null is allowed. The whitespace setting is pushed on the invoke page's
	 * context for the call and popped in finally, even when the method throws. Timing starts only
	 * when a debugger exists and the debugging service's check passes.
	 */
	private Object invoke( UDFMethod method, String methodName, Object args[], Map mapArgs, 
		   					CfJspPage invokePage, FusionContext ctx )
		throws Throwable
	{
        if(args != null && mapArgs != null)
        {
            throw new IllegalArgumentException("either args or mapArgs needs to be null");
        }
	    DebuggingService debuggingService = ServiceFactory.getDebuggingService();
		Debugger debugger = null;
		boolean debug = false;
		long startTime = 0;
		
		if (debuggingService != null){
			debugger = debuggingService.getDebugger();
			if (debugger != null && debuggingService.check(1) == true){
				debug = true;
				startTime = System.currentTimeMillis();
			}
		}
		
		Object invokedObject = null;
        try 
        {
	        // Pushed inside the try, so the matching pop in finally runs for every exit after this
	        // point, including a missing-method exception.
	        invokePage.pageContext.pushWSManagementSetting( coldfusion.server.ServiceFactory.getRuntimeService( ).getWhitespace( ) );
            String missingMethodName = null;
            if( method == null )
            {
                // A null method switches to onMissingMethod; if that is missing too,
                // InvalidMethodNameException reports the name that was originally requested, not
                // onMissingMethod.
                method = resolveMethod(  DEFAULT_METHOD_NAME, false);
                if(method == null)
                {
                    throwInvalidMethodNameException(methodName);
                }

                missingMethodName = methodName;
                methodName = DEFAULT_METHOD_NAME;
            }
		    // Access is checked on the method that will actually run, so for a missing method it
		    // is onMissingMethod's access level that counts.
		    checkAccess(method, ctx);
            // support for onMissingMethod()
            if(missingMethodName == null)
            {
                if(args != null)
                {
                // Both branches run the method with this proxy and the invoke page, then pass the
                // result through castReturnType, which changes it only for top-level remote
                // requests.
                invokedObject = castReturnType(method.invoke(this,methodName,invokePage,args),method,invokePage.pageContext, ctx);
                }
                else
                {
                    invokedObject = castReturnType(method.invoke(this,methodName,invokePage,mapArgs),method,invokePage.pageContext, ctx);
            }
		}
            else
            {
                // The original arguments, named or positional, are packed into one collection and
                // passed with the requested name as the two named arguments of onMissingMethod;
                // for example, calling foo(1, 2) runs onMissingMethod with missingMethodName "foo"
                // and missingMethodArguments holding 1 and 2.
                ArgumentCollection missingMethodArgs = args == null ?
                    new ArgumentCollection(null, mapArgs) :
                    new ArgumentCollection(null, args);
	        ArgumentCollection argCollection = 
					new ArgumentCollection(
                    new Object[] {MISSING_METHOD_NAME, MISSING_METHOD_ARGUMENTS},
                    new Object[] {missingMethodName, missingMethodArgs});
                invokedObject = 
                    castReturnType(method.invoke(this,methodName,invokePage,argCollection,missingMethodName),method,invokePage.pageContext, ctx);
            }
        }
        finally 
        {
	        invokePage.pageContext.popWSManagementSetting( );
        }
        
		// The debug entry is written only after a call that returns normally; if the method
		// throws, the exception leaves through the finally above and nothing is recorded.
		if(debug)
		{
			AttributeCollection metadata = (AttributeCollection)getMetadata();
			
			String componentPath = (String)metadata.get(Key.PATH);
			
			String argsStr = "";
			
			if(args != null)
			{
				// Build the list of arguments to display as input params.
				// For each of the input argument, check the type. If it is simple type,
				// then just print the value, else
				// print that it is a complex type
	
				for (int i=0;i<args.length;i++)
				{
					String value = getArgumentString(args[i]);
					
					// The separator goes before every value except the first; for example,
					// arguments 1, null and a component give "1, [null], CFC: pkg.Svc".
					if (!"".equals(argsStr))
						argsStr = argsStr + ", ";
					argsStr = argsStr + value;
				
				}
			}
			else if(mapArgs != null)
			{
				// Named arguments are listed as key = value pairs in the map's iteration order,
				// for example "a = 1, b = [complex value]"; keys must be strings or the cast
				// fails.
				Iterator e = mapArgs.keySet().iterator();
				
				while ( e.hasNext() ) 
				{
					String key = (String)e.next();
					
					String value = getArgumentString(mapArgs.get(key));
					
					if (!"".equals(argsStr))
						argsStr = argsStr + ", ";
					argsStr = argsStr + key + " = " + value;
				}
			}
		
			// Any Exception while recording the entry, for instance when the current page is not a
			// CFPage, is discarded, so the method's return value is still returned.
			try{
			debugger.template( 
								"CFC[ " + componentPath + " | "
								+ methodName + "(" + argsStr + ") ]"
								+ " from " +
								((CFPage)invokePage.pageContext.getPage()).getPagePath(),
								startTime, System.currentTimeMillis()
							);
			}catch (Exception ex) { }
		}
		
		return invokedObject;
	}


	/**
	 * Looks for the UDFMethod caller from the current page if it is not
	 * found then it goes up the inheritance tree to find the target UDF
	 * Also the method is not run through castReturnType as AFAIK, the getProperty
	 * methods of getters doesn't need to do type checking.
	 *
	 * @param methodName
	 * @param comp
	 * @return the implicit method, or null if none is found
	 */
	public UDFMethod getImplicitMethod(String methodName, CfJspPage comp)
	{
		UDFMethod method = null;
		Map<Key, ImplicitUDFMethod> implicitMethods = comp._getImplicitMethods();
		if(implicitMethods != null)
		{
			// The name is turned into a Key before the lookup, so it matches the keys of the
			// page's implicit method map.
			method = (UDFMethod)implicitMethods.get(Key.getInstance(methodName));
		}
		//Found that method
		if(method != null)
		{
			return method;
		}

		//start walking back the chain
		CfJspPage parentPage = comp.parentPage;
        // The upward walk stops at the built-in base component WEB-INF.cftags.component, whose
        // implicit methods are never consulted, and at any parent without metadata; for example,
        // with Child extends Base, Child's map is read, then Base's, and the walk stops at the
        // base component above Base.
        boolean isComponent = false;
        Map parentMetadata = parentPage == null ? null : (Map)parentPage.getMetadata();
        if(parentMetadata != null)
        {
	        isComponent = (!parentMetadata.get(Key.NAME).equals("WEB-INF.cftags.component"));
        }

		while(isComponent && method == null)
		{
			implicitMethods = parentPage._getImplicitMethods();
			if(implicitMethods != null)
			{
				method = (UDFMethod)implicitMethods.get(Key.getInstance(methodName));
			}

			//found that method, short ciruit the while loop
			if(method != null)
			{
				break;
			}

			// Each step moves one level up and recomputes isComponent, so a chain of n user
			// components costs at most n map lookups.
			parentPage = parentPage.parentPage;
            parentMetadata = parentPage == null ? null : (Map)parentPage.getMetadata();
            if(parentMetadata != null)
            {
	            isComponent = (!parentMetadata.get(Key.NAME).equals("WEB-INF.cftags.component"));
            }
            else
            {
                isComponent = false;
            }

		}

		return method;
	}

	// reuses the dummy component cached for this proxy in the fusion context
	public CfJspPage setupScopesForInvoke( PageContext pageContext, FusionContext ctx )
	{
		// The component's own variables scope is read from page's context before the dummy page is
		// made, so that the dummy page can share it.
		VariableScope scope = page.pageContext.getVariableScope();
		// The fusion context keeps at most one dummy page per proxy; a cached one is returned as
		// it is, without being initialized again for the new pageContext.
		CFDummyComponent invokePage = ctx.getCFDummyComponent( this );
		if( invokePage != null )
		{
			return invokePage;
		}
		invokePage = new CFDummyComponent( page );
		// The new dummy page is cached before initialize runs, so any later call for this proxy in
		// the same context reuses it.
		ctx.setCFCDummyComponent( this, invokePage );
		invokePage.initialize( pageContext, null );
		invokePage.pageContext.setFusionContext( ctx );
		// A caller page that is not a CFPage marks the dummy page as the top of a remote request;
		// castReturnType checks this mark before casting a result.
		if( !( pageContext.getPage() instanceof CFPage ) )
		{
			invokePage.setIsTopRemoteRequest( true );
		}
		if( scope != null )
		{
			NeoPageContext npc = invokePage.pageContext;
			npc.setVariableScope( scope );
		}
		return invokePage;
	}

	/**
	 * Unlike setupScopesForInvoke, a new ReportPage is built on every call with no caching, and
	 * the variables scope comes from the passed pageContext, not from the component's own page.
	 */
	public CfJspPage setupScopesForReport( NeoPageContext pageContext, FusionContext ctx, boolean isSubReport )
	{
		VariableScope scope = pageContext.getVariableScope();
		CfJspPage invokePage = new ReportPage( page, isSubReport );
		invokePage.initialize( pageContext, null );
		if( scope != null )
		{
			NeoPageContext npc = invokePage.pageContext;
			npc.setVariableScope( scope );
		}
		return invokePage;
	}

	/**
	 * Renders one argument for the debugger line: null as [null], a component as CFC: plus its
	 * metadata NAME, simple values through Cast._String, and anything else, or anything that
	 * throws while being rendered, as [complex value].
	 */
	private static String getArgumentString(Object value)
	{
		String result;
	
		try{
			if (value == null)
			{
				result = "[null]";
			}
			else if (value instanceof TemplateProxy)
			{
				TemplateProxy tp = (TemplateProxy)value;
				
				AttributeCollection tpMetadata = (AttributeCollection)tp.getMetadata();
				
				result = "CFC: " + tpMetadata.get(Key.NAME);
			}
			else if (CFPage.IsSimpleValue(value) == true)
			{
				result = Cast._String(value);
			}
			else
			{
				result = "[complex value]";
			}
		}catch (Exception ex)
		{
			result = "[complex value]";
		}
		
		return result;
	}
	
	/**
	 * Casts the return value to the method's declared return type
	 * for top-level remote requests.
	 * @param value return vale
	 * @param method UDF Method
	 * @param pageContext pageContext
	 * @param fContext fusion context
	 * @return return type casted
	 * @throws Throwable
	 */
	private Object castReturnType( Object value, UDFMethod method, PageContext pageContext, FusionContext fContext )
		throws Throwable
	{
        // This local page shadows the field and is the caller's current page, not this component's
        // page. Only remoting calls whose page is a dummy component marked as top remote request
        // are cast; nested component calls inside such a request return the raw value.
        Object page = pageContext.getPage();

	    if (fContext.isRemoting() == true && page instanceof CFDummyComponent)
	    {
            CFDummyComponent dc = (CFDummyComponent)page;
            //check that this is indeed top-level request
            if(dc.isTopRemoteRequest() == false)
            {
                return value;
            }
            
            // A return type with no validator returns the value unchanged; otherwise the
            // validator's cast result replaces it.
            CFTypeValidator validator = 
                CFTypeValidatorFactory.getValidator(method.getReturnType());
            if(validator != null)
            {
			    return validator.cast(value);
            }
            else
            {
                return value;
            }
		}
        return value;
		
	}

	public UDFMethod resolveMethod(String methodName)
	{
		return resolveMethod(methodName, true);
	}
	
	/**
	 * Looks the name up through get, so the this scope is read first and implicit methods second.
	 * A value that is found but is not a UDFMethod always throws UninvocableEntityException, even
	 * with throwOnError false; a missing name throws only when throwOnError is true and otherwise
	 * returns null.
	 */
	public UDFMethod resolveMethod(String methodName, boolean throwOnError)
	{
		Object methodVal = get(methodName);
		if(methodVal != null)
		{
			if(methodVal instanceof UDFMethod == false)
			{
				throw new CfJspPage.UninvocableEntityException(methodName);
			}
		}
		
		if (methodVal == null && throwOnError == true)
		{
			throwInvalidMethodNameException(methodName);
		}
		return (UDFMethod)methodVal;
	}
	
	/**
	 * Always throws. The message names the page path when the debugging service has robust output
	 * enabled, and the component name otherwise.
	 */
	private void throwInvalidMethodNameException(String methodName) 
	{
		DebuggingService ds = ServiceFactory.getDebuggingService();
		boolean robust = ds.isRobustEnabled();
							
		throw new TemplateProxy.InvalidMethodNameException(
										methodName, 
										robust ? page.getPagePath() : getName());
	}

	/**
	 * Splits the page's implements attribute on commas; no attribute, or a blank one, gives null
	 * rather than an empty array.
	 */
	public String[] getImplementedInterfaces()
	{
		return getSuperNamesHelper(page.getImplements());
	}
		
	/**
	 * An interface may extend several names, so its extends list is split like an implements list.
	 * A component's extends string is returned as a single element without splitting or trimming,
	 * or null when it has none.
	 */
	public String[] getSuperNames()
	{
		String extendsStr = page.getExtends();
		
		if (isInterface() == true){
			return getSuperNamesHelper(extendsStr);
		}
		
		return (extendsStr == null) ? null : new String[] { extendsStr };
	}
	
	private String[] getSuperNamesHelper(String superNamesStr)
	{
		if ((superNamesStr == null) || (superNamesStr.trim().length() == 0))
		{
			return null;
		}
		
		StringTokenizer tk = new StringTokenizer(superNamesStr, ",");
		// StringTokenizer returns no empty token between adjacent commas, so "IFoo,,pkg.IBar"
		// gives two names; a token of only spaces is counted and becomes an empty string after
		// trim.
		int numTokens = tk.countTokens();

		String[] superNames = new String[numTokens];
		int i = 0;
		while (tk.hasMoreTokens() == true)
		{
			superNames[i++] = tk.nextToken().trim();
		}
		return superNames;
	}	
	
	//check to see if this object or any of its parent implements any interface
	boolean doesThisOrParentImplementAnyInterface()
	{
		if(page.getImplements() != null)
		{
			return true;
		}
		
		if(page.getExtends() == null)
		{
			return false;
		}
	
		Map metaData = (Map) getMetadata();
		Map parentComp = (Map) metaData.get("EXTENDS");
		if(parentComp == null)
		{
			return false;
		}
		return doesImplementAnyInterfaceHelper(parentComp);
	}
	
	private boolean doesImplementAnyInterfaceHelper(Map metaData)
	{
		if(metaData.containsKey("IMPLEMENTS"))
		{
			return true;
		}
		
		Map parentComp = (Map) metaData.get("EXTENDS");
		if(parentComp == null)
		{
			return false;
		}
		return doesImplementAnyInterfaceHelper(parentComp);
	}
	
	/**
	 * Runs only for components that implement something, directly or through a parent, and only
	 * when the parent is flagged as changed or an implemented interface changed since the last
	 * check. An implements attribute that yields no names throws an invalid super name error.
	 * Direct interfaces are checked first, then those of parents, and then the page's dependencies
	 * are marked verified in the shared cache.
	 */
	public void verifyInterfacesImpl(NeoPageContext pageContext) throws Throwable
	{
		//check if this isviewing a component
		if(page instanceof CFComponent == false)
		{
			return;
		}
		
		if(doesThisOrParentImplementAnyInterface() == false)
		{
			return;
		}
		
		// Interface checks are done only when a CFC is being implemented or 
		// any of the implemented CFC has changed.
		if(isParentChanged() == false && 
		   implementedInterfacesChanged(pageContext) == false)
		{
			return;
		}

	    //verify this component's interface implementations
		String[] interfaces = getImplementedInterfaces();
		if(interfaces == null)
		{
			if(page.getImplements() != null)
			{
				InterfaceRuntimeExceptions
						.throwInvalidSuperNameException("",getName());
			}
		}
		else
		{
			for(int i = 0; i < interfaces.length; i++)
			{
				verifyInterfaceImpl(interfaces[i], pageContext);
			}	
		}
		
		//now verify any interfaces that this component's parent may have--
		// we'll make sure that this class implements then as well
		verifyParentInterfaceImpl(pageContext);
		// mark depedencies as verified
		TemplateProxyDependencyCache.getInstance().
					markDependencyVerified(page.getPagePath());
	}
	
	//gets the interfaces that the parent of this component implements
	//returns absolute paths
	private String[] getPathOfParentInterfaces()
	{
		HashMap interfacePathMap = new HashMap();
		//get to the parent component
		Map metaData = (Map) getMetadata();
		Map parentMatadata = (Map) metaData.get("EXTENDS");
		if(parentMatadata == null)
		{
			return null;
		}		
		getAllImplementedInterfacesByParent(parentMatadata, interfacePathMap);
		
		Object[] interfacePathObjs = interfacePathMap.values().toArray();
		String[]interfacePaths = new String[interfacePathObjs.length];
		for(int i = 0; i < interfacePathObjs.length; i++)
		{
			interfacePaths[i] = interfacePathObjs[i].toString();
		}
		return interfacePaths;
	}
	
	/**
	 * Recursive walk over metadata maps. Each IMPLEMENTS entry is recorded and then descended
	 * into. A map whose TYPE is component follows its single EXTENDS map; any other type is
	 * treated as an interface and every map in its EXTENDS collection is recorded and descended
	 * into.
	 */
	private void getAllImplementedInterfacesByParent(Map metaData, Map interfacePathMap)
	{
		Map interfaceMap = (Map) metaData.get("IMPLEMENTS");
		if(interfaceMap != null)
		{
			Iterator it = interfaceMap.values().iterator();
			while(it.hasNext())
			{
				Map interfaceMetaMap = (Map) it.next();
				interfacePathMap.put(interfaceMetaMap.get("NAME"),
									interfaceMetaMap.get("PATH"));
				getAllImplementedInterfacesByParent(interfaceMetaMap, 
													interfacePathMap);				
			}
		}
		//if this is a component, it may have a parent
		boolean isComponent = metaData.get("TYPE").toString()
														.equalsIgnoreCase("component");
		if(isComponent)
		{
			Map parentCompMeta = (Map) metaData.get("EXTENDS");
			if(parentCompMeta == null)
			{
				return;
			}
			getAllImplementedInterfacesByParent(parentCompMeta, interfacePathMap);
		}
		else
		{
			Map perentInterfacesMap = (Map) metaData.get("EXTENDS");
			
			if(perentInterfacesMap == null)
			{
				return ;
			}
			
			Iterator it = perentInterfacesMap.values().iterator();
			while(it.hasNext())
			{
				Map parentInterfaceMetaMap = (Map) it.next();
				interfacePathMap.put(parentInterfaceMetaMap.get("NAME"),
						parentInterfaceMetaMap.get("PATH"));
				getAllImplementedInterfacesByParent(parentInterfaceMetaMap, 
													interfacePathMap);				
			}
		}
	}
	
	//throws exceptions if a parent class does not implement a method in a parent
	//interface
	private void verifyParentInterfaceImpl(NeoPageContext pageContext) 
		throws Throwable
	{
		String[] parentInterfacePaths = getPathOfParentInterfaces();
		if(parentInterfacePaths == null)
		{
			return;
		}
		for(int i = 0; i < parentInterfacePaths.length; i++)
		{
			String interfacePath = parentInterfacePaths[i];
			TemplateProxy interfaceProxy = 
						InterfaceTemplateProxyCache.getInstance()
						.getTemplateProxyFromPath(interfacePath, pageContext, null);
			//verify now if all the methods of this interface are available 
			//in this component	
			verifyInterfaceMethodImpl(interfaceProxy);						
		}
	}
	
	//this uses the interface template proxy
	private void verifyInterfaceMethodImpl(TemplateProxy interfaceProxy)
				throws Throwable
	{
		// Only UDFs stored in the interface's variables scope are checked; an interface with none
		// passes at once.
		ArrayList methods = interfaceProxy.getMethods();
		int methodCount = methods.size();
		if(methodCount == 0)
		{
			return;
		}
		
		String cfcName = getName();
		//some error reporting here
		cfcName = (cfcName == null) ? "" : cfcName; 
		for(int i = 0; i < methodCount; i++)
		{
			UDFMethod method = (UDFMethod) methods.get(i);
			String methodName = method.getName();
			//the main reason for using a try/catch here is that there are
			//two kinds of checks, interface method implemented or not	
			UDFMethod cfcMethod = null;
			try
			{
				// The throwing form of resolveMethod; any Exception it raises, whether for a
				// missing name or a non-UDF value, is reported as the component not implementing
				// the function, and a match then has its signature checked against the interface
				// method.
				cfcMethod = resolveMethod(methodName);
			}
			catch(Exception e)
			{
				//this is an error because the callee method is not available
				InterfaceRuntimeExceptions
					.throwCFCDoesNotImlpementFunctionException
					(cfcName, interfaceProxy.getName(), methodName);
			}
			//this may throw method signature error
			cfcMethod.verifyInterfaceMethodImpl(method, cfcName, 
													interfaceProxy.getName());
		}
	}
	
	/**
	 * Resolves one implements name. On first use it resolves the name relative to this component,
	 * rejects a component, and records its full NAME and PATH in the page metadata; later it loads
	 * the recorded PATH from the interface proxy cache. Then a dependency entry with time zero is
	 * added if absent, the methods are checked, and the IMPLEMENTS entry for the short name is
	 * replaced with the interface's full metadata.
	 */
	public void verifyInterfaceImpl(String interfaceName, 
			NeoPageContext pageContext)
		throws Throwable
	{
		TemplateProxy theInterface = null;	
		TemplateProxyDependencyCache compDepCache = 
					TemplateProxyDependencyCache.getInstance();
		AttributeCollection resolvedInterface = 
			getResolvedInterface(interfaceName);
		if(resolvedInterface == null)
		{
			//resolution of foo.interface.cfc happens relative to the current 
			//component
			try
			{
				theInterface = 
									TemplateProxyFactory.resolveSuperName
									(interfaceName, this, page.pageContext, 
												false, true);
			}
			catch (CfJspPage.NoSuchTemplateException e)
			{
				InterfaceRuntimeExceptions.throwInvalidSuperNameException
											(interfaceName, getName());
			}
			
			// Full name and path come from the resolved interface's own metadata, so a short name
			// such as IFoo is stored with its dotted name and file path.
			Map metaData = (Map) theInterface.page.getMetadata();
			String fullName = (String) metaData.get("NAME");
			String fullPath = (String) metaData.get("PATH");
			
			if(theInterface.page instanceof CFComponent)
			{
				InterfaceRuntimeExceptions
					.throwComponentImplementsComponentException
					(getName(), fullName);
			}
			
			setResolvedInterface(interfaceName, fullName, fullPath);
		}
		else
		{
			File resolvedFile = VFSFileFactory.getFileObject(
										(String)resolvedInterface.get(Key.PATH));
			theInterface = InterfaceTemplateProxyCache.getInstance().
											getTemplateProxyFromPath(
												Utils.getCanonicalPath(
														resolvedFile),pageContext, 
														null);
		}

		// Time zero marks the dependency as not yet verified; an existing entry keeps its time.
		if(compDepCache.hasDepedencyInfo(page.getPagePath(), 
										theInterface.page.getPagePath()) == false)
		{
			compDepCache.setDependencyInfo(page.getPagePath(), 
										theInterface.page.getPagePath(), 0);
		}
		//now that the interface has been resolved, continue with the check
		verifyInterfaceMethodImpl(theInterface);		
		
		//now update the meta data for this component's
		//implemented interface with the now resolved interface
		AttributeCollection metaData = (AttributeCollection) page.getMetadata();
		AttributeCollection interfaceData = 
							(AttributeCollection)metaData.get(Key.IMPLEMENTS);
		interfaceData.put(interfaceName, theInterface.getMetadata());
	}
	
	//collects the UDF methods in the variables scope
	public ArrayList getMethods() throws Throwable
	{
		// Walks only the variables scope, so UDFs held only in the this scope are not collected;
		// the list follows the scope's name order.
		ArrayList methods = new ArrayList();
		Iterator i = varScope.getNames();
		while(i.hasNext())
		{
			String name = (String) i.next();
			Object value = varScope.get(name);
      		if(value instanceof UDFMethod)
      		{
				methods.add(value);
      		}
		}
		return methods;
	}
	
	/**
	 * Rebuilds a deserialized proxy first when a request context exists, logging instead of
	 * throwing if that fails, then reads NAME from the page metadata; it returns null when the
	 * metadata has no NAME.
	 */
	public String getName()
	{
		FusionContext ctx = FusionContext.getCurrent();
		if(ctx != null)
		{
			try
			{
				initIfDeserialized( ctx.pageContext );
			}
			catch (Throwable t)
			{
				CFLogs.APPLICATION_LOG.error(t); 
			}
			
		}
		Map metaData = (Map) page.getMetadata();
		if(metaData.containsKey("NAME"))
		{
			return (String) metaData.get("NAME");
                } else {
                        return null;
                }
	}
	
    public boolean doesImplement( TemplateProxy interfaceProxy, NeoPageContext pageContext ) throws Throwable
    {
        if(this.isComponent() == false)
        {
            return false;
        }
        String[] interfaces = getImplementedInterfaces();
        if(interfaces != null )
        {
            for(int i = 0; i < interfaces.length; i++)
            {
                TemplateProxy cfcInterfaceProxy = 
                    TemplateProxyFactory.resolveSuperName(interfaces[i],
                    this, page.pageContext, false, true);            
                if(interfaceProxy.page.getPagePath()
                        .equals(cfcInterfaceProxy.page.getPagePath()))
                {
                    verifyInterfaceImpl(interfaces[i],pageContext);
                    return true;
                }
                boolean superImplements = 
                cfcInterfaceProxy.doesExtend(interfaceProxy, pageContext);
                if(superImplements == true)
                {
                    return true;
                }
            }
        }
        //now check the parent component
        String parentName =  page.getExtends();
        if(parentName != null)
		{
            // The parent is resolved with different flags from the interface lookups above, and
            // with the caller's pageContext rather than the page's own context.
            TemplateProxy parentProxy = TemplateProxyFactory.resolveSuperName(
                    parentName, this, pageContext, true, false);
			boolean parentImplements = 
					parentProxy.doesImplement(interfaceProxy, pageContext);
			if(parentImplements == true)
			{
				return true;
			}
        }		
        //the interface is not implemented by this component or its parents
        return false;
	}

	/**
	 * Only components and interfaces can extend anything, and every such proxy extends the
	 * built-in base component. Otherwise each super name is resolved, as an interface name when
	 * this is an interface, and compared by page path, recursing up each chain until a match or
	 * the end.
	 */
	public boolean doesExtend( TemplateProxy superProxy, NeoPageContext pageContext ) throws Throwable
	{
		if(isComponent() == false && isInterface() == false)
		{
			return false;
		}
		//everyone extends web-inf.cftags.component
		if(superProxy.getName()
				.equalsIgnoreCase("WEB-INF.cftags.component") == true)
		{
			return true;
		}
		String[] superNames = getSuperNames();
		if( superNames == null )
		{
			return false;
		}
		for( int i = 0; i < superNames.length; i++ )
		{
			TemplateProxy extendedProxy = TemplateProxyFactory.resolveSuperName(
								superNames[i], this, page.pageContext, false, 
								isInterface() );            
			if( extendedProxy.page.getPagePath().equals( superProxy.page.getPagePath() ) )
			{
				return true;
			}
			else if( extendedProxy.doesExtend( superProxy, pageContext ) == true )
			{
				return true;
			}
		}
		return false;
	}
	
	//for interfaces this holds the resolved interface name
	//b'cos it is possible that  interfaces are in sub-directories
	public void setResolvedInterface(String interfaceShortName, 
									String interfaceFullName, String filePath )
	{
		// On first use the IMPLEMENTS entry is replaced by an AttributeCollection with an empty
		// entry for each declared interface; the requested short name then gets NAME and PATH, and
		// its entry is created if it was not among them. Example: IFoo resolved to pkg.IFoo at
		// /x/pkg/IFoo.cfc stores IMPLEMENTS.IFoo with NAME pkg.IFoo and PATH /x/pkg/IFoo.cfc.
		Map metaData = (Map) page.getMetadata();
		String key = "IMPLEMENTS";
		Object tmpObj = metaData.get(key);
		if(tmpObj instanceof AttributeCollection == false)
		{
			tmpObj = new AttributeCollection();
			String[] interfaces = getImplementedInterfaces();
			for(int i = 0; i < interfaces.length; i++)
			{
				((AttributeCollection)tmpObj).put(interfaces[i], 
													new AttributeCollection());
			}
			metaData.put(key, tmpObj);
		}
		
		AttributeCollection resolvedInterfaces = (AttributeCollection) tmpObj;
		tmpObj = resolvedInterfaces.get(interfaceShortName);
		AttributeCollection resolvedMetaData;
		if(tmpObj == null)
		{
			resolvedMetaData = new AttributeCollection();
			resolvedInterfaces.put(interfaceShortName, resolvedMetaData);
		}
		else
		{
			resolvedMetaData = (AttributeCollection)tmpObj;
		}
		
		resolvedMetaData.put("NAME", interfaceFullName);
		resolvedMetaData.put("PATH", filePath);
	}
	
	//returns the resolved info if the interface implemented by the component
	//has already been resolved, otherwise null
	public AttributeCollection getResolvedInterface(String interfaceShortName)
	{
		// An entry counts as resolved only once it has NAME, so the empty placeholders that
		// setResolvedInterface creates give null here.
		Map metaData = (Map) page.getMetadata();
		String key = "IMPLEMENTS";
		Object tmpObj = metaData.get(key);
		if(tmpObj instanceof AttributeCollection == false)
		{
			return null;
		}
		
		AttributeCollection resolvedInterfaces = (AttributeCollection) tmpObj;
		tmpObj = resolvedInterfaces.get(interfaceShortName);
		if(tmpObj == null)
		{
			return null;
		}
		if(((AttributeCollection)tmpObj).containsKey("NAME") == false)
		{
			return null;
		}
		return (AttributeCollection)tmpObj;
	}
	
	/**
	 * The built-in base component counts as a component even though its page is not a CFComponent.
	 */
	public boolean isComponent()
	{
		return (page instanceof CFComponent) 
				|| getName().equalsIgnoreCase("WEB-INF.cftags.component"); 
	}
	
	public boolean isInterface()
	{
		return page instanceof CFInterface;
	}
	
	/**
	 * Resolution failures give false, not an exception. The fusion context's returnValue is
	 * captured before the lookups and written back at the end.
	 */
	public boolean isInstanceOf(String typeName)
	{
		if(this.isComponent() == false)
		{
			return false;
		}
		//short circuit component as there is no point of parsing it
		if(typeName.equalsIgnoreCase("WEB-INF.cftags.component") == true)
		{
			return true;
		}
		
		FusionContext fusContext = FusionContext.getCurrent();
		NeoPageContext thePageContext = fusContext.pageContext;
		Object currentReturnValue = fusContext.returnValue;
		boolean isInstance = false;
		File templateFile = null;
		try
		{
			templateFile =  
						TemplateProxyFactory.getTemplateFile(typeName, thePageContext);
			InterfaceTemplateProxyCache interfaceProxyCache = 
				InterfaceTemplateProxyCache.getInstance();		
			TemplateProxy typeProxy;
			try
			{
				typeProxy = interfaceProxyCache.getTemplateProxyFromPath
														(templateFile.getPath(), 
														thePageContext, null);
			}
			catch(Throwable te)
			{
				//it is possible that an exception could arise which should be 
				//ignored here,however return false (IsInstanceOf should not 
				//throw any excpetions) 
				return false;
			}

            //typeProxy will be null incase of component is 
            //extends with WEB-INF.cftags.component;
            if(typeProxy == null){
                typeProxy = TemplateProxyFactory.resolveFile(thePageContext, templateFile);
            }
            
			
			// Checks run in order: the same full name, compared without case; then interface
			// implementation; then component inheritance.
			if(typeProxy.getName().equalsIgnoreCase(this.getName()))
			{
				isInstance = true;
			}
			else if(typeProxy.isInterface() == true)
			{
				isInstance = this.doesImplement(typeProxy, thePageContext);
			}
			else if(typeProxy.isComponent() == true)
			{
				isInstance = this.doesExtend(typeProxy, thePageContext);
			}
		}
		catch(Throwable t)
		{
			isInstance = false;
		} 
		
		//special case where type is specified just as "Component" for which no 
		//file is found,  this is valid		
		if(isInstance == false && typeName.equalsIgnoreCase("Component") == true)
		{
			if(templateFile == null)
			{
				isInstance = true;
			}
		}

		fusContext.returnValue = currentReturnValue;
		return isInstance;
	}
	
	/**
	 * Set through setParentComponentChanged; when true, verifyInterfacesImpl runs its checks even
	 * if no implemented interface changed.
	 */
	private boolean isParentChanged = false;
	
	public void setParentComponentChanged(boolean isChanged)
	{
		isParentChanged = isChanged;
	}
	
	public boolean isParentChanged()
	{
		return isParentChanged;
	}
	/**
	 * Makes sure a child-to-parent entry exists in the dependency cache and resets its verified
	 * time to zero when the parent file's modified time is unknown (zero or less) or later than
	 * the last verification. Example: verified at 100 and modified at 150 resets it to 0; modified
	 * at 90 keeps 100.
	 */
	public void updateParentDependencyInfo(String pagePath,String parentPagePath)
	{
		TemplateProxyDependencyCache compDepCache = 
			TemplateProxyDependencyCache.getInstance();
		if(
				compDepCache.hasDepedencyInfo(pagePath, parentPagePath
		     ) == false)
		{
			compDepCache.setDependencyInfo(pagePath, parentPagePath, 0);
		}
		else
		{
			//check the last verified time of the super-class file, if it has
			//changed or is unknown, then invalidate the last verified time
			long superVerifiedTime = 
				compDepCache.getSuperLastVerifiedTime(pagePath, parentPagePath);
			long lastSuperModifiedTime = 
						TemplateClassLoader.getLastModifiedTime(parentPagePath);
			if(lastSuperModifiedTime <= 0 || superVerifiedTime < lastSuperModifiedTime)
			{
				compDepCache.setDependencyInfo(pagePath, parentPagePath, 0);
			}
		}
	}
	/**
	 * Returns true as soon as any resolved interface cannot be vouched for: IMPLEMENTS not yet an
	 * AttributeCollection, an entry that is not a map or lacks PATH, no dependency record, an
	 * interface proxy with creation time zero, or one created after the last verification.
	 * Example: verified at 200 and proxy created at 250 gives true. A page with no IMPLEMENTS
	 * reports no change.
	 */
	public boolean implementedInterfacesChanged(
			NeoPageContext pageContext) throws Throwable
	{
		
		Map metaData = (Map) page.getMetadata();
		String key = "IMPLEMENTS";
		if(metaData.containsKey(key) == false)
		{
			return false;
		}
		Object tmpObj = metaData.get(key);
		if(tmpObj instanceof AttributeCollection == false)
		{
			return true;
		}
		
		AttributeCollection resolvedInterfacesCollection =
			(AttributeCollection) tmpObj;
		
		TemplateProxyDependencyCache compDepCache = 
							TemplateProxyDependencyCache.getInstance();
		InterfaceTemplateProxyCache proxyCache = 
									InterfaceTemplateProxyCache.getInstance();
		String pagePath = page.getPagePath();
		Object[] resolvedInterfaces = resolvedInterfacesCollection.values()
																	.toArray();
	
		for(int i = 0; i < resolvedInterfaces.length; i++)
		{
			Object resolvedInterfaceObj = resolvedInterfaces[i];
			if(resolvedInterfaceObj instanceof Map == false)
			{
				return true;
			}
			Map resolvedInterfaceInfo = (Map) resolvedInterfaceObj;
			if(resolvedInterfaceInfo.containsKey("PATH") == false)
			{
				return true;
			}
			
			String interfacePath = (String) resolvedInterfaceInfo.get("PATH");
			
			if(compDepCache.hasDepedencyInfo(pagePath, interfacePath) == false)
			{
				return true;
			}
			
			// Loading the interface proxy from the cache here may build it as a side effect of the
			// check.
			TemplateProxy interfaceProxy = proxyCache.getTemplateProxyFromPath
										(interfacePath, pageContext, null);
			
			long timeInterfaceProxyCreated = interfaceProxy.getProxyCreationTime();
			if(timeInterfaceProxyCreated == 0)
			{
				return true;
			}
			
			long lastVerifiedTime = 
				 compDepCache.getSuperLastVerifiedTime(pagePath, interfacePath);
			if(lastVerifiedTime < timeInterfaceProxyCreated)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Recursive check over an interface's EXTENDS collection, skipping the built-in base
	 * interface. parentClasses is seeded with this page's path on the outermost call and passed
	 * down through the cache and the recursion; a super path already in it throws
	 * RecursiveDefinitionException. A super never verified, missing from the proxy cache, or
	 * created after its last verification gives true.
	 */
	public boolean isParentInterfaceChanged(
									NeoPageContext pageContext, HashSet parentClasses) 
		throws Throwable
	{
		if(isInterface() == false)
		{
			return false;
		}
		if(parentClasses == null)
		{
			parentClasses = new HashSet();
			parentClasses.add(page.getPagePath());
		}
		TemplateProxyDependencyCache compDepCache = 
									TemplateProxyDependencyCache.getInstance();
		InterfaceTemplateProxyCache proxyCache = 
									InterfaceTemplateProxyCache.getInstance();		
		Map metaData = (Map) page.getMetadata();
		if(metaData.containsKey("EXTENDS") == false)
		{
			return false;
		}		
		AttributeCollection parentInfoCollection = 
			(AttributeCollection) metaData.get("EXTENDS");
		Enumeration superNames = parentInfoCollection.keys();
		while(superNames.hasMoreElements())
		{
			String superName = (String) superNames.nextElement();
			//ignore web-inf.cftags.interface
			if(superName.equals("WEB-INF.cftags.interface") == true)
			{
				continue;
			}
			AttributeCollection superInfo = (AttributeCollection) 
											parentInfoCollection.get(superName);
			String superFilePath = (String) superInfo.get(Key.PATH);
			long lastSuperVerifiedTime =	
				compDepCache.getSuperLastVerifiedTime
										(page.getPagePath(), superFilePath);
			if(lastSuperVerifiedTime == 0)
			{
				return true;
			}

			if(proxyCache.containsProxy(superFilePath) == false)
            {
                return true;
            }
            
			if(parentClasses.contains(superFilePath) == true)
			{
				throw new RecursiveDefinitionException(page.getPagePath());
			}
			
			TemplateProxy superProxy = 
				proxyCache.getTemplateProxyFromPath
										(superFilePath, pageContext, parentClasses);            
            
			long timeSuperProxyCreated = superProxy.getProxyCreationTime();
			if(lastSuperVerifiedTime < timeSuperProxyCreated)
			{
				return true;
			}
			if(superProxy.isParentInterfaceChanged(pageContext, parentClasses))
			{
				return true;
			}
		}
		
		return false;
	}

	public void initCompleted()
	{
		
	}

	/**
	 * Returns the page's own metadata map, which setResolvedInterface, verifyInterfaceImpl and the
	 * runtime metadata methods change in place.
	 */
	public Object getMetadata()
	{
		return page.getMetadata();
	}


    /**
     * Unlike getMetadata, parent entries in the page's map may first be reloaded when the parent
     * files are newer.
     */
    public Object getRuntimeMetadata()
    {
        if(isInterface())
        {
            return getRuntimeInterfaceMetadata();
        }
        else
        {
            return getRuntimeComponentMetadata();
        }
    }

    /**
     * Walks the extends chain and reports true when any ancestor file was modified after
     * lastModifiedTime; the top level is read under EXTENDS and deeper levels under extends.
     * Example: child time 500, parent modified at 400 and grandparent at 600 gives true at the
     * grandparent.
     */
    public boolean isParentComponentChanged(long lastModifiedTime)
    {
        Map metaData = (Map) page.getMetadata();
        Map extendsMap = (Map) metaData.get("EXTENDS");
        if(extendsMap == null)
            return false;
        return isParentComponentChanged(extendsMap, lastModifiedTime);
    }

    private boolean isParentComponentChanged(Map superMetaMap, long childCreationTime)
    {
        if(superMetaMap == null)
        {
            return false;
        }

        String superPath = superMetaMap.get("PATH").toString();
        if(childCreationTime < TemplateClassLoader.getLastModifiedTime(superPath))
        {
            return true;
        }

        Map extendsMap =  (Map) superMetaMap.get("extends");

        if(extendsMap == null)
        {
            return false;
        }
        return isParentComponentChanged(extendsMap, childCreationTime);
    }

    /**
     * Reports true when a super interface file listed in superMetaMap is newer than
     * childCreationTime.
     */
    private boolean isParentInterfaceChanged(Map superMetaMap, long childCreationTime)
    {
        if(superMetaMap == null)
        {
            return false;
        }

        Iterator it = superMetaMap.values().iterator();

        while(it.hasNext())
        {
            Map interfaceMetaMap = (Map) it.next();
            String superPath = interfaceMetaMap.get("PATH").toString();
            if(childCreationTime < TemplateClassLoader.getLastModifiedTime(superPath))
            {
                return true;
            }

            Map extendsMap =  (Map) superMetaMap.get("extends");

            if(extendsMap == null)
            {
                return false;
            }
            if(isParentComponentChanged(extendsMap, childCreationTime))
            {
                return true;
            }
        }
        return false;
    }

	/**
	 * checks whether the parent or the parent chain is getting compiled
	 * from the last modified time of the current component
	 * @param lastModifiedTime the last modified time of the current file
	 * @return <code>true</code> if the parent is getting recompiled. 
	 * 			<code>false</code> otherwise
	 */
	boolean isParentComponentCompiledSince(long lastModifiedTime)
	{
        Map metaData = (Map) page.getMetadata();
        Map extendsMap = (Map) metaData.get("EXTENDS");
        if(extendsMap == null)
            return false;
        return isParentComponentCompiledSince(extendsMap, lastModifiedTime);		
	}
	
    private boolean isParentComponentCompiledSince(Map superMetaMap, long childCreationTime)
    {
        if(superMetaMap == null)
        {
            return false;
        }

        String superPath = superMetaMap.get("PATH").toString();
        // Same walk as isParentComponentChanged, but against each ancestor's last compile time
        // instead of its file modification time.
        if(childCreationTime < TemplateClassLoader.getLastCompiledTime(superPath))
          {
            return true;
        }

		Map extendsMap =  (Map) superMetaMap.get("extends");

        if(extendsMap == null)
        {
            return false;
        }
        return isParentComponentCompiledSince(extendsMap, childCreationTime);		
	}


    /**
     * Returns the page metadata unchanged when there is no parent or the parent is the built-in
     * base component. Otherwise, if a parent file is newer than this page's file, the parent's
     * metadata is reloaded by name and stored into the page's own map; a failed reload is logged
     * and the old entry kept.
     */
    private Object getRuntimeComponentMetadata()
    {
        if(isInterface())
        {
            return null;
        }
        Map metaData = (Map)page.getMetadata();
        Map extendsMap = (Map) metaData.get("extends");
        if( extendsMap == null )
			  return metaData;
        String name = extendsMap.get("NAME").toString();
        if(name.equalsIgnoreCase("WEB-INF.cftags.component"))
            return metaData;
        if(isParentComponentChanged(extendsMap, 
                TemplateClassLoader.getLastModifiedTime(page.getPagePath())))
        {
			try
			{
	            metaData.put("extends",
			                          page.GetComponentMetaData( name ));
			}
			catch(Throwable t)
			{
				CFLogs.APPLICATION_LOG.error(t);
			}
        }
        return metaData;

    }

    /**
     * For each super interface except the built-in base interface, its metadata is reloaded by
     * name when its file, or one of its own supers, is newer than this interface's file; otherwise
     * the entry is left as it is, and reload failures are only logged.
     */
    private Object getRuntimeInterfaceMetadata()
    {
        if(!isInterface())
        {
            return null;
        }
        Map metaData = (Map)page.getMetadata();
        Map extendsMap = (Map) metaData.get("extends");
        String name;
        long interfaceLastCompileTime = 
                    TemplateClassLoader.getLastModifiedTime(page.getPagePath());
				  
		if(extendsMap == null)
			return metaData;
        for(Iterator it = extendsMap.keySet().iterator(); it.hasNext();)
        {
            String iName = it.next().toString();
            if(iName.equalsIgnoreCase("WEB-INF.cftags.interface") == true)
            {
                continue;
            }
            Map parentMetaInfo = ((Map) extendsMap.get(iName));
            long parentCreationTime = 
            TemplateClassLoader.getLastModifiedTime
            						(parentMetaInfo.get("path").toString());
            if(parentCreationTime <= interfaceLastCompileTime && 
                !isParentInterfaceChanged((Map)parentMetaInfo.get("extends"), 
											interfaceLastCompileTime))
            {
                continue;
            }
            name = parentMetaInfo.get("name").toString();
            try
            {
            	extendsMap.put(iName, page.GetComponentMetaData(name));
            }
            catch(Throwable e)
            {
            	CFLogs.APPLICATION_LOG.error(e);
            }
        }
        return metaData;
    }


    /**
     * Goes through getName, so it may rebuild a deserialized proxy and needs a page to be present.
     */
    public String toString()
    {
    	return "[(" + "Component=" + this.getName() + ")]";
    }
    
    /*
     * Replaces this proxy with a serializable wrapper holding its scopes.
     * Throws if the component or one of its parents is marked not serializable.
     */
    public Object writeReplace() throws java.io.NotSerializableException
    {
		// Variables related to temp object + Wrapper obj
        TemplateProxyWrapper templateProxyWrapper = null;
		HashMap varscopemap = null;
		HashMap thisscopemap = null;
		
		
		// A deserialized proxy that was never rebuilt still has its original temp maps, which are
		// passed on unchanged, skipping the serializable checks below.
		templateProxyWrapper = new TemplateProxyWrapper();
		
		if(cfcFullyQualifiedName != null && page == null && !initialized)
		{
			templateProxyWrapper.setCfcFullyQualifiedName(cfcFullyQualifiedName);
			templateProxyWrapper.setTempThisScopeMap(tempThisScopeTable);
			templateProxyWrapper.setTempVarScopeMap(tempVariableScopeTable);
			return templateProxyWrapper;
		}
		
		// Otherwise both scopes are snapshotted through filterScope into plain name-to-value maps
		// before the metadata checks trim them.
		varscopemap = filterScope(this.varScope.getBacking());
		thisscopemap = filterScope(this.getBacking());
		
		templateProxyWrapper.setCfcFullyQualifiedName(cfcFullyQualifiedName);
		templateProxyWrapper.setTempThisScopeMap( thisscopemap );
		templateProxyWrapper.setTempVarScopeMap( varscopemap );
		
		// Get the metadata for this CFC, and check if it allows serialization
		Map mt = (Map)this.getMetadata();
		String ser = null;
		Object[] properties = null;
		
		// At this, mt is the metadata map of the current class
		// Need to check if it extends from other classes
		// metadata.get("extends").get("serializable")
		
                /*
                 * Go upto extends CFC to see non-serializable temp variables
                 */
		while (mt != null)
		{
			// Every level of the extends chain is checked: a serializable attribute other than yes
			// or true throws NotSerializableException, a missing one does not block, and
			// properties marked not serializable at that level are removed from the snapshot.
			ser = (String)mt.get( "serializable" );
			if(ser != null)
			{
				if( !ser.equalsIgnoreCase( "yes" ) && !ser.equalsIgnoreCase( "true" ) )
					throw new java.io.NotSerializableException( ); 
			}
			
			properties	= (Object[])mt.get("properties");
			
			// Remove the non-serializable properties from this object
			removeNonSerializableVars(templateProxyWrapper,properties);
			
			mt = (Map)mt.get( "extends" );
		}
		
        return templateProxyWrapper;
    }    
	
	/**
	 * method to remove non serializable variables i.e. properties map for arguments this.XX and XX   
	 * @param wrapper TemplateProxyWrapper object
	 * @param properties properties from metadata
	 */
	private void removeNonSerializableVars( TemplateProxyWrapper wrapper, Object[] properties )
	{
                // Only properties whose serializable attribute is false or no are removed. The
                // name is lower-cased, and a leading this. selects the this-scope map; for
                // example, a property this.Cache removes key CACHE from the this map, and cache
                // removes CACHE from the variables map.
                String ser = null;
                String varName = null;
        	int index;
		if( properties != null )
		{
			for (int i = 0 ; i < properties.length; i++)
			{
				AttributeCollection attr = (AttributeCollection)properties[i];
				ser = (String)attr.get( Key.SERIALIZABLE );
				if( ser != null )
				{
					if( ser.equalsIgnoreCase("false") || ser.equalsIgnoreCase("no") )
					{
						varName = (String)attr.get( Key.NAME );
						if( varName != null ){
							varName = varName.toLowerCase();
							index = varName.indexOf("this.");
							if( index == 0 ){
								String keyName = varName.substring(5,varName.length());
								wrapper.getTempThisScopeMap().remove(keyName.toUpperCase());
							}
							else
								wrapper.getTempVarScopeMap().remove(varName.toUpperCase());
						}
					}
				}
				
			}
		}
	}
	
	/**
	 * Builds the plain snapshot used for serialization. It skips THIS, unset or null values, UDFs
	 * and values that are not Serializable, and stores the rest under Key.getKeyString.
	 */
	private HashMap filterScope(Map scope){
		HashMap retScope = new HashMap();
		Set     scopeentryset;
		Iterator   it;
		Variable valVariable;
		scopeentryset = scope.entrySet(); 
		it = scopeentryset.iterator(); 
		Map.Entry map;
		while( it.hasNext() ) 
        {
			map = ( Map.Entry )(it.next());
			
			/**
			 * skip when key is null
			 * skip THIS scope
			 */
			Key key = (Key) map.getKey();
			if( map.getKey() == null || key.getUCasedString().equals("THIS"))
				continue;
			
			/**
			 * skip if value of variable is null
			 */
			valVariable = (Variable) map.getValue();
			if( valVariable == null || valVariable.value == null )
				continue;
			
			/**
			 * Skip UDFs
			 */
			Object varVal = valVariable.value;
			if( varVal instanceof UDFMethod )
				continue;
				
			/**
			 * Skip Non-serializable variables
			 */
			if( !( valVariable.value instanceof java.io.Serializable ) )
				continue;
			
			/**
			 * Add to map
			 */
			retScope.put( key.getKeyString(), valVariable.value );
			
		}
		return retScope;
	}


	public static WeakHashMap getCfcWrapperMap() {
		return cfcWrapperMap;
	}
	
	public void setCfcFullyQualifiedName(String cfcFullyQualifiedName) {
		this.cfcFullyQualifiedName = cfcFullyQualifiedName;
	}
	
	public String getCfcFullyQualifiedName() {
		return cfcFullyQualifiedName;
	}
	
	public boolean equals( Object o )
	{
		// A CFCObjectProxy is unwrapped to its target first, so a proxy equals a wrapper around
		// itself.
		if( o instanceof CFCObjectProxy )
			o = ((CFCObjectProxy)o).getTarget();
		if ( o == this )
			return true;
		
		if ( !(o instanceof TemplateProxy ))
			return false;
		
		// Component object are not cloned
		// 1. Check for size
		// 2. Name should match
		// 3. Comparison of keys and values
		TemplateProxy t = ( TemplateProxy )o;
		// Cheap size checks on both scopes come before the name and entry comparisons; a
		// ClassCastException or NullPointerException during those comparisons means not equal.
		if (t.size() != size())
			return false;
		VariableScope v = t.varScope;
		if( v.size() != this.varScope.size() )
			return false;
		try {
			if (!t.cfcFullyQualifiedName.equals( this.cfcFullyQualifiedName ) )
				return false;
			Iterator i = entrySet().iterator();
			if(!checkEqualityOfKeyValue( i,t,false))
			return false;
		} catch (ClassCastException unused) {
		return false;
		} catch (NullPointerException unused) {
		return false;
		}
		
		try {
			Iterator iv = this.varScope.entrySet().iterator();
			if(!checkEqualityOfKeyValue( iv,v,true))
				return false;
		} catch (ClassCastException unused) {
			return false;
		} catch (NullPointerException unused) {
			return false;
		}
		return true;
	}
	
	/**
	 * Checks every entry of one scope against another. THIS is skipped for variables scopes, where
	 * it holds the proxy itself. A null value needs the key present with a null value on the other
	 * side, persistent proxies compare with cfcEquals, and a value that is this proxy counts as
	 * matching.
	 */
	private boolean checkEqualityOfKeyValue( Iterator i, Scope t, boolean varScope )
	{
		while (i.hasNext()) 
		{
			Map.Entry e = (Map.Entry) i.next();
			Object key = e.getKey();
			if( varScope && "THIS".equalsIgnoreCase( key.toString() ) )
				continue;
			Object value = e.getValue();
			// Check for the proxy object and see if it is null
			if(value instanceof CFCObjectProxy)
				value = ((CFCObjectProxy)value).getTarget();
			if (value == null) 
			{
				if (!(t.get(key) == null && t.containsKey(key)))
					return false;
			}else if( value instanceof PersistentTemplateProxy ){
				if (!(((PersistentTemplateProxy)value).cfcEquals(t.get(key)) || value == this ))
					return false;
			}
			else
			{
				if (!(value.equals(t.get(key)) || value == this ))
					return false;	
			}
		}
		return true;
	}
	
	// Hash code overwritten as equals is overwritten
	public int hashCode( ) 
	{
		// Sums the entry hash codes of both the this scope and the variables scope, so both scopes
		// that equals compares take part.
		int h = 0;
		Iterator i = entrySet().iterator();
		while (i.hasNext()) {
			Object elem = i.next(); 
			if (elem == this)
				continue;
			else
				h += elem.hashCode();
		}
		
		i = varScope.entrySet().iterator();
		while (i.hasNext()) 
		{
			Object elem = i.next();
			if (elem == this)
				continue;
			else
				h += elem.hashCode();
		}
		return h;
	}

	/**
	 * Duplicates the current object. <br>
	 * Both the this scope and the variables scope are deep copied.
	 * @return Duplicated object.
	 */
	public TemplateProxy duplicate( IdentityHashMap refCache )
	{
		// This proxy is put in refCache before its scopes are copied, and the same cache is passed
		// to ObjectDuplicator for every value. The copy gets a new page of the same class and is
		// rebuilt through ProxyFactory, which needs a current FusionContext; both scopes are then
		// deep-copied over what that produced, and any failure becomes
		// UnableToDuplicateCFCException.
		try
		{
			TemplateProxy copy = newInstance( );
			if( refCache == null )
				refCache = new IdentityHashMap();
			refCache.put( this, copy );
			copy.page = (( CfJspPage )page.getClass().newInstance());
			HashMap properties = new HashMap();
			properties.put( "pageContext", FusionContext.getCurrent().pageContext );
            properties.put( "cfcReference", copy );
			ProxyFactory.getProxy("COMPONENT", cfcFullyQualifiedName, properties);
			copy.cfcFullyQualifiedName = this.cfcFullyQualifiedName;
			duplicateScope( getBacking(), copy.getBacking(), refCache );
			duplicateScope( varScope.getBacking(), copy.varScope.getBacking(), refCache );
			return copy;
		}
		catch( Throwable th )
		{
			throw new ObjectDuplicator.UnableToDuplicateCFCException( th );
		}
    }

    // Method added to support Object.duplicate() inheritance 
    protected TemplateProxy newInstance() 
    {
        return new TemplateProxy( );
    }
	
	/**
	 * Utility method to duplicate given source map.
	 * @param source
	 * @param destination
	 * @param refCache 
	 */
	@SuppressWarnings( "unchecked" )
	private void duplicateScope( Map source, Map destination, IdentityHashMap refCache ) throws IllegalAccessException
	{
		// Every destination entry becomes a new Variable named after the key; a null Variable or
		// null value gives a Variable holding null, and an existing destination entry with the
		// same key is replaced.
		Key nextKey;
		Variable var;
		Object val;
		Iterator keys;
		Map.Entry nextEntry;
		keys = source.entrySet().iterator();
		while ( keys.hasNext() )
		{
			nextEntry = ( Map.Entry ) keys.next();
			nextKey = ( Key ) nextEntry.getKey( );
			var = ( Variable ) nextEntry.getValue( );
			val = var != null ? var.getValue() : null;
			if ( val != null )
			{
				val = ObjectDuplicator.duplicate( val, refCache );
			}
			var = new Variable( nextKey.getKeyString() );
			var.setValue( val );
			destination.put( nextKey, var );
		}
	} 
    
	public void setImportList(String importList) {
		this.importList = importList;
	}	

    public VariableScope getVariableScope()
    {
        return varScope;
    }

    public boolean isImplicitUDFRegistered()
    {
        return implicitUDFRegistered;
    }

    void setImplicitUDFRegistered(boolean implicitUDFRegistered)
    {
        this.implicitUDFRegistered = implicitUDFRegistered;
    }
}
