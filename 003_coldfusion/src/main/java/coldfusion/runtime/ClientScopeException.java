/*
 * Expression error that records the offending variable name in a public field.
 */
package coldfusion.runtime;

public class ClientScopeException extends ExpressionException
{

    public ClientScopeException(String varName)
    {
        VariableName = varName;
    }

    public String VariableName;
}
