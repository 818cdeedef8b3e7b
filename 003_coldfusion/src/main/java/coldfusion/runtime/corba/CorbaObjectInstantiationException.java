package coldfusion.runtime.corba;

import coldfusion.runtime.ObjectException;

/**
 * Corba exception. Thrown when there is an exception
 * creating the proxy object.
 */

public class CorbaObjectInstantiationException
        extends ObjectException
{
	/**
	 * Wraps the failure that prevented the stub from being bound.
	 */
	public CorbaObjectInstantiationException(Throwable x)
	{
		super(x);
	}
}
