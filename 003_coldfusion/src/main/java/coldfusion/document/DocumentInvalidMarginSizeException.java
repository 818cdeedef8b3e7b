/*
 * Carries a margin size and a page size, both as strings, in public fields of an application
 * exception.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

public class DocumentInvalidMarginSizeException extends ApplicationException
{
	public String marginsize = "";
	public String pagesize = "";

	public DocumentInvalidMarginSizeException(String marginsize, String pagesize)
	{
		this.marginsize = marginsize;
		this.pagesize = pagesize;
	}
}
