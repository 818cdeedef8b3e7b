package coldfusion.xml;

import coldfusion.runtime.ExpressionException;

/**
 * This custom exception class is used internally to set the exception message.
 *
 */
public class XmlIOException extends ExpressionException {

    /**
     * Custom Message.
     */
    public String ExceptionMessage;

    /**
     * Constructor.
     * @param e exception.
     */
    public XmlIOException(java.lang.Exception e) {
        // Stores toString(), which is the class name plus the message. getMessage is not
        // overridden and does not return this text.
        ExceptionMessage = e.toString();
    }

    /**
     *
     * @return the exception message.
     */
    public String getExceptionMessage() {
        return ExceptionMessage;
    }
}
