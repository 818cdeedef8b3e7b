/*
 * Reports an attribute that becomes required when a switch attribute has a given value. The
 * required name, the switch attribute and the switch value are all upper-cased. processTagName
 * trims the tag name and maps both loop spellings, ignoring case, to one localized cfloop-method
 * label.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.util.RB;

public class RequiredSwitchedAttrException extends TagValidationException
{
  public String required;
  public String switchAttr;
  public String switchValue;

  public RequiredSwitchedAttrException(String tagName, String switchAttr, String switchValue, String required)
  {
    this.tagName = processTagName(tagName);
    this.required = required.toUpperCase();
    this.switchAttr = switchAttr.toUpperCase();
    this.switchValue = switchValue.toUpperCase();
  }

  /**
   * A null tag name passes through unchanged; every other name is at least trimmed.
   */
  public String processTagName(String tagName)
  {
    String nameOfTag = tagName;
    if (nameOfTag != null)
    {
      nameOfTag = nameOfTag.trim();
      if (nameOfTag.equalsIgnoreCase("loop"))
      {
        nameOfTag = RB.getString(this, "TagAttributeInfo.cfloop") + " " + RB.getString(this, "TagAttributeInfo.method");
      }
      else if (nameOfTag.equalsIgnoreCase("CFLOOP tag in cfscript"))
      {
        nameOfTag = RB.getString(this, "TagAttributeInfo.cfloop") + " " + RB.getString(this, "TagAttributeInfo.method");
      }
    }

    return nameOfTag;
  }
}
