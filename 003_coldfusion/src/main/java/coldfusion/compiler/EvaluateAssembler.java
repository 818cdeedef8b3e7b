/*
 * Generates the bytecode of a class that implements EvaluateFunction, so that a parsed CFML
 * statement or assignment target runs as compiled code. The constructor opens the class and its
 * evaluate(page, value) method and binds both parameter locals. One assemble method then emits the
 * body and returns the finished class bytes.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;

import java.io.IOException;
import java.lang.reflect.Method;

public class EvaluateAssembler extends ExprAssembler
{
	String className;

	
    /**
     * Set during static initialization, while evaluateFunctionClassRef still holds its default
     * null, so the interface is loaded by name here.
     */
    static Class EvaluateFunctionClass = EvaluateAssembler.evaluateFunctionClassRef == null ?
        (EvaluateAssembler.evaluateFunctionClassRef = classForName("coldfusion.compiler.EvaluateFunction")) :
        EvaluateAssembler.evaluateFunctionClassRef;
    
	static Method evaluate = JavaAssembler.getDeclaredMethod(EvaluateFunctionClass, "evaluate", new Class[] {
		CFPageClass, ObjectClass });

	static Class evaluateFunctionClassRef;


	public EvaluateAssembler(String className)
	{
		this.className = className;
		startClass(className, ObjectClass, new Class[] { EvaluateFunctionClass }, "<generated>");
		implementMethod(evaluate, new String[] { "page", "value" });
		pageVar = findLocal("page");
		valueVar = findLocal("value");
	}


	byte[] assembleStatement(ASTcfscriptStatement statement) throws IOException
	{
		// 4: expression statement, 3: assignment statement
		if (statement.getStatementType() == 4) {
			cast(statement.getExpression("EXPR"), ObjectClass);
			areturn();
		} else if (statement.getStatementType() == 3) {
			// The right side goes into the value local first, so the same object is both assigned
			// through LVAL and returned.
			cast(statement.getExpression("RVAL"), ObjectClass);
			store(valueVar);
			assignStatement(statement.getExpression("LVAL"));
			load(valueVar);
			areturn();
		}

		return getBytes();
	}


	byte[] assembleSet(ExprNode lval) throws IOException
	{
		// Assigns the caller's value argument to lval and returns that argument.
		assignStatement(lval);
		load(valueVar);
		areturn();
		return getBytes();
	}

    static Class classForName(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
