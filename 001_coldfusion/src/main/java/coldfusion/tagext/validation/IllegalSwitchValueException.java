/*
 * Reports a switch attribute given a value outside its allowed set. Tag and attribute names are
 * upper-cased, and the allowed values are joined with commas and upper-cased; the invalid value
 * keeps its case.
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.ArrayUtil;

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

    this.validValue = ArrayUtil.ArrayToList(new ArrayList(validValue), ",").toUpperCase();
  }
}
