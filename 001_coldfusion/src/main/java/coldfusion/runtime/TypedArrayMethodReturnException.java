/*
 * Expression error holding the object, function name and declared type of a typed array return
 * failure.
 */
package coldfusion.runtime;

public class TypedArrayMethodReturnException extends ExpressionException {
	
	public Object object;
    public String functionName;
	public String declaredType;
	
	public TypedArrayMethodReturnException( Object object, String functionName, String declaredType ){
		this.object = object;
		this.functionName = functionName;
		this.declaredType = declaredType;
	}
}
