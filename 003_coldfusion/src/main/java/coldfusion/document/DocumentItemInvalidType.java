/*
 * Carries an item type string in a public field of an application exception.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentItemInvalidType extends ApplicationException
{
	public String type = "";

	public DocumentItemInvalidType(String type)
	{
		this.type = type;
	}
}
