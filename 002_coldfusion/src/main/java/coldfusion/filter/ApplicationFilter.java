package coldfusion.filter;

import coldfusion.flash.filter.CFCInvokeFilter;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.AppEventInvoker;
import coldfusion.runtime.AppHelper;
import coldfusion.runtime.ApplicationEventListener;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.Cast;
import coldfusion.runtime.EventHandlerException;
import coldfusion.runtime.EventListeners;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.NoOperScope;
import coldfusion.runtime.RequestEventListener;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SessionScope;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.html.ajax.AjaxUtils;
import coldfusion.util.Utils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Resolves the application template for the requested page and runs its events
 * (onApplicationStart, onSessionStart, onRequestStart, onRequest or onCfcRequest, onRequestEnd)
 * around the next filter, or falls back to including Application.cfm and OnRequestEnd.cfm.
 */
public class ApplicationFilter extends FusionFilter {

    // key in the Application.cfc this scope holding the comma separated welcome files
    private static final String WELCOMEFILELIST = "welcomeFileList";
    public static final String SERVERSIDEFORMVALIDATION = "serverSideFormValidation";


    // kinds of CFC method calls
    public static final int REMOTING_CALL = 0;
    public static final int WEBSERVICE_AXIS_CALL = 1;
    public static final int WEBSERVICE_WSDL_CALL = 2;
    public static final int AJAX_CALL = 3;

    private CfincludeFilter cfinclude;
    private static File contextPath;
    private static boolean isContextPathRetrieved = false;


    private static final Object [] noArgs = new Object[0];

    /**
     * -1 means no CFC call kind was given; only AJAX_CALL routes .cfc requests through
     * OnCfcRequest.
     */
    private int cfcCallType = -1;
    
    public ApplicationFilter(FusionFilter next) {
        super(next);
        cfinclude = new CfincludeFilter();
    }
    
    public ApplicationFilter(FusionFilter next, int pType){
        this(next);
        cfcCallType= pType;
    }

    /**
     * A REST call (CFInvoker): this copy runs the resource method through the next filter, which
     * holds the resource, its method and its arguments.
     */
    public ApplicationFilter(FusionFilter next, int pType, Object resource, java.lang.reflect.Method definitionMethod, Object[] params){
        this(next, pType);
    }

    public static class ReservedTemplateException extends NeoException
    {
        public String templateName;

        ReservedTemplateException(String name)
        {
            templateName = name;
        }
    }
    
    private static final NoOperScope NoOperApplicationScope = new NoOperScope( "application" );


    public void invoke(FusionContext context) throws Throwable {

        HttpServletRequest request = context.getRequest();

        AppEventInvoker AppProxy = null ;
        // The web root is read once per JVM and shared by all instances; concurrent first requests
        // may each compute it, which yields the same value.
        if(!isContextPathRetrieved){
            contextPath = new File(context.getServletContext().getRealPath("/"));
            isContextPathRetrieved = true;
        }

        String pagePath    =  request.getServletPath();
        String templateName=  Utils.getFileFromPath( pagePath );

        // Application and request-end templates must never be requested directly, so the check is
        // case-insensitive on the file name only.
        if ( templateName.equalsIgnoreCase( "Application.cfm" )
          || templateName.equalsIgnoreCase( "OnRequestEnd.cfm" )
          || templateName.equalsIgnoreCase( "Application.cfc" ) ) {
            throw new ReservedTemplateException( templateName );
        }

        if ( context.getPagePath() == null )
        {
            throw new IllegalStateException( "illegal page path: '" + context.getPagePath() + "'" );
        }

        Class basePageClass = TemplateClassLoader.findClass(context.getServletContext(), context.getPagePath());
        TemplateClassLoader basePageClassLoader;
        // A page with no compiled class still needs a loader so the application file search can
        // walk up from its path.
        if(basePageClass == null)
            basePageClassLoader = new TemplateClassLoader(null, null,context.getPagePath());
        else
            basePageClassLoader = (TemplateClassLoader) basePageClass.getClassLoader();

        File applicationFile = TemplateClassLoader.findApplicationFile(basePageClassLoader, contextPath.getPath());
        String applicationPath = (applicationFile != null) ? applicationFile.getPath() : null;
        if(applicationPath != null) {
        	context.setApplicationPath(new File(applicationPath).getParent());
        }

        AppHelper helper = null;
        // The previous mappings flag is restored in the outer finally, so every return path below
        // leaves it unchanged.
        boolean oldUseMappings = context.setUseMappings( true );

        try {
            // hand off processing in case of a missing template
            // when there is no event handler
            if ( context.isMissingTemplate() && (applicationPath == null || !applicationPath.endsWith(".cfc")) ) {
                // go onwards to missing template handling
                return;
            }

            if ( applicationPath != null && applicationPath.endsWith(".cfc") )
            {
                //turn on event handler (needed by scope runtime)
                context.setApplicationEventEnableStatus( true );

                AppProxy = new AppEventInvoker( applicationPath );

                //special case that peeks ahead at missing template handling
                if ( context.isMissingTemplate() ) {
                    // Returning here also skips application and session setup for missing pages.
                    if ( !AppProxy.isMethodPresent( "onMissingTemplate" ) ) {
                        // exit the filter
                        return;
                    }

                    //see if the request is for a welcome file
                    String welcomeFileList = (String) AppProxy.getThisScope().get( WELCOMEFILELIST );
                    if (welcomeFileList != null )
                    {
                        StringTokenizer fileTokens = new StringTokenizer( welcomeFileList, "," );

                        while ( fileTokens.hasMoreTokens() )
                        {
                            String file = fileTokens.nextToken().trim();

                            // A missing page path ending in a listed welcome file, compared
                            // case-insensitively, is left to the next filter instead of
                            // onMissingTemplate.
                            if ( context.getPagePath().toLowerCase().endsWith( File.separator + file.toLowerCase() ) )
                            {
                                // let the next filter in line handle the request for the welcome file
                                return;
                            }
                        }
                    }
                }

                AppProxy.setAutoFlush( false );

                // bind app helper
                helper = new AppHelper( context.pageContext, AppProxy.getThisScope(), context);

                //need to connect
                Scope appScope = helper.connectApplication(context.getServletContext() );
                   //synchronization is only really required only the first
                   //if there are multiple req coming concurrently
                synchronized( appScope )
                {
                    // Only a real ApplicationScope tracks init state; other scope types skip the
                    // start events.
                    if ( appScope instanceof ApplicationScope )
                    {
                        ApplicationScope app = (ApplicationScope)appScope;
                        app.setEventInvoker( AppProxy );
                        helper.applyAppSettings( app );
                        // handle onInit for application scope
                        if ( app.isNew() ||  !app.isInited()  )
                        {
                                fireBeforeAppStartEvent(app);
                                if ( !AppProxy.onApplicationStart( noArgs, context ) ) {
                                    app.setIsInited( false );
                                    return;
                                }

                                app.setIsInited( true );
                                fireAppStartEvent(app);
                        }
                    }
                }

                //if debugging is not suppressed and the app settings enable it for this IP, reset the debugger
                Boolean noDebugObj = (Boolean) request.getAttribute( BrowserDebugFilter.NODEBUGFLAG);
                // The flag is set by BrowserDebugFilter; when it is absent, debugging is not reset
                // here.
                if(noDebugObj != null ) {
                    boolean noDebug = noDebugObj.booleanValue();
                    if( ! noDebug )  {
                        DebuggingService ds = ServiceFactory.getDebuggingService();
                        //check for app settings to see if debugging is ON
                        Boolean isIPPresentInAppSetting = ds.isValidIPInAppSetting(request.getRemoteAddr());
                        if(isIPPresentInAppSetting != null && isIPPresentInAppSetting.booleanValue()) {
                            	ds.reset(1);
                        }
                    }
                }
            }
            else if ( applicationPath != null ) //engage default application scope
            {
                // Always true in this branch, so the hidden NoOperApplicationScope is never
                // installed from here.
                if ( applicationPath != null )
                {
                    //include application.cfm
                    cfinclude.include( applicationPath, context );
                } else {
                    // manually apply hidden application scope
                    context.hiddenScope.put( "application", NoOperApplicationScope );
                }
            }

            // Only true on the Application.cfc path, where helper and AppProxy were assigned.
            if ( context.getApplicationEventEnableStatus() ) {
                //this preprocessing happens after onApplicationStart has run

                helper.ValidateClientAndSession();

                //if client is enabled, connect it
                helper.setupClientScope();

                Scope sessionScope = helper.setupSessionScope();

                helper.computeURLToken();


                if ( sessionScope instanceof SessionScope ) {

                    // handle onInit for session scope
                    //synchronization is only really required only the first
                    //if there are multiple req coming concurrently
                    synchronized( sessionScope )
                    {
                        // The lock makes onSessionStart fire once even when several requests share
                        // a new session.
                        if ( ((SessionScope)sessionScope).isNew() )
                        {
                            AppProxy.onSessionStart(noArgs, context);
                        }
                    }
                }
            }

            AppHelper.protectScopes(context);


            // When onMissingTemplate returns true the page counts as handled; otherwise the
            // missing flag stays set for later handling.
            if ( context.isMissingTemplate() && context.getApplicationEventEnableStatus() )
            {
                firePageRequestStart();
                try{
                  // onMissingTemplate gets precedence over Onreuest
                  if ( AppProxy.onMissingTemplate( new Object[] { pagePath }, context ) )
                  {
                      context.setMissingTemplate( false );
                  }
                }finally{
                  firePageRequestEnd(null);
                }
                return;
            }
            else
            {
              // repeated form fields become a list, or stay an array under sameFormFieldsAsArray
              FormScope.reProcessFormScope();
              //take care of any special fields within formscope, must occur before the server side validation
              //since new validation fields could be created during this process
              if(context.formScope != null) {
                // Special fields can add validation fields, so they must be processed before
                // server side validation.
                context.formScope.processSpecialFields();
                if ( context.isServerSideFormValidation() ) context.formScope.processServerSideValidation();
              }

                //the error is passed on to the request end listeners
                Throwable pageError = null;
                try
                {
                    //always signal beginning of request has occured
                    firePageRequestStart();

                    //engage onRequestStart signature
                    if ( context.getApplicationEventEnableStatus() )
                    {

                      // if onRequestStart return false abort
                      if ( !AppProxy.onRequestStart( new Object[] { pagePath }, context ) ) return;

                        String actPagePath = context.getPagePath( );
                        if ( actPagePath.endsWith( ".cfc" ) )
                        {
                            // Method names are matched by isMethodPresent as written here, mixed
                            // case included.
                            if (  AppProxy.isMethodPresent( "OnCfcRequest" ) && cfcCallType == AJAX_CALL ) {
                                //invoke onCFC method
                                callOnCFCMethod(context, AppProxy);
                            }
                            else if ( next instanceof CFCInvokeFilter ) {
                                //must invoke the CFC code path in component filter.
                                //branch off here and ask it to do the work for use.
                                ((CFCInvokeFilter)next).invoke( context, AppProxy );
                            } else {
                                next.invoke(context);
                            }
                        }
                        else
                        {
                            //okay we've got an existing onRequest method call it
                            if (   AppProxy.isMethodPresent( "OnRequest" ) )
                                    AppProxy.onRequest( new Object[] { pagePath }, context );
                            else
                                    next.invoke(context);
                        }

                        AppProxy.onRequestEnd( new Object[] { pagePath }, context );
                    }
                    else
                    {
                      next.invoke(context);
                      String onRequestEndPath = TemplateClassLoader.findApplicationEnd(basePageClassLoader);
                        if(onRequestEndPath != null)  {
                            // Including OnRequestEnd.cfm must not overwrite the page's return
                            // value.
                            Object oldReturnValue = context.returnValue;
                            cfinclude.include(onRequestEndPath, context);
                            context.returnValue = oldReturnValue;
                        }
                    }
                }
                catch ( Throwable t )
                {
                    // Recorded so request end listeners see the failure before it propagates.
                    pageError = t;
                    throw t;
                }
                finally 
                {
                    firePageRequestEnd(pageError);
                }
            }

        }
        catch( AbortException ae) { throw ae; }
        catch( EventHandlerException e ) {
            if ( AppProxy != null && AppProxy.isMethodPresent( "OnError" ) ) {
                  // Handler errors pass their event name to OnError; other errors pass an empty
                  // string.
                  AppProxy.onError( new Object[] { e, e.name }, context);
            } else
                  throw e;
        }catch(Throwable e)
        {
            if ( AppProxy != null && AppProxy.isMethodPresent( "OnError" ) ) {
                  AppProxy.onError( new Object[] { e , ""}, context );
            }
            else throw e;
        }
        finally
        {
            context.setUseMappings( oldUseMappings );
        }
    }

    /***
     * Calls a CFC method through the application's onCfcRequest handler.
     *
     * @param context
     * @param appProxy
     * @throws Throwable
     */
    private void callOnCFCMethod(FusionContext context, AppEventInvoker appProxy) throws Throwable {
        NeoPageContext pageContext = context.pageContext;
        Map methodMetadata = null;
        String method = (String) pageContext.findAttribute("url.method");
        TemplateProxy tp = TemplateProxyFactory.resolveFile(pageContext, new File(context.getPagePath()));
        String actPagePath = tp.getCfcFullyQualifiedName();
        if(method == null)  {
            method = (String)pageContext.findAttribute("form.method");
        }
        if(method != null) {
            method = ServiceFactory.getSecurityService().crossSiteProtectString(method);
            // If verifyClient is true then verify the client details.
            boolean verifyClient = false;
            // Metadata lookup failures leave verifyClient false and methodMetadata possibly null.
            try {
                methodMetadata = (Map) tp.resolveMethod(method).getMetadata();
                Object vcObj = methodMetadata.get("verifyClient");
                verifyClient = vcObj != null && Cast._boolean(vcObj);
            }
            catch(Exception e) {
                /*
                 * errors here are ignored
                */
            }
            if(verifyClient)  {
                AjaxUtils.verifyClient();
            }
        } else
            method = "";
        if("".equals(method))
            next.invoke(context);
        else    {
            //onCFCrequest handler.
            Object returnValue = appProxy.OnCfcRequest(new Object[] {actPagePath, method,
                    FilterUtils.GetArgumentCollection(context)}, context);
            FilterUtils.printReturnValue(returnValue, pageContext, context, tp, method, methodMetadata);
        }
    }
    
    //Application collaboration start
    private void fireBeforeAppStartEvent(ApplicationScope app) {
        List<ApplicationEventListener> listeners = EventListeners.getApplicationEventListeners();
        if(listeners == null) {
            return;
        }
        for(ApplicationEventListener listener : listeners) {
            listener.beforeApplicationStart(app);
        }
    }

    private void fireAppStartEvent(ApplicationScope app) {
        List<ApplicationEventListener> listeners = EventListeners.getApplicationEventListeners();
        if(listeners == null) {
            return;
        }
        for(ApplicationEventListener listener : listeners) {
            listener.onApplicationStart(app);
        }
    }
    
    private void firePageRequestStart() {
        List<RequestEventListener> listeners = EventListeners.getRequestEventListeners();
        if(listeners == null) {
            return;
        }
        for(RequestEventListener listener : listeners) {
            listener.onPageRequestStart();
        }
    }
    
    private void firePageRequestEnd(Throwable t) {
        List<RequestEventListener> listeners = EventListeners.getRequestEventListeners();
        if(listeners == null) {
            return;
        }
        for(RequestEventListener listener : listeners) {
            listener.onPageRequestEnd(t);
        }
    }
    //Application collaboration end
}
