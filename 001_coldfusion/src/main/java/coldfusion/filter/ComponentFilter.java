/*
 * Serves a direct request for a component or report file. A path ending in ".cfr" is run as a
 * report, and only if the report's isClickable method returns true. Any other path is resolved to
 * a component. If the request has no method in the URL or form scope and is not in a Lambda
 * environment, the client is redirected to the component explorer. Otherwise the method runs with
 * the request arguments. Calls flagged by a "_cfclient" URL value get their variables restored
 * first, and the method's return is wrapped together with those variables afterwards. The result
 * is written through FilterUtils.printReturnValue. The mapping flag is restored in every case.
 */
package coldfusion.filter;

import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.InterfaceRuntimeExceptions;
import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.MalformedReportException;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.ReportInterface;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.UDFMethod;
import coldfusion.runtime.VariableScope;
import coldfusion.server.DebuggingService;
import coldfusion.server.ReportService;
import coldfusion.server.ServiceFactory;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.tagext.html.ajax.AjaxUtils;
import coldfusion.util.Key;
import coldfusion.util.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ComponentFilter extends FusionFilter {

  public ComponentFilter() {
    super(null);
  }

  public void invoke(FusionContext context)
      throws Throwable
  {
    NeoPageContext pageContext = context.pageContext;

    boolean oldUseMappings = context.setUseMappings(true);
    try
    {
      String pagePath = context.getPagePath();
      File path = new File(pagePath);

      // The choice is made only by the file suffix, so for example "sales.cfr" goes down the
      // report branch and "sales.cfc" goes down the component branch.
      if (pagePath.endsWith(".cfr")) // report.
      {
      	TemplateProxy tp;
      	try
      	{
      	  tp = TemplateProxyFactory.resolveFile(pageContext, path);
      	}
      	catch (Throwable t)
      	{
          // Any failure to resolve a report file, whatever its cause, is reported as a malformed
          // report that wraps the original error.
          throw new MalformedReportException(pagePath,t);
      	}

      	NeoPageContext old = context.pageContext;
      	try
        {
      	  CfJspPage temp = tp.setupScopesForReport(pageContext, context, false);
			  // The report runs on the page context built for it, and the finally below puts the
			  // caller's context back even when the report throws.
			  context.pageContext = temp.pageContext;

			  boolean isRequestable = false;
			  try
			  {
			  	Object obj = tp.invoke("isClickable",new Object[0],context.pageContext);
			  	isRequestable = Cast._boolean(obj);
			  }
			  catch (Throwable t)
			  {
			  	// do nothing
			  }

			  // A missing isClickable method or a non-boolean result falls through as false, so
			  // the only case that runs the report is an explicit true.
			  if (!isRequestable) {
			    throw new DirectReportAccessDenied();
			  }

			  // now get the report service.
              ReportService reportService = ServiceFactory.getReportService();
			  ReportInterface reportinf = reportService.createReportHandler(pageContext);

			  reportinf.runReport(tp, context.pageContext);
        }
        finally
        {
        	context.pageContext = old;
        }
      }
      else
      {
        TemplateProxy tp = TemplateProxyFactory.resolveFile(pageContext, path);

				// The URL scope is checked before the form scope, so for example ?method=a in the
				// URL wins over a posted method=b.
				String method = (String)pageContext.findAttribute("url.method");
				if (method == null)
					method = (String)pageContext.findAttribute("form.method");
				if (method == null && !ServerlessUtil.isLambdaEnv()) {
					Map metadata = (Map)tp.getMetadata();

					HttpServletResponse resp = (HttpServletResponse)pageContext.getResponse();
					HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();

					String uri = req.getServletPath();
					if (req.getPathInfo() != null) {
						uri += req.getPathInfo();
					}

					String url = resp.encodeRedirectURL(req.getScheme()+"://"+req.getServerName()+":"+req.getServerPort() +
						 req.getContextPath() + "/CFIDE/componentutils/cfcexplorer.cfc?method=getcfcinhtml&name=" +
						 metadata.get("name") +"&path="+uri);
					resp.sendRedirect(Utils.stripCRLF(url));
					// A request attribute is set as a marker before returning, so that code
					// running later in the request can tell the response was a redirect.
					req.setAttribute("coldfusion.filter.BrowserDebugFilter.biscuit", new Object());
					return;
				}

				// A resolved interface can't be invoked, so an exception is raised for it; a
				// concrete component first has its declared interfaces checked.
				if (tp.isInterface())
				{
              		InterfaceRuntimeExceptions.throwCreateInterfaceException(path.getAbsolutePath());
				}
				else {
					tp.verifyInterfacesImpl(pageContext);
        }

				//get the security service
				method = ServiceFactory.getSecurityService().crossSiteProtectString(method);

				RequestMonitorEventProcessor.setRequestFunctionName(method);
			    DebuggingService debuggingService = ServiceFactory.getDebuggingService();				
				long startTime=0;
				// startTime is recorded only when debugging is active, and the same check below
				// decides whether a template timing is reported.
				if((debuggingService!=null) && (debuggingService.getDebugger()!=null) && 
				   (debuggingService.check(1))){
					startTime=System.currentTimeMillis();
				}
				UDFMethod udfMethod  = tp.resolveMethod(method, false);
				// If the named method is missing, the component's onMissingMethod is looked up
				// instead; when both are missing, udfMethod is null and no metadata or client
				// check is used.
				udfMethod = (udfMethod == null) ?  tp.resolveMethod("onMissingMethod", false) : udfMethod;
				Map methodMetadata = (udfMethod != null) ? (Map)udfMethod.getMetadata(): null;
                Object vcObj = (methodMetadata != null) ? ((Map)methodMetadata).get("verifyClient"): null;
                // The client check runs only when the method's metadata has a verifyClient value
                // that converts to true.
                if ( vcObj != null &&  Cast._boolean(vcObj)) {
                   	AjaxUtils.verifyClient();
                }
		UrlScope urlScope = (UrlScope) context.hiddenScope.get("URL");
		String cfClientCall = (String) urlScope.get("_cfclient");
		if (cfClientCall != null && Cast._boolean(cfClientCall)) {
			context.setCfclientCall(true);
		}
        // args is filled from the request; the "_cfclient", "_metadata" and "_variables" entries
        // are taken out of it below so they don't reach the method.
        Map args = FilterUtils.GetArgumentCollection(context);

        Object invoke;
        Map cloneVars = new Struct();
        if (context.isCFClientCall()) {
					args.remove("_cfclient");
					args.remove("_metadata");
					Map vars = (Map)JSONUtils.deserializeJSON(args.remove("_variables"));
					if (vars != null) cloneVars.putAll(vars);
					if (vars != null) {
						VariableScope varScope = tp.getVariableScope();
						// Each declared property whose name appears in the sent variables is put
						// into the variables scope after conversion to its declared type. The
						// remaining entries are then copied in unconverted.
						Object[] prop = (Object[])((AttributeCollection)tp.getMetadata()).get(Key.PROPERTIES);
						if ( prop != null) {

							for ( int i = 0; i < prop.length; i++) {
								AttributeCollection attr = (AttributeCollection) prop[i];
								String type = (String)attr.get("TYPE");
								String name = (String)attr.get("NAME");
								Object value = vars.remove(name);
								varScope.put(name,Cast.translate(value,type));
							}
						}

						varScope.putAll(vars);

					}
					// Arguments are converted to the types declared in the method's parameter
					// metadata, for example a parameter declared numeric gets its string value
					// translated.
					if (!args.isEmpty()) {
						AttributeCollection methodMetaData =  (AttributeCollection)tp.getMethodMetaData(method);
		                if ( methodMetaData != null) {
		                    Object[] param = (Object[])  ((AttributeCollection)methodMetaData).get(Key.PARAMETERS);
		                    if ( param != null) {
		                        for (int i = 0; i < param.length; i++) {
		                            AttributeCollection attr = (AttributeCollection) param[i];
		                            String type = (String)attr.get("TYPE");
									String name = (String)attr.get("NAME");
		                            args.put(name,Cast.translate(args.get(name),type));
		                        }
		                    }
						}
					}
        }
	        // The client-call flag is turned off while the method runs and restored afterwards, so
	        // code inside the method does not see it. The check at the return below therefore sees
	        // the request's original value.
	        boolean oldClientCall = context.isCFClientCall();
	        context.setCfclientCall(false);
					// For AJAX calls, string arguments for array or struct parameters are parsed
					// as JSON before the call, since the client sends them as text.
					if (FusionContext.getCurrent().isAJaxCall()) {
						normalizeParamTypeForAjax(udfMethod,args);
					}
	        try {
	        	invoke = tp.invoke(method, args, pageContext);
					} finally {
					  context.setCfclientCall(oldClientCall);
					}

					Object returnValue;
					if (context.isCFClientCall()) {
						returnValue = new Struct();

						//get the variables
						Map returnVars = new Struct();
						// Only the variable names that the client sent are read back from the
						// component's variables scope, so the reply mirrors the client's set of
						// variables.
						if (cloneVars != null && cloneVars.size() > 0) {
							VariableScope variableScope = tp.getVariableScope();
							for (Iterator itr = cloneVars.keySet().iterator(); itr.hasNext(); ) {
								String key = (String)itr.next();
								returnVars.put(key, variableScope.get(key));
							}
						}
						((Struct)returnValue).put("variables", returnVars);

						// A method that returns nothing produces a reply with only the "variables"
						// key and no "result".
						if (invoke != null) {
							((Struct)returnValue).put("result", invoke);
						}
					} else {
						returnValue = invoke;
					}
			// The debugger records the template time against the real path of the request URI,
			// measured from startTime.
			if((debuggingService!=null) && (debuggingService.getDebugger()!=null) && (debuggingService.check(1))){
				HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
				String expPath = context.getRealPath(req.getRequestURI());
				debuggingService.getDebugger().template(expPath, startTime, System.currentTimeMillis());
			}

            FilterUtils.printReturnValue(returnValue, pageContext,
                    context,tp,method,methodMetadata);
      }

    }
    finally
    {
      // The mapping flag is restored here on every path, including the redirect return and any
      // exception.
      context.setUseMappings(oldUseMappings);
    }
  }

	/**
	 * This is to handle the javascript proxy for arrays and structs.
	 * Since the method signature is not available in the ajax call we have
	 * to compute the type from the method handle
	 * @param method
	 * @param namedArgs
	 */
	private void normalizeParamTypeForAjax(UDFMethod method, Map namedArgs) {
		// With no resolved method there is no parameter metadata, so the arguments are left
		// unchanged.
		if ( method != null)
		{
			Object[] parameters = (Object[])((Map)method.getMetadata()).get("PARAMETERS");
			for (Iterator argsItr = namedArgs.keySet().iterator(); argsItr.hasNext();)
			{
				String paramName = (String)argsItr.next();
				Map paramProperties = null;
				// Parameter names are matched without regard to case, so an argument "IDS" matches
				// a parameter declared "ids"; the first match wins.
				for (int i = 0; i < parameters.length; i ++)
				{
				   Map paramMap  = (Map)parameters[i];
				   String pname = (String)paramMap.get("NAME");
				   if ( pname.equalsIgnoreCase(paramName)) {
						paramProperties = paramMap;
						break;
					}
				}

				if ((paramProperties != null)
					&& (paramProperties.get("TYPE") != null)
					) {
					String type = (String)paramProperties.get("TYPE");
					if ( type.equalsIgnoreCase("array") || type.equalsIgnoreCase("struct"))
					{
						Object paramValueObj = namedArgs.get(paramName);
						if (paramValueObj instanceof String)
						{
							String paramValue = (String)paramValueObj;
							// A string is parsed only if it starts with '{' or '['. For example,
							// "[1,2]" for an array parameter becomes a two-element array, while
							// "1,2" or an empty string stays as it is.
							if ( paramValue.length() > 0 && (paramValue.charAt(0) == '{' || paramValue.charAt(0) == '['))
							{
								namedArgs.put(paramName,JSONUtils.deserializeJSON(paramValue));
							}
						}
					}
				}
			}
		}
	}


    /**
     * Thrown when a report's isClickable check does not return true, so the report is not run.
     */
    public static class DirectReportAccessDenied extends NeoException {
      DirectReportAccessDenied() {
      }
    }

}
