/*
 * An application exception with no fields or arguments; callers tell it apart by its type.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentMissingPageSizeException extends ApplicationException
{
	public DocumentMissingPageSizeException()
	{
	}
}
