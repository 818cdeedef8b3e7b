/*
 * Expression error recording a requested child index together with the number of children actually
 * available.
 */
package coldfusion.xml;

public class XmlChildIndexException extends coldfusion.runtime.ExpressionException
{
    private int idx;
    private int count;

    public  XmlChildIndexException(int idx, int count)
    {
        this.idx = idx;
        this.count = count;
    }

    public int getIdx()
    {
        return idx;
    }

    public int getCount()
    {
        return count;
    }
}
