/*
 * Tag validation error holding only an attribute name, kept as given; tagName is not set here.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;

public class MissingAttributeException extends TagValidationException
{
	public String attribute;
	
	public MissingAttributeException(String attribute)
	{
		this.attribute = attribute;
	}
}
