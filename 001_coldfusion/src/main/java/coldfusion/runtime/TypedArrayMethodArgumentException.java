/*
 * Expression error holding the object, function name and declared type of a typed array argument
 * failure.
 */
package coldfusion.runtime;

public class TypedArrayMethodArgumentException extends ExpressionException{
	public Object object;
	public String functionName;
	public String declaredType;
	
	public TypedArrayMethodArgumentException(Object object, String functionName, String declaredType){
		this.object = object;
		this.functionName = functionName;
		this.declaredType  = declaredType;
	}
}
