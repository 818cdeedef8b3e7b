/*
 * Expression error that records an integer position in a public field.
 */
package coldfusion.runtime;

public class ValueNotNumericException extends ExpressionException
{
    public int position;

    public ValueNotNumericException (int x)
	{
        position = x;
    }
}
