/*
 * Error for a call whose argument count the function does not accept. It holds the upper-cased
 * name and a count to report.
 */
package coldfusion.compiler.validation;

public class FunctionArgMismatchException extends FunctionValidationException
{

    public int argCount;

    public FunctionArgMismatchException(String function, int argCount)
    {
        functionName = function.toUpperCase();
        this.argCount = argCount;
    }

    public String getPluralityModifer()
    {
        // A count of 1 gives "parameter"; any other count, including 0, gives "parameters".
        if(argCount != 1)        
            return "parameters";        
        else
            return "parameter";
    }
}
