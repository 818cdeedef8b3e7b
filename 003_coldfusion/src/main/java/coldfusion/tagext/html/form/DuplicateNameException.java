/*
 * Application error that records a repeated name, the tag that used it and the parent tag, all
 * held in public fields.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.ApplicationException;

public class DuplicateNameException extends ApplicationException
{
	public String name;
	public String tagName;
	public String parentTagName;
	
    public DuplicateNameException(String name, String tagName, String parentTagName)
    {
    	this.name = name;
    	this.tagName = tagName;
    	this.parentTagName = parentTagName;
    }
}
