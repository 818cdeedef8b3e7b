/*
 * Function error carrying one value, which is the empty string unless the constructor sets it.
 */
package coldfusion.runtime;

public class ArrayDeleteException extends GenericFunctionException {
    public Object value = "";

    
    public ArrayDeleteException(Object value) {
        super();
        this.value = value; 
    }
}
