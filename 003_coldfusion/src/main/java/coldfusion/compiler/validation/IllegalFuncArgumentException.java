/*
 * Records a function argument that failed validation: the argument's text, its zero-or-one-based
 * parameter index as passed, and the Java type required.
 */
package coldfusion.compiler.validation;

public class IllegalFuncArgumentException extends FunctionValidationException
{

	public IllegalFuncArgumentException()
	{
	}

	public IllegalFuncArgumentException(String functionName, String value, int paramIndex, Class required)
	{
		this.functionName = functionName.toUpperCase();
        this.value = value;
        this.paramIndex = paramIndex;
        this.reqType = required;
	}

    public String value;
	public int paramIndex;
	public Class reqType;
}
