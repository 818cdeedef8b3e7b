/*
 * Wraps a cause in an application exception and records a path in a public field.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentFontException extends ApplicationException
{
	public String path = null;
	
	public DocumentFontException(String path, Throwable ex)
	{
		super(ex);
		this.path = path;
	}
}
