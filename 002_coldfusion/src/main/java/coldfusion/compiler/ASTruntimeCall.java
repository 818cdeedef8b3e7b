/*
 * Represents a call to a built-in runtime function, resolved by name and argument count against
 * the method map of the page's base class. The name is a synthesized token copied from a source
 * token. The arguments live in an ASTfuncparams node that also holds the chosen Method, and the
 * call's type comes from that method's return type. Evaluate and PrecisionEvaluate with more than
 * one argument resolve to String[] overloads instead. Traversal visits this node and then only its
 * arguments node.
 */
package coldfusion.compiler;

import coldfusion.runtime.CFPage;

import java.lang.reflect.Method;
import java.util.Map;

/**

provides a basic interface to runtime functions of all types -
it works by static java method

EXPR2 ::= FUNCTION_EXPR #FUNCTION_TAG
   | EXPR3.

EXPR3 ::= <LPAREN> EXPR1 <RPAREN>
 | INT_CONST
 | DOUBLE_CONST
 | SQL_STRING
 | VARIABLE_REF
 | SELECT
 | SCOPE_STRING
 | TAG_ACCESS.
*/

public final class ASTruntimeCall extends VariableReference implements cfml40TreeConstants {

	public static final String PRECISIONEVALUATE = "PrecisionEvaluate";
	public static final String EVALUATE = "Evaluate";

	public static final String PRECISION_EVALUATE_VARADIC = "precisionEvaluateVaradic";
	public static final String EVALUATE_VARADIC = "evaluateVaradic";

	public static final String CREATEOBJECTINTERNAL = "_createobject";

	public static final String ISNULL = "isNull";

    ASTfuncparams arguments;
    private boolean isSimpleReference;



    private boolean newOperator;
    private ExprNode newArgumentCfc;

    String[] parameterShadow;

    Token nameToken;

	/**
	 * Builds only the name; arguments must be given through setArguments before setMethod or
	 * isVaradic, which read them.
	 */
	ASTruntimeCall(String funcName, Token baseToken) {

	    super(10001);
	    isSimpleReference = false;
	    newOperator = false;
	    isLeafReference = false;
		synthesizeFunctionName(baseToken, funcName);
		}

	ASTruntimeCall(Node baseExpr, String funcName, Node[] args) {
	    super(10001);
	    this.setSimpleReference(true);
	    newOperator = false;

		this.jjtSetParent(baseExpr);
		synthesizeFunctionName(baseExpr.getStartToken(), funcName);
		ASTfuncparams newargs = new ASTfuncparams(29);
		// Each argument is placed at its own index, last first; the method is then resolved at
		// once, so the name must be found in the base class map.
		for (int i = args.length - 1; i >= 0; i--) {
		    newargs.jjtAddChild(args[i], i);
		}
		setArguments(newargs);

		setMethod();
	}

    ASTruntimeCall(Node baseExpr, Method method, Node[] args) {
	    super(10001);
	    this.setSimpleReference(true);
	    newOperator = false;

	    this.jjtSetParent(baseExpr);

		synthesizeFunctionName(baseExpr.getStartToken(), method.getName());

	    ASTfuncparams newargs = new ASTfuncparams(29);

		for (int i = args.length - 1; i >= 0; i--) {
		    newargs.jjtAddChild(args[i], i);
		}

		setArguments(newargs);

		// the method is already known, so it is set directly
		arguments.setMethod(method);
		arguments.setVaradic(false);
		setType(arguments.getType());

		}


	private void synthesizeFunctionName(Token templateToken, String name) {
		// The copy keeps the template token's position, which getMethod attaches to resolution
		// errors, while its image becomes the function name.
		nameToken = Token.copyToken(templateToken);
		nameToken.image = name;
	}

	public void setArguments(ASTfuncparams arguments) {
		setNamedAttribute("arguments",arguments);
		this.arguments = arguments;
		this.arguments.setFunctionName(getNameToken().image);
	}


	void setMethod() throws ParseException {
	    if (isVaradic()) {
	        arguments.setMethod(getVaradicMethod());
			arguments.setVaradic(true);
	    }
	    else {
		    Method method = getMethod(this.getBaseClass());
		    arguments.setMethod(method);
		    arguments.setVaradic(false);
	    }

		setType(arguments.getType());
	}



	/**
	 * Falls back to CFPage when getting the base class from the translation context throws a
	 * RuntimeException.
	 */
	private Class getBaseClass() {
		try {
			return getTranslationContext().getBaseClass();
	} catch (RuntimeException ex) {
	    return coldfusion.runtime.CFPage.class;
	}

	}

	Method getMethod(Class baseClass) throws AbstractParseException {
    	Token nameToken = getNameToken();
    	int count = arguments.getParamCount();

    	try {
			// A call made with the new operator always resolves the two-argument form, whatever
			// its argument count.
			if (isNew())
			{
				return ASTruntimeCall.findMethod(baseClass, nameToken.image, 2);
			}

    		return ASTruntimeCall.findMethod(baseClass, nameToken.image, count);

    	} catch (AbstractParseException mex) {
    		mex.setStartToken(nameToken);
    		throw mex;
		}
    }


	public ASTfuncparams getParameters() {
		return arguments;
		}


	public void accept(JJTreeVisitor cfml)
		throws ParseException {

		cfml.visit(this);
		arguments.accept(cfml);

		}

	public String getFunctionName() {
		return nameToken.image;
	}

	/**
	 * Keys put the argument count before the name, so Evaluate with one argument is looked up as
	 * 1Evaluate. Only that counted key returns a method. On a miss, a Method under the bare name
	 * raises MethodArgumentMismatchException with that method's parameter count, and anything else
	 * raises MethodNotFoundException.
	 */
	static Method findMethod(Class baseClass, String methodName, int count) throws AbstractParseException{
		Map map = ExprNode.getMethodMap(baseClass);

		Method m = (Method) map.get(count + methodName);
		if (m != null)
			return m;

		Object obj = map.get(methodName);
		if (obj instanceof Method)
			m = (Method) obj;

		if (m == null)
			throw new MethodNotFoundException(count, methodName, baseClass);
		else
			throw new MethodArgumentMismatchException(methodName, m.getParameterTypes().length, count);
	}


	public boolean isBuiltin() {

		// Only simple references count; the exact function name is used as the map key.
		if(hasSimpleReference()){
			Map map = ExprNode.getMethodMap(this.getBaseClass());
			return map.containsKey(this.getFunctionName());
		}
		else {
			return false;
		}
	}



	public boolean isVaradic() {
		boolean result = false;

		// Example: Evaluate(a, b) has two arguments and is varadic, while Evaluate(a) is not; name
		// matching ignores case.
		if (isRuntimeEvaluate() && arguments.getParamCount() > 1)
            result = true;

		return result;
	}



	public boolean isRuntimeEvaluate() {
		boolean result = false;
		if (getFunctionName().equalsIgnoreCase(EVALUATE) ||
			getFunctionName().equalsIgnoreCase(PRECISIONEVALUATE)
		) {
			result = true;
		}
		return result;
	}




	// resolves the String[] overload used for multi-argument Evaluate calls
	Method getVaradicMethod() {
		Method result = null;

		// Callers must check isVaradic first; a non-varadic call raises CompilerInternalException,
		// and an overload missing from the base class is wrapped the same way.
		if (!isVaradic()) {
			throw new CompilerInternalException(getNameToken());
		}

		String fName = getFunctionName();

		if (fName.equalsIgnoreCase(EVALUATE)) {
			try {
				result = this.getBaseClass().getDeclaredMethod(EVALUATE_VARADIC, new Class[] { String[].class });
			} catch (Exception ex) {
				throw new CompilerInternalException(ex);
			}
		} else if (fName.equalsIgnoreCase(PRECISIONEVALUATE)) {
			try {
				result = this.getBaseClass().getDeclaredMethod(PRECISION_EVALUATE_VARADIC, new Class[] { String[].class });
			} catch (Exception ex) {
				throw new CompilerInternalException(ex);
			}
		}
		return result;
	}

	Token getNameToken() {
		return nameToken;
	}

    public boolean hasSimpleReference() {
        return isSimpleReference;
    }

    void setSimpleReference(boolean bSimpleReference) {
        isSimpleReference = bSimpleReference;
    }

    public boolean isNew() {
        return newOperator;
    }

    public void setNew(boolean newOperator) {
        this.newOperator = newOperator;
    }

    public ExprNode getNewArgumentCfc() {
        return newArgumentCfc;
        }



    public void setNewArgumentCfc(ExprNode newArgumentExpr) {
        this.newArgumentCfc = newArgumentExpr;
        }
}
