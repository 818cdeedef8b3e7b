package coldfusion.runtime.xml;

/**
 * Raised while a value is written as XML by a Handler (the counterpart of
 * Handler.XMLParseException on the reading side).
 */
public class SerializationException extends java.lang.Exception {

    /**
     * Has no cause; use the two-argument form when another exception stopped the writing.
     */
    public SerializationException(String msg) {
        super(msg);
    }

    /**
     * Keeps the failure that stopped the serialization as the cause.
     */
    public SerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
