/*
 * A request object that reports the DELETE method but is built on the entity-enclosing base class,
 * so a request body can be attached to it.
 */
package coldfusion.tagext.net;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * DELETE request that can carry an entity body.
 */
public class CustomHttpDelete extends HttpEntityEnclosingRequestBase {
    public static final String DELETE_METHOD = "DELETE";

    /**
     * Overriding getMethod from HttpRequestBase
     */
    @Override
    public String getMethod() {
        return DELETE_METHOD;
    }

    public CustomHttpDelete(final String uri) {
        super();
        // URI.create throws IllegalArgumentException when the string is not a valid URI.
        setURI(URI.create(uri));
    }

    public CustomHttpDelete(final URI uri) {
        super();
        setURI(uri);
    }

    public CustomHttpDelete() {
        super();
    }
}
