package coldfusion.compiler;

/**
 * Dummy class.  Just for syntactic completeness.  Don't generate code.
 */
public class ASTcffinally 
       extends StatementNode
{
	ASTcffinally (int id) {super(id);}

	/**
	 * Children are never visited, so no code comes from a finally node.
	 */
	public void accept(JJTreeVisitor cfml) throws ParseException
	{
	}
}
