package coldfusion.sql;

import coldfusion.runtime.DatabaseException;

/**
 * Thrown when the datasource cannot be created due to 
 * exceptions during the datasource creation process.
 */
public class DataSourceCreateException extends DatabaseException 
{
	/**
	 * The cause's message, copied at construction; null when the cause carries none.
	 */
	String message;
	public String dsname;
	
	protected DataSourceCreateException(Throwable ex, String dsn) 
	{
		super(ex);
		this.dsname = dsn;
		this.message = ex.getMessage();
	}	 
}
