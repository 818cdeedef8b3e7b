/*
 * Innermost filter of a REST dispatch chain. It calls the resource method through the invocation
 * handler with the prepared arguments and, unless a custom REST response is already set, stores
 * the return value in the current context for the dispatcher to read.
 */
package coldfusion.rest.method.dispatch;

import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class CFExecutionFilter extends FusionFilter {

    private Object resource;

    private Object[] params;

    private InvocationHandler invoker;
    
    private Method method;

    public CFExecutionFilter(Object resource, Object[] params, InvocationHandler invoker, Method method) {
        // There is no next filter; this step ends the chain.
        super(null);
        this.resource = resource;
        this.params = params;
        this.invoker = invoker;
        this.method =  method;
    }

    public void invoke(FusionContext fcontext) throws Throwable {
        Object response = invoker.invoke(resource, method, params);
        FusionContext fusionCtx = FusionContext.getCurrent();
        // A response the method set itself is kept and is not overwritten by the return value.
        if (!fusionCtx.isCustomRestResponse()) {
            fusionCtx.setRestCustomResponse(response);
        }
    }

}
