/*
 * Expression error holding the data source name given to its constructor.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ExpressionException;

public class InvalidClientStorageException extends ExpressionException {
	public String DataSourceName;
	public InvalidClientStorageException(String dataSourceName)
	{
		DataSourceName = dataSourceName;
	}
}
