package coldfusion.securityanalyzer.rules;

import coldfusion.compiler.ASTcfscriptStatement;
import coldfusion.compiler.TagNode;
import coldfusion.runtime.Cast;
import coldfusion.securityanalyzer.CFMLSecurityAnalyzerValidator;
import coldfusion.securityanalyzer.SecurityAnalyzerConstants;
import coldfusion.util.RB;

/**
 * Checks that cookies are set httponly and secure: the attributes of a cfcookie tag, and in
 * script an assignment to a cookie (cookie.name = {value=..., httponly=true, secure=true}), whose
 * keys are resolved like any variable, so a struct assigned through another variable is followed.
 */
public class CookieRule
{
  /**
   * Each attribute is judged on its own, so one cookie can record a valid mark for httponly and an
   * invalid one for secure.
   */
  private static final String[] ATTRIBUTES = { SecurityAnalyzerConstants.HTTPONLY, SecurityAnalyzerConstants.SECURE };

  public static void validate(TagNode node, CFMLSecurityAnalyzerValidator validator)
  {
    if (SecurityAnalyzerConstants.CFCOOKIE.equalsIgnoreCase(node.getTagName())) {
      for (String attribute : ATTRIBUTES)
        RulesCommon.checkBooleanAttribute(SecurityAnalyzerConstants.COOKIEKEY, node, validator, attribute, "error");
    }
  }

  public static void validate(ASTcfscriptStatement node, CFMLSecurityAnalyzerValidator validator)
  {
    // The prefix test ignores case, and "cookie." is 7 characters, so any dot at index 7 or later
    // marks a member of a cookie. "Cookie.sid" is checked; "cookie.sid.value" is left alone.
    String name = RulesCommon.getVariableReferenceNameFromNode(node.getNamedAttribute("LVAL"));
    // Only a whole cookie (cookie.name) is checked; cookie.name.value and the like are parts of one.
    if ((null == name) || (!name.toLowerCase().startsWith("cookie.")) || (name.indexOf('.', 7) >= 0))
      return;
    for (String attribute : ATTRIBUTES) {
      // For "cookie.sid" this resolves "cookie.sid.httponly", then "cookie.sid.secure".
      VariableType type = RulesCommon.getVariableReferenceType(name + "." + attribute, node);
      if (RulesCommon.isConstantType(type)) {
        // A constant true is the only outcome marked valid; continue skips the invalid mark below.
        if (Cast._boolean(type.getValue())) {
          validator.collectInvalidValidationResult(SecurityAnalyzerConstants.COOKIEKEY, true, node);
          continue;
        }
        validator.collectValidationResult(SecurityAnalyzerConstants.COOKIEKEY, attribute + " " + RB.getString(CookieRule.class, "AttribFalse"), type, "error", node);
      }
      else if ((null == type) || ("variablenotfound".equals(type.getType()))) {
        validator.collectValidationResult(SecurityAnalyzerConstants.COOKIEKEY, attribute + " " + RB.getString(CookieRule.class, "AttribNotGiven"), null, "error", node);
      }
      else {
        // A value that is not a constant cannot be judged; a function result is only a warning.
        validator.collectValidationResult(SecurityAnalyzerConstants.COOKIEKEY, attribute + " " + RB.getString(CookieRule.class, "ValueNotPresent"), type, RulesCommon.isFunctionType(type) ? "warning" : "error", node);
      }
      // Every outcome other than a constant true ends here: false, missing or not constant.
      validator.collectInvalidValidationResult(SecurityAnalyzerConstants.COOKIEKEY, false, node);
    }
  }
}
