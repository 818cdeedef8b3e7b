/*
 * Parse exception that records the expression text and the type it could not be cast to.
 */
package coldfusion.compiler;

public class CannotCastExpressionException extends AbstractParseException {

  public Class type;
  public String expression;


  CannotCastExpressionException(String expression, Class type) {
    this.expression = expression;
    this.type = type;
  }
}
