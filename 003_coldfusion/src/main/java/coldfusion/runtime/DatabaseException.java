package coldfusion.runtime;

import java.sql.SQLException;

/*
<DatabaseException>
    nativeerrorcode
    sqlstate
    datasource
    sql
    message
    detail</DatabaseException>
*/

public abstract class DatabaseException extends NeoException
{

    public DatabaseException()
    {
    }
    
    /**
     * Takes the native error code and SQL state from the cause
     * when it is a SQLException.
     */
    public DatabaseException(Throwable e)
    {
        super(e);
        // Other causes keep the defaults of 0 and "n/a".
        if (e instanceof SQLException) {
            nativeerrorcode = ((SQLException)e).getErrorCode();
            sqlstate = ((SQLException)e).getSQLState();
        }
    }
    
    public DatabaseException(String datasource, String sql, Throwable e)
    {
        this(e);
        this.datasource = datasource;
        this.sql = sql;
    }
    
    protected int    nativeerrorcode = 0;
    protected String sqlstate = "n/a";
    protected String datasource;
    protected String sql;

    public int getNativeErrorCode()
    {
        return nativeerrorcode;
    }

    // the error code is the SQL state
    public String getErrorCode()
    {
        return getSQLState();
    }

    /**
     * A SQLException may report a null state; "n/a" is returned instead, so the error code is
     * never null.
     */
    public String getSQLState()
    {
        if (sqlstate == null)
            return "n/a";
        return sqlstate;
    }

    public String getDataSource()
    {
        return datasource;
    }
    
    public String getSql()
    {
        return sql;
    }
}
