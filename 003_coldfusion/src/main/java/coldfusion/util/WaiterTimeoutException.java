/*
 * Timeout signal that is an InterruptedException, so interrupt handlers also catch it.
 */
package coldfusion.util;

public class WaiterTimeoutException extends InterruptedException {
	
	public WaiterTimeoutException()
	{
	}
	
	public WaiterTimeoutException(String s)
	{
		super(s);
	}
};
