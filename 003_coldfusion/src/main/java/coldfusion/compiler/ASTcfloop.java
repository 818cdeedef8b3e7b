/*
 * Loop tag node. Visiting calls the visitor on the node itself, then on each attribute expression
 * in getAttrNames order, skipping null nodes, and finally on its children.
 */
package coldfusion.compiler;

import java.util.Enumeration;

public class ASTcfloop
       extends TagNode
{
	ASTcfloop(int id) {super(id);}

        public void accept(JJTreeVisitor cfml) throws ParseException 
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


}
