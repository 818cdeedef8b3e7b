/*
 * Statement node with an empty visitor hook, so visitors see neither it nor its children.
 */
package coldfusion.compiler;

public class ASTcfbreak
       extends StatementNode
{
	public ASTcfbreak(int id) {super(id);}

	public void accept(JJTreeVisitor cfml) throws ParseException
	{
	}


}
