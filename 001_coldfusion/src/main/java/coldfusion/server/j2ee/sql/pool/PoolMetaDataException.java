/*
 * Exception for pool configuration errors that carries a message, a nested cause or both, and
 * joins them into one text in getMessage.
 */
package coldfusion.server.j2ee.sql.pool;

/**
 * An exception relating to pool configuration problems.
 */
public class PoolMetaDataException extends Exception
{
	private Throwable nestedException;

	public PoolMetaDataException (String message)
	{
		this(message, null);
	}

	public PoolMetaDataException (Throwable nestedException)
	{
		this(null, nestedException);
	}

	public PoolMetaDataException (String message, Throwable nestedException)
	{
		super(message);
		this.nestedException = nestedException;
	}

	public String getMessage()
	{
		String message = super.getMessage();
		// Example: message "bad" plus a cause gives "bad: " and the cause's text; with no message,
		// only the cause's text.
		if (message == null)
			return nestedException.toString();
		else if (nestedException == null)
			return message;
		else
			return message + ": " + nestedException.toString();
	}

	public Throwable getNestedException()
	{
		return nestedException;
	}
}
