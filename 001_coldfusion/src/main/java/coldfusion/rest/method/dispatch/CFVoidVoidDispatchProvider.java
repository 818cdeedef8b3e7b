/*
 * Picks the Jersey dispatcher for each resource method. Handlers from org.glassfish packages get
 * null, so they are left to other providers. Void methods with no parameters get
 * CFVoidVoidMethodInvoker and all other methods get CFInvoker. The void invoker runs a filter
 * chain ending in CFVoidVoidFilter and builds a response only from a custom REST response map.
 * Both create overloads choose in the same way.
 */
package coldfusion.rest.method.dispatch;

import coldfusion.filter.ApplicationFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.MonitoringFilter;
import coldfusion.filter.RequestMonitorFilter;
import coldfusion.rest.utils.CFResponseBuilder;
import coldfusion.xml.rpc.CFComponentSkeleton;

import java.lang.reflect.InvocationHandler;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.glassfish.hk2.api.ServiceLocator;
import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.internal.inject.ConfiguredValidator;
import org.glassfish.jersey.server.model.Invocable;
import org.glassfish.jersey.server.spi.internal.ParameterValueHelper;
import org.glassfish.jersey.server.spi.internal.ResourceMethodDispatcher;

@javax.ws.rs.ext.Provider
public class CFVoidVoidDispatchProvider implements ResourceMethodDispatcher.Provider {

    /**
     * Injected by Jersey and used to build the parameter value factories handed to CFInvoker.
     */
    @Inject
    private ServiceLocator serviceLocator;

    public static final class CFVoidVoidMethodInvoker implements ResourceMethodDispatcher {

        Invocable invocable;

        InvocationHandler invocationHandler;

        public CFVoidVoidMethodInvoker(Invocable invocable, InvocationHandler invocationHandler) {

            this.invocable = invocable;
            this.invocationHandler = invocationHandler;

        }

        @Override
        public Response dispatch(Object resource, ContainerRequest containerRequest) throws ProcessingException {

            try {
                getFilterChain(resource).invoke(FusionContext.getCurrent());
            } catch(WebApplicationException e1) {
                throw e1;
            } catch (Throwable e) {
                // handleException always throws, so the lines below run only after a successful
                // call.
                CFRestException.handleException(this.invocable.getDefinitionMethod().getDeclaredAnnotations(), containerRequest, e);
            }
            // With no custom response the method returns null rather than a built Response.
            Map customResponse = (Map) FusionContext.getCurrent().getRestCustomResponse();
            Response response = null;
            if (null != customResponse) {
                response = CFResponseBuilder.buildResponse(customResponse);
            }
            return response;
        }

        /**
         * The same chain order as CFInvoker uses, but ApplicationFilter gets no resource, method
         * or arguments here.
         */
        private FusionFilter getFilterChain(Object resource) {
            FusionFilter filter = new CFVoidVoidFilter(resource, invocable, invocationHandler);
            if (resource instanceof CFComponentSkeleton) {
                filter = new ApplicationFilter(filter, 1);
                if (RequestMonitorFilter.isFilterEnabled()) {
                    filter = new RequestMonitorFilter(filter);
                }
                filter = new MonitoringFilter(filter, "WEB SERVICE REQUEST");
            }
            return filter;
        }
    }

    public static final class CFVoidVoidFilter extends FusionFilter {

        private Object resource;

        private Invocable invocable;

        private InvocationHandler invoker;

        public CFVoidVoidFilter(Object resource, Invocable invocable, InvocationHandler invoker) {
            super(null);
            this.resource = resource;
            this.invocable = invocable;
            this.invoker = invoker;
        }

        /**
         * Calls with an empty argument array and discards the result, since the method returns
         * void.
         */
        public void invoke(FusionContext context) throws Throwable {
            this.invoker.invoke(this.resource, this.invocable.getDefinitionMethod(), new Object[] {});
        }

    }

    public ResourceMethodDispatcher create(Invocable invocable, InvocationHandler invocationHandler) {
        // Returning null here means this provider does not handle the method.
        if (invocable.getHandler().getHandlerClass().getName().startsWith("org.glassfish")) {
            return null;
        }
        // Only void methods without parameters skip parameter resolution; every other case builds
        // value providers for CFInvoker.
        if (invocable.getResponseType() == void.class) {
            if (invocable.getParameters().isEmpty()) {
                return new CFVoidVoidMethodInvoker(invocable, invocationHandler);
            } else {
                return new CFInvoker(invocable, invocationHandler, ParameterValueHelper.createValueProviders(serviceLocator, invocable));
            }
        } else {
            return new CFInvoker(invocable, invocationHandler, ParameterValueHelper.createValueProviders(serviceLocator, invocable));
        }
    }

    @Override
    public ResourceMethodDispatcher create(Invocable invocable, InvocationHandler invocationHandler, ConfiguredValidator validator) {
        if (invocable.getHandler().getHandlerClass().getName().startsWith("org.glassfish")) {
            return null;
        }
        if (invocable.getResponseType() == void.class) {
            if (invocable.getParameters().isEmpty()) {
                return new CFVoidVoidMethodInvoker(invocable, invocationHandler);
            } else {
                return new CFInvoker(invocable, invocationHandler, ParameterValueHelper.createValueProviders(serviceLocator, invocable));
            }
        } else {
            return new CFInvoker(invocable, invocationHandler, ParameterValueHelper.createValueProviders(serviceLocator, invocable));
        }
    }

}
