/*
 * Serves stored Swagger JSON documents for CF REST applications from a map kept in the servlet
 * context under "cfrestservices". Both GET handlers take the first path-info segment as the
 * application name, fall back to the "DefaultApplication" entry when that name has no map, and
 * answer 204 No Content when nothing matches. getAPIListingDoc returns the entry keyed "/"+param
 * with its base path filled in, while getResourceListingDoc returns the "api-docs" entry.
 */
package coldfusion.rest.swagger;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.process.internal.RequestScoped;

@RequestScoped
@Path("/api-docs")
public class SwaggerProviderService {

	@Context
	ServletContext context;

	@GET
	@Path("/{param:.+}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getAPIListingDoc(@PathParam("param") String param, @Context HttpServletRequest request) {

		String path = "";
		Map restServicesMap = (Map) context.getAttribute("cfrestservices");
		Map map = null;
		String hostUrl = "";
		if (request != null) {
			// Path info "/myapp/api-docs/x" splits to ["", "myapp", ...], so index 1 is the first
			// segment after the leading slash.
			path = request.getPathInfo().split("/")[1];
			hostUrl = request.getRequestURL().substring(0,
					request.getRequestURL().indexOf(request.getServletPath()) + request.getServletPath().length());
		}
		if (restServicesMap != null) {
			map = (Map) restServicesMap.get(path);
			if (map != null) {
				// Only an application-specific map gets the app name in its base path; the default
				// application keeps the servlet-level URL.
				hostUrl = hostUrl + "/" + path;
			} else {
				map = (Map) restServicesMap.get("DefaultApplication");
			}
			if (map == null || map.get("/"+param) == null) {
				return Response.noContent().build();
			}
			// Replace the "$" base path placeholder with the request's host URL
			String apiListingDoc = map.get("/"+param).toString().replace("\"basePath\":\"$\"", "\"basePath\":\"" + hostUrl + "\"");

			// If neither map holds the entry, the check above has already returned 204.
			return Response.status(200).entity(apiListingDoc).build();
		}

		return Response.noContent().build();
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getResourceListingDoc(@Context HttpServletRequest request) {
		// Same first-segment lookup as in getAPIListingDoc, with no null check on the request.
		String path = request.getPathInfo().split("/")[1];
		Map restServicesMap = (Map) context.getAttribute("cfrestservices");
		Map map = null;
		if (restServicesMap != null) {
			map = (Map) restServicesMap.get(path);
			if (map == null) {
				map = (Map) restServicesMap.get("DefaultApplication");
			}
			if (map != null) {
				return Response.status(200).entity(map.get("api-docs").toString()).build();
			}
		}
		return Response.noContent().build();
	}
}
