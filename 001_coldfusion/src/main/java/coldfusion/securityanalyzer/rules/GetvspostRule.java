/*
 * Flags forms that send data by GET, for both cfform tags and plain HTML text. The tag check reads
 * the tokens of the method attribute. The text check scans the raw text siblings that share a
 * parent with a node containing "<form". Each finding is a warning collected on the shared
 * validator under the "getvspost" key.
 */
package coldfusion.securityanalyzer.rules;

import coldfusion.compiler.ASTliteral;
import coldfusion.compiler.ASTpcdata;
import coldfusion.compiler.ASTsimpleVariableReference;
import coldfusion.compiler.ASTstructureReference;
import coldfusion.compiler.Node;
import coldfusion.compiler.TagNode;
import coldfusion.securityanalyzer.CFMLSecurityAnalyzerValidator;
import coldfusion.util.RB;

import java.util.List;
import java.util.Vector;

public class GetvspostRule
{
  public static void validate(TagNode node, CFMLSecurityAnalyzerValidator validator)
  {
    String tagname = node.getTagName();
    if ("cfform".equalsIgnoreCase(tagname)) {
      Node attr = node.getNamedAttribute("method");
      // A cfform without a method attribute adds no result.
      if (null == attr)
        return;
      Vector tokens = ((ASTliteral)attr).tokens;
      // var is kept across tokens, so once it is set, every later token repeats the get-or-other
      // decision and adds another result. A non-constant reference adds a "not determined" warning
      // and leaves var as it was.
      String var = null;
      for (int i = 0; i < tokens.size(); i++) {
        Object t = tokens.get(i);
        if (((t instanceof ASTsimpleVariableReference)) || ((t instanceof ASTstructureReference))) {
          VariableType nodetype = RulesCommon.getVariableReferenceTypeFromNode(t);
          if (nodetype.getType().equals("constant"))
            var = nodetype.getValue();
          else {
            validator.collectValidationResult("getvspost", RB.getString(GetvspostRule.class, "AttribNotDetermined"), null, "warning", node);

            validator.collectInvalidValidationResult("getvspost", false, node);
          }
        }

        if ((t instanceof String)) {
          var = (String)t;
        }
        // For example, method="get" in any case gives a warning and a failed mark, while
        // method="post" gives a passed mark.
        if (null != var)
          if (var.equalsIgnoreCase("get")) {
            validator.collectValidationResult("getvspost", RB.getString(GetvspostRule.class, "AttribVal.Get"), null, "warning", node);

            validator.collectInvalidValidationResult("getvspost", false, node);
          }
          else {
            validator.collectInvalidValidationResult("getvspost", true, node);
          }
      }
    }
  }

  public static void validate(ASTpcdata node, CFMLSecurityAnalyzerValidator validator)
  {
    // siblings includes this node itself, since the list is read from the parent's children.
    List<Node> siblings = node.jjtGetParent().getDirectChildren();

    String text = node.buffer.toString().toLowerCase().trim().toLowerCase();
    if (text.contains("<form"))
    {
      boolean vulnerable = false;
      for (Node sibling : siblings) {
        if (!(sibling instanceof ASTpcdata))
          continue;
        String siblingText = ((ASTpcdata)sibling).buffer.toString().toLowerCase().trim();

        // Only a quoted get counts, in double or single quotes. The attribute name is not checked,
        // so any quoted "get" in a sibling's text triggers the warning.
        if ((siblingText.contains("\"get\"")) || (siblingText.contains("'get'"))) {
          vulnerable = true;
          break;
        }
      }
      if (vulnerable)
      {
        validator.collectValidationResult("getvspost", RB.getString(GetvspostRule.class, "AttribVal.Get"), null, "warning", node, false);
      }

    }

    // A plain HTML form without any method attribute defaults to GET
    if (text.contains("<form"))
    {
      boolean vulnerable = true;
      for (Node sibling : siblings)
      {
        if (!(sibling instanceof ASTpcdata))
          continue;
        String siblingText = ((ASTpcdata)sibling).buffer.toString().toLowerCase().trim();

        // Any occurrence of "method" in sibling text counts and suppresses this warning. Both
        // warnings can fire for one node when a quoted get appears with no "method" text.
        if (siblingText.contains("method")) {
          vulnerable = false;
          break;
        }
      }
      if (vulnerable)
        validator.collectValidationResult("getvspost", RB.getString(GetvspostRule.class, "DefaultAttrib.Get"), null, "warning", node, false);
    }
  }
}
