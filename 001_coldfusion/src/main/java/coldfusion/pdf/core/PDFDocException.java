package coldfusion.pdf.core;

import coldfusion.runtime.ApplicationException;

/**
 * Base PDFDoc Exception
 */
public class PDFDocException extends ApplicationException {

    /**
     * Carries no cause and no document, only the base exception state.
     */
    public PDFDocException() {

    }

    /**
     * Constructer
     *
     * @param cause Exception Cause
     */
    public PDFDocException(final Throwable cause) {
        super(cause);
    }

    /**
     * Constructer
     *
     * @param cause Exception Cause
     */
    public PDFDocException(final Throwable cause, final Object pdfDocument) {
        // The document argument is ignored; only the cause is passed on.
        super(cause);
    }

    /**
     * Constructer
     *
     * @param pdfDocument PDF document, not used
     */
    public PDFDocException(final Object pdfDocument) {
    }
}
