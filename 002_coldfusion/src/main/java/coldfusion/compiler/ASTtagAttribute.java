/*
 * Holds one tag attribute's name token and value expression and copies them into an attribute map,
 * rejecting repeated names.
 */
package coldfusion.compiler;

import java.util.Map;

/**
 * AST node for tag attribute definitions.
 */
public final
class ASTtagAttribute extends Node
{

    //~ Instance fields

    private Token attrName;

    private ExprNode attrValue=null;

    //~ Constructors

    ASTtagAttribute(int id)
    {
        super(id);
    }

    //~ Methods

    void setName(Token t)
    {
        attrName = t;
    }

    String getName()
    {
        return(attrName.image);
    }

    void setConstantValue(Token attrToken)
        throws ParseException
    {
        attrValue = new ASTliteral(attrToken.image, this);

        attrValue.setStartToken(attrToken);
        attrValue.setEndToken(attrToken);
    }

    void setRuntimeValue(ExprNode expr)
    {
        attrValue = expr;
        // The expression is reparented to this attribute so later parent lookups reach it.
        expr.jjtSetParent(this);
    }

    void appendAttribute(Map scope)
    {
        Object           prevValue=null;

        if (attrValue != null)
        {
            prevValue = scope.put(attrName.image, attrValue);
        }
        else
        {
            // An attribute with no value is stored with the marker string #DEFAULT so its presence
            // still counts.
            prevValue = scope.put(attrName.image, "#DEFAULT");
        }

        // Map.put returns the earlier value under the same key, so a second attribute with the
        // same name throws DuplicateAttributeException.
        if (prevValue != null)
        {
            throw new DuplicateAttributeException(attrName.image);
        }
    }

    public ExprNode getValueNode()
    {
        return this.attrValue;
    }
}
