/*
 * Expression error carrying a number and two integer bounds, min and max.
 */
package coldfusion.runtime;

public class IllegalNumRangeException extends ExpressionException
{
    public double num;
    public int min;
    public int max;

    public IllegalNumRangeException(double num, int min, int max)
    {
        this.num = num;
        this.min = min;
        this.max = max;
    }
}
