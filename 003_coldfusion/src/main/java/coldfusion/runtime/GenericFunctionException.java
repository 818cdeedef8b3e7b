package coldfusion.runtime;

// may be used by function classes that are implemented
// using the GenericFunction class
abstract class GenericFunctionException extends ExpressionException
{
    /**
     * For example, "a.b.InvalidPathException" gives "InvalidPathException".
     */
    public String getExceptionClassShortName()
    {
        String exname = getClass().getName();
        return exname.substring(exname.lastIndexOf(".") + 1);
    }

    public String getExceptionClassName()
    {
        return getClass().getName();
    }
}
