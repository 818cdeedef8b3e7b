/*
 * Runs a Flash gateway call as a ColdFusion web-service invocation: invokeFunction builds a
 * FlashContext with the inherited getFlashContext, fills in credentials and arguments, and passes
 * it to FlashProxy.invokeWebService, whose returnValue goes back to the caller. supportsService
 * decides whether this adapter handles a call. It first checks the inherited serviceCache of
 * invocation keys, and only on a miss asks FlashProxy.checkWebServiceExists. Any positive answer
 * is stored through cacheService, so later calls with the same key skip the remote check.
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

/**
 * Adapter that invokes ColdFusion web services through the FlashProxy.
 */
public class CFWSAdapter extends ColdFusionAdapter
{
	public CFWSAdapter() {
		name = "ColdFusion WebService Adapter";
	}
	
	public Object invokeFunction(ActionContext context, String serviceName, String functionName, List arguments) throws Throwable
	{
		FlashContext flashContext = getFlashContext( context, serviceName, functionName );
		// Every "Credentials" header is applied in turn, so a later header overwrites an earlier
		// one. A missing userid or password leaves that field untouched.
		Iterator iter = context.getRequestMessage().getHeaders().iterator();
		while( iter.hasNext() ){
			MessageHeader header = (MessageHeader)iter.next();
			if( header.getName().equals( "Credentials" ) ){
				Map loginInfo = (Map)header.getData();
				if( loginInfo != null ){
					Object u = loginInfo.get( "userid" );
					Object p = loginInfo.get( "password" );
					if( u!= null ){
						flashContext.username = u.toString();
					}
					if( p!= null ){
						flashContext.password = p.toString();
					}
				}
			}
		}
		// With no argument list the context still gets an empty array and empty map, so the proxy
		// never receives null arguments.
		if( arguments != null ){
			flashContext.args = arguments.toArray();
			flashContext.mappedArgs = processArguments( arguments );
		} else {
			flashContext.args = new Object[]{};
			flashContext.mappedArgs = new HashMap();
		}
        FlashProxy fp = new FlashProxy();
        fp.invokeWebService( flashContext );
		return flashContext.returnValue;
	}
	
	/**
	 * A single ASObject argument is passed on as the named-argument map. Any other shape gives an
	 * empty map, unlike the base adapter, which returns null.
	 */
	protected Map processArguments( List arguments ){
		Map map = null;
		if( arguments.size() == 1 && (arguments.get( 0 ) instanceof ASObject) ){
			map = (Map)arguments.get( 0 );
		}else{
			map = new HashMap();
		}
		return map;
	}

	public ServiceMetadata describeService(ActionContext context, String serviceAddress)
	{
		return null;
	}

	/**
	 * Types are matched case-insensitively and only when both are non-null. A cache hit needs the
	 * key from createInvocationKey to equal a cached String key. Any exception from the remote
	 * existence check counts as unsupported and is not cached.
	 */
	public boolean supportsService( ActionContext context, String serviceName, String functionName, List arguments, String type ) throws Exception{
		boolean supports = false;
		boolean supportedType = true;
		//If this service type is in use make sure we support it as a type
		if( type != null && serviceType != null ){
			supportedType = type.equalsIgnoreCase( serviceType );
		}
		if( supportedType ){
			Object currentKey = createInvocationKey( serviceName, functionName, arguments, serviceType );
			Iterator iter = serviceCache.iterator();
			String cachedServiceKey;
			while( iter.hasNext() ){
				cachedServiceKey = (String)iter.next();
				if( cachedServiceKey.equals( currentKey ) ){
					supports = true;
					break;
				}
			}
			if( !supports ){
				FlashContext flashContext = new FlashContext();
				flashContext.address = serviceName;
				flashContext.functionName = functionName;
				if( arguments != null ){
					flashContext.args = arguments.toArray();
					flashContext.mappedArgs = processArguments( arguments );
				}
				try{
					supports = FlashProxy.checkWebServiceExists( flashContext );
				} catch( Exception ex ){
					supports = false;
				}
				if( supports ){
					cacheService( serviceName, functionName, arguments, serviceType );
				}
			}
		}
		return supports;
	}
}
