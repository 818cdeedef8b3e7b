/*
 * Represents the root node of a parsed page and checks its top-level attributes as they are
 * attached. setAttrList stores the attribute list, reads Output into the output field, and
 * enforces interface and component rules for serializable, implements and extends by throwing
 * parse exceptions. accept visits this node and then walks its children.
 */
package coldfusion.compiler;

import coldfusion.runtime.Cast;

import java.util.Map;

public final
class ASTstart extends ASTcftag
{

    //~ Instance fields

    /**
     * Value of the Output attribute.
     */
    boolean output;
    Map factoredNodes;

    //~ Constructors

    ASTstart(int id)
    {
        super(id);
    }

    //~ Methods

    void setAttrList(Token t, ASTexprlist attrList)
    {
        super.setAttrList(attrList);

        ExprNode node;

        // When Output is given, interface pages reject it; otherwise its token text is converted
        // to a boolean, and a true value pushes this tag onto the parser as a body tag.
        if ((node=getAttrNode("Output")) != null)
        {
            if( parser.isInterface() )
                InterfaceParseExceptions.throwInvalidOutputAttributeException( t );

            String outputValue = extractToken(node, tagName, "Output").image;
            
            output = Cast._boolean(outputValue);
            if (output)
                parser.pushBodyTag(t);
        }   
        // serializable is only checked for convertibility to boolean and the result is discarded;
        // interface pages reject it through the same exception used for Output.
        if ((node=getAttrNode("serializable")) != null)
        {

            if( parser.isInterface() )
                InterfaceParseExceptions.throwInvalidOutputAttributeException( t );
            // validate serializable attribute and don't care what it is set to.
            String outputValue = extractToken(node, tagName, "serializable").image;
            Cast._boolean(outputValue);
        }   
        if (parser.isInterface() && ((node = getAttrNode("implements")) != null))
        {
            InterfaceParseExceptions.throwInvalidImplementsException( t,
                                                                        parser.translationContext.getPagePath() );
        }
        // For interfaces and components, an extends or implements value must be evaluated at
        // compile time by EvaluateEngine, which throws when it meets a variable reference or
        // another node it cannot fold.
        if( parser.isInterface() || parser.isComponent()) {
             if( ((node = getAttrNode("extends")) != null)) {
                    EvaluateEngine._String(node);
             }
             else {
                 // The attribute is in attrMap but has no expression node, so it is rejected,
                 // naming calledName when set and the tag name otherwise.
                 Object temp = attrMap.get("extends");
                 if(temp != null) {
                    if( calledName != null ) {
                       throw new TagNode.InvalidAttributeValueException("extends",calledName);
                    }
                    throw new TagNode.InvalidAttributeValueException("extends",getTagName());
                 }
             }
             // Interfaces stop here because implements was already rejected for them above.
             if(parser.isInterface()) return;
             if( ((node = getAttrNode("implements")) != null)) {
                    EvaluateEngine._String(node);
             }
             else {
                 Object temp = attrMap.get("implements");
                 if(temp != null) {
                    if( calledName != null ) {
                       throw new TagNode.InvalidAttributeValueException("implements",calledName);
                    }
                    throw new TagNode.InvalidAttributeValueException("implements",getTagName());
                 }
             }    
         }
    }

    public void accept(JJTreeVisitor cfml) throws ParseException
    {
        cfml.visit(this);

        walkChildren(cfml);
    }

    boolean isComponent()
    {
        return parser.isComponent();
    }

}
