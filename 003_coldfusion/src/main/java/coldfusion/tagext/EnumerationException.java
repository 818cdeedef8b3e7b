/*
 * Wraps any throwable as an ApplicationException, passing it to the superclass constructor.
 */
package coldfusion.tagext;

import coldfusion.runtime.ApplicationException;

@SuppressWarnings("serial")
public class EnumerationException extends ApplicationException {

    public EnumerationException(Throwable ex) {
        super(ex);
    }
}
