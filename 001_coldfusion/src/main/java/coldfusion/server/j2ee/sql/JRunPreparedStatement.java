/*
 * Wraps a driver PreparedStatement so it can be borrowed from and handed back to an ObjectPool on
 * behalf of a JRunConnection. Nearly every JDBC call goes straight to the wrapped statement held
 * in `statement`, which is the same object given to the superclass. executeQuery also records its
 * result set in the inherited openres map and lastRS. close() returns the wrapper to mypool and
 * unregisters it from jrunCon instead of closing the driver statement. The five-argument
 * constructor also stores a pool key and the raw SQL text for the instance.
 */
package coldfusion.server.j2ee.sql;

import coldfusion.server.j2ee.pool.ObjectPool;
import coldfusion.server.j2ee.sql.pool.PooledStatementKey;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * cf implementation of preparedstatements
 *
 * batch queries are only passed through when the pool uses native results.
 * getMetaData describes the result columns without running the query.
 */
public class JRunPreparedStatement extends JRunStatement
        implements PreparedStatement {

    private static final long serialVersionUID = 1L;

    /**
     * The driver statement every call below is delegated to; it is the same object passed to the
     * superclass constructor, kept here with its PreparedStatement type.
     */
    private PreparedStatement statement;
    /**
     * Stays null when the three-argument constructor is used; only the five-argument constructor
     * sets it.
     */
    private PooledStatementKey poolKey;

    public JRunPreparedStatement(final JRunConnection jcon,
                                 final PreparedStatement s, final ObjectPool p) {
        super(jcon, s, p);
        this.statement = s;
    }

    public JRunPreparedStatement(final JRunConnection jcon,
                                 final PreparedStatement s, final String rawSQL,
                                 final ObjectPool p,
                                 final PooledStatementKey key) {
        this(jcon, s, p);
        // sqlString is inherited; rawSQL is stored as given, after the delegating constructor has
        // already set the statement, pool and connection.
        this.sqlString = rawSQL;
        this.poolKey = key;
    }

    /**
     * get the actual jdbc preparedstatement object
     */
    public PreparedStatement getNativePreparedStatement() {
        // Callers get the unwrapped driver object, so anything done through it bypasses the
        // openres and lastRS bookkeeping and the pool handling in close().
        return this.statement;
    }

    @Override
    public void close() throws SQLException {
        // This method does not close the driver statement itself: it cleans up, hands the wrapper
        // to mypool, removes it from the connection's open-statement list and only at the end
        // flags it closed.
        this.clean();
        this.mypool.returnPooledStatement(this);

        this.jrunCon.removeOpenStatement(this);
        this.closed = true;
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        // The result set is recorded in the inherited openres map, with a null value, and as
        // lastRS; executeUpdate and execute below record nothing.
        final ResultSet r = this.statement.executeQuery();
        this.openres.put(r, null);
        this.lastRS = r;
        return r;
    }

    @Override
    public int executeUpdate() throws SQLException {
        return this.statement.executeUpdate();
    }

    @Override
    public boolean execute() throws SQLException {
        return this.statement.execute();
    }

    @Override
    public void addBatch() throws SQLException {
        // When the pool does not use native results the call fails with
        // UnsupportedOperationException, an unchecked exception, so a caller catching only
        // SQLException will not catch it.
        if (this.mypool.isUsingNativeResults()) {
            this.statement.addBatch();
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void clearParameters() throws SQLException {
        // Under JDBC, parameter values stay in force across executions until replaced or cleared,
        // so a statement reused from the pool keeps earlier values until this is called.
        this.statement.clearParameters();
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // The statement's own metadata, without running the query; copied so it stays usable
        // after the statement is closed.
        final ResultSetMetaData md = this.statement.getMetaData();
        // A null from the driver, which JDBC allows when metadata is unavailable, is returned as
        // null instead of being copied.
        return md == null ? null : JRunResultSetMetaData.getCopy(md);

    }

    @Override
    public void setArray(final int parameterIndex, final Array value)
            throws SQLException {
        // Like every setter here, parameterIndex is 1-based as in JDBC and is checked only by the
        // driver.
        this.statement.setArray(parameterIndex, value);
    }

    @Override
    public void setAsciiStream(final int parameterIndex,
                               final InputStream value, final int length)
            throws SQLException {
        // The int length is the number of bytes to read from the ASCII stream; the long-length and
        // no-length variants further down differ only in how much is read.
        this.statement.setAsciiStream(parameterIndex, value, length);
    }

    @Override
    public void setBigDecimal(final int parameterIndex, final BigDecimal value)
            throws SQLException {
        this.statement.setBigDecimal(parameterIndex, value);
    }

    @Override
    public void setBinaryStream(final int parameterIndex,
                                final InputStream value, final int length)
            throws SQLException {
        this.statement.setBinaryStream(parameterIndex, value, length);
    }

    @Override
    public void setBlob(final int parameterIndex, final Blob value)
            throws SQLException {
        this.statement.setBlob(parameterIndex, value);
    }

    @Override
    public void setBoolean(final int parameterIndex, final boolean value)
            throws SQLException {
        this.statement.setBoolean(parameterIndex, value);
    }

    @Override
    public void setByte(final int parameterIndex, final byte value)
            throws SQLException {
        this.statement.setByte(parameterIndex, value);
    }

    @Override
    public void setBytes(final int parameterIndex, final byte[] value)
            throws SQLException {
        this.statement.setBytes(parameterIndex, value);
    }

    @Override
    public void setCharacterStream(final int parameterIndex,
                                   final Reader reader, final int length)
            throws SQLException {
        // For character streams the length counts characters, not bytes.
        this.statement.setCharacterStream(parameterIndex, reader, length);
    }

    @Override
    public void setClob(final int parameterIndex, final Clob clob)
            throws SQLException {
        this.statement.setClob(parameterIndex, clob);
    }

    @Override
    public void setDate(final int parameterIndex, final Date value)
            throws SQLException {
        this.statement.setDate(parameterIndex, value);
    }

    @Override
    public void setDate(final int parameterIndex, final Date value,
                        final Calendar cal) throws SQLException {
        // The driver uses cal's time zone to build the value it sends; the two-argument form uses
        // the JVM's default time zone.
        this.statement.setDate(parameterIndex, value, cal);
    }

    @Override
    public void setDouble(final int parameterIndex, final double value)
            throws SQLException {
        this.statement.setDouble(parameterIndex, value);
    }

    @Override
    public void setFloat(final int parameterIndex, final float value)
            throws SQLException {
        this.statement.setFloat(parameterIndex, value);
    }

    @Override
    public void setInt(final int parameterIndex, final int value)
            throws SQLException {
        this.statement.setInt(parameterIndex, value);
    }

    @Override
    public void setLong(final int parameterIndex, final long value)
            throws SQLException {
        this.statement.setLong(parameterIndex, value);
    }

    @Override
    public void setNull(final int parameterIndex, final int sqlType)
            throws SQLException {
        // sqlType is a java.sql.Types constant; the three-argument form below adds typeName, used
        // for user-defined and REF types.
        this.statement.setNull(parameterIndex, sqlType);
    }

    @Override
    public void setNull(final int parameterIndex, final int sqlType,
                        final String typeName) throws SQLException {
        this.statement.setNull(parameterIndex, sqlType, typeName);
    }

    @Override
    public void setObject(final int parameterIndex, final Object value)
            throws SQLException {
        // The driver maps the Java type of value to an SQL type; the overloads below let the
        // caller fix the target type instead.
        this.statement.setObject(parameterIndex, value);
    }

    @Override
    public void setObject(final int parameterIndex, final Object value,
                          final int targetType) throws SQLException {
        this.statement.setObject(parameterIndex, value, targetType);
    }

    @Override
    public void setObject(final int parameterIndex, final Object value,
                          final int targetType, final int scale)
            throws SQLException {
        // scale is the number of digits after the decimal point for DECIMAL and NUMERIC targets
        // and is ignored for other types; for example Types.DECIMAL with scale 2 asks for two
        // fractional digits.
        this.statement.setObject(parameterIndex, value, targetType, scale);
    }

    @Override
    public void setRef(final int parameterIndex, final Ref ref)
            throws SQLException {
        this.statement.setRef(parameterIndex, ref);
    }

    @Override
    public void setShort(final int parameterIndex, final short value)
            throws SQLException {
        this.statement.setShort(parameterIndex, value);
    }

    @Override
    public void setString(final int parameterIndex, final String value)
            throws SQLException {
        this.statement.setString(parameterIndex, value);
    }

    @Override
    public void setTime(final int parameterIndex, final Time value)
            throws SQLException {
        this.statement.setTime(parameterIndex, value);
    }

    @Override
    public void setTime(final int parameterIndex, final Time value,
                        final Calendar cal) throws SQLException {
        this.statement.setTime(parameterIndex, value, cal);
    }

    @Override
    public void setTimestamp(final int parameterIndex, final Timestamp value)
            throws SQLException {
        this.statement.setTimestamp(parameterIndex, value);
    }

    @Override
    public void setTimestamp(final int parameterIndex, final Timestamp value,
                             final Calendar cal) throws SQLException {
        this.statement.setTimestamp(parameterIndex, value, cal);
    }

    @Override
    public void setUnicodeStream(final int parameterIndex,
                                 final InputStream value, final int length)
            throws SQLException {
        // length is a byte count; JDBC marks this method deprecated and points to
        // setCharacterStream.
        this.statement.setUnicodeStream(parameterIndex, value, length);
    }

    @Override
    public String toString() {
        // Returns the driver statement's text, not the rawSQL stored in sqlString, so what gets
        // logged depends on the driver.
        return this.statement.toString();
    }

    public PooledStatementKey getPoolKey() {
        // Null for instances built with the three-argument constructor.
        return this.poolKey;
    }

    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException {
        // Unlike getMetaData, the driver's object is returned as is, so it belongs to the driver
        // statement.
        return this.statement.getParameterMetaData();
    }

    @Override
    public void setURL(final int parameterIndex, final URL x)
            throws SQLException {
        this.statement.setURL(parameterIndex, x);
    }

    @Override
    public void setBlob(final int parameterIndex, final InputStream inputStream,
                        final long length) throws SQLException {
        // JDBC requires length to match the number of bytes in the stream, and a mismatch raises
        // SQLException either here or when the statement runs.
        this.statement.setBlob(parameterIndex, inputStream, length);
    }

    @Override
    public void setClob(final int parameterIndex, final Reader reader,
                        final long length) throws SQLException {
        this.statement.setClob(parameterIndex, reader, length);
    }

    @Override
    public void setBlob(final int parameterIndex, final InputStream inputStream)
            throws SQLException {
        // The no-length form reads the stream until it ends; JDBC notes that the length-taking
        // form can be more efficient.
        this.statement.setBlob(parameterIndex, inputStream);
    }

    @Override
    public void setClob(final int parameterIndex, final Reader reader)
            throws SQLException {
        this.statement.setClob(parameterIndex, reader);
    }

    @Override
    public void setNCharacterStream(final int parameterIndex, final Reader reader)
            throws SQLException {
        this.statement.setNCharacterStream(parameterIndex, reader);
    }

    @Override
    public void setNCharacterStream(final int parameterIndex, final Reader reader,
                                    final long length) throws SQLException {
        this.statement.setNCharacterStream(parameterIndex, reader, length);
    }

    @Override
    public void setNString(final int parameterIndex, final String value)
            throws SQLException {
        // N-prefixed setters send the value in the database's national character set.
        this.statement.setNString(parameterIndex, value);
    }

    @Override
    public void setCharacterStream(final int parameterIndex, final Reader reader)
            throws SQLException {
        this.statement.setCharacterStream(parameterIndex, reader);
    }

    @Override
    public void setBinaryStream(final int parameterIndex,
                                final InputStream inputStream) throws SQLException {
        this.statement.setBinaryStream(parameterIndex, inputStream);
    }

    @Override
    public void setAsciiStream(final int parameterIndex,
                               final InputStream inputStream) throws SQLException {
        this.statement.setAsciiStream(parameterIndex, inputStream);
    }

    @Override
    public void setCharacterStream(final int parameterIndex, final Reader reader,
                                   final long length) throws SQLException {
        this.statement.setCharacterStream(parameterIndex, reader, length);
    }

    @Override
    public void setBinaryStream(final int parameterIndex,
                                final InputStream inputStream, final long length)
            throws SQLException {
        this.statement.setBinaryStream(parameterIndex, inputStream, length);
    }

    @Override
    public void setAsciiStream(final int parameterIndex,
                               final InputStream inputStream, final long length)
            throws SQLException {
        this.statement.setAsciiStream(parameterIndex, inputStream, length);
    }

    @Override
    public void setNClob(final int parameterIndex, final NClob value)
            throws SQLException {
        this.statement.setNClob(parameterIndex, value);
    }

    @Override
    public void setNClob(final int parameterIndex, final Reader reader)
            throws SQLException {
        this.statement.setNClob(parameterIndex, reader);
    }

    @Override
    public void setNClob(final int parameterIndex, final Reader reader,
                         final long length) throws SQLException {
        this.statement.setNClob(parameterIndex, reader, length);
    }

    @Override
    public void setRowId(final int parameterIndex, final RowId x)
            throws SQLException {
        this.statement.setRowId(parameterIndex, x);
    }

    @Override
    public void setSQLXML(final int parameterIndex, final SQLXML xmlObject)
            throws SQLException {
        this.statement.setSQLXML(parameterIndex, xmlObject);
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        // Reports the driver statement's flag; this wrapper keeps no flag of its own.
        return this.statement.isCloseOnCompletion();
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        // Close-on-completion acts on the driver statement, which closes once its result sets are
        // closed; that does not go through this wrapper's close(), so the pool return and
        // connection bookkeeping there do not happen then.
        this.statement.closeOnCompletion();
    }
}
