/*
 * Tag validation error carrying the rejected and the permitted attribute names; the constructor
 * joins each collection into one comma-separated, uppercased string.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.Array;

import java.util.ArrayList;
import java.util.Collection;

public class AllowedAttributesException extends TagValidationException {
	public String allowed;
	public String notAllowed;
	
	public AllowedAttributesException(String tagName, Collection notAllowed, Collection allowed) {
		this.tagName=tagName;
		this.notAllowed=Array.ArrayToList(new ArrayList(notAllowed), ",").toUpperCase();
		this.allowed=Array.ArrayToList(new ArrayList(allowed), ",").toUpperCase();
	}
}
