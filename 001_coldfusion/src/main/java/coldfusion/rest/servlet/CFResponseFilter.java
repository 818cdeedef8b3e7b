/*
 * Makes sure a REST response's Content-Type names a charset. filter reads the Content-Type header
 * and falls back to text/plain only when the request has no Accept header either. A type without a
 * charset gets the first charset found among the Accept media types, else the server default, and
 * the header is rewritten. For a WADL type with a byte-array entity, the bytes are then turned
 * into a String with that charset.
 */
package coldfusion.rest.servlet;

import coldfusion.runtime.RuntimeServiceImpl;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.message.internal.MediaTypes;
import org.glassfish.jersey.server.ContainerRequest;

public class CFResponseFilter implements ContainerResponseFilter{

	private static MediaType wadlMediaType = new MediaType("application", "vnd.sun.wadl+xml");
	
	@Override
	public void filter(ContainerRequestContext request,
			ContainerResponseContext response) {

		MediaType type = null;
		Object typeObj = response.getHeaders().getFirst("Content-Type");
		
		// The header may hold a MediaType object or its string form, so both end up as a
		// MediaType.
		if(null != typeObj){
			if(typeObj instanceof MediaType){
				type = (MediaType) typeObj;
			}
			else
				type = MediaType.valueOf(typeObj.toString());
		}
		
		// With no Content-Type but an Accept header present, type stays null and nothing below
		// touches the header.
		if(type == null &&(((ContainerRequest)request).getRequestHeader("Accept") == null)) {
			type = MediaType.TEXT_PLAIN_TYPE;
			response.getHeaders().add("Content-Type", type);
		}

		String charset = null;

		if(null != type) {
			Map<String,String> parameters = type.getParameters();

			charset = parameters.get("charset");

			if(null == charset) {
				// Accept values are scanned in order and the first charset wins, e.g. 'text/xml,
				// application/json;charset=UTF-16' gives UTF-16.
				List<String> acceptHeader = ((ContainerRequest)request).getRequestHeader("Accept");
				if(null != acceptHeader) {
					List<MediaType> newType = MediaTypes.createFrom(acceptHeader.toArray(new String[0]));

					if(null != newType) {
						Iterator<MediaType> i = newType.iterator();
						while(i.hasNext()) {
							MediaType next = i.next();
							parameters = next.getParameters();
							charset = parameters.get("charset");
							if(null != charset)
								break;
						}
					}
				}
				if(null == charset){
			               charset = RuntimeServiceImpl.getDefaultCharset();           
			             }
				type = type.withCharset(charset);

				// putSingle replaces any earlier Content-Type values, including a MediaType added
				// above, with one string value.
				response.getHeaders().putSingle("Content-Type", type.toString());
			}
		}
		if(wadlMediaType.equals(type) && response.getEntity() instanceof byte[]){
			try {
				response.setEntity(new String((byte[])response.getEntity(),charset));
			} catch (UnsupportedEncodingException e) {
				response.setEntity(new String((byte[])response.getEntity()));
			}
		}
	}
}
