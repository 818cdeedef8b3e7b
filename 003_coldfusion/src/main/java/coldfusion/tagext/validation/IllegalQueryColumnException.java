/*
 * Application exception holding a query name, tag name and attribute exactly as given, with no
 * case change. The constructor's argument order is query, tag, attribute.
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.ApplicationException;

public class IllegalQueryColumnException extends ApplicationException
{
	public String queryName;
    public String tagName;
    public String attrib;

	public IllegalQueryColumnException(String queryName, String tagName, String attrib)
	{
		this.queryName = queryName;
		this.attrib = attrib;
        this.tagName = tagName;
	}
}
