/*
 * Reports a switch value outside the allowed set, with tag and attribute names upper-cased and the
 * invalid value kept as given, which may be null.
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.Array;

import java.util.ArrayList;
import java.util.Collection;

public class IllegalSwitchValueException extends IllegalAttributeValueException
{
	public String validValue;
	
	public IllegalSwitchValueException(String tagName, String switchAttr, String invalidValue, Collection validValue)
	{
		this.tagName = tagName.toUpperCase();
		this.attribute = switchAttr.toUpperCase();
		this.value = invalidValue;
       // The allowed values are joined in the collection's iteration order and then upper-cased.
       // Example: ["read","write"] becomes "READ,WRITE".
       this.validValue = Array.ArrayToList(new ArrayList(validValue), ",").toUpperCase();
	}
}
