package coldfusion.document.spi;

/**
 * A failure while exporting a document, wrapping its cause.
 */
public class DocumentExportException extends Exception {

    /**
     * The cause stays available through getCause; the message is the cause's toString.
     */
    public DocumentExportException(Throwable cause) {
        super(cause);
    }
}
