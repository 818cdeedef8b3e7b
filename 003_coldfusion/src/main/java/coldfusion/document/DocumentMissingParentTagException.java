/*
 * An application exception with no fields or arguments; only its class identifies the failure.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentMissingParentTagException extends ApplicationException
{
	public DocumentMissingParentTagException()
	{
	}
}
