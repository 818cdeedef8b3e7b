/*
 * Abstract base for expression errors that carries an optional error number; the number stays 0
 * unless the int constructor sets it.
 */
package coldfusion.runtime;

public abstract class ExpressionException extends NeoException
{
    int errNum;     //error number reported by getErrNumber()

    public ExpressionException ()
    {
        super();
    }

    public ExpressionException (Throwable rootCause)
    {
        super(rootCause);
    }

    public ExpressionException (int errorNumber)
    {
        this();
        errNum = errorNumber;
    }

    public int getErrNumber()
    {
        return errNum;
    }
}
