package coldfusion.runtime;

//It can be used for both return and arg exception
public class TypedArrayMethodException extends ExpressionException {
	
	public Object object;
    public String functionName;
	public String declaredType;
	public String argOrReturn;
	
	public TypedArrayMethodException( Object object, String argOrReturn, String functionName, String declaredType ){
		this.object = object;
		this.argOrReturn = argOrReturn;
		this.functionName = functionName;
		this.declaredType = declaredType;
	}
    
    
}
