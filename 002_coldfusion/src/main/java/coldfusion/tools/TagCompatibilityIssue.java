/*
 * Describes a compatibility issue tied to tag attributes and tests whether a given attribute
 * triggers it. With names but no values, the names are kept in attrs and any use of them is
 * flagged. With values too, attrsTable pairs names and values by position, and only a matching
 * value, ignoring case, is flagged. isCompatible and getCompatibilityIssue apply the same test
 * with opposite results.
 */
package coldfusion.tools;

import coldfusion.util.FastHashtable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.StringTokenizer;

public class TagCompatibilityIssue extends CompatibilityIssue implements Serializable
{
  private Map attrsTable;
  private Collection attrs;
  private String attributes;
  private String attrValues;
  static final long serialVersionUID = 2865467829954845481L;

  public TagCompatibilityIssue()
  {
  }

  public TagCompatibilityIssue(String description, String remedy, String severity, String featureName, String category, String version, String attributes, String attrValues)
  {
    super(description, remedy, severity, featureName, category, version);
    // The raw name list is kept lowercase for isAttributeRelated and the value list is kept as
    // given; fillAttributesTable builds the lookup structures from the original arguments.
    this.attributes = (attributes == null ? null : attributes.toLowerCase());
    this.attrValues = attrValues;
    fillAttributesTable(attributes, attrValues);
  }

  private void fillAttributesTable(String attrList, String attrValueList) {
    if (attrList == null) {
      return;
    }
    StringTokenizer attrNameTokenizer = new StringTokenizer(attrList.toLowerCase(), ",");
    if (attrValueList == null) {
      this.attrs = new ArrayList();
      while (attrNameTokenizer.hasMoreElements())
        this.attrs.add(attrNameTokenizer.nextElement());
    }
    else
    {
      this.attrsTable = new FastHashtable();
      StringTokenizer attrValueTokenizer = new StringTokenizer(attrValueList.toLowerCase(), ",");
      // Names and values pair by position: "type,size" with "hidden,10" gives type->hidden and
      // size->10. Fewer values than names makes nextElement throw NoSuchElementException.
      while (attrNameTokenizer.hasMoreElements()) {
        String attrName = attrNameTokenizer.nextElement().toString();
        String attrValue = attrValueTokenizer.nextElement().toString();
        this.attrsTable.put(attrName, attrValue);
      }
    }
  }

  public boolean isCompatible(String attrName, String attrValue) {
    // The attrs check lowercases attrName, while the attrsTable lookup below uses attrName as
    // given against lowercase keys.
    if ((this.attrs != null) && (this.attrs.contains(attrName.toLowerCase()))) {
      return false;
    }
    if (this.attrsTable != null) {
      String value = (String)this.attrsTable.get(attrName);
      if (value == null)
        return true;
      if (value.equalsIgnoreCase(attrValue)) {
        return false;
      }
    }
    return true;
  }

  public TagCompatibilityIssue getCompatibilityIssue(String attrName, String attrValue) {
    if ((this.attrs != null) && (this.attrs.contains(attrName.toLowerCase()))) {
      return this;
    }
    if (this.attrsTable != null) {
      String value = (String)this.attrsTable.get(attrName);
      if (value == null)
        return null;
      if (value.equalsIgnoreCase(attrValue)) {
        return this;
      }
    }
    return null;
  }

  public boolean isAttributesRelated() {
    return this.attributes != null;
  }

  public boolean isAttributeRelated(String attrName) {
    // Runs a substring search on the raw comma list, so a name contained in another listed name
    // also matches, e.g. "size" inside "fontsize".
    return this.attributes == null ? false : this.attributes.indexOf(attrName.toLowerCase()) >= 0;
  }

  public boolean isAttrValueRelated() {
    return this.attrValues != null;
  }

  /**
   * Lets ComplexCompatibilityIssue rename the issue to the key it is filed under.
   */
  public void setFeatureName(String featureName) {
    this.featureName = featureName;
  }

  public String getAttributes() {
    return this.attributes;
  }

  public String getAttributeValues() {
    return this.attrValues;
  }

  public String getAttributeValue(String attrName) {
    if ((this.attrsTable != null) && (this.attrsTable.get(attrName) != null)) {
      return this.attrsTable.get(attrName).toString();
    }
    return null;
  }
}
