/*
 * Tag validation error storing the tag name and, in context, the required ancestor tag name, both
 * upper-cased.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;

public class MissingAncestorTagException extends TagValidationException
{
	public String context;

	public MissingAncestorTagException(String tagName, String ancestor)
	{
		this.tagName = tagName.toUpperCase();
		this.context = ancestor.toUpperCase();
	}
}
