/*
 * Exception type wrapping, as its cause, any failure the COM argument mappers hit.
 */
package coldfusion.runtime.com;

import coldfusion.runtime.ObjectException;

public class FieldAccessException extends ObjectException
{
    public FieldAccessException(Throwable x)
    {
        super(x);
    }
}
