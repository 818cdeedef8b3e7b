/*
 * Carries a WDDX failure as a message, a wrapped cause, or both. getMessage falls back to the
 * cause's message when no message of its own was given, and toString returns that same text.
 */
package coldfusion.wddx;

/**
 * <code>WddxException</code> class.
 *	<p>
 *		Its <code>getException</code> method has the exception causing it.
 */
public class WddxException extends Exception 
{
	private String m_message;
	private Throwable m_exception;

	public WddxException(String message) 
	{
		m_message = message;
		m_exception = null;
	}

	public WddxException(Throwable ex) 
	{
		m_message= null;
		m_exception = ex;
	}

	public WddxException(String message, Throwable ex) 
	{
		m_message = message;
		m_exception = ex;
	}

	public String getMessage() 
	{
		if (m_message==null && m_exception!=null)
			return m_exception.getMessage();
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
