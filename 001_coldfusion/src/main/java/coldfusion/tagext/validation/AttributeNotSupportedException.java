/*
 * Application error naming a tag and an unsupported attribute type, both kept as given.
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.ApplicationException;

public class AttributeNotSupportedException extends ApplicationException {
	
	public String tagName;
	public String type;
	
	public AttributeNotSupportedException(String tagName, String type) {
		this.tagName = tagName;
		this.type = type;
	}
	
}
