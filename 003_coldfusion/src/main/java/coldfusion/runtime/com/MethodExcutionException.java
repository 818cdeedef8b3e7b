/*
 * Exception type wrapping another throwable as its cause, built on ObjectException.
 */
package coldfusion.runtime.com;

import coldfusion.runtime.ObjectException;

public class MethodExcutionException extends ObjectException
{
    public MethodExcutionException(Throwable x)
    {
        super(x);
    }
}
