package coldfusion.wddx;

/**
 * <code>WddxParseException</code> class.
 *	<p>
 *		A WDDX packet that the parser rejects (WddxValidator): where in the document the error
 *		is, and the parser's exception causing it.
 */
public class WddxParseException extends WddxException 
{
	/**
	 * Position as the parser reports it; only used for the message and getters.
	 */
	private String m_systemId;
	private String m_publicId;
	private int m_lineNumber;
	private int m_columnNumber;

	public WddxParseException(String systemId, String publicId, int lineNumber, int columnNumber, Throwable ex) 
	{
		super(ex);
		m_systemId = systemId;
		m_publicId = publicId;
		m_lineNumber = lineNumber;
		m_columnNumber = columnNumber;
	}

	public String getSystemId() 
	{
		return m_systemId;
	}

	public String getPublicId() 
	{
		return m_publicId;
	}

	public int getLineNumber() 
	{
		return m_lineNumber;
	}

	public int getColumnNumber() 
	{
		return m_columnNumber;
	}

	/**
	 * The parser's message with the line and column of the error, e.g.
	 * "... (line 3, column 12)". A line or column of -1 means the parser did not know it.
	 */
	public String getMessage() 
	{
		// Adds the position to every message, including -1 values the parser could not give.
		return super.getMessage() + " (line " + m_lineNumber + ", column " + m_columnNumber + ")";
	}
}
