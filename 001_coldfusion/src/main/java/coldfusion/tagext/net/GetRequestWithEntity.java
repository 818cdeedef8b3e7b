/*
 * Builds an HTTP GET request that can still carry a request body, because it extends the
 * entity-enclosing base class.
 */
package coldfusion.tagext.net;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

class GetRequestWithEntity extends HttpEntityEnclosingRequestBase {

    public final static String METHOD_NAME = "GET";

    /**
     * URI.create throws IllegalArgumentException if the string is not a valid URI.
     */
    public GetRequestWithEntity(final String uri) {
        super();
        setURI(URI.create(uri));
    }

    public GetRequestWithEntity(final URI uri) {
        super();
        setURI(uri);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

}
