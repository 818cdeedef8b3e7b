/*
 * An ApplicationException subtype that keeps the rejected format string in a public field set by
 * its only constructor.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentUnknownFormatException extends ApplicationException {

    /**
     * Empty only until the constructor runs; the constructor stores its argument as given,
     * including null.
     */
    public String format = "";

    public DocumentUnknownFormatException(String format) {
        this.format=format;
    }

}
