package coldfusion.rest.servlet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.server.filter.UriConnegFilter;

/**
 * Content negotiation by the extension of a REST URL: ".json" asks for JSON and ".xml" for XML,
 * the two formats a component's REST method returns. JaxRsServiceImpl names it as the request
 * filter of the REST servlet.
 */
@PreMatching
public class CFUriConnegFilter implements ContainerRequestFilter {
    private final UriConnegFilter filter;

    public CFUriConnegFilter() {
        Map<String, MediaType> mediaTypes = new HashMap<String, MediaType>();
        mediaTypes.put("json", MediaType.APPLICATION_JSON_TYPE);
        mediaTypes.put("xml", MediaType.APPLICATION_XML_TYPE);
        // The second map, for languages by extension, is empty: only the media type comes from the
        // extension.
        filter = new UriConnegFilter(mediaTypes, new HashMap<String, String>());
    }

    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {
        // This runs before matching, so "/items.json" matches the resource at "/items" and asks
        // for JSON.
        filter.filter(requestContext);
    }
}
