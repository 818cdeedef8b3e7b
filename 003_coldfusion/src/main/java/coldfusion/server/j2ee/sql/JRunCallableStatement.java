/*
 * Wraps a driver CallableStatement so it can be used through the prepared-statement wrapper type
 * while still offering every CallableStatement member. The constructors pass the driver statement,
 * the owning connection wrapper and the pool up to JRunPreparedStatement, and keep a second,
 * CallableStatement-typed reference to the same object. Each member declared here forwards
 * straight to that reference. It returns the driver's value unchanged, adds no checks or
 * conversions, and lets any SQLException from the driver reach the caller as is. Calls follow the
 * JDBC order: register OUT parameters, run the statement, read them with the getters, then check
 * wasNull for the value just read.
 */
package coldfusion.server.j2ee.sql;

import coldfusion.server.j2ee.pool.ObjectPool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLXML;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Adds the stored-procedure surface (OUT parameters, named parameters) on top of the inherited
 * prepared-statement behaviour; nothing here overrides how the statement is run or closed.
 */
public class JRunCallableStatement extends JRunPreparedStatement implements CallableStatement
{
    /**
     * The same driver object handed to the superclass, held under its CallableStatement type so
     * the delegating methods can reach the OUT-parameter API without casting; it is set only by
     * the constructors and every getter, setter and registerOutParameter call below goes through
     * it.
     */
    private CallableStatement statement;
    
    /**
     * Passes the driver statement to the superclass as its prepared statement, so the shared state
     * of the connection wrapper, the pool and the statement lives there.
     */
    public JRunCallableStatement(JRunConnection jcon, CallableStatement callableStatement, ObjectPool pool)
    {
        super(jcon, callableStatement, pool);
        // Assigning after super() gives the wrapper its typed reference; without it every
        // delegating method would dereference null.
        this.statement = callableStatement;
    }
    
    /**
     * Variant that also records the SQL text as written by the caller, chaining to the
     * three-argument constructor so the superclass set-up happens exactly once.
     */
    public JRunCallableStatement(JRunConnection jcon, CallableStatement callableStatement, String rawSQL, ObjectPool pool)
    {
        this(jcon, callableStatement, pool);
        this.statement = callableStatement;
        // Stores the caller's SQL in the inherited sqlString field, and does so only after the
        // chained constructor has returned.
        this.sqlString = rawSQL;
    }

    /**
     * Exposes the unwrapped driver statement; calls made on it go straight to the driver and skip
     * this wrapper.
     */
    public CallableStatement getNativeCallableStatement()
    {
        return statement;
    }
    
    /**
     * Returns the driver statement's text rather than a description of the wrapper, so logs show
     * what the driver reports.
     */
    public String toString()
    {
        return statement.toString();
    }
    
    /**
     * Indexed getters read OUT parameters by 1-based position, as numbered when they were
     * registered with registerOutParameter.
     */
    public Array getArray(int i) throws SQLException
    {
        return statement.getArray(i);
    }
    
    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
    {
        return (statement.getBigDecimal(parameterIndex));
    }
    
    /**
     * The scale overload is deprecated in JDBC; the scale is passed through to the driver
     * untouched.
     */
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
    {
        return (statement.getBigDecimal(parameterIndex, scale));
    }
    
    public Blob getBlob(int i) throws SQLException
    {
        return statement.getBlob(i);
    }
    
    /**
     * Per JDBC a SQL NULL comes back as false, so only a following wasNull call can tell NULL from
     * a real false.
     */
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
    
    /**
     * A SQL NULL reads as 0 here, so 0 alone does not show whether the parameter was NULL; call
     * wasNull right after.
     */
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
    
    /**
     * The map tells the driver which Java classes to use for user-defined SQL types; it is the raw
     * Map type and is handed over as given.
     */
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
     * Must be called for each OUT or INOUT parameter before the statement runs, using a
     * java.sql.Types code, or the matching getter has nothing to read.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
    {
        statement.registerOutParameter(parameterIndex, sqlType);
    }
    
    /**
     * The scale gives the digits after the decimal point, which matters for NUMERIC and DECIMAL
     * OUT parameters.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
    {
        statement.registerOutParameter(parameterIndex, sqlType, scale);
    }
    
    /**
     * The type name identifies a user-defined or REF type, for which the Types code alone is not
     * enough.
     */
    public void registerOutParameter(int paramIndex, int sqlType, String typeName)
    throws SQLException
    {
        statement.registerOutParameter(paramIndex, sqlType, typeName);
    }
    
    /**
     * Reports whether the last OUT parameter read was SQL NULL. Every getter here reads from the
     * same driver statement, so this covers whichever getter ran most recently.
     */
    public boolean wasNull() throws SQLException
    {
        return statement.wasNull();
    }

    // Named parameters and the JDBC 4 members of CallableStatement, handed to the driver statement
    // like the members above.

    public Array getArray(String p0) throws SQLException {
        // Looks the OUT parameter up by the name the procedure declares instead of by position;
        // the name is handed to the driver as is.
        return statement.getArray(p0);
    }

    public BigDecimal getBigDecimal(String p0) throws SQLException {
        return statement.getBigDecimal(p0);
    }

    public Blob getBlob(String p0) throws SQLException {
        return statement.getBlob(p0);
    }

    public boolean getBoolean(String p0) throws SQLException {
        return statement.getBoolean(p0);
    }

    public byte getByte(String p0) throws SQLException {
        return statement.getByte(p0);
    }

    public byte[] getBytes(String p0) throws SQLException {
        return statement.getBytes(p0);
    }

    /**
     * The character-stream getters return a Reader from the driver; it is not buffered or copied
     * by this wrapper.
     */
    public Reader getCharacterStream(String p0) throws SQLException {
        return statement.getCharacterStream(p0);
    }

    public Reader getCharacterStream(int p0) throws SQLException {
        return statement.getCharacterStream(p0);
    }

    public Clob getClob(String p0) throws SQLException {
        return statement.getClob(p0);
    }

    public Date getDate(String p0) throws SQLException {
        return statement.getDate(p0);
    }

    public Date getDate(String p0, Calendar p1) throws SQLException {
        return statement.getDate(p0, p1);
    }

    public double getDouble(String p0) throws SQLException {
        return statement.getDouble(p0);
    }

    public float getFloat(String p0) throws SQLException {
        return statement.getFloat(p0);
    }

    public int getInt(String p0) throws SQLException {
        return statement.getInt(p0);
    }

    public long getLong(String p0) throws SQLException {
        return statement.getLong(p0);
    }

    public Reader getNCharacterStream(String p0) throws SQLException {
        return statement.getNCharacterStream(p0);
    }

    public Reader getNCharacterStream(int p0) throws SQLException {
        return statement.getNCharacterStream(p0);
    }

    public NClob getNClob(String p0) throws SQLException {
        return statement.getNClob(p0);
    }

    public NClob getNClob(int p0) throws SQLException {
        return statement.getNClob(p0);
    }

    public String getNString(String p0) throws SQLException {
        return statement.getNString(p0);
    }

    public String getNString(int p0) throws SQLException {
        return statement.getNString(p0);
    }

    public Object getObject(String p0) throws SQLException {
        return statement.getObject(p0);
    }

    /**
     * These typed getObject overloads let the driver convert the value to the requested class and
     * return it already typed as T.
     */
    public <T> T getObject(String p0, Class<T> p1) throws SQLException {
        return statement.getObject(p0, p1);
    }

    public Object getObject(String p0, Map p1) throws SQLException {
        return statement.getObject(p0, p1);
    }

    public <T> T getObject(int p0, Class<T> p1) throws SQLException {
        return statement.getObject(p0, p1);
    }

    public Ref getRef(String p0) throws SQLException {
        return statement.getRef(p0);
    }

    public RowId getRowId(String p0) throws SQLException {
        return statement.getRowId(p0);
    }

    public RowId getRowId(int p0) throws SQLException {
        return statement.getRowId(p0);
    }

    public SQLXML getSQLXML(String p0) throws SQLException {
        return statement.getSQLXML(p0);
    }

    public SQLXML getSQLXML(int p0) throws SQLException {
        return statement.getSQLXML(p0);
    }

    public short getShort(String p0) throws SQLException {
        return statement.getShort(p0);
    }

    public String getString(String p0) throws SQLException {
        return statement.getString(p0);
    }

    public Time getTime(String p0) throws SQLException {
        return statement.getTime(p0);
    }

    public Time getTime(String p0, Calendar p1) throws SQLException {
        return statement.getTime(p0, p1);
    }

    public Timestamp getTimestamp(String p0) throws SQLException {
        return statement.getTimestamp(p0);
    }

    public Timestamp getTimestamp(String p0, Calendar p1) throws SQLException {
        return statement.getTimestamp(p0, p1);
    }

    public URL getURL(String p0) throws SQLException {
        return statement.getURL(p0);
    }

    public URL getURL(int p0) throws SQLException {
        return statement.getURL(p0);
    }

    /**
     * Named form of OUT-parameter registration; like the indexed form it must come before the
     * statement runs.
     */
    public void registerOutParameter(String p0, int p1) throws SQLException {
        statement.registerOutParameter(p0, p1);
    }

    public void registerOutParameter(String p0, int p1, String p2) throws SQLException {
        statement.registerOutParameter(p0, p1, p2);
    }

    public void registerOutParameter(String p0, int p1, int p2) throws SQLException {
        statement.registerOutParameter(p0, p1, p2);
    }

    /**
     * The int and long length overloads differ only in the length type; the no-length form leaves
     * the driver to read the stream to its end.
     */
    public void setAsciiStream(String p0, InputStream p1) throws SQLException {
        statement.setAsciiStream(p0, p1);
    }

    public void setAsciiStream(String p0, InputStream p1, int p2) throws SQLException {
        statement.setAsciiStream(p0, p1, p2);
    }

    public void setAsciiStream(String p0, InputStream p1, long p2) throws SQLException {
        statement.setAsciiStream(p0, p1, p2);
    }

    public void setBigDecimal(String p0, BigDecimal p1) throws SQLException {
        statement.setBigDecimal(p0, p1);
    }

    public void setBinaryStream(String p0, InputStream p1) throws SQLException {
        statement.setBinaryStream(p0, p1);
    }

    public void setBinaryStream(String p0, InputStream p1, int p2) throws SQLException {
        statement.setBinaryStream(p0, p1, p2);
    }

    public void setBinaryStream(String p0, InputStream p1, long p2) throws SQLException {
        statement.setBinaryStream(p0, p1, p2);
    }

    public void setBlob(String p0, Blob p1) throws SQLException {
        statement.setBlob(p0, p1);
    }

    public void setBlob(String p0, InputStream p1) throws SQLException {
        statement.setBlob(p0, p1);
    }

    public void setBlob(String p0, InputStream p1, long p2) throws SQLException {
        statement.setBlob(p0, p1, p2);
    }

    public void setBoolean(String p0, boolean p1) throws SQLException {
        statement.setBoolean(p0, p1);
    }

    public void setByte(String p0, byte p1) throws SQLException {
        statement.setByte(p0, p1);
    }

    public void setBytes(String p0, byte[] p1) throws SQLException {
        statement.setBytes(p0, p1);
    }

    public void setCharacterStream(String p0, Reader p1) throws SQLException {
        statement.setCharacterStream(p0, p1);
    }

    public void setCharacterStream(String p0, Reader p1, int p2) throws SQLException {
        statement.setCharacterStream(p0, p1, p2);
    }

    public void setCharacterStream(String p0, Reader p1, long p2) throws SQLException {
        statement.setCharacterStream(p0, p1, p2);
    }

    public void setClob(String p0, Clob p1) throws SQLException {
        statement.setClob(p0, p1);
    }

    public void setClob(String p0, Reader p1) throws SQLException {
        statement.setClob(p0, p1);
    }

    public void setClob(String p0, Reader p1, long p2) throws SQLException {
        statement.setClob(p0, p1, p2);
    }

    public void setDate(String p0, Date p1) throws SQLException {
        statement.setDate(p0, p1);
    }

    public void setDate(String p0, Date p1, Calendar p2) throws SQLException {
        statement.setDate(p0, p1, p2);
    }

    public void setDouble(String p0, double p1) throws SQLException {
        statement.setDouble(p0, p1);
    }

    public void setFloat(String p0, float p1) throws SQLException {
        statement.setFloat(p0, p1);
    }

    public void setInt(String p0, int p1) throws SQLException {
        statement.setInt(p0, p1);
    }

    public void setLong(String p0, long p1) throws SQLException {
        statement.setLong(p0, p1);
    }

    public void setNCharacterStream(String p0, Reader p1) throws SQLException {
        statement.setNCharacterStream(p0, p1);
    }

    public void setNCharacterStream(String p0, Reader p1, long p2) throws SQLException {
        statement.setNCharacterStream(p0, p1, p2);
    }

    public void setNClob(String p0, NClob p1) throws SQLException {
        statement.setNClob(p0, p1);
    }

    public void setNClob(String p0, Reader p1) throws SQLException {
        statement.setNClob(p0, p1);
    }

    public void setNClob(String p0, Reader p1, long p2) throws SQLException {
        statement.setNClob(p0, p1, p2);
    }

    public void setNString(String p0, String p1) throws SQLException {
        statement.setNString(p0, p1);
    }

    /**
     * The int is a java.sql.Types code for the NULL being sent; the three-argument form adds the
     * SQL type name for user-defined and REF types.
     */
    public void setNull(String p0, int p1) throws SQLException {
        statement.setNull(p0, p1);
    }

    public void setNull(String p0, int p1, String p2) throws SQLException {
        statement.setNull(p0, p1, p2);
    }

    public void setObject(String p0, Object p1) throws SQLException {
        statement.setObject(p0, p1);
    }

    public void setObject(String p0, Object p1, int p2) throws SQLException {
        statement.setObject(p0, p1, p2);
    }

    /**
     * The last argument is the scale for DECIMAL and NUMERIC targets and is passed to the driver
     * unchanged.
     */
    public void setObject(String p0, Object p1, int p2, int p3) throws SQLException {
        statement.setObject(p0, p1, p2, p3);
    }

    public void setRowId(String p0, RowId p1) throws SQLException {
        statement.setRowId(p0, p1);
    }

    public void setSQLXML(String p0, SQLXML p1) throws SQLException {
        statement.setSQLXML(p0, p1);
    }

    public void setShort(String p0, short p1) throws SQLException {
        statement.setShort(p0, p1);
    }

    public void setString(String p0, String p1) throws SQLException {
        statement.setString(p0, p1);
    }

    public void setTime(String p0, Time p1) throws SQLException {
        statement.setTime(p0, p1);
    }

    public void setTime(String p0, Time p1, Calendar p2) throws SQLException {
        statement.setTime(p0, p1, p2);
    }

    public void setTimestamp(String p0, Timestamp p1) throws SQLException {
        statement.setTimestamp(p0, p1);
    }

    public void setTimestamp(String p0, Timestamp p1, Calendar p2) throws SQLException {
        statement.setTimestamp(p0, p1, p2);
    }

    /**
     * The last setter in the file; like all the others it forwards to the driver without extra
     * logic.
     */
    public void setURL(String p0, URL p1) throws SQLException {
        statement.setURL(p0, p1);
    }
}
