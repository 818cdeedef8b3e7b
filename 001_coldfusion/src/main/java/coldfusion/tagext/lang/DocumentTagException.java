/*
 * Wraps a caught throwable in an ApplicationException subtype.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;

public class DocumentTagException extends ApplicationException {
    public DocumentTagException(Throwable ex) {
        super(ex);
    }
}
