/*
 * Routes Flash gateway calls to web services through FlashProxy. invokeFunction builds a
 * FlashContext, copies login values from any "Credentials" request header, sets positional and
 * named arguments (empty when none are given), and invokes the web service. The processArguments
 * override turns a single ASObject argument into the named-argument map; any other argument list
 * gives an empty map. supportsService checks the invocation-key cache, then asks FlashProxy
 * whether the web service exists and caches only positive answers. describeService offers no
 * metadata.
 */
package coldfusion.flash.adapter;

import coldfusion.flash.FlashContext;
import coldfusion.flash.FlashProxy;

import flashgateway.action.ActionContext;
import flashgateway.action.ServiceMetadata;
import flashgateway.action.message.MessageHeader;
import flashgateway.io.ASObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CFWSAdapter extends ColdFusionAdapter
{
	public CFWSAdapter()
	{
		name = "ColdFusion WebService Adapter";
	}
	
	// FlashGateway
	public Object invokeFunction(ActionContext context, String serviceName, String functionName, List arguments)
		throws Throwable
	{	
		FlashContext flashContext = getFlashContext(context, serviceName, functionName);		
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
		
		if (arguments != null)
		{
			flashContext.args = arguments.toArray();
			flashContext.mappedArgs = processArguments(arguments);
		}
		else 
		{			
			// Null arguments become an empty array and an empty map, so the invocation always
			// receives non-null arguments on this path.
			flashContext.args = new Object[0];
			flashContext.mappedArgs = new HashMap();
		}
				
		FlashProxy fp = new FlashProxy();	
		fp.invokeWebService(flashContext);
		
		return flashContext.returnValue;
	}
	
	protected Map processArguments(List arguments) {		
		
		Map map = null;
			
		// One ASObject argument is itself used as the named map, so a single object {a:1} maps a
		// to 1. Two arguments, or one non-ASObject, give an empty map, and those values travel
		// only positionally.
		if(arguments.size() == 1 && arguments.get(0) instanceof ASObject)
			map = (Map)arguments.get(0);
		else 
			map = new HashMap();
			
		return map;					
	}

	public ServiceMetadata describeService(ActionContext context, String serviceAddress)
	{
		return null;
	}

	// preload
	public boolean supportsService(ActionContext context, String serviceName, String functionName, List arguments, String type)
		throws Exception
	{
		boolean supports = false;
		boolean supportedType = true;
		
		if (type != null && serviceType != null) {
			supportedType = type.equalsIgnoreCase(serviceType);
		}
		
		if (supportedType) {
			// create a cache key
			Object currentKey = createInvocationKey(serviceName, functionName, arguments, serviceType);
	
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
				FlashContext flashContext = new FlashContext();
				flashContext.address = serviceName;
				flashContext.functionName = functionName;
	
				if (arguments != null) {
					flashContext.args = arguments.toArray();
					flashContext.mappedArgs = processArguments(arguments);
				}
				
				try {
					// Any exception from the existence check counts as not supported. Only a
					// positive answer is cached, so failures are checked again on the next call.
					supports = FlashProxy.checkWebServiceExists(flashContext);
				}
				catch(Exception ex) {
					supports = false;
				}
				
				if (supports) {
					// not seen before - create an invocation key and cache it
					cacheService(serviceName, functionName, arguments, serviceType);
				}
			}
		}

		return supports;
	}
}
