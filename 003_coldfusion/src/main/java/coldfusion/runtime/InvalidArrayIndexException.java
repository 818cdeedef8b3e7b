package coldfusion.runtime;

public class InvalidArrayIndexException
    extends ExpressionException
{
    public int pos, len;

    /**
     * @param x index (position)
     * @param y array length
     */
    InvalidArrayIndexException(int x, int y)
    {
        pos = x;
        len = y;
    }
}
