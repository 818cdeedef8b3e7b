/*
 * Runs the application life cycle around the requested page. Direct requests for the reserved
 * application templates are refused, and the page class is loaded. If the application file found
 * is a .cfc, an AppEventInvoker connects the application scope, fires onApplicationStart once per
 * new or uninitialized application, sets up client and session scopes, and wraps the page in
 * onRequestStart, onRequest and onRequestEnd. Otherwise an application .cfm is included before the
 * page and any request-end template after it. Errors go to the component's OnError when it has
 * one, and the mapping flag is restored on every exit.
 */
package coldfusion.filter;

import coldfusion.runtime.AppEventInvoker;
import coldfusion.runtime.AppHelper;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.EventHandlerException;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NoOperScope;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SessionScope;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.html.HtmlheadTag;
import coldfusion.util.RB;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/* Runs the application life cycle around the requested page and
 * triggers any application scoped variables to be initialized
 */

public class ApplicationFilter extends FusionFilter
{
  private CfincludeFilter cfinclude =  new CfincludeFilter();
  private static final NoOperScope NoOperApplicationScope =
  new NoOperScope("application");
  public ApplicationFilter(FusionFilter next) {
      super(next);
  }

  public void invoke(FusionContext context) throws Throwable{
		HttpServletRequest request = context.getRequest();
		AppEventInvoker AppProxy = null;
		// Only the file name of the servlet path is compared, and case is ignored, so a request
		// for /x/APPLICATION.CFM is refused as well.
		String templateName = CFPage.GetFileFromPath(request.getServletPath());
		if(templateName.equalsIgnoreCase("Application.cfm") ||
			templateName.equalsIgnoreCase("OnRequestEnd.cfm") ||
			templateName.equalsIgnoreCase("Application.cfc")) {
			throw new ReservedTemplateException(templateName);
		}

		// The class lookup below needs the page path, so a missing one fails here before any
		// application work starts.
		if (context.getPagePath() == null) {
      throw new IllegalStateException
        ("illegal page path: '" + context.getPagePath() + "'");
    }

      Class basePageClass =
        TemplateClassLoader.findClass(context.getServletContext(),
                       context.getPagePath());

    //if devnet license, write the watermark into the html head
    if (ServiceFactory.getLicenseService().isDevNet()) {
      JspWriter out = context.pageContext.getOut();
      try {
        // The CFPage class is loaded by name on first use and cached in the static field; later
        // requests reuse it.
        HtmlheadTag.writeToHead(RB.getString(
			( cfPageClass == null ) ? cfPageClass = classForName("coldfusion.runtime.CFPage") :cfPageClass, "CFPage.WaterMark"), out);
      }
      catch (HtmlheadTag.InvalidHtmlHeadException ex) {
        // If the watermark cannot be placed in the HTML head, it is written straight to the page
        // output instead.
        out.write(RB.getString((cfPageClass == null ) ? cfPageClass = classForName("coldfusion.runtime.CFPage") :cfPageClass, "CFPage.WaterMark"));
      }
    }
    // A null result means no application file, and neither branch below runs.
    String applicationPath = TemplateClassLoader.findApplicationFile(basePageClass);
    AppHelper helper = null;

		// setUseMappings returns the previous flag, which the finally block puts back so the
		// caller keeps its own setting.
		boolean oldUseMappings = context.setUseMappings(true);
		try {
			if(applicationPath != null && applicationPath.endsWith(".cfc")) {
				// Turning this status on is what sends the later session and request steps down
				// the component path.
				context.setApplicationEventEnableStatus(true);
				AppProxy = new AppEventInvoker(applicationPath);
				AppProxy.setAutoFlush(false);
				helper = new AppHelper(context.pageContext, AppProxy.getThisScope(), context);
				Scope appScope = null;
				appScope = helper.connectApplication(context.getServletContext());
				// Concurrent requests sharing one application scope take turns here, so only one
				// onApplicationStart runs at a time for that scope. A request that waits then
				// finds isInited true and skips the start event.
				synchronized(appScope) {
					if(appScope instanceof ApplicationScope){
						ApplicationScope app = (ApplicationScope) appScope;
						app.setEventInvoker(AppProxy);
						helper.applyAppSettings(app);
						if (app.isNew() || !app.isInited()) {
							// When onApplicationStart returns false, the scope stays uninitialized
							// and the request ends without running the page. The next request
							// tries to start the application again.
							if (!AppProxy.onApplicationStart(new Object[0], context)) {
								app.setIsInited(false);
								return;
							}
							app.setIsInited(true);
						}
					}
				}
			}
			else if(applicationPath != null) {
				String applicationCfmPath = applicationPath;
				if (applicationCfmPath != null)
					cfinclude.include(applicationCfmPath, context);
				else context.hiddenScope.put("application", NoOperApplicationScope);
			}
			if(context.getApplicationEventEnableStatus() == true) {
				helper.ValidateClientAndSession();
				helper.setupClientScope();
				Scope sessionScope = helper.setupSessionScope();
				helper.computeURLToken();
				if(sessionScope instanceof SessionScope) {
					// onSessionStart fires only when the session scope reports itself as new.
					if (((SessionScope) sessionScope).isNew()) {
						AppProxy.onSessionStart(new Object[0], context);
					}
				}
				helper.protectScopes();
			}
			// Form fields are processed after the scopes are set up and before onRequestStart, so
			// the request handlers see the processed form.
			if(context.formScope != null)
			{
				context.formScope.processSpecialFields();
				context.formScope.processServerSideValidation();
			}
			if(context.getApplicationEventEnableStatus() == true) {
				// When onRequestStart returns false, neither the page nor onRequestEnd runs.
				if(AppProxy.onRequestStart(new Object[]{request.getServletPath()}, context)) {
					// A component that defines OnRequest runs the page itself; the next filter is
					// not invoked on that path.
					if(AppProxy.isMethodPresent("OnRequest"))
						AppProxy.onRequest(new Object[] { (request.getServletPath()) }, context);
					else next.invoke(context);
					
					AppProxy.onRequestEnd(new Object[] { (request.getServletPath()) }, context);
				}
			} else {
				next.invoke(context);
				// The request-end template is included only after the page finishes normally and
				// only if one is found.
				String onRequestEndPath = TemplateClassLoader.findApplicationEnd(basePageClass);
				if (onRequestEndPath != null) {
					cfinclude.include(onRequestEndPath, context);
				}
			}
		}	catch(final EventHandlerException e){
			// Handler exceptions pass their own name to OnError, while other throwables pass an
			// empty string. Without a proxy, as on the .cfm path, or without an OnError method,
			// the exception is rethrown.
			if(AppProxy != null && AppProxy.isMethodPresent("OnError")){
					AppProxy.onError(new Object[]{e, e.name}, context);
			}else throw e;
		}	catch(final Throwable e){
			if(AppProxy != null && AppProxy.isMethodPresent("OnError")){
					AppProxy.onError(new Object[]{e, ""}, context);
			}else throw e;
		} finally {
		context.setUseMappings(oldUseMappings);
		}
  }
	static public class ReservedTemplateException extends NeoException{
		public String templateName;
		ReservedTemplateException(final String templateName){
			this.templateName = templateName;
		}
	}

static Class cfPageClass;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the callers need no
	 * catch block.
	 */
	static Class classForName ( final String className ){
		try{
			return Class.forName(className);
		}catch(ClassNotFoundException cne){
		throw new NoClassDefFoundError(cne.getMessage());}
	}

}
