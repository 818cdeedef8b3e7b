/*
 * Object error that passes an underlying Throwable to the superclass constructor.
 */
package coldfusion.runtime.com;

import coldfusion.runtime.ObjectException;

public class ComObjectInstantiationException extends ObjectException
{
	public ComObjectInstantiationException (Throwable x) {
		super (x);
	}
}
