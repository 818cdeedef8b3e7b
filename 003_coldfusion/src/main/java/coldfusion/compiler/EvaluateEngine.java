/*
 * Folds parsed CFML expressions into constant values at compile time. parse and parseCFMLExpr turn
 * source text into a tree, and evaluateNode walks it recursively, dispatching on node id to one
 * helper per operator family. Nodes that cannot be known before run time raise
 * NonConstantExpressionException. A runtime call is folded only when it resolves to a static
 * method of CFPage. The class holds no state apart from the lazily loaded CFPage class reference.
 */
package coldfusion.compiler;

import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.util.RuntimeWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class EvaluateEngine 
{
	private EvaluateEngine() {}


    
	/**
	* Parse the supplied expression into an ASTcfcScriptStatement object.
	*/
	static ASTcfscriptStatement parse(String expr, NeoTranslationContext tc)
	{
        // The lexer starts in token-manager state 2; startEvaluate then reads a single statement.
        cfml40TokenManager lexer = new cfml40TokenManager(new StringCharStream(expr), 2);
        cfml40 parser = new cfml40(lexer);
        parser.setTranslationContext(tc);
        ASTcfscriptStatement statement = parser.startEvaluate();
        return statement;	
	}
	
	
	
	
	/**
	* Parse expr into an ExprNode.  Returns the expression sub-node
	* of an expression statement node; any other statement type
	* is rejected.
	* 
	*/
	static ExprNode parseCFMLExpr(String expr, NeoTranslationContext tc)
	{		
		ASTcfscriptStatement statement = parse(expr, tc);

		// Per the assembler's convention, type 4 is an expression statement; an assignment or any
		// other type is rejected.
		if (statement.getStatementType() == 4) {
			return statement.getExpression("EXPR");
		} else {
			throw new CompilerInternalException(statement);
		}	
	}
	
	
	
	public static String _String(ExprNode node) throws AbstractParseException
	{
		// Folds node to a constant and converts the result to a String, so a non-constant node
		// raises NonConstantExpressionException instead of producing text.
		return Cast._String(evaluateNode(node));
	}
	
	
	static final Object evaluateNode(ExprNode n) throws AbstractParseException
	{
		try {
			
			// Each case recurses into its children through this method, so one non-constant leaf
			// anywhere aborts the whole fold.
			switch(n.id)			{
			// literals
			case 25:
				return evaluatePrimary((ASTliteral) n);

			// arithmetic operators
			case 200:
			case 201:
			case 203:
			case 204:
			case 205:
			case 206:
			case 207:
				return evaluateArithmeticOperator((ASToperator) n);

			// string concatenation
			case 202:
				return evaluateConcat(n);

			// logical operators
			case 209:
			case 210:
			case 213:
			case 216:
			case 217:
				return evaluateLogicalOperator(n);

			// logical not
			case 214:
				return Cast._Object(!Cast._boolean(evaluateNode(n.subexpr(0))));

			// numeric negation
			case 215:
				return Cast._Object(-Cast._double(evaluateNode(n.subexpr(0))));

			// comparison operators
			case 218:
			case 219:
			case 220:
			case 221:
			case 222:
			case 223:
			case 224:
			case 225:
				return evaluateCompare((ASToperator) n);

			// cast
			case 226:
				return Cast._cast(evaluateNode(n.subexpr(0)), n.getType());

			// These node ids are never folded and always report the node as non-constant.
			case 10000:
			case 10002:
			case 10003:
				throw new NonConstantExpressionException(n);

			// runtime function call
			case 10001:
				return evaluateMethodCall((ASTruntimeCall) n);
			
				default:		
				throw new UnsupportedOperationException("Unable to find an operator implementation for " + n.getClass().getName());
			}
		} catch (IllegalAccessException ex) {
			// The reflective failure from evaluateMethodCall is rethrown unchecked, wrapped in
			// RuntimeWrapper.
			throw new RuntimeWrapper(ex);
		} 
	
	}
	
	
	
	
	
	
private static final Object evaluateArithmeticOperator(ASToperator binop)
throws AbstractParseException
{		
	// Both operands are evaluated before the operator is examined, so an unknown operator still
	// evaluates both sides first.
	Object result = evaluateNode(binop.subexpr(0));
	Token operator = binop.getOperator();
	Object rhs = evaluateNode(binop.subexpr(1));
	
	switch (operator.kind) {
	case 85:
		result = Cast._Object(Cast._double(result) + Cast._double(rhs));
		break;
	case 86:
		result = Cast._Object(Cast._double(result) - Cast._double(rhs));
		break;
	case 88:									
		// Modulus and integer division convert both operands to int first, while the other cases
		// work in double. For example, 7.9 and 2 become 7 and 2 before _mod is applied.
		result = Cast._Object(CfJspPage._mod(Cast._int(result), Cast._int(rhs)));
		break;
	case 89:
		result = Cast._Object(CfJspPage._idiv(Cast._int(result), Cast._int(rhs)));
		break;
	case 87:
		result = Cast._Object(Math.pow(Cast._double(result), Cast._double(rhs)));
		break;
	case 90:
		result = Cast._Object(Cast._double(result) * Cast._double(rhs));
		break;
	case 91:									// Floating-point division
		result = Cast._Object(CfJspPage._div(Cast._double(result), Cast._double(rhs)));
		break;
		
	default:
		throw new UnsupportedOperationException("Unable to decode operator " + operator);
	}

	return result;
}



private static final Object evaluateCompare(ASToperator comparison)
	throws AbstractParseException
{								

	// _compare returns a double whose sign orders the operands, and 0.0 means equal; the equality
	// and ordering cases test only that sign.
	Object vlhs = evaluateNode(comparison.subexpr(0));
	Object vrhs = evaluateNode(comparison.subexpr(1));
	Token operator = comparison.getOperator();

	boolean result;
	switch (operator.kind) {
	case 76:
			result = CfJspPage._compare(vlhs, vrhs) == 0.0;
			break;
	case 77:
			result = CfJspPage._compare(vlhs, vrhs) != 0.0;
			break;
	case 78:
			result = CfJspPage._compare(vlhs, vrhs) < 0.0;
			break;
	case 79:
			result = CfJspPage._compare(vlhs, vrhs) <= 0.0;
			break;
	case 80:
			result = CfJspPage._compare(vlhs, vrhs) > 0.0;
			break;
	case 81:
			result = CfJspPage._compare(vlhs, vrhs) >= 0.0;
			break;
	case 82:
			// The contains cases compare both operands as Strings and never call _compare.
			result = CfJspPage._contains(Cast._String(vlhs), Cast._String(vrhs));
			break;
		case 83:
			result = ! CfJspPage._contains(Cast._String(vlhs), Cast._String(vrhs));
			break;
		default:											// Unsupported operator
			throw new IllegalArgumentException("Cannot use comparison operator " + operator);
	}
	
	return Cast._Object(result);
}


private static final Object evaluateLogicalOperator(ExprNode n)
throws AbstractParseException
{
	
	
	// The left operand is always evaluated, and the right one only where the case needs it.
	Object result = evaluateNode(n.subexpr(0));
	// Evaluate the right-side expression only if the outcome is uncertain
	ExprNode right = n.subexpr(1);

	switch(n.id)
	{
	// Acts as AND: when the left value is false, the original left object is returned unchanged
	// rather than a Boolean.
	case 216:
		// if result == false
		//	don't even calculate right expr, push "false"
		result = Cast._boolean(result) ? evaluateNode(right) : result;
		break;
	// Acts as OR: when the left value is true, that left object is returned as is and the right
	// side is never evaluated.
	case 217:
		// If result == true
		//	don't even calculate right expr, push "true"
		result = Cast._boolean(result) ? result : evaluateNode(right);				
		break;
	case 209:  // left == right (NOT XOR)
		result = Cast._Object(! (Cast._boolean(result) ^ Cast._boolean(evaluateNode(right))));
		break;
	case 210:								// Logical implication
		// !left | right
		result = Cast._Object(!Cast._boolean(result) | Cast._boolean(evaluateNode(right)));
		break;
	case 213:	//	left ^ right 									
		result = Cast._Object(Cast._boolean(result) ^ Cast._boolean(evaluateNode(right)));
		break;
	default:
		throw new UnsupportedOperationException("Unable to determine boolean value of logical operator " +
										n.getClass().getName());
	}

	return result;
	
}


private static final Object evaluatePrimary(ASTliteral p)
	throws AbstractParseException
{
	// A single token is passed through unchanged, so a literal keeps its own type. Several tokens
	// are joined into one String, so the tokens "a", a node folding to 3, and "b" give "a3b".
	if (p.tokens.size() == 1) {
		Object token = p.tokens.elementAt(0);
		if (token instanceof ExprNode) {
			return evaluateNode((ExprNode)token);
		} else {
			return token;
		}
	} else {
		StringBuffer tempstr = new StringBuffer();
		Object token;
		int count = p.tokens.size();

		for (int i = 0; i < count; i++) {

			token = p.tokens.elementAt(i);
			if (token instanceof ExprNode) {
				ExprNode node = (ExprNode)token;
				// write the output of the expression
				tempstr.append(Cast._String(evaluateNode(node)));
			} else {
				// literal string
				tempstr.append((String)token);
			}
		}
		return tempstr.toString();
	}
}

static Class cfPageClass;


private static final Object evaluateMethodCall(ASTruntimeCall cRef)
throws  IllegalAccessException, AbstractParseException
{
	try {
		// Loaded on first use and then reused.
		Class c = cfPageClass== null ? (cfPageClass = classForName ("coldfusion.runtime.CFPage")) : cfPageClass;
		Method method = cRef.getMethod(c);
		
		// Only static methods can run without a page instance, so an instance method makes the
		// call non-constant.
		if (! Modifier.isStatic(method.getModifiers())) {
			throw new NonConstantExpressionException(cRef);
		}
		
		
		ASTfuncparams parameters = cRef.getParameters();
		Object[] parray = new Object[parameters.getParamCount()];

		Class[] parmTypes = method.getParameterTypes();
		
		// Evaluate each parameter and cast it to the method's parameter type
		for (int i = 0; i < parray.length; i++) {
			// Each argument is folded and then cast to the declared parameter type at the same
			// position.
			parray[i] = Cast._cast(evaluateNode(parameters.subexpr(i)), parmTypes[i]);
		}
		return method.invoke(null, parray);

	} catch (InvocationTargetException ex) {
        try {
    		// Unwraps the exception thrown by the invoked method: RuntimeException and Error
    		// propagate unchanged, and any checked Throwable is wrapped in RuntimeWrapper.
    		throw ex.getTargetException();
		} catch (RuntimeException ex2) {
			throw ex2;
		} catch (Error ex2) {
			throw ex2;
		} catch (Throwable ex2) {
    		throw new RuntimeWrapper(ex2);
    	}
	} catch (MethodNotFoundException ex) {
		throw ex;
	} catch (IllegalAccessException ex) {
		throw ex;
	} 
}
	
	
	
private static final Object evaluateConcat(ExprNode n)
	throws AbstractParseException
{
	
	// Concatenation is n-ary: every child from index 0 onward is converted to a String and
	// appended in order.
	StringBuffer result = new StringBuffer(Cast._String(evaluateNode(n.subexpr(0))));

	int count = n.jjtGetNumChildren();

	for (int i = 1; i < count; i++) {
		result.append(Cast._String(evaluateNode(n.subexpr(i))));
	}
	
	return result.toString();
	

}
	

    /**
     * A missing class becomes NoClassDefFoundError, an unchecked error, so the lazy lookups above
     * need no checked exception handling.
     */
    static Class classForName(String name)
    {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
