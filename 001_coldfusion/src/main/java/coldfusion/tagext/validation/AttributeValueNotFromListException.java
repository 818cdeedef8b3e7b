/*
 * Validation error for an attribute value that is not in its permitted list. The tag and attribute
 * names are uppercased; the value and list keep their case.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;

public class AttributeValueNotFromListException extends TagValidationException {

	public String attribute;
	public String value;
	public String valueList;
		
	public AttributeValueNotFromListException(String tagName, String attribute, String value, String valueList) {
		this.attribute = attribute.toUpperCase();
		this.tagName = tagName.toUpperCase();
		this.value = value;
		this.valueList = valueList;
	}
	
}
