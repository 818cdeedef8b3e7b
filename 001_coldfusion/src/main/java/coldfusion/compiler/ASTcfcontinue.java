/*
 * Continue statement node; its accept is empty, so visitors never descend into it.
 */
package coldfusion.compiler;

public class ASTcfcontinue
	extends StatementNode
{
	public ASTcfcontinue(int id)
	{
		super(id);
	}

	public void accept( JJTreeVisitor cfml ) throws ParseException
	{
		;
	}
}
