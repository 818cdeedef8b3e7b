/*
 * Error holding an argument position; the int constructor boxes the value and delegates to the
 * Integer one.
 */
package coldfusion.runtime;

public class InvalidArgumentException
    extends NeoException
{
    public Integer argumentPosition;

    InvalidArgumentException(int i)
    {
        this(new Integer(i));
    }

    InvalidArgumentException(Integer i)
    {
        argumentPosition = i;
    }
}
