/*
 * Exception recording the class of the indexed object, the index used, and the index's class, all
 * captured at construction.
 */
package coldfusion.runtime;

public class ArrayNotIndexableException extends ExpressionException {

    ArrayNotIndexableException(Object a, Object i) {
        arrayType = a.getClass();        
        index = i;
        indexType = index.getClass();
    }
    public Class arrayType;
    public Object index;
    public Class indexType;
}
