/*
 * An application exception that carries a file name in a public field, empty by default.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentFileExistsException extends ApplicationException
{
	public String filename = "";

	public DocumentFileExistsException(String filename)
	{
		this.filename = filename;
	}
}
