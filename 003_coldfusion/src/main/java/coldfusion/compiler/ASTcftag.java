/*
 * Generic tag node. Visiting visits the node, then each non-null attribute expression, then the
 * children. Any ParseException raised on the way is rethrown through setStartLocation.
 */
package coldfusion.compiler;

import java.util.Enumeration;

public class ASTcftag
       extends TagNode
{

	ASTcftag(int id) {super(id);}

	public void accept(JJTreeVisitor cfml) throws ParseException 
	{
		try 
		{
		   cfml.visit(this);

		   Enumeration attrNames = getAttrNames();
		   ExprNode node=null;
		   while (attrNames.hasMoreElements())
		   {
			   String attrName = attrNames.nextElement().toString();
			   node = getAttrNode(attrName);
			   if (node !=null)
					node.accept(cfml);
		   }
		   walkChildren(cfml);
		}
		catch (ParseException pex)
		{
   			throw setStartLocation(pex);
		}
	}


}
