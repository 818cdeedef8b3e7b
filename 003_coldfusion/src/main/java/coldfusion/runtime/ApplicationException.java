package coldfusion.runtime;

/** Base class for application level exceptions.
 */
public abstract class ApplicationException extends NeoException
{
    /**
     * Base for application-level errors; the Throwable constructor wraps a cause.
     */
    public ApplicationException()
    {
    }

    public ApplicationException(Throwable e)
    {
        super(e);
    }
}
