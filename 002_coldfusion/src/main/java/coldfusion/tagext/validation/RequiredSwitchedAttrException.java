/*
 * Reports attributes that are required only for one value of a switch attribute. The required
 * names, the switch attribute and the switch value are uppercased, and the tag name is kept. A
 * null for any of the three uppercased arguments throws during construction.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;

public class RequiredSwitchedAttrException extends TagValidationException
{

	public String required;
	public String switchAttr;
	public String switchValue;

	public RequiredSwitchedAttrException(String tagName,
			String switchAttr,
			String switchValue,
			String required) {
		super();
		this.tagName = tagName;
		this.required = required.toUpperCase();
		this.switchAttr = switchAttr.toUpperCase();
		this.switchValue = switchValue.toUpperCase();
	}
}
