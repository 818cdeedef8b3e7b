/*
 * Exception carrying the non-constant expression node and the line its start token, or an
 * inherited ancestor token, begins on.
 */
package coldfusion.compiler;

public class NonConstantExpressionException
    extends  AbstractParseException
{
    public ExprNode root;
    public int lineNumber = 0;

	public NonConstantExpressionException(ExprNode root) {
        this.root = root;
        if(root.getStartToken() != null)
		    lineNumber = root.getStartToken().beginLine;
	}
}
