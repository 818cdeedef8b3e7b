/*
 * Switch node that stores its controlling expression as the EXPRESSION attribute, which
 * getSwitchexpression fetches as required. Visiting visits the node and then its case children. It
 * also carries flags, a lookup table name and a nested exception for duplicate default cases.
 */
package coldfusion.compiler;

public class ASTcfswitch
       extends TagNode
{
	boolean isCFSWITCH = false;

	String lookupTableName;
	boolean emittedDefault = false;

	public ASTcfswitch(int id) {super(id);}




	void setCFSWITCH(boolean b)
	{
		isCFSWITCH = b;
	}

	void setSwitchexpression(ExprNode expr)
	{
                putAttrNode("EXPRESSION", expr);
                expr.jjtSetParent(this);
	}

	ExprNode getSwitchexpression() throws ParseException
	{
		return getRequiredAttrNode("EXPRESSION");
	}

	String getLookupTableName()
	{
		return lookupTableName;
	}



        public void accept(JJTreeVisitor cfml) throws ParseException
        {
		cfml.visit(this);
        	walkChildren(cfml);
	}

	public static class DuplicateDefaultCaseException
                extends AbstractParseException
	{
		DuplicateDefaultCaseException()
		{
		}
	}



}
