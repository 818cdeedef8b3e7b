/*
 * Base for database errors. It records the datasource, SQL text, native error code and SQLSTATE,
 * and for a SQLException a summary of each chained exception; getErrorCode reports the SQLSTATE.
 */
package coldfusion.runtime;

import java.sql.SQLException;
import java.util.ArrayList;

public abstract  class DatabaseException extends NeoException
{
	private static final long serialVersionUID = 1L;
	protected  String datasource;
	protected  String sql;
	protected ArrayList<Struct> exceptions;
	
	public DatabaseException() {
	
	}
	
	public DatabaseException(Throwable e)
	{
		super(e);
		
		// Only a SQLException supplies the native code and SQLSTATE; for other causes these keep 0
		// and "n/a", and exceptions stays null.
		if (e instanceof SQLException) 
		{
			this.nativeerrorcode = ((SQLException) e).getErrorCode();
			this.sqlstate = ((SQLException) e).getSQLState();
			/* Collect the chained exceptions with their causes */
			SQLException ex = (SQLException) e;
			this.exceptions = new ArrayList<Struct>();
			Struct excep;
			Throwable t;
			// Each exception in the getNextException chain becomes a Struct holding its class and
			// message, plus a causes list that is added only when its cause chain is non-empty.
			while (ex != null) 
			{
				excep = new Struct();
				excep.put("class", ex.getClass().getName());
				excep.put("message", ex.getMessage());
				t = ex.getCause();
				ArrayList<Throwable> causes = new ArrayList<Throwable>();
				while(t != null)
				{
					causes.add(t);
					t = t.getCause();
					excep.put("causes", causes);
				}
				this.exceptions.add(excep);
				ex = ex.getNextException();
			}
		}
	}	
	
	public DatabaseException(String datasource, String sql, Throwable e)
	{
		this(e);
		this.datasource = datasource;
		this.sql = sql;
	}


	/**
	 * Field initializers run before the constructor body, so the values copied from a SQLException
	 * are not overwritten by these defaults.
	 */
	protected int nativeerrorcode = 0;
	protected  String sqlstate = "n/a";
	public int getNativeErrorCode()
	{
		return nativeerrorcode;
	}

	public String getErrorCode()
	{
		return getSQLState();
	}
	
	public String getSQLState()
	{
		return sqlstate == null ? "n/a" : sqlstate;
	}

	public String getDataSource()
	{
		return datasource;
	}

	public String getSql()
	{
		return sql;
	}
	
	public ArrayList<Struct> getExceptions() {
		return exceptions;
	}

}
