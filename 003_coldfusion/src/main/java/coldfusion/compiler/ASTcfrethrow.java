/*
 * Rethrow node. getTryParent climbs to the nearest enclosing catch node and throws
 * CfRethrowException if there is none. It then climbs on to the try node containing that catch and
 * returns it.
 */
package coldfusion.compiler;

public class ASTcfrethrow
       extends TagNode
{
	ASTcfrethrow(int id) {super(id);}

	ASTcftry getTryParent()
	{
		Node node = jjtGetParent();

		while ((node != null) && !(node instanceof ASTcfcatch))
			node = node.jjtGetParent();
		if (node == null)
			throw new CfRethrowException();

		while ((node != null) && !(node instanceof ASTcftry))
			node = node.jjtGetParent();

		if (node == null)
			throw new CompilerInternalException(this);
		
		return (ASTcftry)node;
	}

	public void accept(JJTreeVisitor cfml) throws ParseException 
	{
	}

}
