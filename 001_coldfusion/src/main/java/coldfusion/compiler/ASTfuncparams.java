/*
 * Node for the argument list of a runtime function call: its children are the argument expressions
 * and its parent is the call. setMethod binds a reflected Java method and makes the node take that
 * method's return type. getParamType then gives the expected type of each argument, using the
 * array's component type for variadic calls and Object when no method is bound.
 */
package coldfusion.compiler;

import java.lang.reflect.Method;

/**Used for representing the parameters of a function call
*/

public class ASTfuncparams extends ExprNode {
	private Class[] paramTypes;
	private String funcName;
	private Boolean isTyped;
	private ExprNode typeDeclaration;
	ASTfuncparams(int id) {
		super(id);
	}
	
	boolean isVaradic = false;
	private Method method;
	
	public void setFunctionName (String funcName) {
		this.funcName = funcName;
	}
	
	public String getFunctionName() {
		return funcName;
	}
	
	public void setMethod(Method method) {
		// Call this before getParamType to get typed results; until then every parameter type
		// reads as Object.
		paramTypes = method.getParameterTypes();
		setType(method.getReturnType()); 
		this.method = method;
	}
	
	public int getParamCount() {
		return jjtGetNumChildren();
	}
	
	public ASTruntimeCall getFunction() {
		return (ASTruntimeCall)jjtGetParent();
	}
	
	public void setVaradic(boolean b) {
		isVaradic = b;
	}
	public void accept(JJTreeVisitor cfml) throws ParseException {		
		cfml.visit(this);

		//visit the children
		walkChildren(cfml);
	}

	/**
	 * For a variadic method whose first parameter is String[], every index gives String; a
	 * non-variadic index must be within the method's parameter count.
	 */
	Class getParamType(int i) {
		if(isVaradic) {
			if(paramTypes != null) 
				return paramTypes[0].getComponentType();
			return Object.class; 
		}
		if(paramTypes != null) 
			return paramTypes[i];
		return Object.class; 
	}

	Method getMethod() {
		return method;
	}

	/**
	 * @return the isTyped
	 */
	public Boolean getIsTyped() {
		return isTyped;
	}

	/**
	 * @param isTyped the isTyped to set
	 */
	public void setIsTyped(Boolean isTyped) {
		this.isTyped = isTyped;
	}

	/**
	 * @return the typeDeclaration
	 */
	public ExprNode getTypeDeclaration() {
		return typeDeclaration;
	}

	/**
	 * @param typeDeclaration the typeDeclaration to set
	 */
	public void setTypeDeclaration(ExprNode typeDeclaration) {
		this.typeDeclaration = typeDeclaration;
	}
	
}
