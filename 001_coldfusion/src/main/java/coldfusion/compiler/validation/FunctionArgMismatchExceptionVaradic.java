/*
 * Argument-count error raised for a runtime-evaluated call, holding only the upper-cased function
 * name.
 */
package coldfusion.compiler.validation;

public class FunctionArgMismatchExceptionVaradic extends FunctionValidationException
{

    public FunctionArgMismatchExceptionVaradic(String function)
    {
        functionName = function.toUpperCase();
    }
}
