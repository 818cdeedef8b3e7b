/*
 * Thrown when an array function needs a single dimension.
 */
package coldfusion.runtime;

public class ArrayNotOneDimensionException extends ExpressionException {

    ArrayNotOneDimensionException() {
    }
}
