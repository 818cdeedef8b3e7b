/*
 * Turns any WebApplicationException into a response that keeps the original status and headers but
 * replaces the body with a short text. A known status gets its reason phrase, and an unknown code
 * gets "Method Not Allowed" for 405 or a generic status line otherwise. For NotFoundException the
 * body is a small JSON or XML document, chosen from the request path and Accept header of the
 * injected servlet request.
 */
package coldfusion.rest.provider;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;

import java.net.HttpURLConnection;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class CFWebApplicationExceptionMapper implements ExceptionMapper<WebApplicationException> {

    private static final Logger logger = CFLogs.SERVER_LOG;
    @Context HttpServletRequest request;

    @Override
    public Response toResponse(WebApplicationException cause) {
        logger.error(cause);
         
        Response response = cause.getResponse();
        // fromResponse copies the original status and headers, so only the entity and Content-Type
        // are replaced below.
        Response.ResponseBuilder builder = Response.fromResponse(response);

        int statusCode = response.getStatus();
        Response.Status status = Response.Status.fromStatusCode(statusCode);

        // fromStatusCode returns null for codes not in the Response.Status enum, for example 418
        // gives "HTTP Status Code : 418".
        if (null == status) {
            if (HttpURLConnection.HTTP_BAD_METHOD == statusCode) {
                builder.entity("Method Not Allowed");
            } else {
                builder.entity("HTTP Status Code : " + statusCode);
            }
        } else {
            builder.entity(status.getReasonPhrase());

            if (cause instanceof NotFoundException) {

                String acceptHeader = request.getHeader(HttpHeaders.ACCEPT);
                // JSON is chosen when the path ends in ".json" in any case or Accept names a JSON
                // type. For example, a request for /item.JSON gets {"MESSAGE":"Not
                // Found","STATUS": 404}, and every other not-found request gets the XML form.
                if ((request.getPathInfo() != null && request.getPathInfo().toUpperCase().endsWith(".JSON")) ||
                        (acceptHeader != null && (acceptHeader.contains(MediaType.APPLICATION_JSON) || 
                        acceptHeader.contains("application/javascript") || 
                        acceptHeader.contains("text/json")))) {
                    String json = "{\"status\":404}";
                    json = "{\"MESSAGE\":\"" + status.getReasonPhrase() + "\",\"STATUS\": " + status.getStatusCode() + "}";
                    builder.entity(json);
                    builder.header("Content-Type", MediaType.APPLICATION_JSON);

                } else {
                    String restXmlMessage = "<REST><MESSAGE>" + status.getReasonPhrase() + "</MESSAGE><STATUS>" + status.getStatusCode() + "</STATUS></REST>";
                    builder.entity(restXmlMessage);
                    builder.header("Content-Type", MediaType.APPLICATION_XML);
                }
            }
        }
        return builder.build();
    }
}
