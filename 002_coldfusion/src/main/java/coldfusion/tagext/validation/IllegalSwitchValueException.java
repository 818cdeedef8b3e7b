/*
 * Reports a switch attribute value that is not among its valid values. The tag name, the attribute
 * name and the valid values are uppercased, while the rejected value is kept as given. For
 * example, valid values {a, b} become "A,B".
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.Array;

import java.util.ArrayList;
import java.util.Collection;

public class IllegalSwitchValueException extends IllegalAttributeValueException
{

	public String validValue;

	public IllegalSwitchValueException(String tagName, 
					   String switchAttr, 
					   String invalidValue, 
					   Collection validValue) {
		super();
		this.tagName = tagName.toUpperCase();
		this.attribute = switchAttr.toUpperCase();
		this.value = invalidValue;
		this.validValue = Array.ArrayToList(new ArrayList(validValue), ",").toUpperCase();
	}
}
