/*
 * Carries a permission string in a public field of an application exception, empty by default.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentInvalidEncryptionPermission extends ApplicationException
{
	public String permission = "";

	public DocumentInvalidEncryptionPermission(String permission)
	{
		this.permission = permission;
	}
}
