/*
 * Restricts a parsed page to a narrow subset of CFML and throws at the first node it rejects.
 * Rejected nodes are tags outside four named ones, function definitions directly under the root,
 * parameter lists, simple variable references, runtime calls, operators and cfscript statements.
 * Each check throws UnsupportedTagException carrying the offending node's start token, so no
 * errors are collected past the first.
 */
package coldfusion.compiler.validation;

import coldfusion.compiler.ASTcfscriptStatement;
import coldfusion.compiler.ASTfuncparams;
import coldfusion.compiler.ASTfunctionDefinition;
import coldfusion.compiler.ASToperator;
import coldfusion.compiler.ASTruntimeCall;
import coldfusion.compiler.ASTsimpleVariableReference;
import coldfusion.compiler.ASTstart;
import coldfusion.compiler.JJTreeVisitor;
import coldfusion.compiler.Node;
import coldfusion.compiler.ParseException;
import coldfusion.compiler.TagNode;
import coldfusion.compiler.Token;

import java.util.HashSet;
import java.util.Set;

public class CFBeanValidator extends JJTreeVisitor {

  /**
   * Holds uppercase tag names. visit(TagNode) uppercases the name before lookup, so matching
   * ignores case.
   */
  private static Set allowedTagSet = new HashSet();

  static {
    allowedTagSet.add("CFPROPERTY");
    allowedTagSet.add("CFSCRIPT");
    allowedTagSet.add("CFCOMPONENT");
    allowedTagSet.add("CFPROCESSINGDIRECTIVE");
  }

  public void visit( TagNode tagNode ) {
    String tagName = tagNode.getTagName().toUpperCase();
    if (!allowedTagSet.contains(tagName))
      throw new UnsupportedTagException(tagNode.getStartToken());
  }

  public void visit(ASTstart root) {

    // This loop inspects only the direct children of the root.
    int childcount = root.jjtGetNumChildren();

    //function definitions are not allowed at the root level
    for (int i = 0; i < childcount; i ++) {
      Node node = root.jjtGetChild(i);
      if (node instanceof ASTfunctionDefinition) {
        throw new UnsupportedTagException(node.getStartToken());
      }
    }
  }

  public void visit (ASTfuncparams params) {
    throw new UnsupportedTagException(params.getStartToken());
  }

  public void visit(ASTsimpleVariableReference vairable) {
    throw new UnsupportedTagException(vairable.getStartToken());
  }

  public void visit(ASTruntimeCall call) {
    throw new UnsupportedTagException(call.getStartToken());
  }

  public void visit (ASToperator op) {
    throw new UnsupportedTagException(op.getStartToken());
  }

  public void visit (ASTcfscriptStatement cfscript) {
    throw new UnsupportedTagException(cfscript.getStartToken());
  }

  /**
   * The constructor is protected, so only this package or subclasses create these. The token gives
   * the error location.
   */
  public static class UnsupportedTagException extends ParseException {

    protected UnsupportedTagException(Token errorToken) {
      super(errorToken);
    }
  }
}
