package coldfusion.sql;

import coldfusion.runtime.NeoException;

/**
* QuerySQLException is the exception that classes 
* coldfusion.sql.QueryTable and its meta-data class coldfusion.sql.QueryTableMetaData throw.
*/
public class QuerySQLException extends NeoException {

	/**
	 * The cause's message, captured once at construction. It can be null when the cause has no
	 * message.
	 */
	private String msg = null;

	public QuerySQLException(Throwable ex) {
		super(ex);
		// A null ex makes this throw NullPointerException.
		msg = ex.getMessage();
	}

	public String getMsg(){
		return this.msg;		
	}
}
