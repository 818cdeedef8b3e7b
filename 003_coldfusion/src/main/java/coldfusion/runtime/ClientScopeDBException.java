/*
 * Expression error that carries a data source name and an error message as public fields.
 */
package coldfusion.runtime;

public class ClientScopeDBException extends ExpressionException
{

    public ClientScopeDBException(String dataSourceName, String errorMessage)
    {
        DataSourceName = dataSourceName;
        ErrorMessage = errorMessage;
    }

    public String DataSourceName;
    public String ErrorMessage;
}
