/*
 * Application error type whose constructor takes a message string.
 */
package coldfusion.runtime;

public class UserException extends ApplicationException
{
	public UserException (String msg)
	{
	}
}
