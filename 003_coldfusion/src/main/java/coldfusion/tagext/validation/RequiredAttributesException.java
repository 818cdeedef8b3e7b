/*
 * Tag validation error holding the tag name and the required-attribute text, both upper-cased; a
 * null argument throws NullPointerException.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;

public class RequiredAttributesException extends TagValidationException
{
	public String required;
	
	public RequiredAttributesException(String tagName, String required)
	{
		this.tagName = tagName.toUpperCase();
		this.required = required.toUpperCase();
	}
}
