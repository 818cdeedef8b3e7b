/*
 * Thrown by ArrayResize when the requested size is zero or less.
 */
package coldfusion.runtime;

public class ArrayResizeException extends ExpressionException {

    ArrayResizeException() {
    }
    public Integer dimension;
}
