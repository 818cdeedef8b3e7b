/*
 * Carries a page size string in a public field of an application exception.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentInvalidPageSizeException extends ApplicationException
{
	public String size = "";

	public DocumentInvalidPageSizeException(String size)
	{
		this.size = size;
	}
}
