/*
 * Thrown when a value's depth does not fit a multi-dimensional Array.
 */
package coldfusion.runtime;

public class ArrayGenericMultiDimException extends ExpressionException {
}
