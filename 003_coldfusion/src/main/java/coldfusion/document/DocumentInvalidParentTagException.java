/*
 * Carries a parent tag name in a public field of an application exception, empty by default.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentInvalidParentTagException extends ApplicationException
{
	public String parentTag = "";

	public DocumentInvalidParentTagException(String parentTag)
	{
		this.parentTag = parentTag;
	}
}
