package coldfusion.securityanalyzer.rules;

import coldfusion.compiler.ASTliteral;
import coldfusion.compiler.ASTpcdata;
import coldfusion.compiler.ASTruntimeCall;
import coldfusion.compiler.Node;
import coldfusion.compiler.TagNode;
import coldfusion.securityanalyzer.CFMLSecurityAnalyzerValidator;
import coldfusion.securityanalyzer.SecurityAnalyzerConstants;

import java.util.List;

/**
 * Flags forms that carry no CSRF token: a cfform, or a plain HTML form in the page text, with no
 * call of the token function (CSRFGenerateToken) inside it, so the request it sends cannot be
 * checked with CSRFVerifyToken.
 */
public class CSRFRule
{
  /**
   * Only cfform tags are looked at. A token call anywhere under the tag, in its attributes too,
   * marks the form as passing. Otherwise the form gets a warning and is marked as failing.
   */
  public static void validate(TagNode node, CFMLSecurityAnalyzerValidator validator)
  {
    if (!SecurityAnalyzerConstants.CFFORM.equalsIgnoreCase(node.getTagName()))
      return;
    if (callsTokenFunction(node)) {
      validator.collectInvalidValidationResult(SecurityAnalyzerConstants.CSRFKEY, true, node);
      return;
    }
    validator.collectValidationResult(SecurityAnalyzerConstants.CSRFKEY, SecurityAnalyzerConstants.CSRFSTARTMESSAGE, null, "warning", node);
    validator.collectInvalidValidationResult(SecurityAnalyzerConstants.CSRFKEY, false, node);
  }

  public static void validate(ASTpcdata node, CFMLSecurityAnalyzerValidator validator)
  {
    // Lower-cased so that "<FORM" and "<Form" match as well.
    String text = node.buffer.toString().toLowerCase();
    if (!text.contains("<form"))
      return;
    // The form's fields are the nodes beside its opening text, as GetvspostRule reads them: text
    // naming the token function, or an expression that calls it.
    String tokenFunction = SecurityAnalyzerConstants.CSRFMETHOD.toLowerCase();
    // The siblings include this text node itself, so a token named in the same text also counts.
    List<Node> siblings = node.jjtGetParent().getDirectChildren();
    for (Node sibling : siblings) {
      if (sibling instanceof ASTpcdata) {
        if (((ASTpcdata)sibling).buffer.toString().toLowerCase().contains(tokenFunction)) {
          validator.collectInvalidValidationResult(SecurityAnalyzerConstants.CSRFKEY, true, node);
          return;
        }
      }
      else if (callsTokenFunction(sibling)) {
        validator.collectInvalidValidationResult(SecurityAnalyzerConstants.CSRFKEY, true, node);
        return;
      }
    }
    validator.collectValidationResult(SecurityAnalyzerConstants.CSRFKEY, SecurityAnalyzerConstants.CSRFSTARTMESSAGE, null, "warning", node, false);
    validator.collectInvalidValidationResult(SecurityAnalyzerConstants.CSRFKEY, false, node);
  }

  /** Whether the node or anything under it (attributes and literal parts too) calls CSRFGenerateToken. */
  private static boolean callsTokenFunction(Object n)
  {
    if (n instanceof ASTruntimeCall) {
      String name = ((ASTruntimeCall)n).getFunctionName();
      // Leading underscores are stripped and case is ignored: "__csrfgeneratetoken" matches too.
      if ((name != null) && (name.replaceFirst("^_+", "").equalsIgnoreCase(SecurityAnalyzerConstants.CSRFMETHOD)))
        return true;
    }
    // The literal's tokens need not be Nodes, which is why the method takes an Object.
    if (n instanceof ASTliteral) {
      for (Object t : ((ASTliteral)n).tokens) {
        if (callsTokenFunction(t))
          return true;
      }
    }
    // A literal that is also a Node is searched in both ways.
    if (n instanceof Node) {
      for (Node child : ((Node)n).getAllChildren()) {
        if (callsTokenFunction(child))
          return true;
      }
    }
    return false;
  }
}
