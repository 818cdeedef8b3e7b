/*
 * ArraySet's range error, holding its start and end as r1 and r2.
 */
package coldfusion.runtime;

public class ArraySetRangeException extends ExpressionException {

    ArraySetRangeException(int x, int y)   {
        r1 = x;
        r2 = y;
    }
    public int r1;
    public int r2;
}
