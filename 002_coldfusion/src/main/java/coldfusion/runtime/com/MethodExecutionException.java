/*
 * Exception type that only passes a Throwable cause on to ObjectException.
 */
package coldfusion.runtime.com;

import coldfusion.runtime.ObjectException;

public class MethodExecutionException extends ObjectException {
    public MethodExecutionException ( Throwable x ) {
        super ( x );
    }
}
