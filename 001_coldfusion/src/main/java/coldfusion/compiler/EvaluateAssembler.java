/*
 * Generates bytecode for a class implementing EvaluateFunction whose evaluate(page, value) method
 * runs one cfscript statement or assignment. The constructor starts the class and opens that
 * method. Each assemble method then emits the body under compileLock and returns the class bytes.
 */
package coldfusion.compiler;

import java.io.IOException;
import java.lang.reflect.Method;

public class EvaluateAssembler extends ExprAssembler
{
    String className;
    static Class EvaluateFunctionClass = coldfusion.compiler.EvaluateFunction.class;
	/**
	 * Looked up once when the class loads; these parameter types fix the generated method's
	 * signature.
	 */
	static Method evaluate =
		getDeclaredMethod( EvaluateFunctionClass, "evaluate", new Class[]
		{ CFPageClass, ObjectClass } );
    public EvaluateAssembler(String className)
	{
        this.className = className;
        startClass(className, ObjectClass,
            new Class[] { EvaluateFunctionClass }, "<generated>");

        // The parameter names must match the findLocal lookups that follow.
        implementMethod(evaluate, new String[] { "page", "value" });
        pageVar = findLocal("page");
        valueVar = findLocal("value");
    }

    byte[] assembleStatement(ASTcfscriptStatement statement) throws IOException
	{
        // Code emission is serialized on the shared compileLock.
        synchronized (compileLock)
		{
            // An expression statement returns its value as Object.
            if(statement.getStatementType() == ASTcfscriptStatement.EXPRESSION)
			{
                cast(statement.getExpression("EXPR"), ObjectClass);
                areturn();
            } else
            if(statement.getStatementType() == ASTcfscriptStatement.ASSIGNMENT)
			{
                // The assigned value is kept in valueVar and returned, so x = 5 evaluates to 5.
                cast(statement.getExpression("RVAL"), ObjectClass);
                store(valueVar);
                assignStatement(statement.getExpression("LVAL"));
                load(valueVar);
                areturn();
            } else
            if(statement.getStatementType() == ASTcfscriptStatement.ARRAY_STRUCT_IMPLICIT_INITIALIZER)
			{
                // an array or struct literal made into statements: the value is the first one's target
                assignStatements(statement);
                cast(((ASTcfscriptStatement)statement.children[0]).getExpression("LVAL"), ObjectClass);
                areturn();
            }
            // Any other statement type emits no body before the bytes are taken.
            return getBytes();
        }
    }

    /**
     * Recurses through nested initializers, storing each leaf's right side in valueVar and
     * assigning it to its left side, in child order.
     */
    private void assignStatements(ASTcfscriptStatement statement)
    {
        if (statement.getStatementType() == ASTcfscriptStatement.ARRAY_STRUCT_IMPLICIT_INITIALIZER) {
            for (int i = 0; i < statement.children.length; i++)
                assignStatements((ASTcfscriptStatement)statement.children[i]);
            return;
        }
        cast(statement.getExpression("RVAL"), ObjectClass);
        store(valueVar);
        assignStatement(statement.getExpression("LVAL"));
    }

    /**
     * Assigns the value argument of evaluate to lval and returns it; the value comes from the
     * caller rather than from an expression.
     */
    byte[] assembleSet(ExprNode lval) throws IOException
	{
        synchronized (compileLock)
		{
            assignStatement(lval);
            load(valueVar);
            areturn();
            return getBytes();
        }
    }
}
