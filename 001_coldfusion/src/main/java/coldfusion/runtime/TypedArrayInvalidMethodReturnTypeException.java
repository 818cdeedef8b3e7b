/*
 * Expression error that carries, as public fields, the object, function name, data type and
 * declared type of a typed array return type failure.
 */
package coldfusion.runtime;

public class TypedArrayInvalidMethodReturnTypeException extends ExpressionException {
	
	public Object object;
    public String functionName;
    public String dataType;
    public String declaredType;
    
    public TypedArrayInvalidMethodReturnTypeException(Object object, String functionName, String dataType, String declaredType){
    	this.object = object;
    	this.functionName  	= functionName;
    	this.dataType     	= dataType;
    	this.declaredType 	= declaredType;
    	
    }

}
