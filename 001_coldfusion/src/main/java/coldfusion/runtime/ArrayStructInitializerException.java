/*
 * Expression error holding two keys, lhsKey and rhsKey, both empty strings unless the constructor
 * sets them.
 */
package coldfusion.runtime;

public class ArrayStructInitializerException extends ExpressionException {

    public String lhsKey = "";
    public String rhsKey = "";

    
    public ArrayStructInitializerException(String lhsKey, String rhsKey) {
        super();
        this.lhsKey = lhsKey; 
        this.rhsKey = rhsKey; 
    }
    
}
