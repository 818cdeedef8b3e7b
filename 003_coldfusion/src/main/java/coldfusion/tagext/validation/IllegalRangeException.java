/*
 * Application exception holding a range, attribute and tag name as given, without upper-casing.
 * The constructor takes them in the order range, attribute, tag.
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.ApplicationException;

public class IllegalRangeException extends ApplicationException
{
    public String range;
    public String tagName;
	public String attrib;

	public IllegalRangeException(String range, String attrib, String tagName)
	{
		this.range = range;
        this.tagName = tagName;
		this.attrib = attrib;
	}
}
