/*
 * Static factory helpers that build synthetic nodes: runtime calls, cast operators, literals,
 * page-instance references, statement wrappers and references to static objects. Each new node is
 * attached to a given parent and takes its source tokens from an existing node, so positions point
 * back at the code that caused it.
 */
package coldfusion.compiler;

import coldfusion.runtime.CFPage;

/**
 *  a collection of commonly used AST factory methods.
 */

public class ASTtoolkit implements cfml40TreeConstants {

    static ASTruntimeCall builtin(Node parent, String methodName, Node[] args) {
        // Null arguments are replaced in the caller's own array by null literals, so the call
        // never holds a null child.
        for ( int i = 0; i < args.length; i++ ) {
            if ( args[i] == null ) {
                args[i] = ASTtoolkit.literal( parent, null );
            }
        }
        ASTruntimeCall result = new ASTruntimeCall( parent, methodName, args );
        result.jjtSetParent( parent );

        // The call borrows the parent's start token as its position.
        result.setStartToken( parent.getStartToken() );
        return result;
    }

    static ASToperator cast(Node node, Class type) {
        ASToperator cast = new ASToperator( 226 );

        // The cast takes the wrapped node's parent and then adopts the node as child 0.
        cast.jjtSetParent( node.jjtGetParent() );

        cast.setOperator( node.getStartToken(), 226, type );
        cast.setStartToken( node.getStartToken() );

        // If copying the end token fails, the exception is ignored and the cast keeps only its
        // start token.
        try {
            cast.setEndToken( node.getEndToken() );
        } catch (Exception e) {
        }

        cast.jjtAddChild( node, 0 );
        return cast;
    }

    static ExprNode literal(Node parent, Object value) {
        return new ASTliteral(value, parent);
    }

    /**
     * Return the name of the page instance expression: "parentPage" inside a
     * function, "this" otherwise.
     */
    public static String pageInstanceExpr(Node n) {
        // Inside a function the page is reached through parentPage; at page level it is this.
        if ( n.getFunctionDef() != null ) {
            return "parentPage";
        } else {
            return "this";
        }
    }

    public static ExprNode pageInstanceExpr(Node parent, Node n) {
        ExprNode ref;
        // The reference name follows the same rule, and the reference is typed as CFPage.
        ref = new LocalVariableReference(parent, ASTtoolkit.pageInstanceExpr( n ) );
        ref.setType( CFPage.class );
        return ref;
    }

    /**
     * Provide a "statement context" for a Java Expression
     */
    public static StatementNode statementLevelExpr(ExprNode expr) {
        ASTcfscriptStatement result = new ASTcfscriptStatement( 3 );
        result.setStatementType( 4 );
        // The wrapper takes the expression's parent and holds the expression as its EXPR
        // attribute.
        result.jjtSetParent( expr.jjtGetParent() );
        result.setNamedAttribute( "EXPR", expr );
        return result;
    }

    public static ExprNode staticObject(Node parent, Class clazz) {
        // The translation context returns the name of a field created for this class. The
        // reference points at that field on the generated class and is typed as clazz.
        String fieldName = parent.getTranslationContext().createStaticObject(clazz);
        String className = parent.getTranslationContext().getClassName();
        ExprNode ref = new StaticFieldReference(className, fieldName);
        ref.setStartToken( parent.getStartToken() );
        ref.setEndToken( parent.getEndToken() );
        ref.setType(clazz);
        return ref;
    }

}
