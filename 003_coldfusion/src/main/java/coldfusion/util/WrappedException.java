package coldfusion.util;

/**
 * WrappedException Interface. If an exception is wrapped with an implementation
 * of this interface, we can use the method getRootCause() on this exception to
 * get the actual exception which is holding reference to this wrapped exception object.
 */
public interface WrappedException
{
    /**
     * returns exception object associated with this wrapped exception
     * @return Throwable
     */
	public Throwable getRootCause();
}
