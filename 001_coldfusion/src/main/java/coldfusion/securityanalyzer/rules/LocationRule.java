/*
 * Checks the addtoken attribute of cflocation tags and reports under the "cflocationvalidations"
 * key. A missing or undeterminable value gives a warning, and a value that casts to true gives an
 * error. Any other determined value is marked as passed.
 */
package coldfusion.securityanalyzer.rules;

import coldfusion.compiler.ASTliteral;
import coldfusion.compiler.ASTsimpleVariableReference;
import coldfusion.compiler.ASTstructureReference;
import coldfusion.compiler.Node;
import coldfusion.compiler.TagNode;
import coldfusion.runtime.Cast;
import coldfusion.securityanalyzer.CFMLSecurityAnalyzerValidator;
import coldfusion.util.RB;

import java.util.Vector;

public class LocationRule
{
  public static void validate(TagNode node, CFMLSecurityAnalyzerValidator validator)
  {
    String tagname = node.getTagName();
    if ("cflocation".equalsIgnoreCase(tagname))
      checkLocationAttribute(node, validator, "addtoken");
  }

  private static void checkLocationAttribute(TagNode node, CFMLSecurityAnalyzerValidator validator, String attribute)
  {
    Node attrNode = node.getNamedAttribute(attribute);
    // Without addtoken a warning and a failed mark are added; the message key refers to the
    // default.
    if (null == attrNode) {
      validator.collectValidationResult("cflocationvalidations", attribute + " " + RB.getString(LocationRule.class, "NotSpecified.DefaultAddToken"), null, "warning", node);

      validator.collectInvalidValidationResult("cflocationvalidations", false, node);
    } else {
      Vector tokens = ((ASTliteral)attrNode).tokens;
      String var = null;
      // var persists across tokens, so after the first determined value each later token repeats
      // the verdict. nodetype is reset per token, so results for text tokens carry none.
      for (int i = 0; i < tokens.size(); i++) {
        Object t = tokens.get(i);
        VariableType nodetype = null;
        if (((t instanceof ASTsimpleVariableReference)) || ((t instanceof ASTstructureReference))) {
          nodetype = RulesCommon.getVariableReferenceTypeFromNode(t);
          if (nodetype.getType().equals("constant"))
            var = nodetype.getValue();
          else {
            validator.collectValidationResult("cflocationvalidations", attribute + " " + RB.getString(LocationRule.class, "NotDetermined.DefaultAddToken"), nodetype, "warning", attrNode);

            validator.collectInvalidValidationResult("cflocationvalidations", false, attrNode);
          }
        }

        if ((t instanceof String)) {
          var = (String)t;
        }
        if (null != var)
          if (Cast._boolean(var)) {
            validator.collectValidationResult("cflocationvalidations", attribute + " " + RB.getString(LocationRule.class, "AttribTrue"), nodetype, "error", attrNode);

            validator.collectInvalidValidationResult("cflocationvalidations", false, attrNode);
          }
          else {
            validator.collectInvalidValidationResult("cflocationvalidations", true, attrNode);
          }
      }
    }
  }
}
