package coldfusion.runtime;

public class FunctionReturnException extends NeoException
{
    public String function;    //doesn't need to be public

    /**
     * The function name is kept for error reporting.
     */
    public FunctionReturnException(String f)
    {
        function = f;
    }
}
