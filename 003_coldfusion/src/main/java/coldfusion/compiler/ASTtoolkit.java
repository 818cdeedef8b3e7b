/*
 * Static helpers that build synthetic tree nodes during compilation: built-in calls, casts,
 * literals, page-instance references, statement wrappers and static-field references. Each new
 * node takes its parent and source tokens from the nodes passed in.
 */
package coldfusion.compiler;

public class ASTtoolkit implements cfml40TreeConstants {
    static ASTruntimeCall builtin( Node parent, 
                                   String methodName, 
                                   Node[] args) {
        //Fill in nulls with non-null
        for (int i  = 0; i < args.length; i++) {
            if (args[i] == null) {
                args[i] = literal(parent, null);
            }
        }
        ASTruntimeCall result = new ASTruntimeCall(parent, methodName, args);
        result.jjtSetParent(parent);
        result.setStartToken(parent.getStartToken());
        return result;
    }
    
    static ASToperator cast(ExprNode node, Class type) {
        ASToperator cast = new ASToperator( ASToperator.CAST );
        // The cast takes the node's parent, start token and span, and the node becomes child 0.
        // The cast's type is the requested class, not the child's type.
        cast.jjtSetParent( node.jjtGetParent() );
        cast.setOperator(node.getStartToken(), ASToperator.CAST, type);
        cast.setStartToken(node.getStartToken());
        cast.setEndToken(node.getEndToken());
        cast.jjtAddChild(node, 0);
        return cast;
    }
    
    static ExprNode literal(Node parent, Object value) {
        return new ASTliteral(value, parent);
    }
    
    static Class cfPageClass;
    public static String pageInstanceExpr(Node n) {
        // Inside a function definition the page is reached as parentPage; elsewhere it is this.
        if (n.getFunctionDef() != null) {
            return "parentPage";
        } else {
            return "this";
        }
    }
    
    public static ExprNode pageInstanceExpr(Node parent, Node n) {
        ExprNode ref = new LocalVariableReference(parent, pageInstanceExpr(n));
        ref.setType(cfPageClass==null?(cfPageClass=loadClass("coldfusion.runtime.CFPage")):cfPageClass);
        return ref;
    }

    public static StatementNode statementLevelExpr(ExprNode expr) {
        ASTcfscriptStatement result = 
            new ASTcfscriptStatement( 3 );
        result.setStatementType(4);
        result.jjtSetParent(expr.jjtGetParent());
        result.setNamedAttribute("EXPR", expr);
        return result;
    }

    public static ExprNode staticObject(Node parent, Class clazz ) {
        // The translation context registers a static object for clazz and returns a field name.
        // The reference names that field on the generated class and is typed as clazz.
        String fieldName = parent.getTranslationContext().createStaticObject( clazz );
        String className = parent.getTranslationContext().getClassName();
        ExprNode ref = new StaticFieldReference(className, fieldName);
        ref.setStartToken(parent.getStartToken());
        ref.setEndToken(parent.getEndToken());
        ref.setType(clazz);
        return ref;
    }

    static Class loadClass(String name) {
        Class c;
        try {
            c = Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return c;
    }
}
