package coldfusion.server.j2ee.sql;

import coldfusion.server.j2ee.pool.ObjectPool;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Adds the CallableStatement methods on top of the prepared-statement wrapper. Each one forwards
 * directly to the driver's statement.
 */
public class JRunCallableStatement extends JRunPreparedStatement implements CallableStatement
{
    /**
     * Typed as CallableStatement so the call-specific methods can forward without casts.
     */
    private CallableStatement statement;
    
    public JRunCallableStatement(JRunConnection jcon, CallableStatement callableStatement, ObjectPool pool)
    {
        super(jcon, callableStatement, pool);
        this.statement = callableStatement;
    }
    
    /**
     * Same as the three-argument form, but also records the raw SQL text in the inherited
     * sqlString.
     */
    public JRunCallableStatement(JRunConnection jcon, CallableStatement callableStatement, String rawSQL, ObjectPool pool)
    {
        this(jcon, callableStatement, pool);
        this.statement = callableStatement;
        this.sqlString = rawSQL;
    }

    /**
     * Gives the driver's statement itself, not this wrapper.
     */
    public CallableStatement getNativeCallableStatement()
    {
        return statement;
    }
    
    /**
     * Shows the driver statement's text rather than a description of the wrapper.
     */
    public String toString()
    {
        return statement.toString();
    }
    
    /**
     * Parameter indexes are 1-based, as in JDBC.
     */
    public Array getArray(int i) throws SQLException
    {
        return statement.getArray(i);
    }
    
    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
    {
        return (statement.getBigDecimal(parameterIndex));
    }
    
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
    {
        // This scale overload is deprecated in JDBC, but it is still forwarded unchanged.
        return (statement.getBigDecimal(parameterIndex, scale));
    }
    
    public Blob getBlob(int i) throws SQLException
    {
        return statement.getBlob(i);
    }
    
    public boolean getBoolean(int parameterIndex) throws SQLException
    {
        return (statement.getBoolean(parameterIndex));
    }
    
    public byte getByte(int parameterIndex) throws SQLException
    {
        return (statement.getByte(parameterIndex));
    }
    
    public byte[] getBytes(int parameterIndex) throws SQLException
    {
        return (statement.getBytes(parameterIndex));
    }
    
    public Clob getClob(int i) throws SQLException
    {
        return statement.getClob(i);
    }
    
    public Date getDate(int parameterIndex) throws SQLException
    {
        return (statement.getDate(parameterIndex));
    }
    
    public Date getDate(int parameterIndex, Calendar cal) throws SQLException
    {
        return (statement.getDate(parameterIndex, cal));
    }
    
    public double getDouble(int parameterIndex) throws SQLException
    {
        return (statement.getDouble(parameterIndex));
    }
    
    public float getFloat(int parameterIndex) throws SQLException
    {
        return (statement.getFloat(parameterIndex));
    }
    
    public int getInt(int parameterIndex) throws SQLException
    {
        return (statement.getInt(parameterIndex));
    }
    
    public long getLong(int parameterIndex) throws SQLException
    {
        return (statement.getLong(parameterIndex));
    }
    
    public Object getObject(int parameterIndex) throws SQLException
    {
        return statement.getObject(parameterIndex);
    }
    
    public Object getObject(int i, Map map) throws SQLException
    {
        return statement.getObject(i, map);
    }
    
    public Ref getRef(int i) throws SQLException
    {
        return statement.getRef(i);
    }
    
    public short getShort(int parameterIndex) throws SQLException
    {
        return (statement.getShort(parameterIndex));
    }
    
    public String getString(int parameterIndex) throws SQLException
    {
        return (statement.getString(parameterIndex));
    }
    
    public Time getTime(int parameterIndex) throws SQLException
    {
        return (statement.getTime(parameterIndex));
    }
    
    public Time getTime(int parameterIndex, Calendar cal) throws SQLException
    {
        return (statement.getTime(parameterIndex, cal));
    }
    
    public Timestamp getTimestamp(int parameterIndex) throws SQLException
    {
        return (statement.getTimestamp(parameterIndex));
    }
    
    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
    {
        return (statement.getTimestamp(parameterIndex, cal));
    }
    
    /**
     * Out parameters must be registered before the statement is executed for their getters to
     * return values.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
    {
        statement.registerOutParameter(parameterIndex, sqlType);
    }
    
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
    {
        statement.registerOutParameter(parameterIndex, sqlType, scale);
    }
    
    public void registerOutParameter(int paramIndex, int sqlType, String typeName)
    throws SQLException
    {
        statement.registerOutParameter(paramIndex, sqlType, typeName);
    }
    
    /**
     * This reflects the last getter that reached the driver. Every getter here forwards, so the
     * result matches the value just read.
     */
    public boolean wasNull() throws SQLException
    {
        return statement.wasNull();
    }
}
