/*
 * Expression error that records an object, the array's declared element type, and the object's
 * actual type.
 */
package coldfusion.runtime;

public class ArrayInvalidTypeInsertException extends ExpressionException {

	public Object object;
	public String declaredType;
	public String objectType;
	
	ArrayInvalidTypeInsertException(Object object,String declaredType, String objectType){
		super();
		this.object=object;
		this.declaredType = declaredType;
		this.objectType = objectType;
		
	}
	
}
