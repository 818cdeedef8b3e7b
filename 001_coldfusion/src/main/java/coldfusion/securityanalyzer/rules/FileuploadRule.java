/*
 * Checks file uploads in CFML from two entry points: cffile tags, and the fileUpload and
 * fileUploadAll function calls. For a tag whose action is upload or uploadall, validate runs three
 * checks in turn: the destination, the strict flag, then the allowed extensions. For a function
 * call, validate takes the argument at a fixed position, and _validateFunctions decides whether it
 * is a determined true value. Results go to the shared validator under the "fileupload" key rather
 * than being returned, so one node can add several results.
 */
package coldfusion.securityanalyzer.rules;

import coldfusion.compiler.ASTfuncparams;
import coldfusion.compiler.ASTliteral;
import coldfusion.compiler.ASTruntimeCall;
import coldfusion.compiler.ASTsimpleVariableReference;
import coldfusion.compiler.ASTstructureReference;
import coldfusion.compiler.Node;
import coldfusion.compiler.TagNode;
import coldfusion.runtime.Cast;
import coldfusion.securityanalyzer.CFMLSecurityAnalyzerValidator;
import coldfusion.util.RB;

import java.util.Vector;

public class FileuploadRule
{
  /**
   * The action attribute is read as a literal and each of its text tokens is tested. The three
   * checks therefore run once for every token equal to upload or uploadall, in any case.
   */
  public static void validate(TagNode node, CFMLSecurityAnalyzerValidator validator)
  {
    String tagname = node.getTagName();
    if ("cffile".equalsIgnoreCase(tagname)) {
      Node attr = node.getNamedAttribute("action");
      Vector tokens = ((ASTliteral)attr).tokens;
      String var = null;
      for (int i = 0; i < tokens.size(); i++) {
        Object t = tokens.get(i);
        if ((t instanceof String)) {
          String value = (String)t;
          if ((value.equalsIgnoreCase("upload")) || (value.equalsIgnoreCase("uploadall")))
          {
            checkDestinationAttribute(node, validator);

            Node strictAttr = node.getNamedAttribute("strict");
            if (null != strictAttr)
            {
              // The strict attribute is checked only when present, so an absent strict adds no
              // result here.
              RulesCommon.checkBooleanAttribute("fileupload", node, validator, "strict", "error");
            }
            checkAllowedExtensions(node, validator);
          }
        }
      }
    }
  }

  /**
   * Only the first token of allowedExtensions is read; if that token is not text, nothing is
   * checked. Each match of a listed name against a comma-separated item adds its own warning, so
   * ".exe,.asp" gives two.
   */
  private static void checkAllowedExtensions(TagNode node, CFMLSecurityAnalyzerValidator validator)
  {
    Node allowedExtensions = node.getNamedAttribute("allowedExtensions");
    if ((allowedExtensions != null) && ((allowedExtensions instanceof ASTliteral))) {
      Object token = ((ASTliteral)allowedExtensions).tokens.get(0);
      if ((token instanceof String)) {
        String extensions = (String)token;

        String notallowed = "AS,ASP,ASPX,BIN,DMG,CFC,CFM,CFML,CFR,CFSWF,EXE,HBXML,JSP,JSPX,JWS,MXML,PHP,SWC,SWS";

        for (String s : notallowed.split(",")) {
          // Each listed value is matched whole: ".EXE" (any case) is flagged, also within a list
          // such as ".jpg,.exe", while "EXE" with no dot is not.
          for (String e : extensions.split(",")) {
            if (e.trim().toUpperCase().equals("." + s)) {
              validator.collectValidationResult("fileupload", "Allowing such extensions can make your server vulnerable", null, "warning", allowedExtensions);
            }
          }
        }
      }
    }
  }

  /**
   * Requires a destination built from getTempDirectory, and a missing attribute is an error.
   * Otherwise every token is tested, and each failing token adds its own warning through addError.
   * Any literal text token fails. A variable reference passes only when it resolves to a function
   * type named gettempdirectory in any case. A runtime call passes only when its function has that
   * name.
   */
  private static void checkDestinationAttribute(TagNode node, CFMLSecurityAnalyzerValidator validator) {
    String attribute = "destination";
    String functionname = "gettempdirectory";
    Node attrNode = node.getNamedAttribute(attribute);
    if (null == attrNode) {
      validator.collectValidationResult("fileupload", attribute + " " + RB.getString(FileuploadRule.class, "AttribNotSpecified"), null, "error", node);

      validator.collectInvalidValidationResult("fileupload", false, node);
    } else {
      Vector tokens = ((ASTliteral)attrNode).tokens;
      String var = null;
      for (int i = 0; i < tokens.size(); i++) {
        Object t = tokens.get(i);
        // nodetype is reset for each token and stays null for text and runtime-call tokens, so
        // their warnings carry no variable type.
        VariableType nodetype = null;
        if ((t instanceof String))
          addError(validator, attrNode, nodetype);
        else if (((t instanceof ASTsimpleVariableReference)) || ((t instanceof ASTstructureReference))) {
          nodetype = RulesCommon.getVariableReferenceTypeFromNode(t);
          if ((!RulesCommon.isFunctionType(nodetype)) || (!functionname.equals(nodetype.getValue().toLowerCase())))
            addError(validator, attrNode, nodetype);
        }
        else if (((t instanceof ASTruntimeCall)) && 
          (!((ASTruntimeCall)t).getFunctionName().toLowerCase().equals(functionname)))
          addError(validator, attrNode, nodetype);
      }
    }
  }

  /**
   * Pairs a warning that suggests the getTempDirectory() destination with a failed mark for the
   * same node. The message text is built from the resource string plus the suggested attribute.
   */
  private static void addError(CFMLSecurityAnalyzerValidator validator, Node node, VariableType nodetype) {
    validator.collectValidationResult("fileupload", RB.getString(FileuploadRule.class, "UseDestination") + "='#getTempDirectory()#' ", nodetype, "warning", node);

    validator.collectInvalidValidationResult("fileupload", false, node);
  }

  /**
   * Only one argument is checked: index 4, the fifth direct child, for fileUpload, and index 3,
   * the fourth, for fileUploadAll. Calls with fewer children are skipped, as are all other
   * functions.
   */
  public static void validate(ASTfuncparams node, CFMLSecurityAnalyzerValidator validator)
  {
    String functionname = node.getFunctionName().toLowerCase();
    if ((functionname.equalsIgnoreCase("fileupload")) && (node.getDirectChildren().size() > 4)) {
      Node child = node.getDirectChildren().get(4);
      _validateFunctions(child, validator, "fileupload", node);
    }
    if ((functionname.equalsIgnoreCase("fileuploadall")) && (node.getDirectChildren().size() > 3)) {
      Node child = node.getDirectChildren().get(3);
      _validateFunctions(child, validator, "fileuploadall", node);
    }
  }

  /**
   * var collects the argument's value, either from a constant variable reference or from a
   * literal. In a literal, each text token or constant reference overwrites var, so the last one
   * wins. A non-constant reference adds an error at once and leaves var unset.
   */
  private static void _validateFunctions(Node child, CFMLSecurityAnalyzerValidator validator, String func, Node node)
  {
    String var = null;
    VariableType nodetype = null;
    if (((child instanceof ASTsimpleVariableReference)) || ((child instanceof ASTstructureReference))) {
      nodetype = RulesCommon.getVariableReferenceTypeFromNode(child);
      if (nodetype.getType().equals("constant"))
        var = nodetype.getValue();
      else
        validator.collectValidationResult("fileupload", " In " + func + " " + RB.getString(FileuploadRule.class, "StrictParam"), nodetype, "error", child);
    }
    else
    {
      if ((child instanceof ASTliteral)) {
        Vector tokens = ((ASTliteral)child).tokens;
        for (int i = 0; i < tokens.size(); i++) {
          Object t = tokens.get(i);
          if (((t instanceof ASTsimpleVariableReference)) || ((t instanceof ASTstructureReference))) {
            nodetype = RulesCommon.getVariableReferenceTypeFromNode(t);
            if (nodetype.getType().equals("constant"))
              var = nodetype.getValue();
            else {
              validator.collectValidationResult("fileupload", " In " + func + " " + RB.getString(FileuploadRule.class, "StrictParam"), nodetype, "error", child);
            }
          }

          if ((t instanceof String)) {
            var = (String)t;
          }
        }
      }
    }
    // With no value there is nothing more to check. A value that casts to true passes, while
    // "false" adds the error.
    if ((null == var) || (Cast._boolean(var)))
      return;
    validator.collectValidationResult("fileupload", " In " + func + " " + RB.getString(FileuploadRule.class, "StrictParam"), nodetype, "error", child);
  }
}
