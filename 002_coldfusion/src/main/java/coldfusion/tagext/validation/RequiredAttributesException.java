/*
 * Reports missing required attributes, with the required names uppercased and the tag name kept as
 * given.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;

public class RequiredAttributesException extends TagValidationException
{

	public String required;

	public RequiredAttributesException(String tagName, String required) {
		super();
		this.tagName = tagName;
		this.required = required.toUpperCase();
	}
}
