/*
 * Carries the URL whose authentication failed in a public field, set by its only constructor, for
 * code that catches it.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

import java.net.URL;

/**
 * Exception thrown when authentication fails.
 */
public class AuthenticationFailedException extends ApplicationException {
    public URL url;

    public AuthenticationFailedException(URL url) {
        super();
        this.url = url;
    }
}
