/*
 * Root node of a parsed page, holding the attributes of the page-level tag. setAttrList stores the
 * attribute list through the superclass and then checks the output, serializable, extends and
 * implements attributes. What is allowed depends on whether the parser reports an interface or a
 * component. accept visits this node before its children, so visitors see the page root first.
 */
package coldfusion.compiler;

import coldfusion.runtime.Cast;

import java.util.Map;

public final class ASTstart extends ASTcftag {

    boolean output; // the value of 'output' attr
    Map factoredNodes;

    ASTstart ( int id ) {
        super( id );
    }

    // adds additional processing of output attr
    void setAttrList ( Token t, ASTexprlist exprList ) {
        // The superclass stores the list first, so getAttrNode and attrMap below see the new
        // attributes.
        super.setAttrList( exprList );
        ExprNode node;
        if ( ( node = getAttrNode( "Output" ) ) != null ) {
            // Interfaces may not carry an Output attribute.
            if ( parser.isInterface() ) {
                InterfaceParseExceptions.throwInvalidOutputAttributeException( t );
            }
            String outputValue = extractToken( node, this.tagName, "Output" ).image;
            // A true output value also pushes a body tag onto the parser, using the tag's token.
            this.output = Cast._boolean( outputValue );

            if ( this.output ) {
                parser.pushBodyTag( t );
            }
        }
        if ( ( node = getAttrNode( "serializable" ) ) != null ) {
            if ( parser.isInterface() ) {
                // In an interface, serializable is rejected with the same exception as Output.
                InterfaceParseExceptions.throwInvalidOutputAttributeException( t );
            }
            String outputValue = extractToken( node, this.tagName, "serializable" ).image;
            // The converted value is discarded; only the conversion itself is performed.
            Cast._boolean( outputValue );
        }

        if ( parser.isInterface() && ( node = getAttrNode( "implements" ) ) != null ) {
            // Interfaces may not declare implements.
            InterfaceParseExceptions.throwInvalidImplementsException( t, parser.translationContext.getPagePath() );
        }

        if ( parser.isInterface() || parser.isComponent() ) {
            if ( ( node = getAttrNode( "extends" ) ) != null ) {
                // The result is not kept; the attribute value is only passed through
                // EvaluateEngine._String.
                EvaluateEngine._String( node );
            } else {
                // Reached when getAttrNode gives no node but attrMap still holds an extends entry.
                // That entry is rejected, naming calledName when set and the tag name otherwise.
                Object temp = attrMap.get( "extends" );

                if ( temp != null ) {
                    if ( calledName != null ) {
                        throw new TagNode.InvalidAttributeValueException( "extends", this.calledName );
                    } else {
                        throw new TagNode.InvalidAttributeValueException( "extends", getTagName() );
                    }
                }
            }
            if ( !parser.isInterface() ) {
                // Only components, not interfaces, can mark the parser as within a client CFC and
                // carry implements.
                if ( CompilerUtil.isClientCFC( this, exprList ) ) {
                    parser.setWithinCFClient( true );
                }

                if ( ( node = getAttrNode( "implements" ) ) != null ) {
                    EvaluateEngine._String( node );
                } else {
                    Object temp = attrMap.get( "implements" );

                    if ( temp != null ) {
                        if ( calledName != null ) {
                            throw new TagNode.InvalidAttributeValueException( "implements",
                                    this.calledName );
                        } else {
                            throw new TagNode.InvalidAttributeValueException( "implements",
                                    getTagName() );
                        }
                    }
                }
            }
        }
    }

    public void accept ( JJTreeVisitor cfml ) throws ParseException {
        cfml.visit( this );
        // Children are walked after this node's own visit.
        this.walkChildren( cfml );
    }

    boolean isComponent () {
        return this.parser.isComponent();
    }

}
