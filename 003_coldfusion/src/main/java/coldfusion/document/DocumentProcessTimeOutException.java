/*
 * Carries the wait limit that ran out while a document was being rendered.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentProcessTimeOutException extends ApplicationException {

    public long timeout = 0L;

    public DocumentProcessTimeOutException(long timeout) {
        this.timeout = timeout;
    }
}
