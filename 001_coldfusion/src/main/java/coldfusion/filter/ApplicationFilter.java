/*
 * Runs the application layer of a request filter chain. It rejects reserved template names and
 * locates the request's Application.cfc or Application.cfm through the template class loader. For
 * an Application.cfc it drives the lifecycle events: onApplicationStart, onSessionStart,
 * onRequestStart, onRequest, OnCfcRequest/onRESTRequest, onRequestEnd, onMissingTemplate, onAbort
 * and onError. Otherwise it includes Application.cfm before the next filter and OnRequestEnd.cfm
 * after it. Application startup and session start run under locks on the scope objects, and
 * cfcCallType plus the REST fields chosen at construction decide how a CFC request is dispatched.
 * Registered listeners are notified at application start, application change and page boundaries.
 */
package coldfusion.filter;

import coldfusion.runtime.AbortException;
import coldfusion.runtime.AppClassLoaderHelper;
import coldfusion.runtime.AppEventInvoker;
import coldfusion.runtime.AppHelper;
import coldfusion.runtime.ApplicationEventListener;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.ApplicationSettings;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;
import coldfusion.runtime.EventHandlerException;
import coldfusion.runtime.EventListeners;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.NoOperScope;
import coldfusion.runtime.NullNotAllowedInUrlException;
import coldfusion.runtime.RequestEventListener;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SessionScope;
import coldfusion.runtime.SessionTracker;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.tagext.html.ajax.AjaxUtils;
import coldfusion.util.Key;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * The ApplicationFilter object allows you to share variables with all the
 * templates in an application.
 */
public class ApplicationFilter extends FusionFilter
{
    /**
     * Name of the variable in the Application.cfc this scope that holds a comma-separated list of
     * welcome files; a missing template whose path ends in one of them ends the request without
     * calling onMissingTemplate.
     */
    private static final String WELCOMEFILELIST = "welcomeFileList";
    
    public static final String SERVERSIDEFORMVALIDATION = "serverSideFormValidation";

    /**
     * Thrown when users attempt to runs template that are reserved for
     * framework (Application.cfc, OnRequestEnd.cfm)
     */
    public static class ReservedTemplateException extends NeoException
    {
        /**
         * Name of the reserved template that was requested, taken from the request path with its
         * original case.
         */
        public String templateName;

        ReservedTemplateException(String templateName)
        {
            this.templateName = templateName;
        }
    }

    ////////////////////////////////////////////////////////////////
    //                   Private variables
    ////////////////////////////////////////////////////////////////

    private CfincludeFilter cfinclude;
    /**
     * Shared empty argument array passed to onApplicationStart and onSessionStart.
     */
    private static final Object[] noArgs = new Object[0];
    /**
     * Selects how a CFC request is dispatched: one of the call-type constants below, or -1 when
     * built without a call type. -1 matches none of them, so CFC requests fall through to the next
     * filter.
     */
    private int cfcCallType = -1;
    private Object resource;		// REST resource class
    private Method definitionMethod;        // REST method definition
    /**
     * Positional values used to fill declared parameters missing from the argument collection;
     * index i pairs with the i-th declared parameter in the method metadata.
     */
    private Object[] params;		// REST parameters

    /**
     * REMOTING_CALL marks the context as Flash remoting, WEBSERVICE_AXIS_CALL routes a CFC request
     * to onRESTRequest, and AJAX_CALL routes it to OnCfcRequest and flags the context as an Ajax
     * call.
     */
    public static final int REMOTING_CALL = 0;
    public static final int WEBSERVICE_AXIS_CALL = 1;
    public static final int WEBSERVICE_WSDL_CALL = 2;
    public static final int AJAX_CALL = 3;

    /**
     * Creates the CfincludeFilter used to include Application.cfm and OnRequestEnd.cfm.
     */
    public ApplicationFilter(FusionFilter next)
    {
        super(next);
        cfinclude = new CfincludeFilter();
    }
    
    public ApplicationFilter(FusionFilter next, int cfcCallType)
    {
        this(next);
        this.cfcCallType = cfcCallType;
    }

    /**
     * Used for REST calls: the second argument becomes cfcCallType, and the resource, method and
     * parameters are kept for callOnCFCMethodREST.
     */
    public ApplicationFilter(FusionFilter filter,
                             int remotingCall,
                             Object resource,
                             Method definitionMethod, 
                             Object[] params)
    {
        this(filter);
        this.cfcCallType = remotingCall;
        this.resource = resource;
        this.definitionMethod = definitionMethod;
        this.params = params;
    }

    private static final NoOperScope NoOperApplicationScope = new NoOperScope("application");

    /**
     * Resolves settings through the application scope registered under the context's application
     * name. Returns null when the context, its name or the tracked scope is missing, for example
     * before the application has started.
     */
    private static ApplicationSettings getApplicationSettings(FusionContext fContext)
    {
        if (fContext != null)
        {
            String applicationName = fContext.getApplicationName();
            if(applicationName != null)
            {
                ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(applicationName);
                if(appScope != null)
                {
                    ApplicationSettings  appSettings = appScope.getApplicationSettings();
                    return appSettings;
                }
            }
        }
        return null;
    }

    /**
     * Returns null rather than false when no settings exist, so invoke can fall back to the
     * server-wide null setting.
     */
    private Boolean getApplicationNullFlag(FusionContext fContext)
    {
        ApplicationSettings appSettings = getApplicationSettings(fContext);
        if(appSettings != null)
            return appSettings.getEnableNullSupport();
        return null;
    }

    /**
     * Treats null and whitespace-only paths as empty; for example, "  " counts as empty.
     */
    private boolean isEmpty(String pagePath)
    {
        if (pagePath == null || pagePath.trim().length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Runs one request through the application layer in this order: null-URL check, reserved-name
     * check, application file lookup, application start, client and session setup, then the page
     * with its request events. Errors are routed to onAbort or onError when Application.cfc
     * defines them.
     */
    @Override
    public void invoke(FusionContext context) throws Throwable
    {
        HttpServletRequest request = context.getRequest();

        // A URL with a null parameter is rejected when null support is on. The application's own
        // flag wins, and only when no application settings are found does the server-wide setting
        // decide.
        if (context.hasNullParamInURL())
        {
            Boolean appNullFlag = getApplicationNullFlag(context);

            if(appNullFlag != null)
            { // 	get flag from Application.cfc/cfm
                // The application flag is also copied to the context, so a false flag turns null
                // preservation off for this request.
                context.setPreserveNull(appNullFlag.booleanValue());

                if(appNullFlag.booleanValue())
                {
                    throw new NullNotAllowedInUrlException();
                }
            }
            else
            { // search for flag in CF.properties
                if(FusionContext.isPreserveNullValues())
                    throw new NullNotAllowedInUrlException();
            }
        }
        
        AppEventInvoker AppProxy = null;
        if (this.cfcCallType == REMOTING_CALL)
        	context.setIsFlashRemoting(true);        
        
        // The servlet path can be empty in a serverless environment; in that case the page path is
        // rebuilt below from the context.
        String pagePath = request.getServletPath();
        
        if (ServerlessUtil.isLambdaEnv() && isEmpty(pagePath))
        {
            String filePath = pagePath = context.getPagePath();
            // Strips the deployment prefixes: for example, "/var/task/cfusion/wwwroot/app/x.cfm"
            // becomes "/cfusion/wwwroot/app/x.cfm" and then "/app/x.cfm". A path without
            // "/var/task" is kept as it is.
            pagePath = filePath.startsWith("/var/task") ? filePath.split("/var/task")[1] : filePath;
            if (pagePath.startsWith("/cfusion/wwwroot"))
                pagePath = pagePath.split("/cfusion/wwwroot")[1];
        }
        
        // Application.cfm  or  OnRequestEnd.cfm
        String templateName = Utils.getFileFromPath(pagePath);
        // Only the file name is compared, case-insensitively, so "/a/APPLICATION.CFM" is refused
        // while "/a/Application.cfm.bak" is not.
        if (templateName.equalsIgnoreCase("Application.cfm")
                || templateName.equalsIgnoreCase("OnRequestEnd.cfm")
                || templateName.equalsIgnoreCase("Application.cfc"))
        {
            throw new ReservedTemplateException(templateName);
        }

        // Everything below resolves classes and application files from the page path, so a request
        // without one stops here.
        if (context.getPagePath() == null)
        {
            throw new IllegalStateException("illegal page path: '"
                    + context.getPagePath() + "'");
        }
        // determine the current ClassLoader

        Class basePageClass = TemplateClassLoader.findClass(context
                .getServletContext(), context.getPagePath());

        // If the file is new, it is possible that no class has been loaded
        // yet. In this case, start at a new ClassLoader object.
        TemplateClassLoader basePageClassLoader;
        if (basePageClass == null)
        {
            basePageClassLoader = new TemplateClassLoader(null, null, context
                    .getPagePath());
        }
        else
        {
            basePageClassLoader = (TemplateClassLoader) basePageClass
                    .getClassLoader();
        }

        String  applicationPath = null;
        // With no application path on the context, the class loader searches for the application
        // file. The context gets the file's parent directory, while applicationPath keeps the full
        // file path, whose extension decides cfc or cfm handling below.
        if (context.getApplicationPath() == null)
        {
            File appPathFile = TemplateClassLoader.findApplicationFile(
                    basePageClassLoader, null);
            if (appPathFile != null)
            {
                applicationPath = appPathFile.getPath();
                context.setApplicationPath(appPathFile.getParent());
            }
        }
        else
        {
            // A known application file is also registered on the class loader.
            applicationPath = context.getApplicationFile().getPath();
            TemplateClassLoader._setAppPathInLoader(basePageClassLoader,
                    context.getApplicationFile());
        }
        
        if (applicationPath == null)
        {
            // fall back to the application named in the request
            String appName_url = AjaxUtils.decryptAppName();
            // Only a name with a live scope in ApplicationScopeTracker yields a path; otherwise
            // applicationPath stays null.
            if(appName_url != null)
            {
                ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName_url);
                if (appScope != null)
                    applicationPath = appScope.getApplicationPath();
            }
        }
        
        // With no application file, neither branch below reprocesses the form scope, so it is done
        // here instead.
        if(applicationPath == null)        	
        	FormScope.reProcessFormScope();
        
        AppHelper helper = null;

        // Mappings are turned on for the whole request; the previous value is restored in the
        // outer finally block.
        boolean oldUseMappings = context.setUseMappings(true);

        try
        {
            // A missing template ends the request here unless the application is an
            // Application.cfc, which may handle it through onMissingTemplate.
            if (context.isMissingTemplate())
            {
                if (applicationPath == null)
                    return; // don't execute anything else if filename is
                            // invalid and not cfc
                else if (!applicationPath.endsWith(".cfc"))
                    return; // don't execute anything else if filename is
                            // invalid and not cfc
            }

            if (applicationPath != null)
            {
                if (applicationPath.endsWith(".cfc"))
                {
                    Scope appScope = null;
                    // Turns on lifecycle events; the later session, missing-template and request
                    // steps all check this flag.
                    context.setApplicationEventEnableStatus(true);
                    // An AppHelper already on the context is reused along with its proxy;
                    // otherwise a new invoker is built from the Application.cfc path.
                    if(context.getAppHelper() != null)
                    {
                        helper = context.getAppHelper();
                        AppProxy = helper.getAppProxy();
                    }
                    else
                    {
                        AppProxy = new AppEventInvoker(applicationPath);
                    }

                    if (context.isMissingTemplate())
                    {
                        // If onMissingTemplate exists but the missing path ends with
                        // File.separator plus a welcome file, the request ends without calling the
                        // handler. For example, with the list "index.cfm, home.cfm" and a path
                        // ending "/home.cfm", nothing runs. Names are trimmed and compared
                        // case-insensitively. Without onMissingTemplate, the request also ends.
                        if (AppProxy.isMethodPresent("onMissingTemplate"))
                        {
                            String welcomeFileList = (String) AppProxy.getThisScope().get(WELCOMEFILELIST);
                            if (welcomeFileList != null)
                            {
                                StringTokenizer fileTokens = new StringTokenizer(welcomeFileList, ",");
                                String file;
                                while (fileTokens.hasMoreTokens())
                                {
                                    file = fileTokens.nextToken().trim();
                                    if (context.getPagePath().toLowerCase().endsWith(File.separator + file.toLowerCase()))
                                        return;
                                }
                            }
                        }
                        else
                        {
                            return;            // short circuit the remaining steps
                        }
                    }

                    // Stays true for a reused helper, whose settings are taken as already applied.
                    // A new helper sets it to false so its settings are applied under the scope
                    // lock.
                    boolean settingsApplied = true;

                    AppProxy.setAutoFlush(false);
                
                    if(helper == null )
                    {
                        helper = new AppHelper(context.pageContext,
                             AppProxy.getThisScope(), context);
                        context.setAppHelper(helper);

                        // For a new helper, connectApplication supplies the application scope; a
                        // reused helper returns the scope it already holds.
                        appScope = helper.connectApplication();
                        settingsApplied = false;
                    }
                    else
                    {
                        appScope = helper.getAppScope();
                    }
                    helper.overrideReqTimeout();

                    // have to reprocess Form.Scope here, becasue original form Scope was not reprocessed
                    FormScope.reProcessFormScope();
                    // Only a real ApplicationScope gets the invoker and startup handling; other
                    // scope types go straight to the debugging setup.
                    if (appScope instanceof ApplicationScope)
                    {
                        ApplicationScope app = (ApplicationScope) appScope;
                        app.setEventInvoker(AppProxy);
                        
                        // This unsynchronized test avoids taking the lock on every request; the
                        // scope state is checked again inside the lock before startup runs.
                        if (!settingsApplied || app.isNew() || !app.isInited())
                        {
                           // sync on this app scope to prevent double time onApplicationStart
                            synchronized (appScope)
                            {
                               if (!settingsApplied)
                               {
                                   helper.applyAppSettings(app);
                               }

                               AttributeCollection metadata = (AttributeCollection) AppProxy.page.getMetadata();

                               // Equivalent to isNew() or not yet inited. Startup therefore runs
                               // for a fresh scope or for one whose earlier onApplicationStart
                               // returned false.
                               if(app.isNew() || (!app.isNew() && !app.isInited()))
                               {
                                   // The recompile marker is cleared on startup, so the change
                                   // branch below fires only for a recompile after the application
                                   // is running.
                                   metadata.remove(Key.NEWLY_COMPILED);
                                   app.setApplicationPath(applicationPath);
                                  
                                   // AppClassLoader setup
                                   Map appSetting = app.getApplicationSettingsMap();
                                   // The javasettings entry configures a per-application class
                                   // loader helper, which is attached to the scope before
                                   // onApplicationStart is called.
                                   Map javaSetting = (Map)appSetting.get("javasettings");
                                   AppClassLoaderHelper appClassLoaderHelper = new AppClassLoaderHelper();
                                   
                                   appClassLoaderHelper.init(javaSetting, applicationPath);
                                   app.setAppClassLoaderHelper(appClassLoaderHelper);

                                   context.setPassArrayByReference(app.getApplicationSettings().getPassArrayByReference());

                                   // Listeners see beforeApplicationStart, then onApplicationStart
                                   // runs. If it returns false, the scope stays uninitialized, so
                                   // the next request tries startup again, and this request ends
                                   // without running the page.
                                   fireBeforeAppStartEvent(app);
                                   if (!AppProxy.onApplicationStart(noArgs, context))
                                   {
                                       app.setIsInited(false);
                                       return;
                                   }
                                   else
                                   {
                                       app.setIsInited(true);
                                       fireAppStartEvent(app);
                                   }
                               }
                               else if (metadata.get(Key.NEWLY_COMPILED) == "true")
                               { // means Application.cfc got updated afte previous
                                // connectApplication, i,e in _autoload or init
                                // method of Application.cfc, recompute
                                // isTimeout ,settimeout, newly_compiled etc,
                                // especially when Application.cfc is updated and
                                // Application.cfc methods are invoked before
                                // setting isTimeout and setTimeout to map
                                
                                metadata.remove(Key.NEWLY_COMPILED);
                                // Listeners are told of the change instead of onApplicationStart
                                // running again.
                                fireOnAppChangeEvent(app);
                               }
                            }
                        }
                    }

                    // The flag defaults to noDebug when the attribute is absent, so the debug list
                    // can only be reset when the request carries this attribute set to false.
                    Boolean noDebugAttr = (Boolean)request.getAttribute("coldfusion.filter.BrowserDebugFilter.__noDebug");
                    boolean noDebug = true;
                    if (noDebugAttr != null)
                        noDebug = noDebugAttr.booleanValue();
                    if (!noDebug){
                        // updateDebugging list if needed
                        DebuggingService ds = ServiceFactory.getDebuggingService();
                        Boolean cfcNoDebug = null;
                        // For a .cfc template, cfcNoDebug records whether Ajax debugging is off;
                        // for any other template it stays null.
                        if (templateName.toLowerCase().endsWith(".cfc")){
                            if ((ds != null)  && ds.getShowAjaxDebug()){
                                cfcNoDebug = Boolean.FALSE;
                            } else {
                                cfcNoDebug = Boolean.TRUE;
                            }
                        }
                        // The per-application IP result takes precedence, and null means the
                        // application settings give no answer. In that case a CFC call falls back
                        // to the server IP list, while a page does not reset. A CFC with Ajax
                        // debugging off never resets.
                        Boolean isIPPresentInAppSetting = (ds != null) ? ds.isValidIPInAppSetting(request.getRemoteAddr()) : null;
                        if (cfcNoDebug != null && cfcNoDebug.booleanValue() == false){

                            if ((ds != null) && ((isIPPresentInAppSetting != null && isIPPresentInAppSetting)
                                                 || (isIPPresentInAppSetting == null && ds.isValidIP(request.getRemoteAddr())))){
                                ds.reset(1);
                            }
                            
                        } else if ((cfcNoDebug == null)){

                            if (ds != null && isIPPresentInAppSetting != null && isIPPresentInAppSetting){
                                ds.reset(1);
                            }
                        }
                        
                    }
                }
                else
                {
                    // Application.cfm is included directly, with no event handling, and the form
                    // scope is reprocessed after it runs.
                    cfinclude.include(applicationPath, context);
                    FormScope.reProcessFormScope();
                }
            }
            
            // A nonzero value from getCfSettingTimeout overrides the monitored request timeout;
            // zero leaves it unchanged.
            if(context.getCfSettingTimeout() != 0)
            {
                RequestMonitor.overrideRequestTimeout(context.getCfSettingTimeout());
            }
            
            // Client and session scopes are set up only for Application.cfc applications, in this
            // order: validation, client scope, session scope, then the URL token.
            if (context.getApplicationEventEnableStatus())
            {
                helper.ValidateClientAndSession();
                helper.setupClientScope();
                Scope scope = helper.setupSessionScope();
                helper.computeURLToken();

                if (scope instanceof SessionScope)
                {
                    SessionScope sessionScope = (SessionScope) scope;

                    // sync on sessionScope to prevent double time onSessionStart
                    // invokation
                    synchronized (sessionScope)
                    {
                        if (sessionScope.isNew())
                            AppProxy.onSessionStart(noArgs, context);
                    }
                }
            }
            // Scope protection is applied after scope setup and before the request-level events
            // and the page run.
            AppHelper.protectScopes(context);
            // if page not found
            if(context.isMissingTemplate() && context.getApplicationEventEnableStatus())
            {
                // For an Application.cfc missing template, onMissingTemplate runs between the page
                // start and end events. The request stops here whether or not the handler served
                // the page.
                firePageRequestStart();
                try {   
                    // set missing template as false if we are able to invoke OnMissingTemplate
                    if (AppProxy.onMissingTemplate(new Object[] { pagePath }, context))
                    {
                        // A true result clears the missing flag, so the context no longer reports
                        // a missing template.
                        context.setMissingTemplate(false);
                    }
                } finally {
                    firePageRequestEnd(null);
                }
                return;
            }

            // Special form fields are processed before the page runs; server-side validation runs
            // only when the context enables it.
            if (context.formScope != null)
            {
                context.formScope.processSpecialFields();
            
                if (context.isServerSideFormValidation())
                    context.formScope.processServerSideValidation();
            }

            // Holds the failure, if any, so firePageRequestEnd receives either the throwable or
            // null.
            Throwable pageError = null;
            try {
            	firePageRequestStart();
            	
                if(cfcCallType == AJAX_CALL)
                    context.setAjaxCall(true);

                if (context.getApplicationEventEnableStatus())
                {
                    // A false onRequestStart ends the request without the page or onRequestEnd;
                    // the finally blocks still fire the page end event and restore mappings.
                    if (!AppProxy.onRequestStart(new Object[] { pagePath }, context))
                    {
                        return;
                    }
                    String  actPagePath = context.getPagePath();
                    // Non-CFC pages are passed to onRequest when it exists, otherwise to the next
                    // filter.
                    if(!actPagePath.endsWith(".cfc"))
                    {
                        if (AppProxy.isMethodPresent("OnRequest"))
                        {
                            AppProxy.onRequest(new Object[] { pagePath }, context);
                        }
                        else
                        {
                            next.invoke(context);
                        }
                    }
                    else //cfc file
                    {
                        ServiceFactory.getFlexAssemblerService();  // ensure initialized first !

                        // Without onRESTRequest or OnCfcRequest, the next filter invokes the CFC.
                        // With either one, cfcCallType picks REST handling, Ajax handling or the
                        // next filter.
                        if (!AppProxy.isMethodPresent("onRESTRequest") && 
                            !AppProxy.isMethodPresent("OnCfcRequest"))
                        {
                            next.invoke(context);
                        }
                        else
                        {               
                            if (this.cfcCallType == WEBSERVICE_AXIS_CALL)
                            {
                                Object response = callOnCFCMethodREST(context, AppProxy, this.resource, this.definitionMethod, this.params);
                                // The REST result is stored on the current context as the custom
                                // REST response rather than printed.
                                FusionContext.getCurrent().setRestCustomResponse(response);
                            }
                            else if (this.cfcCallType == AJAX_CALL)
                                callOnCFCMethod(context, AppProxy);
                            else
                                next.invoke(context);
                        }
                    }
                    // onRequestEnd runs only when the steps above finish without throwing.
                    AppProxy.onRequestEnd(new Object[] { pagePath }, context);
                } 
                else
                {
                    // Without lifecycle events, the page runs first, and OnRequestEnd.cfm is
                    // included after it if the class loader finds one.
                    next.invoke(context);
                    String onRequestEndPath = TemplateClassLoader.findApplicationEnd(basePageClassLoader);
                    if (onRequestEndPath != null)
                    {
                        // The include could overwrite returnValue, so the page's value is saved
                        // and put back.
                        Object oldReturnValue = context.returnValue;
                        cfinclude.include(onRequestEndPath, context);
                        context.returnValue = oldReturnValue;
                    }
                }

                // Circumventing the Ajax call flag
                context.setAjaxCall(false);
            }
            catch (AbortException abex) {
            	// An abort reaches onAbort here only when events are enabled, and is then
            	// rethrown.
            	if (context.getApplicationEventEnableStatus())		   
            		AppProxy.onAbort(new Object[]{pagePath}, context);    	
            	pageError = abex;
            	throw abex;
            }
        	catch (Throwable t) {
        		pageError = t;
        		throw t;
        	}
        	finally {
        		// Page end listeners fire on success and failure alike.
        		firePageRequestEnd(pageError);
        	}

        }	catch(AbortException ae)
            {
            // Aborts are rethrown unchanged and never passed to onError.
            throw ae;
            }
            catch(EventHandlerException e)
            {
                // An EventHandlerException goes to OnError with its own event name; without
                // OnError it is rethrown.
                if(AppProxy != null && AppProxy.isMethodPresent("OnError"))
                {	
                    AppProxy.onError(new Object[]{e, e.name}, context);				
                }
                else
                {
                    throw e;
                }
            }
            catch(Throwable e)
            {
            	// An abort wrapped in a RuntimeWrapper is unwrapped: onAbort runs if defined, and
            	// the root abort is thrown, so it also skips onError.
            	if(e instanceof RuntimeWrapper && ((RuntimeWrapper)e).getRootCause() != null && ((RuntimeWrapper)e).getRootCause() instanceof AbortException)
            	{
                    if (context.getApplicationEventEnableStatus() && AppProxy != null
            			&& AppProxy.isMethodPresent("OnAbort"))
                    {
            			AppProxy.onAbort(new Object[]{ pagePath }, context);
                    }
            		
            		throw ((RuntimeWrapper)e).getRootCause();
                }
            	
                // Other errors go to OnError with an empty event name. They are rethrown when
                // there is no OnError or no proxy, as with Application.cfm applications, where
                // AppProxy stays null.
                if(AppProxy != null && AppProxy.isMethodPresent("OnError"))
                {	
                    AppProxy.onError(new Object[]{e, ""}, context);				
                }
                else
                {
                    throw e;
                }
            }
        finally {
            // Runs on every exit, including early returns. Mappings go back to their earlier
            // setting, and with external session storage the current session is stored.
            context.setUseMappings(oldUseMappings);
        	// Persist session
			if (SessionTracker.isExternalSessionStorage) {
				SessionTracker.store(context.getCurrentSession());
			}
		}
    }
    
    /**
     * Handles Ajax-style CFC calls. The method name comes from url.method, then form.method, and
     * is passed through crossSiteProtectString and checked for verifyClient. It is then sent to
     * OnCfcRequest with the fully qualified CFC name and the argument collection, and
     * FilterUtils.printReturnValue writes the result.
     */
    private void callOnCFCMethod(FusionContext context, AppEventInvoker appProxy) throws Throwable
    {
        NeoPageContext pageContext = context.pageContext;
        Map methodMetadata = null;
        String method = (String)pageContext.findAttribute("url.method");

        TemplateProxy tp = TemplateProxyFactory.resolveFile(pageContext, new File(context.getPagePath()));
        String actPagePath = tp.getCfcFullyQualifiedName();

        if (method == null)
            method = (String)pageContext.findAttribute("form.method");

        if (method != null)
        {
            method = ServiceFactory.getSecurityService().crossSiteProtectString(method);

            boolean verifyClient = false;
            // If the method cannot be resolved or read, the exception is swallowed: verifyClient
            // stays false and methodMetadata may stay null.
            try {
                methodMetadata = (Map)tp.resolveMethod(method).getMetadata();
                Object vcObj = methodMetadata.get("verifyClient");
                verifyClient = vcObj != null && Cast._boolean(vcObj);
            }
            catch( Exception ignored ) {}
            // A verifyClient attribute that casts to true makes AjaxUtils.verifyClient run before
            // dispatch.
            if (verifyClient)
                AjaxUtils.verifyClient();
        }
        else
            method = "";

        // With no method in the URL or form, the next filter runs the CFC as a plain request.
        if ("".equals(method))
        {
            next.invoke(context);
        }
        else
        {
            Object returnValue = appProxy.OnCfcRequest(new Object[]
                { 
                    actPagePath, method, FilterUtils.GetArgumentCollection(context) 
                }, context);
            
            FilterUtils.printReturnValue(returnValue, pageContext, context, tp, method, methodMetadata);
        }                    
    }

    /**
     * REST variant of the CFC dispatch. The method name comes from the Java method definition, and
     * the arguments are the request's argument collection with defaults filled from restParams.
     * Returns the OnRESTRequest result, or null after calling the next filter when the name is
     * empty.
     */
    private Object callOnCFCMethodREST(FusionContext context, 
                                       AppEventInvoker appProxy, 
                                       Object restResource,
                                       Method restDefinitionMethod,
                                       Object[] restParams
                                       ) 
        throws Throwable
    {
        NeoPageContext pageContext = context.pageContext;
        Map methodMetadata = null;
        Map paramsMap = null;

        String method = restDefinitionMethod.getName();

        TemplateProxy tp = TemplateProxyFactory.resolveFile(pageContext, new File(context.getPagePath()));
        String actPagePath = tp.getCfcFullyQualifiedName();

        if (method == null)
            method = (String)pageContext.findAttribute("form.method");

        if (method != null)
        {
            method = ServiceFactory.getSecurityService().crossSiteProtectString(method);

            boolean verifyClient = false;
            try {
                methodMetadata = (Map)tp.resolveMethod(method).getMetadata();
                Object vcObj = methodMetadata.get("verifyClient");
                verifyClient = vcObj != null && Cast._boolean(vcObj);
            }
            catch( Exception ignored ) {}
            if (verifyClient)
                AjaxUtils.verifyClient();
        }
        else
            method = "";

        if ("".equals(method))
        {
            next.invoke(context);
            return null;
        }
        else
        {
            paramsMap = FilterUtils.GetArgumentCollection(context);
        
            // TODO verify order of items in parameters metadata and in the parameter java array is the same
            if(paramsMap != null)
            {
                // Following code applies the default attrbute value if not present in arguments      
                Object[] params = (Object[])methodMetadata.get("PARAMETERS");

                // Each declared parameter missing from the arguments takes the restParams value at
                // the same index, cast to its TYPE. For example, declared [id numeric, q string]
                // with arguments {q} adds id = Cast.translate(restParams[0], "numeric").
                for(int i = 0; i < params.length; i++)
                {
                    String key = (String)(((AttributeCollection)params[i]).get("NAME"));
                    if(!paramsMap.containsKey(key))
                    {
                        String type = (String) (((AttributeCollection)params[i]).get("TYPE"));
                        paramsMap.put(key, Cast.translate(restParams[i], type));
                    }
                }
            }

            Object returnValue = appProxy.OnRESTRequest(new Object[]
                { 
                    actPagePath, method, paramsMap 
                }, context);
        
            return returnValue; 
        }                    
    }

    /**
     * Listeners are called in list order; a null list means none are registered and nothing
     * happens.
     */
    private void fireBeforeAppStartEvent(ApplicationScope app)
    {
        List<ApplicationEventListener> listeners = EventListeners.getApplicationEventListeners();
        if (listeners == null)
            return;
        
        for (Iterator<ApplicationEventListener> it = listeners.iterator(); it.hasNext(); )
        {
            ApplicationEventListener listener = it.next();
            listener.beforeApplicationStart(app);
        }        
    }
    
    /**
     * Notifies listeners that Application.cfc was recompiled for an application that is already
     * running.
     */
    private void fireOnAppChangeEvent(ApplicationScope app)
    {
        List<ApplicationEventListener> listeners = EventListeners.getApplicationEventListeners();
        if (listeners == null)
            return;
        
        for (Iterator<ApplicationEventListener> it = listeners.iterator(); it.hasNext(); )
        {
            ApplicationEventListener listener = it.next();
            listener.onApplicationChange(app);
        }        
    }
    
    /**
     * Called only after onApplicationStart succeeds and the scope is marked inited.
     */
    private void fireAppStartEvent(ApplicationScope app)
    {
        List<ApplicationEventListener> listeners = EventListeners.getApplicationEventListeners();
        if (listeners == null)
            return;

        for (Iterator<ApplicationEventListener> it = listeners.iterator(); it.hasNext(); )
        {
            ApplicationEventListener listener = it.next();
            listener.onApplicationStart(app);
        }
    }
    
    /**
     * Paired with firePageRequestEnd around each page or missing-template handler.
     */
    private void firePageRequestStart() {
        List<RequestEventListener> listeners = EventListeners.getRequestEventListeners();
        if (listeners == null)
            return;
        for (RequestEventListener listener : listeners)
            listener.onPageRequestStart();
    }
    
    /**
     * The throwable is null when the page completed normally.
     */
    private void firePageRequestEnd(Throwable t) {
        List<RequestEventListener> listeners = EventListeners.getRequestEventListeners();
        if (listeners == null)
            return;
        for (RequestEventListener listener : listeners)
            listener.onPageRequestEnd(t);
    }
}
