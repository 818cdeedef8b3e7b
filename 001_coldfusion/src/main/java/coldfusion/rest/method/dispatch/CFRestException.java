/*
 * Turns a failure in a REST method into one of two exceptions. handleException always throws:
 * CFRestHTTPException when an HTML reply is wanted, or when the developer profile is enabled and
 * the failure is an Exception; CFRestException otherwise. Whether HTML is wanted depends on the
 * method's Produces annotations, or, without them, on the request's Accept header. Both exceptions
 * carry the cause one level below the given throwable when there is one.
 */
package coldfusion.rest.method.dispatch;

import coldfusion.runtime.CFRestHTTPException;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Variant;

import org.glassfish.jersey.server.ContainerRequest;

public class CFRestException extends WebApplicationException {

    public CFRestException(Throwable cause) {
        super(cause);
    }

    public static void handleException(Annotation[] annotations, ContainerRequest context,
            Throwable e) {
        boolean isHTMLTypeRequested = false;
        // Goes one level down: a wrapper around X passes X on, and a throwable without a cause is
        // passed on as it is.
        Throwable cause = e.getCause();
        if (null == cause)
            cause = e;
        if (null != annotations) {
            boolean foundProducesAnnotation = false;
            // For each Produces annotation, the request picks a variant from its media types; HTML
            // counts only when the chosen type is text/html.
            for (Annotation annotation : annotations) {
                if (annotation.annotationType().equals(Produces.class)) {
                    foundProducesAnnotation = true;

                    Produces produces = Produces.class.cast(annotation);
                    final String[] value = produces.value();
                    final List<MediaType> producedMediaTypes = new ArrayList<MediaType>();

                    for (String produce : value) {
                        producedMediaTypes.add(MediaType.valueOf(produce));
                    }

                    final Variant.VariantListBuilder mediaTypes = Variant.mediaTypes(producedMediaTypes.toArray(new MediaType[0]));
                    // Closes the builder's current media-type entry, so build() returns one
                    // variant per produced type.
                    mediaTypes.add();
                    List<Variant> build = mediaTypes.build();
                    final Variant variant = context.selectVariant(build);
                    final MediaType mediaType = variant.getMediaType();
                    if (mediaType.equals(MediaType.TEXT_HTML_TYPE))
                        isHTMLTypeRequested = true;
                }
            }
            // Without Produces, HTML counts only when Accept lists exactly one type and it is
            // text/html; "text/html, application/json" does not count.
            if (!foundProducesAnnotation) {
                List<MediaType> acceptableMediaTypes = context.getAcceptableMediaTypes();
                if ((acceptableMediaTypes != null) && (acceptableMediaTypes.size() == 1)) {
                    if (acceptableMediaTypes.get(0).equals(MediaType.TEXT_HTML_TYPE)) {
                        isHTMLTypeRequested = true;
                    }
                }
            }
        }

        final DebuggingService debuggingService = ServiceFactory.getDebuggingService();
        boolean isDevProfilenable = debuggingService != null && debuggingService.isDeveloperEnabled();
        // The developer profile forces HTML for Exceptions but not for Errors.
        if (e instanceof Exception && isDevProfilenable) {
            isHTMLTypeRequested = true;
        }
        if (isHTMLTypeRequested) {
            throw new CFRestHTTPException(cause);
        } else {
            throw new CFRestException(cause);
        }
    }

}
