package coldfusion.tagext.validation;

import coldfusion.util.RuntimeWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Describes the configuration of attributes for a CF tag.
 * Three lists for each instance of this class need to be supplied:
 * <li> List of allowed attributes
 * <li> List of required attributes, set by calling setRequiredAttributes
 * <li> List of legal combinations of attributes
 *
 * The representation of a combination is a String R.E. that will match against the comma separated,
 * sorted list of attributes supplied in a CF tag.
 *
 */
public class SimpleTagAttrConfig extends TagAttrConfiguration implements Serializable
{
  //CFML tag validations: attribute constraint validations
  private Collection _allowed;
  /**
   * Kept in the order given; checkRequiredAttrs reports missing names in this order.
   */
  private Collection _required; //not for switched
  private Collection _config;


  public void setAllowedAttributes(Collection allowed) {
    _allowed = allowed;
  }

  public Collection getAllowedAttrs(String switchValue) {
    return _allowed;
  }

  public void setRequiredAttributes(Collection required) {
    _required = required;
  }

  public Collection getRequiredAttrs(String switchValue) {
    return _required;
  }

  public Collection getConfiguration(String switchValue) {
    return _config;
  }

  public void setIrrelevantAttributes(Collection irrelevant) {
  }

  /**
   * Each entry is compiled once here with Perl5Compiler, so a malformed pattern fails at
   * configuration time as a RuntimeWrapper, not during validation. A null argument leaves any
   * earlier patterns in place.
   */
  public void setAttrConfig(Collection config) {
    if (config != null) {
      _config = new ArrayList();
      Iterator it = config.iterator();
      PatternCompiler compiler = new Perl5Compiler();
      while (it.hasNext()) {
        try {
           _config.add(compiler.compile(it.next().toString()));
        }catch (MalformedPatternException e){
            throw new RuntimeWrapper(e);
        }
      }
    }
  }

  public boolean isSwitched() {
    return false;
  }

  public String getSwitchAttribute() {
    return null;
  }

  /**
   * Check if there are no additional attributes than the allowed one
   * The switchValue will be ignored and may be null
   * @param switchValue String
   */
  List checkAllowedAttrs(String switchValue, ArrayList attrs) {
      // A null allowed list, or one containing "insidetext", turns the check off and every
      // attribute passes.
      if (_allowed == null || _allowed.contains("insidetext")) {
          return null;
      } else {
          ArrayList list = new ArrayList();
          Iterator i = attrs.iterator();
          while (i.hasNext()) {
              // Names are lowercased before lookup, so the allowed list must hold lowercase names
              // to match.
              String temp = i.next().toString().toLowerCase();
              if (!_allowed.contains(temp)) {
                  list.add(temp);
              }
          }
          // Null, not an empty list, means "no violation"; callers test for null.
          if (!list.isEmpty()) {
              return list;
          } else {
              return null;
          }
      }
  }


  /**
   * Check if there are no missing required attributes
   * The switchValue will be ignored and may be null
   * @param switchValue String
   */
  List checkRequiredAttrs(String swichValue, ArrayList attrs) {
      // Same escape as the allowed check: null or "insidetext" means nothing is required.
      if (_required == null || _required.contains("insidetext")) {
          return null;
      } else {
          //if there are no attrs but there are required attrs, could just return a copy of
          //all required attrs
          if (attrs.isEmpty() && _required != null && !_required.isEmpty()) {
              return new ArrayList(_required);
          } else {
              ArrayList result = new ArrayList();
              Iterator i = _required.iterator();
              while (i.hasNext()) {
                  String temp = (String) i.next();
                  // Comparison is case-sensitive against attrs, which validate() has already
                  // lowercased.
                  if (!attrs.contains(temp)) {
                      result.add(temp);
                  }
              }
              if (!result.isEmpty()) {
                  return result;
              } else {
                  return null;
              }
          }
      }
  }
  /**
   * Check if the attributes match one of the configured combinations
   * The switchValue will be ignored and may be null
   * @param switchValue String
   */
  String checkConfiguration(String swichValue, ArrayList attrs,
                            boolean allowSuperfluousAttrs) {

    // With no patterns, any combination is accepted.
    if (_config == null || _config.isEmpty()) {
      return null;
    } else {

      Collection config = null;

      // Patterns are written against the sorted, comma-joined list, so sorting is required before
      // joining.
      Collections.sort(attrs);
      // Attributes not in the allowed list are dropped before matching, so extra attributes do not
      // break a combination. This path requires _allowed to be non-null.
      if (allowSuperfluousAttrs) {
        Collection superfluous = new ArrayList(attrs);
        config = new ArrayList(attrs);
        superfluous.removeAll(_allowed);
        config.removeAll(superfluous);
      } else {
        config = attrs;
      }
      Collections.sort((ArrayList)config);

      StringBuffer temp = new StringBuffer();
      Iterator i = config.iterator();
      while (i.hasNext()) {
        temp.append(i.next().toString());
        temp.append(',');
      }
      // Strips the trailing comma; with no attributes toMatch is "" and only a pattern matching
      // the empty string accepts it.
      if (temp.length() > 0) {
        temp.deleteCharAt(temp.length() - 1);
      }
      String toMatch = temp.toString();

      PatternMatcher matcher = new Perl5Matcher();
      i = _config.iterator();
      while (i.hasNext()) {
        try {
          Pattern pattern = (Pattern) i.next();
            // name combined with toolbaronfocus is always accepted
            if (toMatch != null && toMatch.contains(",toolbaronfocus") && toMatch.contains("name,")) {
                return null;
            }
          // matches() requires the whole string to match, not a prefix or substring.
          if (matcher.matches(toMatch, pattern)) {
            return null;
          }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
      }
      // The joined list is returned as the error detail when no pattern matched.
      return toMatch;
    }
  }

  /**
   * Switch values
   * @return Collection - There are no switch values in simple tags - return null
   */
  @Override
  public Collection getSwitchValues() {
    return null;
  }


}
