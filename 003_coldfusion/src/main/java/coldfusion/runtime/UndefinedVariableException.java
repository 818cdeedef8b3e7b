/*
 * Expression error that keeps a variable name in a public field.
 */
package coldfusion.runtime;

public class UndefinedVariableException extends ExpressionException
{
    public String name;

    public UndefinedVariableException (String name)
	{
        this.name = name;
    }
}
