package coldfusion.tagext.validation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes the attribute configuration of a tag that is quite different, depending on the 
 * CF tag invocation "switch".
 * The switch is an attribute value of the tag. The config provides configs for each of the 
 * possible switch values
 */
public class SwitchedTagAttrConfig extends TagAttrConfiguration implements Serializable
{
  private String _switchAttr;
  /**
   * Keys are lowercased and interned, so lookups are case-insensitive.
   */
  private Map _switchTable = new HashMap();

  public SwitchedTagAttrConfig() {}
/**
   * set the name of the switch attribute on the CFML tag
   * @param switchAttr String
   */

  public void setSwitchAttribute(String switchAttr) {
    _switchAttr = switchAttr;
  }
  /**
   * set the Configuration for a specific value of the switch. The switch value
   * is ignored for case
   * @param switchingValue String
   * @param simple SimpleTagAttrConfig
   */
  public void setSimpleTagAttrConfig(String switchingValue,
                                     SimpleTagAttrConfig simple) {
    // A null switchingValue throws NullPointerException; a second call with the same value
    // replaces the earlier config.
    _switchTable.put(switchingValue.toLowerCase().intern(), simple);
  }

  /**
   * Get SimpleTagAttrConfig for a particular switching value. The switching values are ignored
   * for case
   *  
   * @param switchingValue String
   * @return SimpleTagAttrConfig
   */
  public SimpleTagAttrConfig getSimpleAttrConfig(String switchingValue) {
    // A null switchingValue throws here, unlike the check methods, which return null.
    return (SimpleTagAttrConfig) _switchTable.get(switchingValue.toLowerCase());
  }


  /**
   * Does this TagAttrConfig have switched configurations
   * @return boolean
   */
  public boolean isSwitched() {
    return true;
  }

  public String getSwitchAttribute() {
      return _switchAttr;
  }

  /**
   * Check if there are no disallowed attributes according to the SimpleTagAttrConfig for the specified switch value
   * @param switchValue String
   */
  List checkAllowedAttrs(String switchValue, ArrayList attrs) {
      // An absent or unknown switch value passes every check, since no config applies.
      if (switchValue != null) {
          SimpleTagAttrConfig simple = (SimpleTagAttrConfig) _switchTable.get(switchValue.toLowerCase());
          if (simple != null) {
              return simple.checkAllowedAttrs(null, attrs);
          }
      }
      return null;
  }

  /**
   * Check if there are no missing required attributes according to the SimpleTagAttrConfig for the specified switch value
   * @param switchValue String
   */
  List checkRequiredAttrs(String switchValue, ArrayList attrs) {
      if (switchValue != null) {
          SimpleTagAttrConfig simple = (SimpleTagAttrConfig) _switchTable.get(switchValue.toLowerCase());
          if (simple != null) {
              return simple.checkRequiredAttrs(null, attrs);
          }
      }
      return null;
  }

  /**
   * Check the attribute combination according to the SimpleTagAttrConfig for the specified switch value
   * @param switchValue String
   */
  String checkConfiguration(String switchValue, ArrayList attrs, boolean allowSuperfluousAttrs) {
      if (switchValue != null) {
          SimpleTagAttrConfig simple = (SimpleTagAttrConfig) _switchTable.get(switchValue.toLowerCase());
          if (simple != null) {
              return simple.checkConfiguration(null, attrs, allowSuperfluousAttrs);
          }
      }
    return null;
  }


  @Override
  public Collection getAllowedAttrs(String switchValue) {
      if (switchValue != null) {
          SimpleTagAttrConfig simple = (SimpleTagAttrConfig) _switchTable.get(switchValue.toLowerCase());
          if (simple != null) {
              return simple.getAllowedAttrs(null);
          }
      }
      return null;
  }

  @Override
  public Collection getRequiredAttrs(String switchValue) {
      if (switchValue != null) {
          SimpleTagAttrConfig simple = (SimpleTagAttrConfig) _switchTable.get(switchValue.toLowerCase());
          if (simple != null) {
              return simple.getRequiredAttrs(null);
          }
      }
      return null;
  }

  @Override
  public Collection getConfiguration(String switchValue) {
      if (switchValue != null) {
          SimpleTagAttrConfig simple = (SimpleTagAttrConfig) _switchTable.get(switchValue.toLowerCase());
          if (simple != null) {
              return simple.getConfiguration(null);
          }
      }
      return null;
  }

  /**
   * Gets switch values of a switched tag
   * @return Collection
   */
    @Override
    public Collection getSwitchValues() {
        // Returns the live key set, holding the lowercased values.
        return _switchTable.keySet();
    }
}
