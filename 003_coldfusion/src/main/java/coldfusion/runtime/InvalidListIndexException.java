/*
 * Expression error holding a function name, a position and a length.
 */
package coldfusion.runtime;

public class InvalidListIndexException
    extends ExpressionException
{
    public int pos, len;
    public String func;

    InvalidListIndexException(String f, int x, int y)
    {
        func = f;
        pos = x;
        len = y;
    }
}
