/*
 * Gateway adapter that returns cached form data. It claims a service only when the service name
 * equals this class's fully qualified name. It then looks up the first call argument as an id in
 * the FormCache.
 */
package coldfusion.flash.adapter;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.FormCache;

import flashgateway.action.ActionContext;
import flashgateway.action.ServiceMetadata;
import flashgateway.adapter.ServiceAdapter;

import java.util.List;

public class CFFormAdapter extends ServiceAdapter {
	
    public Object invokeFunction(ActionContext context, String serviceName, String functionName, List args) throws Throwable {
        // Only the first argument is used, and it must be a String. A null, empty, or non-String
        // argument list raises InvalidArgException.
        if(args != null && args.size() >0){
            Object item = args.get(0);
            if(item instanceof String ){
                String id = args.get(0).toString();
                
                return FormCache.getFormCacheInstance().getData(id);
            }
        }
        throw new InvalidArgException();
    }
    
    
    public ServiceMetadata describeService(ActionContext actionContext, String serviceAddress) {
        // No service description is offered for this adapter.
        return null;
    }
    
    public boolean supportsService(ActionContext context, String serviceName, String functionName,
            List parameters, String serviceType) throws Exception {
        
        if (serviceName.equals(CFFormAdapter.class.getName())) {
            return true;
        }
        return false;
    }
    
    
    public static class InvalidArgException extends  ApplicationException{}

}
