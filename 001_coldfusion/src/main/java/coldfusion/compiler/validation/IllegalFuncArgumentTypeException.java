/*
 * Error for an argument that could not be cast to the required parameter type. It records the
 * upper-cased name, the argument text, its 1-based position and a type label such as "[Array]".
 */
package coldfusion.compiler.validation;

public class IllegalFuncArgumentTypeException extends FunctionValidationException
{

    public String value;
    public int paramIndex;
    public String reqType;

       public IllegalFuncArgumentTypeException()
    {
    }

    public IllegalFuncArgumentTypeException(String funcName, String argValue, int argIndex, String argType)
    {
        functionName = funcName.toUpperCase();
        value = argValue;
        paramIndex = argIndex;
        reqType = argType;
    }
}
