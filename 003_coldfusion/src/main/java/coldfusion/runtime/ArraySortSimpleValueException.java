/*
 * Thrown by ArraySort with the 1-based position of a non-simple element.
 */
package coldfusion.runtime;

public class ArraySortSimpleValueException extends ExpressionException {

    ArraySortSimpleValueException(int x) {
        position = x;
    }
    public int position;
}
