/*
 * Carries the error message that rendering reported, kept in a public field.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentRenderException extends ApplicationException {

    public String errMsg = null;

    public DocumentRenderException(String errMsg) {
        this.errMsg = errMsg;
    }

}
