/*
 * Looks for passwords written as constants in CFML and reports them under the "passwords" key. Tag
 * validation covers the login string of cfsharepoint and every attribute whose name contains
 * "password". Function validation covers setPassword and the third child of encrypt. Script
 * validation covers createObject of http, query or ftp components with a password argument. Each
 * entry point works independently and only collects results on the validator.
 */
package coldfusion.securityanalyzer.rules;

import coldfusion.compiler.ASTcfscriptStatement;
import coldfusion.compiler.ASTfuncparams;
import coldfusion.compiler.ASTliteral;
import coldfusion.compiler.ASTruntimeCall;
import coldfusion.compiler.ASTsimpleVariableReference;
import coldfusion.compiler.ASTstructureReference;
import coldfusion.compiler.ASTtagAttribute;
import coldfusion.compiler.ExprNode;
import coldfusion.compiler.Node;
import coldfusion.compiler.TagNode;
import coldfusion.securityanalyzer.CFMLSecurityAnalyzerValidator;
import coldfusion.securityanalyzer.SecurityAnalyzerConstants;
import coldfusion.util.RB;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class PasswordRule
{
  public static void validate(TagNode node, CFMLSecurityAnalyzerValidator validator)
  {
    // attrs is taken before the cfsharepoint check but walked only afterwards. A cfsharepoint tag
    // therefore gets both the login check and the per-attribute check.
    Enumeration attrs = node.getAttrNames();
    boolean flaw = false;

    if (node.getTagName().equals("cfsharepoint")) {
      Node loginAttr = node.getNamedAttribute("login");
      if (null != loginAttr) {
        Vector tokens = ((ASTliteral)loginAttr).tokens;
        String var = null;
        boolean sharepointflaw = false;
        // passwordnext is set by a text token ending in password=, password=' or password=" and is
        // never cleared. After that, every later constant variable reference also marks the flaw.
        boolean passwordnext = false;

        for (int i = 0; i < tokens.size(); i++) {
          Object t = tokens.get(i);

          if (passwordnext) if ((t instanceof ASTsimpleVariableReference) || ((t instanceof ASTstructureReference))) {
              VariableType nodetype = RulesCommon.getVariableReferenceTypeFromNode(t);
              if (nodetype.getType().equals("constant")) {
                sharepointflaw = true;
              }
            }
          if ((t instanceof String))
          {
            // a password value written out literally inside the login string
            int index2 = ((String)t).indexOf("password");
            // The bound needs at least three characters after "password". "password=ab" (length
            // 11, index 0 < 1) is flagged, while "password='" (length 10, 0 < 0 fails) is left to
            // the passwordnext path.
            if ((index2 > -1) && (index2 < ((String)t).length() - 10))
            {
              sharepointflaw = true;
              break;
            }

          }
          if ((t instanceof String) && ((((String)t).endsWith("password=")) || (((String)t).endsWith("password=\'")) || (((String)t).endsWith("password=\""))))
          {
            passwordnext = true;
          }
        }
        if (sharepointflaw) {
          validator.collectValidationResult("passwords", SecurityAnalyzerConstants.PASSWORDMESSAGE, null, "error", loginAttr);
        }
      }
    }

    while (attrs.hasMoreElements()) {
      // flaw is reset for each attribute whose name contains "password" in any case. Any text
      // token or constant reference makes it fail, so password="secret" is an error. Only
      // non-constant references and other token kinds leave it passed.
      flaw = false;
      String attrname = (String)attrs.nextElement();
      if (attrname.toLowerCase().contains("password")) {
        Node passwordnode = node.getNamedAttribute(attrname);
        Vector tokens = ((ASTliteral)passwordnode).tokens;
        String var = null;
        for (int i = 0; i < tokens.size(); i++) {
          Object t = tokens.get(i);
          if (!(t instanceof ASTsimpleVariableReference) && !(t instanceof ASTstructureReference))
          {
            if ((t instanceof String))
              flaw = true;
          }
          else {
            VariableType nodetype = RulesCommon.getVariableReferenceTypeFromNode(t);
            if (nodetype.getType().equals("constant"))
              flaw = true;
          }
        }
        if (flaw) {
          validator.collectValidationResult("passwords", SecurityAnalyzerConstants.PASSWORDMESSAGE, null, "error", passwordnode);
          validator.collectInvalidValidationResult("passwords", false, passwordnode);
        }
        else
        {
          validator.collectInvalidValidationResult("passwords", true, passwordnode);
        }
      }
    }
  }

  public static void validate(ASTfuncparams node, CFMLSecurityAnalyzerValidator validator)
  {
    String functionname = node.getFunctionName().toLowerCase();
    if ("setpassword".equals(functionname)) {
      // setPassword is judged by its first direct child alone: a constant gives an error, and the
      // method returns either way.
      VariableType nodetype = RulesCommon.getVariableReferenceTypeFromNode(((Node)node.getDirectChildren().get(0)));
      if ((nodetype != null) && (nodetype.getType().equals("constant"))) {
        validator.collectValidationResult("passwords", SecurityAnalyzerConstants.PASSWORDMESSAGE, null, "error", node);
      }
      return;
    }if (!"encrypt".contains(functionname))
    {
      return;
    }
    List childs = node.getAllChildren();
    // With fewer than three children, the missing third one is reported as an error.
    if (childs.size() < 3) {
      validator.collectValidationResult("passwords", RB.getString(PasswordRule.class, "EncryptNotGiven"), null, "error", node);
    }
    else
    {
      Node value = (Node)childs.get(2);
      String nodename;
      String var;
      // A reference is resolved by name in the call's scope. A vulnerable type is an error, and so
      // is a constant equal to CFMX_COMPAT in any case. A literal is an error for each text token
      // equal to CFMX_COMPAT. A runtime call gives only a warning, and other node kinds add
      // nothing.
      if (((value instanceof ASTsimpleVariableReference)) || ((value instanceof ASTstructureReference))) {
        nodename = RulesCommon.getVariableReferenceNameFromNode(value);
        VariableType type = RulesCommon.getVariableReferenceType(nodename, node);
        if (RulesCommon.isVulnerableType(type)) {
          validator.collectValidationResult("passwords", RB.getString(PasswordRule.class, "EncryptNotDetermined"), null, "error", node);
        }

        if ((RulesCommon.isConstantType(type)) && (type.getValue().equalsIgnoreCase("CFMX_COMPAT"))) {
          validator.collectValidationResult("passwords", RB.getString(PasswordRule.class, "CfmxCompatUsed"), null, "error", node);
        }
      }
      else if ((value instanceof ASTliteral)) {
        Vector tokens = ((ASTliteral)value).tokens;
        for (int i = 0; i < tokens.size(); i++) {
          Object t = tokens.get(i);
          if ((t instanceof String)) {
            var = (String)t;
            if (var.equalsIgnoreCase("CFMX_COMPAT"))
              validator.collectValidationResult("passwords", RB.getString(PasswordRule.class, "CfmxCompatUsed"), null, "error", node);
          }
        }
      }
      else if ((value instanceof ASTruntimeCall)) {
        validator.collectValidationResult("passwords", RB.getString(PasswordRule.class, "AvoidCfmxCompat"), null, "warning", node);
      }
    }
  }

  public static void validate(ASTcfscriptStatement node, CFMLSecurityAnalyzerValidator validator) {
    // Only a statement whose RVAL is a runtime call named _createobject, with a component
    // argument, is examined.
    Node runtimenode = node.getNamedAttribute("RVAL");
    if ((runtimenode == null) || (!(runtimenode instanceof ASTruntimeCall))) {
      return;
    }
    String value = ((ASTruntimeCall)runtimenode).getFunctionName();
    if (!value.equals("_createobject")) {
      return;
    }
    ExprNode literal = ((ASTruntimeCall)runtimenode).getNewArgumentCfc();
    if (null == literal) {
      return;
    }
    Vector tokens = ((ASTliteral)literal).tokens;
    Object t = tokens.get(0);
    String cfc = "";
    String argkey = "";
    // The component name is matched case-insensitively against http, query and ftp; any other text
    // name ends the check.
    if ((t instanceof String)) {
      cfc = (String)t;
      cfc = cfc.toLowerCase();
      if ((cfc.equals("http")) || (cfc.equals("query")) || (cfc.equals("ftp")))
      {
        argkey = "password";
      }
      else return;
    }

    List<Node> arguments = ((ASTruntimeCall)runtimenode).getParameters().getDirectChildren();
    // Each tag-attribute parameter is searched for the password argument. The first constant found
    // adds one error for the whole statement and stops the loop.
    for (Node inode : arguments) {
      if (!(inode instanceof ASTtagAttribute))
        continue;
      ASTtagAttribute attr = (ASTtagAttribute)inode;
      Node argnode = attr.getNamedAttribute(argkey);
      if (argnode == null)
        continue;
      VariableType nodetype = RulesCommon.getVariableReferenceTypeFromNode(argnode);
      if ((nodetype != null) && (nodetype.getType().equals("constant"))) {
        validator.collectValidationResult("passwords", SecurityAnalyzerConstants.PASSWORDMESSAGE, null, "error", node);
        break;
      }
    }
  }
}
