/*
 * Holds one tag attribute: its name token and a value node. The value is either a literal built
 * from a token or an expression reparented under this attribute.
 */
package coldfusion.compiler;

import java.util.Map;

final public class ASTtagAttribute extends Node {
    private Token attrName;
    private ExprNode attrValue = null;

    ASTtagAttribute(int id) { super(id); }
    
    void setName(Token t) {
        attrName = t;
    }
    
    String getName() {
        return attrName.image;
    }

    void setConstantValue(Token attrToken) throws ParseException {
        attrValue = new ASTliteral(attrToken.image, this);
        attrValue.setStartToken(attrToken);
        attrValue.setEndToken(attrToken);
    }
    
    void setRuntimeValue(ExprNode expr) {
        this.attrValue = expr;
        expr.jjtSetParent(this);
    }
    
    void appendAttribute(Map scope) {
        Object prevValue = null;
        if (attrValue != null) {
            prevValue = scope.put(attrName.image, attrValue);
        }else{
            // An attribute without a value is stored as the marker "#DEFAULT", so it still counts
            // for duplicate detection.
            prevValue = scope.put(attrName.image,"#DEFAULT");
        }

        // put returns any previous entry, so a repeated key throws; the map has already been
        // overwritten by then.
        if (prevValue != null) {
            throw new DuplicateAttributeException(attrName.image);
        }
    }
    
    ExprNode getValueNode() {
        return attrValue;
    }
}
