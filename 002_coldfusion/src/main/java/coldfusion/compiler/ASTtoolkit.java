/*
 * Provides static helpers that build AST nodes for generated code: runtime calls, casts, literals,
 * page references, expression statements and static-field references. Each new node is attached to
 * a parent or takes the source node's tokens so it fits into the existing tree.
 */
package coldfusion.compiler;

import coldfusion.runtime.CFPage;

public
class ASTtoolkit implements cfml40TreeConstants
{

/*************************************************************************
 *
 * Builtin operations
 *
 *************************************************************************/
    static ASTruntimeCall builtin(Node parent, String methodName,
                                 Node[] args)
    {
        // Null arguments are replaced in place with null literals, so the caller's array is
        // changed and the call never holds a null child.
        for (int i=0; i < args.length; i++)
        {
            if (args[i] == null)
                args[i] = literal(parent, null);
        }
        ASTruntimeCall result = new ASTruntimeCall(parent, methodName, args);
        result.jjtSetParent(parent);
        result.setStartToken(parent.getStartToken());
        return(result);
    }


    static ASToperator cast(ExprNode node, Class type)
    {
        // The cast takes the wrapped node's parent and token span and holds that node as child 0.
        ASToperator cast = new ASToperator(226);
        cast.jjtSetParent(node.jjtGetParent());
        cast.setOperator(node.getStartToken(), 226, type);
        cast.setStartToken(node.getStartToken());
        cast.setEndToken(node.getEndToken());
        cast.jjtAddChild(node, 0);
        return(cast);
    }

    static ExprNode literal(Node parent, Object value)
    {
        return(new ASTliteral(value, parent));
    }


    public static String pageInstanceExpr(Node n)
    {
        // Code inside a function definition reaches the page through parentPage; page-level code
        // uses this.
        if (n.getFunctionDef() != null)
            return "parentPage";
        else
            return "this";
    }

    public static ExprNode pageInstanceExpr(Node parent, Node n)
    {
        ExprNode ref = new LocalVariableReference(parent, ASTtoolkit.pageInstanceExpr(n));
        ref.setType(CFPage.class);
        return(ref);
    }

/**
 * Turn an expression into a statement
 */
    public static StatementNode statementLevelExpr(ExprNode expr)
    {
        ASTcfscriptStatement result =
            new ASTcfscriptStatement(3);
        // EvaluateEngine.parseCFMLExpr accepts only statements of this type and reads their EXPR
        // attribute, so the two must stay in step.
        result.setStatementType(4);
        result.jjtSetParent(expr.jjtGetParent());
        result.setNamedAttribute("EXPR", expr);
        return(result);
    }

    public static ExprNode staticObject(Node parent, Class clazz)
    {
        // Registers a static object of clazz with the translation context and refers to it as a
        // static field of the generated class.
        String fieldName =
            parent.getTranslationContext().createStaticObject(clazz);
        String className = parent.getTranslationContext().getClassName();
        ExprNode ref = new StaticFieldReference(className, fieldName);
        ref.setStartToken(parent.getStartToken());
        ref.setEndToken(parent.getEndToken());
        ref.setType(clazz);
        return(ref);
    }
}
