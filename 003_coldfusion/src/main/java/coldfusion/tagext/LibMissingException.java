/*
 * Native CFX error that carries only a message, as when the native library fails to load.
 */
package coldfusion.tagext;

public class LibMissingException extends NativeCFXException {

    public LibMissingException(String message) {
        super(message);
    }
}
