/*
 * Dispatches REST calls to resource methods that take parameters or return a value. It resolves
 * the argument values and, for form-encoded requests, swaps the stored Form for a case-insensitive
 * copy and resolves the arguments again. It then runs a filter chain that ends in
 * CFExecutionFilter and turns the REST response left in the current context into a JAX-RS
 * Response. Failures other than WebApplicationException go to CFRestException.handleException.
 */
package coldfusion.rest.method.dispatch;

import coldfusion.filter.ApplicationFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.MonitoringFilter;
import coldfusion.filter.RequestMonitorFilter;
import coldfusion.rest.utils.CFResponseBuilder;
import coldfusion.runtime.Cast;
import coldfusion.xml.rpc.CFComponentSkeleton;

import java.lang.reflect.InvocationHandler;
import java.util.List;
import java.util.Map;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.internal.util.collection.StringKeyIgnoreCaseMultivaluedMap;
import org.glassfish.jersey.message.internal.MediaTypes;
import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.model.Invocable;
import org.glassfish.jersey.server.spi.internal.ParamValueFactoryWithSource;
import org.glassfish.jersey.server.spi.internal.ParameterValueHelper;
import org.glassfish.jersey.server.spi.internal.ResourceMethodDispatcher;

public class CFInvoker implements ResourceMethodDispatcher {

    /**
     * One value factory per method parameter; ParameterValueHelper reads the request through them.
     */
    private final List<ParamValueFactoryWithSource<?>> pp;

    Invocable invocable;

    InvocationHandler invocationHandler;

    public CFInvoker(Invocable invocable, InvocationHandler invocationHandler, List<ParamValueFactoryWithSource<?>> pp) {

        this.invocable = invocable;
        this.invocationHandler = invocationHandler;
        this.pp = pp;
    }

    @Override
    public Response dispatch(Object resource, ContainerRequest request) throws ProcessingException {
        try {
            Object[] params = ParameterValueHelper.getParameterValues(pp);
            // Only form-urlencoded bodies get the case-insensitive rewrite; other media types keep
            // the values from the first resolution.
            if(MediaTypes.typeEqual(MediaType.APPLICATION_FORM_URLENCODED_TYPE, request.getMediaType() ) ) {
                String propName = null;
                // The decoded form property is checked first; the raw form property is used only
                // when the decoded one is missing.
                if(request.getProperty("jersey.config.server.representation.decoded.form")!= null) {
                    propName = "jersey.config.server.representation.decoded.form";
                }
                else if( request.getProperty("jersey.config.server.representation.form" )!= null){
                    propName = "jersey.config.server.representation.form";
                }
                if(propName != null) { // property contains Form with decoded parameters
                    Form form = ((Form)request.getProperty(propName));
                    // Copies the form into a case-insensitive map, so a field sent as "USERID"
                    // fills a parameter bound to "userId".
                    StringKeyIgnoreCaseMultivaluedMap<String> caseInsensitiveParameters= new StringKeyIgnoreCaseMultivaluedMap<String> ( );
                    caseInsensitiveParameters.putAll( form.asMap());
                    request.setProperty(propName, new Form(caseInsensitiveParameters));
                }
                // The first values were resolved from the original Form and must be worked out
                // again from the replacement.
                params = ParameterValueHelper.getParameterValues(pp); // parse again
            }
            getFilterChain(resource, params).invoke(FusionContext.getCurrent());
        } catch(WebApplicationException e1) {
            throw e1;
        } catch (Throwable e) {
            // handleException always throws, so the response code below runs only when the chain
            // finished without error.
            CFRestException.handleException(this.invocable.getDefinitionMethod().getDeclaredAnnotations(), request, e);
        }
        Object customResponse = FusionContext.getCurrent().getRestCustomResponse();
        // A custom response is built from its map. A Response object is returned as it is, any
        // other value becomes a 200 response with that entity, and null gives 204 No Content.
        if (FusionContext.getCurrent().isCustomRestResponse() && null != customResponse) {
            return CFResponseBuilder.buildResponse((Map) customResponse);
        } else if(null != customResponse){
            if( customResponse instanceof Response) {
                return Response.class.cast( customResponse );
            } else {
                return Response.ok().entity(customResponse).build();
            }
        } else {
            return Response.noContent().build();
        }
    }

    /**
     * For skeleton resources the outermost step is MonitoringFilter, then the optional
     * RequestMonitorFilter, then ApplicationFilter, then execution. Other resources run the method
     * directly.
     */
    private FusionFilter getFilterChain(Object resource, Object[] params) {
        FusionFilter filter = new CFExecutionFilter(resource, params, invocationHandler, invocable.getDefinitionMethod());
        if (resource instanceof CFComponentSkeleton) {
            filter = new ApplicationFilter(filter, 1, resource, invocable.getDefinitionMethod(), params);
            if (RequestMonitorFilter.isFilterEnabled()) {
                filter = new RequestMonitorFilter(filter);
            }
            filter = new MonitoringFilter(filter, "WEB SERVICE REQUEST");
        }
        return filter;
    }

    /**
     * Reads the "STATUS" key of a map response as an int, so {STATUS: 404} gives 404. A non-map, a
     * missing key or a value Cast cannot convert gives 200.
     */
    protected int getErrorStatusCodeFromResponse(Object customResponse) {
        if(customResponse instanceof Map) {
            Object statusObj = ((Map)customResponse).get("STATUS");
            if(statusObj != null) {
                try {
                    return Cast._int(statusObj);
                } catch (Exception e) {
                    return 200;
                }
            }
        }
        return 200;
    }
}
