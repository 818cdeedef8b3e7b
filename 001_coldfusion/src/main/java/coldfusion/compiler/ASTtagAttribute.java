/*
 * Holds one tag attribute as a name token plus a value node, stored as a named attribute under the
 * attribute's own name. appendAttribute copies that pair into a shared map and rejects a name that
 * is already present.
 */
package coldfusion.compiler;

import java.util.Map;

public final class ASTtagAttribute extends Node {

    ASTtagAttribute(int id) {
        super( id );
    }

    private Token attrName;

    void setName(Token t) {
        // Must be called before the value setters, because they key the value by getName, which
        // reads this token.
        this.attrName = t;
    }

    String getName() {
        return this.attrName.image;
    }

    void setConstantValue(Token attrToken) throws ParseException {

        // The constant text is wrapped as a literal node whose start and end are the same token.
        Node attrValue = new ASTliteral( attrToken.image, this );
        attrValue.setStartToken( attrToken );
        attrValue.setEndToken( attrToken );
        setNamedAttribute( this.getName(), attrValue );
    }

    void setRuntimeValue(Node expr) {
        // The expression is reparented to this attribute before being stored.
        expr.jjtSetParent( this );
        setNamedAttribute(this.getName(), expr);
    }

    void appendAttribute(Map scope) {

        Object prevValue = null;

        Node attrValue = this.getValueNode();

        if ( attrValue != null ) {
            prevValue = scope.put( this.attrName.image, attrValue );
        } else {
            // An attribute without a value still takes a slot in the map, with the marker string
            // "#DEFAULT", so a repeat of the same name is still caught.
            prevValue = scope.put( this.attrName.image, "#DEFAULT" );
        }
        if (prevValue != null) {
            // The map entry has already been overwritten when this throws.
            throw new DuplicateAttributeException( this.attrName.image );
        }

    }

    public Node getValueNode() {
        return getNamedAttribute( getName() );
    }

    public Token getNameToken () {
        return this.attrName;
    }

}
