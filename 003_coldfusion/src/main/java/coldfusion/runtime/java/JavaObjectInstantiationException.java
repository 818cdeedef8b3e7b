package coldfusion.runtime.java;

import coldfusion.runtime.ObjectException;

/**
* Couldn't create a new instance of the requested java object
*
*
*/
public class JavaObjectInstantiationException extends ObjectException
{
	public String ErrorMessage;

	public JavaObjectInstantiationException ( Throwable x )
	{
		super ( x ) ;
		// Copied once here, so x must not be null.
		ErrorMessage = x.getLocalizedMessage ( );
	}
}
