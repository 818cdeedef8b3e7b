/*
 * Application exception that keeps the column name it was built with in a public field.
 */
package coldfusion.runtime;

public class ColumnDoesNotExistInQueryFeedGeneratorException extends ApplicationException
{

	public String columnName;

	public ColumnDoesNotExistInQueryFeedGeneratorException(String colName)
	{
		columnName = colName;
	}

}
