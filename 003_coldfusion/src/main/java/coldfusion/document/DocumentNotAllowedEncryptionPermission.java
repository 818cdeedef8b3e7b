/*
 * An application exception with no fields or arguments; only its type carries meaning.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentNotAllowedEncryptionPermission extends ApplicationException
{
	public DocumentNotAllowedEncryptionPermission()
	{
	}
}
