package coldfusion.flex.rmi;

import coldfusion.runtime.ApplicationException;

/**
 * This class wraps an exception message emitted from the SSLContextBuilder.
 *	
 */
public class SSLInitializationException extends ApplicationException
{
	public String msg; 
	
	public SSLInitializationException(String msg)
	{
		super();
		this.msg = msg;
	}

	public SSLInitializationException(String msg, final Throwable e)
	{
		super(e);
		// The cause's message is added to msg, so it shows the cause text, or "null" when the
		// cause has none.
		this.msg = msg + ": " + e.getMessage();
	} 
	
}
