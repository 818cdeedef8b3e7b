/*
 * Reports attributes that a tag requires but did not receive, and upper-cases the required list.
 * processTagName trims the tag name and maps "loop" or "CFLOOP tag in cfscript", ignoring case, to
 * a localized cfloop-method label. A null tag name is returned unchanged.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.util.RB;

public class RequiredAttributesException extends TagValidationException
{
  public String required;

  public RequiredAttributesException(String tagName, String required)
  {
    this.tagName = processTagName(tagName);
    this.required = required.toUpperCase();
  }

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
