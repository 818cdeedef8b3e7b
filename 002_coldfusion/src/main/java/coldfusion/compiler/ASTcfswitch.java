/*
 * Parse-tree node for a switch that holds the switch expression as its EXPRESSION attribute node
 * and keeps some code-generation state; accept visits the node before its children.
 */
package coldfusion.compiler;

public class ASTcfswitch extends TagNode {

    boolean isCFSWITCH = false;

    public ASTcfswitch(int id) {
        super(id);
    }

    void setCFSWITCH(boolean isCFSWITCH) {
        this.isCFSWITCH = isCFSWITCH;


    }

    /**
     * Stores the expression and makes this node its parent; getSwitchexpression reads it back as a
     * required attribute.
     */
    void setSwitchexpression(ExprNode switchexpr) {
        putAttrNode("EXPRESSION", switchexpr);
        switchexpr.jjtSetParent(this);
    }

    ExprNode getSwitchexpression() throws ParseException {
        return getRequiredAttrNode("EXPRESSION");
    }

    String lookupTableName;

    String getLookupTableName() {
        return lookupTableName;
    }



    boolean emittedDefault = false;

    public void accept(JJTreeVisitor cfml)
            throws ParseException {

        cfml.visit(this);
        walkChildren(cfml);
    }

    public static class DuplicateDefaultCaseException extends AbstractParseException {

        DuplicateDefaultCaseException() {
        }
    }
}
