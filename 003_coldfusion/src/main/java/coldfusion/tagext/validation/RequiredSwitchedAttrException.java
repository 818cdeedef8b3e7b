/*
 * Tag validation error naming the tag, the switch attribute, the switch value in effect, and the
 * attribute text required for that value. All four are upper-cased, so any null argument throws
 * NullPointerException at toUpperCase.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;

public class RequiredSwitchedAttrException extends TagValidationException
{
	public String required;
	public String switchAttr;
	public String switchValue;

	public RequiredSwitchedAttrException(String tagName, String switchAttr, String switchValue, String required)
	{
		this.tagName = tagName.toUpperCase();
		this.required = required.toUpperCase();
		this.switchAttr = switchAttr.toUpperCase();
		this.switchValue = switchValue.toUpperCase();
	}
}
