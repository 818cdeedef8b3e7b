/*
 * Thrown by Array(int) for a depth outside 1 to 3, boxing that depth.
 */
package coldfusion.runtime;

public class ArrayConstructorDimensionException extends ExpressionException {

    ArrayConstructorDimensionException(int i) {
        dimension = new Integer(i);
    }

    public Integer dimension;
}
