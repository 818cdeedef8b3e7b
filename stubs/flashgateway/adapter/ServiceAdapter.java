// Stand-in for flashgateway.adapter.ServiceAdapter of the maker's Flash Remoting gateway, served by no registry.
// The base of the gateway's service adapters: an adapter runs the calls of the services it supports and
// remembers each service call it has found (service, function, argument count and service type).
package flashgateway.adapter;

import flashgateway.Gateway;
import flashgateway.action.ActionContext;
import flashgateway.action.ServiceMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ServiceAdapter {

    protected String name;
    protected Gateway gateway;
    protected String serviceType;
    protected List serviceCache = Collections.synchronizedList(new ArrayList());

    public String getName() {
        return name;
    }

    public void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public abstract Object invokeFunction(ActionContext context, String serviceName, String functionName, List arguments)
            throws Throwable;

    public abstract ServiceMetadata describeService(ActionContext context, String serviceName);

    /** True when this call was found before (see cacheService). */
    public boolean supportsService(ActionContext context, String serviceName, String functionName, List parameters,
            String type) throws Exception {
        return serviceCache.contains(createInvocationKey(serviceName, functionName, parameters, type));
    }

    protected Object createInvocationKey(String serviceName, String functionName, List parameters, String type) {
        return type + ":" + serviceName + "." + functionName + "/" + (parameters == null ? 0 : parameters.size());
    }

    protected void cacheService(String serviceName, String functionName, List parameters, String type) {
        Object key = createInvocationKey(serviceName, functionName, parameters, type);
        synchronized (serviceCache) {
            if (!serviceCache.contains(key))
                serviceCache.add(key);
        }
    }
}
