/*
 * Routes Flash gateway calls to ColdFusion components. invokeFunction gets a FlashContext, copies
 * login values from any "Credentials" request header into it, stores the positional and mapped
 * arguments, sets servlet include attributes for the component's page path, and has FlashProxy
 * invoke the component. Debug events are processed whether or not the call succeeds.
 * supportsService answers preload checks from a cache of invocation keys first, then asks
 * FlashProxy whether the component exists and caches only a positive answer. describeService turns
 * component metadata into ServiceMetadata that lists only remote-access functions.
 */
package coldfusion.flash.adapter;

import coldfusion.flash.FlashContext;
import coldfusion.flash.FlashProxy;
import coldfusion.runtime.TemplateProxy;

import flashgateway.action.ActionContext;
import flashgateway.action.ArgumentMetadata;
import flashgateway.action.FunctionMetadata;
import flashgateway.action.ServiceMetadata;
import flashgateway.action.message.MessageHeader;
import flashgateway.debug.DebugContext;
import flashgateway.util.RB;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CFCAdapter extends ColdFusionAdapter
{

	public CFCAdapter()
	{
		name = "CFC Adapter";
	}

	// FlashGateway
	public Object invokeFunction(ActionContext context, String serviceName, String functionName, List arguments)
		throws Throwable
	{
		DebugContext debugContext = context.getDebugContext();
		gateway.getLogger().logDebug(RB.getString(this, "CFCAdapter.invoke", serviceName));

		// A null context means nothing is invoked, and the method falls through to return null.
		FlashContext flashContext = getFlashContext(context, serviceName, functionName);
		
		if (flashContext != null) {
						
			// Every header is scanned. If several Credentials headers are sent, a later one
			// overwrites the earlier values, but only for keys whose values are non-null.
			Iterator iter = context.getRequestMessage().getHeaders().iterator();
			while (iter.hasNext())
			{
				MessageHeader header = (MessageHeader) iter.next();
				if (header.getName().equals("Credentials"))
				{
					Map loginInfo = (Map) header.getData();
					if (loginInfo != null)
					{
						Object userId = loginInfo.get("userid");
						Object password = loginInfo.get("password");
						if (userId != null)
							flashContext.username = userId.toString();
	
						if (password != null)
							flashContext.password = password.toString();
					}
				}
			}
	
			// With null arguments, args and mappedArgs keep whatever getFlashContext put there.
			if (arguments != null)
			{
				flashContext.mappedArgs = processArguments(arguments);
				flashContext.args = arguments.toArray();
			}
			
			// The include attributes make the invocation look like a servlet include of the
			// component page. For example, context path "/app" and page "/a/b.cfc" give the
			// request URI "/app/a/b.cfc".
			String calledPage = FlashProxy.convertComponentAddress(flashContext);	
	
			flashContext.request.setAttribute("javax.servlet.include.context_path", flashContext.contextPath);
			flashContext.request.setAttribute("javax.servlet.include.servlet_path", calledPage);
			flashContext.request.setAttribute("javax.servlet.include.request_uri", flashContext.contextPath+calledPage);
			
			try {
				FlashProxy fp = new FlashProxy();
				fp.invokeComponent(flashContext);
			}
			catch(RuntimeException ex) {	
				// An unknown method is reported with the localized no-such-method message naming
				// the service and function. Other runtime exceptions are rethrown unchanged, and
				// checked throwables pass through untouched.
				if(ex instanceof TemplateProxy.InvalidMethodNameException)
					throw new Exception(RB.getString(this, "CFAdapter.noSuchMethod", serviceName, functionName));
				else
					throw ex;
			}
			finally {
				// Placed in finally so debug events collected during a failed invocation still
				// reach the debug context.
				processDebugEvents(debugContext, flashContext);
			}						
	
			if (flashContext.returnValue != null)
				gateway.getLogger().logDebug(
					RB.getString(this, "CFCAdapter.return", flashContext.returnValue.toString(), flashContext.returnValue.getClass().getName()));
			else
				gateway.getLogger().logDebug(RB.getString(this, "CFCAdapter.returnNull"));
				
			// testPageable and checkURLReWrite run only after a successful invocation, before the
			// return value is handed back.
			testPageable(flashContext);
			
			checkURLReWrite(flashContext, context); 
				
			return flashContext.returnValue;
		}
	
		// Reached only when getFlashContext returned null.
		return null;
	}

	// preload
	public boolean supportsService(ActionContext context, String serviceName, String functionName, List parameters, String type)
		throws Exception
	{
		boolean supports = false;
		boolean supportedType = true;

		// The type is compared only when both the requested type and the adapter's serviceType are
		// set; otherwise any type is accepted.
		if (type != null && serviceType != null) {
			supportedType = type.equalsIgnoreCase(serviceType);
		}

		if (supportedType) {
			// create a cache key
			Object currentKey = createInvocationKey(serviceName, functionName, parameters, serviceType);
	
			// Linear scan of the cached keys using equals; a hit answers true without touching the
			// component.
			Iterator iter = serviceCache.iterator();
			while (iter.hasNext()) {
				Object cachedServiceKey = (String) iter.next();
				if (cachedServiceKey.equals(currentKey)) {
					supports = true;
					break;
				}
			}
	
			if (!supports) {
				// look up a service
				try {
					// Any Throwable from the legality check, context creation or existence check
					// is swallowed, so the answer is simply false.
					if (isLegalService(serviceName)) {
	
						FlashContext flashContext = getFlashContext(context, serviceName, functionName);
	
						if (FlashProxy.checkComponentExists(flashContext))
							supports = true;
					}
				}
				catch(Throwable t) {/*not a component*/}
				// Only positive results are cached, so a missing component is looked up again on
				// every call.
				if (supports) {
					// not seen before - create an invocation key and cache it
					cacheService(serviceName, functionName, parameters, serviceType);
				}
			}
		}

		return supports;
	}
	
	/**
	 * Any failure while building the context or reading metadata yields null instead of partial
	 * metadata.
	 */
	public ServiceMetadata describeService(ActionContext actionContext, String serviceAddress) {
			
		ServiceMetadata sm = null;
		
		try {
			
			FlashContext flashContext = getFlashContext(actionContext, serviceAddress, null);	
			Object o = FlashProxy.getComponentMetdata(flashContext);
			sm = processMetadata(serviceAddress, o);	
				
		}
		catch(Throwable t) {/*not a component*/}
		
		return sm;
	}
	
	/**
	 * Reads the upper-case keys FUNCTIONS, ACCESS, NAME, DESCRIPTION, RETURNTYPE and PARAMETERS.
	 * Entries that are null, are not maps, or are not arrays where arrays are expected are skipped
	 * silently. Non-map metadata gives an empty ServiceMetadata.
	 */
	private ServiceMetadata processMetadata(String serviceAddress, Object metadata) {
		ServiceMetadata sm = new ServiceMetadata(serviceAddress);
		
		if(metadata != null && metadata instanceof Map) {			
			Map md = (Map)metadata;	
			
			if(md.get("FUNCTIONS") != null && 
				md.get("FUNCTIONS").getClass().isArray()) {				
				Object[] functions = (Object[])md.get("FUNCTIONS");
				
				for(int i=0; i<functions.length; i++) {					
					Object entry = functions[i];
					
					if(entry != null && entry instanceof Map) {		
						
						Map func = (Map)entry;
						
						String access = (String)func.get("ACCESS");
						
						// Only functions whose ACCESS equals REMOTE, ignoring case, are exposed,
						// and a function without a NAME is dropped.
						if(access != null && access.equalsIgnoreCase("REMOTE")) {					
							
							Object fname = func.get("NAME");
							
							if(fname != null) {								
								FunctionMetadata fm = new FunctionMetadata(fname.toString());								
								fm.setDescription(func.get("DESCRIPTION"));								
								// A missing RETURNTYPE is reported as "Object"; a missing
								// parameter TYPE defaults the same way.
								fm.setReturns(func.get("RETURNTYPE") != null ? func.get("RETURNTYPE") : "Object");	
								
								if(func.get("PARAMETERS") != null && 
									func.get("PARAMETERS").getClass().isArray()) {
									
									Object[] params = (Object[])func.get("PARAMETERS");
									
									for(int j=0; j<params.length; j++) {
										Object paramEntry = params[j];
										
										if(paramEntry != null && paramEntry instanceof Map) {
											
											Map param = (Map)paramEntry;
											
											Object pname = param.get("NAME");
											if(pname != null) {												
												ArgumentMetadata am = new ArgumentMetadata(pname.toString());
												am.setDescription(param.get("DESCRIPTION"));
												am.setType(param.get("TYPE") != null ? param.get("TYPE") : "Object");
												// REQUIRED is passed through as found, and may be
												// null.
												am.setRequired(param.get("REQUIRED"));											
												fm.addArgument(am);				
											}
										}
									}
								}
								
								sm.addFunction(fm);
							}	
						}
					}
				}
	
			}			
		}
		
		return sm;		
	}
	
}
