/*
 * Thrown by ArraySwap with the offending 1-based position and the list length.
 */
package coldfusion.runtime;

public class ArraySwapRangeException extends ExpressionException {

    ArraySwapRangeException(int x, int y) {
        p1 = x;
        len = y;
    }
    public int p1;
    public int len;
}
