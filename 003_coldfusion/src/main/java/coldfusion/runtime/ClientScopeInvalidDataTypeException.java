/*
 * Expression error naming the client variable whose value could not be converted to a string.
 */
package coldfusion.runtime;

public class ClientScopeInvalidDataTypeException extends ExpressionException
{

    public ClientScopeInvalidDataTypeException(String name, Throwable x)
    {
        Name = null;
        Name = name;
    }

    public String Name;
}
