/*
 * Application error carrying the URL of a resource that could not be found, with or without an
 * underlying cause.
 */
package coldfusion.tagext;

import coldfusion.runtime.ApplicationException;

public class ResourceNotFoundException
        extends ApplicationException {
    private String url;

    public ResourceNotFoundException(Throwable ex, String u) {
        super(ex);
        url = u;
    }

    public ResourceNotFoundException(String u) {
        this.url = u;
    }

    public String getUrl() {
        return (url);
    }
}
