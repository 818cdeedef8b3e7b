/*
 * Database error that records the name of the datasource involved and can wrap an underlying
 * cause.
 */
package coldfusion.sql;

import coldfusion.runtime.DatabaseException;

public class DataSourceException extends DatabaseException 
{
	public String dsname;
	
	protected DataSourceException(String dsn) 
	{
		this.dsname = dsn;
	}
	
	protected DataSourceException(Throwable ex, String dsn) 
	{
		super(ex);
		this.dsname = dsn;
	}
 
}
