/*
 * Application exception that names a serializer and wraps its cause, copying the cause's message
 * at construction.
 */
package coldfusion.runtime;

public class InvalidSerializerException extends ApplicationException {
    public final String serializer;
    public final String message ;
    public InvalidSerializerException(String serializer, Throwable e) {
        super(e);
        this.serializer = serializer;
        message = e.getMessage();
    }
}
