/*
 * Carries a strength string in a public field of an application exception, empty by default.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentInvalidEncryptionStrength extends ApplicationException
{
	public String strength = "";

	public DocumentInvalidEncryptionStrength(String strength)
	{
		this.strength = strength;
	}
}
