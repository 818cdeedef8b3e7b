/*
 * Reports a tag whose attribute combination matches none of the allowed configurations. Each
 * configuration is a Perl5 pattern over a comma list of attribute names. createConfigCombination
 * splits each pattern into required and optional names and writes one list item per pattern under
 * a localized header. processTagName first normalizes the tag name, giving both loop spellings one
 * localized label.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.ListFunc;
import coldfusion.runtime.StringFunc;
import coldfusion.util.RB;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.oro.text.regex.Perl5Pattern;

public class IllegalAttrConfigException extends TagValidationException
{
  public String config;
  public String posConfig;

  public IllegalAttrConfigException(String tagName, String config, Collection possibleConfig)
  {
    this.tagName = processTagName(tagName);
    this.config = config;
    if ((possibleConfig == null) || (possibleConfig.isEmpty()))
    {
      this.posConfig = "";
    } else {
      this.posConfig = createConfigCombination(possibleConfig);
    }
  }

  private String createConfigCombination(Collection possibleConfig)
  {
    StringBuffer buf = new StringBuffer();

    if (!possibleConfig.isEmpty()) {
      buf.append(RB.getString(this, "header"));
    }
    // optionalRegexp deletes optional groups such as "(,step)?" and bare ".?" marks, leaving the
    // required names. optionalMarkup deletes only the markup characters, leaving every name.
    // recomma collapses the commas left behind.
    String optionalRegexp = "(\\([^)]*\\)\\?)|(\\.\\?)";
    String optionalMarkup = "([\\.()?]+)";
    String recomma = ",,+";

    Iterator iterator = possibleConfig.iterator();
    while (iterator.hasNext()) {
      Perl5Pattern pat = (Perl5Pattern)iterator.next();
      String configure = pat.getPattern();
      // For "from,to(,step)?", required becomes "from,to" and possible becomes "from,to,step", so
      // the optional list below is "step".
      String strRequired = StringFunc.REReplace(configure, optionalRegexp, "", "ALL", true);

      String strPossible = StringFunc.REReplace(configure, optionalMarkup, "", "ALL", true);

      strPossible = StringFunc.REReplace(strPossible, recomma, ",", "ALL", true);

      // Deleting markup can leave an edge comma, as ",step" does; these two steps remove it.
      if (strPossible.startsWith(",")) {
        strPossible = strPossible.substring(1);
      }
      if (strPossible.endsWith(",")) {
        strPossible = strPossible.substring(0, strPossible.length() - 1);
      }

      List vecRequired = ListFunc.ListToArray(strRequired, ",");

      ListFunc.ListToArray(strPossible, ",");

      List vecOptional = ListFunc.ListToArray(strPossible, ",");
      vecOptional.removeAll(vecRequired);
      String strOptional = ArrayUtil.ArrayToList(vecOptional, ",");

      buf.append("<li>");
      buf.append(RB.getString(this, "required") + (strRequired.length() == 0 ? RB.getString(this, "none") : new StringBuilder().append("'").append(strRequired).append("'").toString()) + ". ");

      buf.append(RB.getString(this, "optional") + (strOptional.length() == 0 ? RB.getString(this, "none") : new StringBuilder().append("'").append(strOptional).append("'").toString()) + ". ");
    }

    return buf.toString();
  }

  /**
   * "loop" and "CFLOOP tag in cfscript" match ignoring case and both become the same localized
   * cfloop-method label. Other names are only trimmed, and null is returned unchanged.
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
