/*
 * Break statement node with an optional label; its accept is empty, so visitors never enter it.
 */
package coldfusion.compiler;

public class ASTcfbreak
	extends StatementNode
{
	private String label;
	
	public ASTcfbreak(int id)
	{
		super(id);
	}

	public void accept( JJTreeVisitor v ) throws ParseException
	{
		;
	}

	public void setLabel(String value) 
	{
		label = value;
	}
	
	public String getLabel() 
	{
		return label;	
	}
}
// end of ASTcfbreak
