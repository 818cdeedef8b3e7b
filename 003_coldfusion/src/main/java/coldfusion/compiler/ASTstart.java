/*
 * Root tag node of a template. When an Output attribute is present, its token is parsed as a
 * boolean, and if true, the given token is pushed as a body tag on the parser. Having any
 * attribute list marks the template as a component.
 */
package coldfusion.compiler;

import coldfusion.runtime.Cast;

import java.util.Map;

final public class ASTstart extends TagNode {

    boolean output;
    Map factoredNodes;

    ASTstart( int id ) {
        super(id);
    }

    void setAttrList(Token t, ASTexprlist e) {
        super.setAttrList(e);
        ExprNode node;
        if ((node = getAttrNode("Output")) != null) {
            String outputValue = (StatementNode.extractToken(node)).image;
            this.output = Cast._boolean(outputValue);
            if (this.output) {
                parser.pushBodyTag(t);
            }
        }
    }
    
    public void accept(JJTreeVisitor cfml) throws ParseException {
        cfml.visit(this);
        walkChildren(cfml);
    }

    boolean isComponent() {
        return attrList != null;
    }
}
