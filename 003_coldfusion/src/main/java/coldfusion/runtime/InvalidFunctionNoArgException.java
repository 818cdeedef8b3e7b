package coldfusion.runtime;

// thrown when a function that requires an argument is given none
public class InvalidFunctionNoArgException extends ExpressionException
{
    public String func;

    /**
     * Holds the name of the function that was called without an argument.
     */
    public InvalidFunctionNoArgException(String func)
    {
        //func must be the name of the function
        this.func = func;              //it is of type String
    }
}
