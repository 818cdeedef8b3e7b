package coldfusion.rest.utils;

import coldfusion.runtime.Cast;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;

/**
 * Turns a CF struct into a JAX-RS response without exposing the builder to CF code.
 */
public class CFResponseBuilder {

    /**
     * Builds REST response using simple CF map
     *
     * @param customResponse<br>
     *            A CF map containing response info. The map can contain
     *            following elements:<br>
     *            <br>
     *
     *            status [number] - Response status defaults to '500'<br>
     *            headers [map] - headers to set to response<br>
     *            content [any] - Response content<br>
     *
     * @return the built response
     */
    public static javax.ws.rs.core.Response buildResponse(Map customResponse) {

        // Used when the map has no STATUS key, so a map lacking it yields a 500.
        int status = 500; // default value for status code is set here

        Map headers = null;
        Object content = null;

        for (Object entry : customResponse.entrySet()) {

            Object obj = ((Map.Entry) entry).getKey();
            Object value = ((Map.Entry) entry).getValue();

            // Non-string keys are skipped silently; if a key repeats in different case, the last
            // one iterated wins.
            if (obj instanceof String) {

                String key = (String) obj;

                if (null != key) {
                    // Key matching ignores case and surrounding spaces, so " status " and "Status"
                    // both set the status.
                    key = key.trim().toUpperCase();
                    if ("STATUS".equals(key)) {
                        status = Cast._int(value);
                    } else if ("HEADERS".equals(key)) {
                        headers = Cast._Map(value);
                    } else if ("CONTENT".equals(key)) {
                        content = value;
                    }
                }

            }

        }

        ResponseBuilder builder = javax.ws.rs.core.Response.status(status);

        if (null != headers) {

            Iterator<Entry<Object, Object>> it = headers.entrySet().iterator();

            while (it.hasNext()) {
                Entry<Object, Object> headerElement = it.next();
                // Header names are stringified so non-string keys still produce a header; values
                // pass through unconverted.
                String headerKey = String.valueOf(headerElement.getKey());

                builder.header(headerKey, headerElement.getValue());
            }

        }

        // A null content leaves the response without an entity instead of setting a null one.
        if (null != content) {
            builder.entity(content);
        }

        return builder.build();
    }
}
