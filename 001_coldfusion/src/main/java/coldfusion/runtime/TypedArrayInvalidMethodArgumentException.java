/*
 * Expression error that carries, as public fields, the object, function name, data type, argument
 * and declared type of a typed array argument failure.
 */
package coldfusion.runtime;

public class TypedArrayInvalidMethodArgumentException extends ExpressionException {
    
	public Object object;
    public String functionName;
    public String dataType;
    public String arg;
    public String declaredType;
    
    public TypedArrayInvalidMethodArgumentException(Object object, String functionName, 
    															String dataType, String arg, String declaredType){
        this.object = object;
        this.functionName   = functionName;
        this.dataType       = dataType;
        this.arg            = arg;
        this.declaredType   = declaredType;
    }
}
