/*
 * Application error that carries the format string passed to its constructor.
 */
package coldfusion.runtime;

public class NotSupportedFormatException extends ApplicationException {
	private static final long serialVersionUID = 1L;
	public String format = "";
    public NotSupportedFormatException(String format){
        this.format = format;
    }
}
