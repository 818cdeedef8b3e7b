/*
 * Catch block node. getVarname resolves the variable that receives the exception: an explicit
 * setVarname value first, then the evaluated NAME attribute, else "CFCATCH". The result is cached
 * in varName, so later calls reuse it. accept walks only the children.
 */
package coldfusion.compiler;

final class ASTcfcatch
	extends TagNode
{
	private static String cfCatch = "CFCATCH";

	String varName = null;
	String exceptionType = null;

	public ASTcfcatch(int id)
	{
		super(id);
	}

	public void setVarname(Token t)
	{
		this.varName = t.image;
	}

	public String getVarname()
	{
		ExprNode exceptionExpr;

		if (varName != null)
			return varName;
		else if (getAttrNode("NAME") != null)
		{
			exceptionExpr = getAttrNode("NAME");
			varName = EvaluateEngine._String(exceptionExpr);
		} else
			varName = cfCatch;

		return varName;
	}

	public void setCatchtype(String catchType)
	{
		this.exceptionType = catchType;
	}

	public void accept( JJTreeVisitor cfml ) throws ParseException
	{
       walkChildren(cfml);
	}
}
