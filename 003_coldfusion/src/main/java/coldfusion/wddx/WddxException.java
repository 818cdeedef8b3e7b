/*
 * Checked exception that keeps an optional message and an optional wrapped cause in its own
 * private fields.
 */
package coldfusion.wddx;

public class WddxException extends Exception
{
	private String  m_message;
	private Throwable  m_exception;

	public WddxException(String message)
	{
		m_message = message;
		m_exception = null;
	}

	public WddxException(Throwable e)
	{
		m_message = null;
		m_exception = e;
	}

	public WddxException(String message, Throwable e)
	{
		m_message = message;
		m_exception = e;
	}

	public String getMessage()
	{
		// Its own message wins; with none, the wrapped cause's message is used. toString returns
		// the same text, which can be null.
		if ((m_message == null) && (m_exception != null))
			return m_exception.getMessage();
		else
			return m_message;
	}

	public Throwable getException()
	{
		return m_exception;
	}

	public String toString()
	{
		return getMessage();
	}

}
