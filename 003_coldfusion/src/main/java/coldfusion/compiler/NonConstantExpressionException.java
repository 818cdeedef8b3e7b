package coldfusion.compiler;

/**
 * Thrown when an expression cannot be evaluated to a constant value.
 */
public class NonConstantExpressionException extends AbstractParseException {
  /**
   * The node from which the tree walk aborted 
   */
  public ExprNode root;
  
  /**
   * Build an exception thrown to indicate that an expression
   * node does not have a static value.
   * @param root -- the node that couldn't be translated to a constant value
   */
  public NonConstantExpressionException(ExprNode root) {
    // Keeps the node where evaluation to a constant failed.
    this.root = root;
  }
}
