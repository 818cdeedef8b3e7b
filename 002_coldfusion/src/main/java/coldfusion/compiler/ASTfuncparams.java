/*
 * Holds the argument expressions of a runtime function call as its children, together with the
 * reflected method chosen for the call, whose parameter types and return type it records.
 */
package coldfusion.compiler;

import java.lang.reflect.Method;

public class ASTfuncparams extends ExprNode {

	private Class[] paramTypes;
	private String funcName;

	ASTfuncparams(int id) {
		super(id);
	}

	boolean isVaradic = false;

	public void setFunctionName(String funcName) {
		this.funcName = funcName;
	}

	public String getFunctionName() {
		return funcName;
	}

	public void setMethod(Method method) {
		paramTypes = method.getParameterTypes();
		setType(method.getReturnType());
		this.method = method;
	}


	public int getParamCount() {
		return jjtGetNumChildren();
	}


	public ASTruntimeCall getFunction() {
		return (ASTruntimeCall) jjtGetParent();
	}

	public void setVaradic(boolean isVaradic) {
		this.isVaradic = isVaradic;
	}


	public void accept(JJTreeVisitor cfml)
		throws ParseException {

		cfml.visit(this);
		walkChildren(cfml);
	}

	/**
	 * If no method has been set, every index yields Object. Once a method is set, a non-varadic
	 * index must be below the parameter count, or an ArrayIndexOutOfBoundsException follows.
	 */
	Class getParamType(int index) {
		if (isVaradic) {
			if (paramTypes != null) {
				// every argument takes the component type of the single array parameter
				return paramTypes[0].getComponentType();

			} else {
				return Object.class;
			}
	} else {
		if (paramTypes != null)
			return paramTypes[index];
		else
			return Object.class;
	} }

	private Method method;

	Method getMethod() {

		return method;

	}
}
