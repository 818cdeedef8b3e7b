package coldfusion.sql.imq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A query of queries statement with ? markers. Each marker takes the value bound at its position;
 * a value bound with an SQL type is first cast to that type. The values enter the statement as
 * literals of their type, never as SQL text.
 */
public class jdbcPreparedStatement extends jdbcStatement implements PreparedStatement {

    private String sql;
    /**
     * Index pos - 1 holds the value for marker pos. Its size is the highest position bound so far,
     * not the number of markers.
     */
    private ArrayList params = new ArrayList();

    jdbcPreparedStatement(jdbcConnection conn, String sql) {
        super(conn);
        this.sql = sql;
    }

    private void setParam(int pos, Object value) throws SQLException {
        if (pos < 1)
            throw new imqException("Invalid parameter index " + pos);
        // Pads with nulls so positions can be bound in any order. Binding 3 first gives [null,
        // null, v], and a position never bound stays null.
        while (params.size() < pos)
            params.add(null);
        params.set(pos - 1, value);
    }

    public ResultSet executeQuery() throws SQLException {
        // toArray hands over a new array, so setters called later do not change the values of a
        // query already run.
        return executeImq(sql, params.toArray());
    }

    public boolean execute() throws SQLException {
        executeImq(sql, params.toArray());
        // Always reports that a result set was produced, since every run goes through executeImq.
        return true;
    }

    public int executeUpdate() throws SQLException {
        return executeUpdate(sql);
    }

    public void clearParameters() {
        // After clearing, the next setter pads again from size zero.
        params.clear();
    }

    public void setNull(int pos, int sqlType) throws SQLException {
        setParam(pos, null);
    }

    public void setNull(int pos, int sqlType, String typeName) throws SQLException {
        setParam(pos, null);
    }

    public void setBoolean(int pos, boolean x) throws SQLException {
        setParam(pos, Boolean.valueOf(x));
    }

    public void setByte(int pos, byte x) throws SQLException {
        // Byte and short are widened to Integer, so they bind the same way as setInt.
        setParam(pos, Integer.valueOf(x));
    }

    public void setShort(int pos, short x) throws SQLException {
        setParam(pos, Integer.valueOf(x));
    }

    public void setInt(int pos, int x) throws SQLException {
        setParam(pos, Integer.valueOf(x));
    }

    public void setLong(int pos, long x) throws SQLException {
        setParam(pos, Long.valueOf(x));
    }

    public void setFloat(int pos, float x) throws SQLException {
        setParam(pos, Float.valueOf(x));
    }

    public void setDouble(int pos, double x) throws SQLException {
        setParam(pos, Double.valueOf(x));
    }

    public void setBigDecimal(int pos, BigDecimal x) throws SQLException {
        setParam(pos, x);
    }

    public void setString(int pos, String x) throws SQLException {
        setParam(pos, x);
    }

    public void setNString(int pos, String x) throws SQLException {
        setParam(pos, x);
    }

    public void setBytes(int pos, byte[] x) throws SQLException {
        setParam(pos, x);
    }

    public void setDate(int pos, Date x) throws SQLException {
        setParam(pos, x);
    }

    public void setDate(int pos, Date x, Calendar cal) throws SQLException {
        setParam(pos, x);
    }

    public void setTime(int pos, Time x) throws SQLException {
        setParam(pos, x);
    }

    public void setTime(int pos, Time x, Calendar cal) throws SQLException {
        setParam(pos, x);
    }

    public void setTimestamp(int pos, Timestamp x) throws SQLException {
        setParam(pos, x);
    }

    public void setTimestamp(int pos, Timestamp x, Calendar cal) throws SQLException {
        setParam(pos, x);
    }

    public void setObject(int pos, Object x) throws SQLException {
        setParam(pos, x);
    }

    public void setObject(int pos, Object x, int targetSqlType) throws SQLException {
        setParam(pos, castParam(x, targetSqlType));
    }

    public void setObject(int pos, Object x, int targetSqlType, int scale) throws SQLException {
        setParam(pos, castParam(x, targetSqlType));
    }

    private static Object castParam(Object x, int targetSqlType) throws SQLException {
        try {
            // An ImqRuntimeException from the cast is rethrown as imqException, so callers get the
            // SQLException the JDBC signatures declare.
            return rttExpr.castTo(x, rttExpr.SqlToJavaMapping(targetSqlType));
        } catch (ImqRuntimeException e) {
            throw new imqException(e);
        }
    }

    /**
     * A negative length reads to the end of the stream. Otherwise reading stops once at least
     * length chars are held, and length 0 returns "".
     */
    private static String readAll(Reader reader, long length) throws SQLException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        try {
            int n;
            // Reads whole chunks of up to 4096 chars, so it can overshoot. With length 5000 it may
            // hold up to 8192 chars before the loop ends, trimmed to 5000 on return.
            while ((length < 0 || sb.length() < length) && (n = reader.read(buf)) > 0)
                sb.append(buf, 0, n);
        } catch (IOException e) {
            // Only the message is kept; the IOException itself is not attached as the cause.
            throw new imqException(e.getMessage());
        }
        // The int cast cannot overflow, because this branch runs only when length is below the
        // held length, which is an int.
        return (length >= 0 && sb.length() > length) ? sb.substring(0, (int) length) : sb.toString();
    }

    private static byte[] readAll(InputStream in, long length) throws SQLException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            int n;
            while ((length < 0 || out.size() < length) && (n = in.read(buf)) > 0)
                out.write(buf, 0, n);
        } catch (IOException e) {
            throw new imqException(e.getMessage());
        }
        byte[] b = out.toByteArray();
        // Same overshoot trim as the Reader version, for whole 4096-byte chunks.
        if (length >= 0 && b.length > length) {
            byte[] t = new byte[(int) length];
            System.arraycopy(b, 0, t, 0, t.length);
            b = t;
        }
        return b;
    }

    public void setCharacterStream(int pos, Reader reader, int length) throws SQLException {
        setParam(pos, readAll(reader, length));
    }

    public void setCharacterStream(int pos, Reader reader, long length) throws SQLException {
        setParam(pos, readAll(reader, length));
    }

    public void setCharacterStream(int pos, Reader reader) throws SQLException {
        setParam(pos, readAll(reader, -1));
    }

    public void setNCharacterStream(int pos, Reader reader, long length) throws SQLException {
        setParam(pos, readAll(reader, length));
    }

    public void setNCharacterStream(int pos, Reader reader) throws SQLException {
        setParam(pos, readAll(reader, -1));
    }

    public void setAsciiStream(int pos, InputStream in, int length) throws SQLException {
        // new String(byte[]) decodes with the platform default charset.
        setParam(pos, new String(readAll(in, length)));
    }

    public void setAsciiStream(int pos, InputStream in, long length) throws SQLException {
        setParam(pos, new String(readAll(in, length)));
    }

    public void setAsciiStream(int pos, InputStream in) throws SQLException {
        setParam(pos, new String(readAll(in, -1)));
    }

    public void setUnicodeStream(int pos, InputStream in, int length) throws SQLException {
        setParam(pos, new String(readAll(in, length)));
    }

    public void setBinaryStream(int pos, InputStream in, int length) throws SQLException {
        setParam(pos, readAll(in, length));
    }

    public void setBinaryStream(int pos, InputStream in, long length) throws SQLException {
        setParam(pos, readAll(in, length));
    }

    public void setBinaryStream(int pos, InputStream in) throws SQLException {
        setParam(pos, readAll(in, -1));
    }

    public void setClob(int pos, Clob x) throws SQLException {
        // Clob positions start at 1, so this takes the text from the first char for the whole
        // length. A null Clob binds null.
        setParam(pos, x == null ? null : x.getSubString(1, (int) x.length()));
    }

    public void setClob(int pos, Reader reader, long length) throws SQLException {
        setParam(pos, readAll(reader, length));
    }

    public void setClob(int pos, Reader reader) throws SQLException {
        setParam(pos, readAll(reader, -1));
    }

    public void setNClob(int pos, NClob x) throws SQLException {
        // NClob is a Clob, so it binds the same way as setClob.
        setClob(pos, x);
    }

    public void setNClob(int pos, Reader reader, long length) throws SQLException {
        setParam(pos, readAll(reader, length));
    }

    public void setNClob(int pos, Reader reader) throws SQLException {
        setParam(pos, readAll(reader, -1));
    }

    public void setBlob(int pos, Blob x) throws SQLException {
        // Blob positions also start at 1; the whole content is bound as a byte array.
        setParam(pos, x == null ? null : x.getBytes(1, (int) x.length()));
    }

    public void setBlob(int pos, InputStream in, long length) throws SQLException {
        setParam(pos, readAll(in, length));
    }

    public void setBlob(int pos, InputStream in) throws SQLException {
        setParam(pos, readAll(in, -1));
    }

    public void setRef(int pos, Ref x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setArray(int pos, Array x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setURL(int pos, URL x) throws SQLException {
        // The URL is bound as its string form.
        setParam(pos, x == null ? null : x.toString());
    }

    public void setRowId(int pos, RowId x) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setSQLXML(int pos, SQLXML x) throws SQLException {
        setParam(pos, x == null ? null : x.getString());
    }

    public void addBatch() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        // Null while the statement holds no result set.
        return (resultSet == null) ? null : resultSet.getMetaData();
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }
}
