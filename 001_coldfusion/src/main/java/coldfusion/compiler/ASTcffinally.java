/*
 * Finally block node; its accept walks only its children, not the node itself.
 */
package coldfusion.compiler;

public class ASTcffinally
	extends TagNode
{
	ASTcffinally(int id)
	{
		super(id);
	}

	public void accept( JJTreeVisitor cfml ) throws ParseException
	{
		walkChildren( cfml );
	}
}
