/*
 * Flash gateway adapter for ColdFusion components. supportsService first checks a cache of
 * invocation keys, then checks whether the .cfc file exists, and caches positive answers.
 * invokeFunction builds a FlashContext with the inherited getFlashContext, copies in login headers
 * and arguments, and runs FlashProxy.invokeComponent. After the call it reports debug events,
 * pageable settings and URL rewriting. describeService turns component metadata into
 * ServiceMetadata.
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
import flashgateway.adapter.ServiceAdapter;
import flashgateway.debug.DebugContext;
import flashgateway.util.RB;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This flashgateway service adapter handles calls to ColdFusion CFCs.
 * 
 */
public class CFCAdapter extends ColdFusionAdapter { 

    public CFCAdapter() {
        this.name = "CFC Adapter";
    }
	/**
	 * This method invokes the service/function specified by the parameters
	 */
    public Object invokeFunction(ActionContext context, String serviceName, String functionName, List arguments) throws Throwable {
    	
    	
        // Taken before the call so that the finally block can report debug events even when the
        // invocation throws.
        DebugContext debugContext = context.getDebugContext();
        
        gateway.getLogger().logDebug(RB.getString(this, "CFCAdapter.invoke", serviceName));
        
        // When this is null, no component is invoked and the method returns null.
        FlashContext flashContext = getFlashContext(context, serviceName, functionName);

        if (flashContext != null) {
            
            // Incase we have credentials in the Message headers then extract them and pass them
        	//to FlashProxy
            Iterator iter = context.getRequestMessage().getHeaders().iterator();
            // Every header named "Credentials" is applied in turn, so a later header overrides an
            // earlier one. A header with null data is skipped.
            while(iter.hasNext())
            {
                MessageHeader header = (MessageHeader)iter.next();
                if (header.getName().equals("Credentials"))
                {
                    Map loginInfo = (Map)header.getData();
                    if(loginInfo == null){
                        continue;
                    }
                    // The values are looked up under these exact key strings. A missing key leaves
                    // the existing username or password unchanged.
                    Object userId = loginInfo.get("userid");
		    		Object password = loginInfo.get("password");
		    		if (userId != null)
		    		    flashContext.username = userId.toString();
		    		if (password != null)
		    		    flashContext.password = password.toString();
                }
            }
            // if there is a parameter list, build it and set it on the flashcontext
            if (arguments != null) {
                // Both forms are stored. invokeComponent prefers mappedArgs whenever it is
                // non-null, so args is used only if processArguments returns null.
                flashContext.mappedArgs = processArguments(arguments);
                flashContext.args = arguments.toArray();
            }

            // Example: address "app.svc.Users" gives "/app/svc/Users.cfc".
            String pagePath = FlashProxy.convertComponentAddress(flashContext);
            // These servlet include attributes make the request look like an include of the
            // component path. With contextPath "/ctx", request_uri becomes
            // "/ctx/app/svc/Users.cfc".
            flashContext.request.setAttribute("javax.servlet.include.context_path", flashContext.contextPath);
            flashContext.request.setAttribute("javax.servlet.include.servlet_path", pagePath);
            flashContext.request.setAttribute("javax.servlet.include.request_uri", new StringBuffer().append(flashContext.contextPath).append(pagePath)
                    .toString());

            // invoke the cfc
            try {

                FlashProxy fp = new FlashProxy();
                                
                fp.invokeComponent(flashContext);
            } catch (RuntimeException ex) {
                // Only an unknown method name is turned into a message naming the service and
                // function. Other runtime exceptions are rethrown, and checked Throwables pass
                // straight out of the method.
                if (ex instanceof TemplateProxy.InvalidMethodNameException) {
                    throw new Exception(RB.getString(this, "CFAdapter.noSuchMethod", serviceName, functionName));
                } else {
                    throw ex;
                }

            } finally {
                processDebugEvents(debugContext, flashContext);
            }
			// Null is logged separately because toString and getClass would fail on it.
			if (flashContext.returnValue != null) {
	            gateway.getLogger().logDebug(RB.getString(this, "CFCAdapter.return", flashContext.returnValue.toString(), 
	                    										flashContext.returnValue.getClass().getName()));
			} else {
				gateway.getLogger().logDebug(RB.getString(this, "CFCAdapter.returnNull"));
			}
			
            //process pageable settings
            testPageable(flashContext);
            // Check if url paramaters rewriting is set
            checkURLReWrite(flashContext, context);

            //return the result
            return flashContext.returnValue;
        }
        return null;
    }

    /**
     * Answers true when the service type fits and the component file can be found.
     */
    public boolean supportsService(ActionContext context, String serviceName, String functionName, List parameters, String type) throws Exception {
        boolean supports = false;
        boolean supportedType = true;
        // Check serviceType if it was provided
        if (type != null && this.serviceType != null) {
            // The types are compared, ignoring case, only when both are given. Otherwise every
            // type is accepted.
            supportedType = type.equalsIgnoreCase(this.serviceType);
        }

        if (supportedType) {
            // Construct and check the cache for current key string
            Object currentKey = ServiceAdapter.createInvocationKey( serviceName, functionName, parameters, this.serviceType);
            //check the cache
            Iterator iter = this.serviceCache.iterator();
            while (iter.hasNext()) {
                // Cache entries are cast to String, so a non-String entry raises
                // ClassCastException.
                Object cachedServiceKey = (String) iter.next();
                if (cachedServiceKey.equals(currentKey)) {
                    supports = true;
                    break;
                }
            }

            // if we can't find it in the cache, check for it explicitly
            if (!supports) {
                // Any failure while building the context or resolving the path leaves supports
                // false.
                try {
                    // if it's a legal service name, check and see if it's a cfc that exists
                    if (isLegalService(serviceName)) {
                        FlashContext flashContext = getFlashContext(context, serviceName, functionName);
                        if (FlashProxy.checkComponentExists(flashContext)) {
                            supports = true;
                        }
                    }
                } catch (Throwable t) {
                    // any failure means the service is not supported
                }
                if (supports) {
                    // Only hits are cached, so a missing component is checked on disk again on
                    // every call.
                    this.cacheService(serviceName, functionName, parameters, this.serviceType);

                }
            }
            
        }
        return supports;
    }
    
    

    /**
     * this function is called in the get service info call (tracing for example)
     */
    public ServiceMetadata describeService(ActionContext actionContext, String serviceAddress){
        // getComponentMetdata returns null instead of throwing, and that null produces an empty
        // ServiceMetadata rather than null.
        ServiceMetadata sm = null;
        try{
            // No function name is passed because the component path comes from the address alone.
            FlashContext flashContext = getFlashContext(actionContext, serviceAddress, null);
            
            Object metadata = FlashProxy.getComponentMetdata(flashContext);            
            sm = processMetadata(serviceAddress, metadata);
        }catch(Throwable t){
            sm = null;
        }
        return sm;
    }
    
    /**
     * process the metadata from the cf component to create a compatible ServiceMetadata
     * @param serviceAddress
     * @param metadata
     * @return ServiceMetadata
     */
    private ServiceMetadata processMetadata(String serviceAddress, Object metadata){
        // Expects a Map with a FUNCTIONS array of Maps. Any other shape gives metadata with no
        // functions. Example: FUNCTIONS [{NAME:"getUser", ACCESS:"remote",
        // PARAMETERS:[{NAME:"id"}]}] yields one function, getUser, that returns Object and takes
        // argument id of type Object.
        ServiceMetadata sm = new ServiceMetadata(serviceAddress);
        if(metadata == null)
            return sm;
        if(metadata instanceof Map){
            Map md = (Map) metadata;
            if(md.get("FUNCTIONS") == null || !md.get("FUNCTIONS").getClass().isArray()){
                return sm;
            }else{
                Object[] fncts = (Object[])md.get("FUNCTIONS");
                for(int i=0; i < fncts.length; i++){
                    Object f = fncts[i];
                    if(f == null || !(f instanceof Map)){
                        continue;
                    }
                    Map func = (Map)f;
                    String access = (String)func.get("ACCESS");
                    // Only functions whose access is "remote", in any case, are described.
                    // Functions with no ACCESS are dropped.
                    if(access == null || !access.equalsIgnoreCase("REMOTE") ){
                        continue;
                    }
                    Object fname = func.get("NAME");
                    if(fname == null)
                        continue;
                    FunctionMetadata fm = new FunctionMetadata(fname.toString());
                    
                    fm.setDescription(func.get("DESCRIPTION"));
                    fm.setReturns(func.get("RETURNTYPE") != null ? func.get("RETURNTYPE"): "Object");
                    // A function with no usable PARAMETERS array is still added, with no
                    // arguments.
                    if(func.get("PARAMETERS") == null || !func.get("PARAMETERS").getClass().isArray()){                        
                    }else{
                        Object[] params = (Object[])func.get("PARAMETERS");
                        for(int j=0; j< params.length; j++){
                            Object p = params[j];
                            if(p == null || !(p instanceof Map)){
                                continue;
                            }
                            Map param = (Map)p;
                            Object pname = param.get("NAME");
                            if(pname== null)
                                continue;
                            else{
                                ArgumentMetadata am = new ArgumentMetadata(pname.toString());
                                am.setDescription(param.get("DESCRIPTION"));
                                am.setType(param.get("TYPE") != null ? param.get("TYPE"):"Object");
                                // REQUIRED is passed through as stored, and may be null.
                                am.setRequired(param.get("REQUIRED"));
                                fm.addArgument(am);
                            }
                        }
                    }
                    sm.addFunction(fm);
                }
            }
        }
        return sm;
    }




}
