/*
 * Database exception that carries a data source name. The Object constructors store
 * dsn.toString(), or leave dsname null for a null argument, and the Throwable variants pass the
 * cause to the superclass.
 */
package coldfusion.tagext.sql;

import coldfusion.runtime.DatabaseException;

public class DataSourceException extends DatabaseException
{
	public String dsname;

	protected DataSourceException( String dsn )
	{
		dsname = dsn;
	}
	protected DataSourceException( Object dsn )
	{
		setDsn( dsn );
	}
	protected DataSourceException( Throwable ex, Object dsn )
	{
		super( ex );
		setDsn( dsn );
	}
	private void setDsn( Object dsn )
	{
		if ( dsn != null )
			dsname = dsn.toString();
	}
	protected DataSourceException( Throwable ex, String dsn )
	{
		super( ex );
		dsname = dsn;
	}
}
