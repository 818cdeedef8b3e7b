package coldfusion.runtime;

/**
 * thrown when an illegal path argument is provided to a function that takes
 * such
 */
public class InvalidPathException extends GenericFunctionException
{
    public String funcname;
    public String path;             //doesn't need to be public

    /**
     * Holds the function name and the path it rejected.
     */
    public InvalidPathException(String funcname, String path)
    {
        this.path = path;
        this.funcname = funcname;
    }
}
