/*
 * Loop tag node. accept visits the node itself, then each attribute expression, then the children,
 * recording the label along the way.
 */
package coldfusion.compiler;

import java.util.Enumeration;

public class ASTcfloop
    extends TagNode
{
    private String label;

    ASTcfloop(int id)
    {
        super(id);
    }

    public void accept( JJTreeVisitor cfml ) throws ParseException
    {
        cfml.visit(this);

        Enumeration attrNames = getAttrNames();
        ExprNode node = null;
        String attrName;

        while (attrNames.hasMoreElements())
        {
            attrName = attrNames.nextElement().toString();

            // The label name is matched case-insensitively, and only a literal with at least one
            // token sets the label. Otherwise getLabel returns null, as it does before accept
            // runs.
            if (attrName.equalsIgnoreCase("label") && getNamedAttribute(attrName) instanceof ASTliteral && ((ASTliteral)getNamedAttribute(attrName)).tokens.size() > 0)
            {
                label = ((ASTliteral)getNamedAttribute(attrName)).tokens.get(0).toString();
            }

            node = getAttrNode(attrName);
            if (node != null)
            {
                node.accept(cfml);

            }
        }
        walkChildren(cfml);
    }

    public String getLabel()
    {
        return label;
    }
}
