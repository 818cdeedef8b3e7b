/*
 * Wraps a driver's PreparedStatement so that it can be pooled. Parameter setters, execution,
 * clearParameters, getParameterMetaData, setURL and toString go straight to the native statement.
 * executeQuery also records each result set in the inherited tracking state. close does not close
 * the driver statement here; it hands this wrapper back to the pool and takes it off the owning
 * connection's open list. The pool key and raw SQL given at construction let the pool identify the
 * statement again, and several newer stream and national-character setters are rejected instead of
 * passed through.
 */
package coldfusion.server.j2ee.sql;

import coldfusion.server.j2ee.pool.ObjectPool;
import coldfusion.server.j2ee.sql.pool.PooledStatementKey;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/*******************************Class*********************************
/**
 * PreparedStatement implementation
 *
 */
public class JRunPreparedStatement extends JRunStatement implements PreparedStatement {

    /**
     * Same object the superclass receives, kept here with its PreparedStatement type so that the
     * PreparedStatement-only calls need no cast.
     */
    private PreparedStatement statement;
    
    /**
     * Stays null when the three-argument constructor is used directly.
     */
    private PooledStatementKey poolKey;

    /**
     * Builds a wrapper with no SQL text or pool key; the five-argument constructor calls this one
     * and then fills both in.
     */
    public JRunPreparedStatement(JRunConnection jcon, PreparedStatement s, ObjectPool p) {

        super(jcon,s,p);

        this.statement = s;
    }

    /**
     * Constructor
     * 
     * @param jcon
     *            JRun connection
     * @param s
     *            raw JDBC statement
     * @param rawSQL
     *            SQL statement
     * @param p
     *            connection pool
     * @param key
     *            key for this statement (for pool management)
     */
    public JRunPreparedStatement(JRunConnection jcon, PreparedStatement s, String rawSQL, ObjectPool p, PooledStatementKey key) {
        this(jcon, s, p);
        // Sets the inherited sqlString after the delegating constructor has run, so the raw SQL
        // overrides whatever that path left there.
        sqlString = rawSQL;
        poolKey = key;
    }

    /**
     * Gives callers the driver statement for vendor-specific calls that this wrapper does not
     * expose.
     */
    public PreparedStatement getNativePreparedStatement() {
        return statement;
    }
        
    // *********************************** begin PreparedStatement-specific methods ***********************************************

    public void close() throws SQLException {

        // Inherited cleanup runs before the statement is returned to mypool, so the pool gets it
        // back only after that cleanup.
        clean();
        
        // Returns the wrapper to its pool and drops it from the connection's open-statement list,
        // then flags it closed; the native statement itself is not closed in this method.
        mypool.returnPooledStatement(this);
        jrunCon.removeOpenStatement(this);
        closed = true;
    }

    public ResultSet executeQuery() throws SQLException {

        ResultSet r = statement.executeQuery();
        // Registers the result set in the inherited openres table with a null value, so the set is
        // tracked as a key only.
        openres.put(r, null);
        // Also remembered as the most recent result set.
        lastRS = r;
        return r;
    }

    public int executeUpdate() throws SQLException {
        return statement.executeUpdate();
    }

    public boolean execute() throws SQLException {
        return statement.execute();
    }

    public void addBatch() throws SQLException {
        // Batching is allowed only when the pool reports native results; otherwise the call fails
        // with an unchecked UnsupportedOperationException, not a SQLException.
        if (mypool.isUsingNativeResults())
            statement.addBatch();
        else
            throw new UnsupportedOperationException();
    }

    public void clearParameters() throws SQLException {
        statement.clearParameters();
    }

    // Returns a copy of the statement's result set metadata, without running the query
    public ResultSetMetaData getMetaData() throws SQLException {
        ResultSetMetaData md = statement.getMetaData();
        // A driver that cannot describe the columns before execution may return null, and that
        // null is passed on unchanged; otherwise the caller gets a copy rather than the driver's
        // own metadata object.
        return md == null ? null : JRunResultSetMetaData.getCopy(md);
    }

    public void setArray(int i, Array x) throws SQLException {
        // Each setter passes the 1-based parameter index and value to the native statement
        // unchanged, so index checks and type conversion are left to the driver.
        statement.setArray(i,x);
    }
    public void setAsciiStream(int i, InputStream x, int length) throws SQLException {
        statement.setAsciiStream(i,x,length);
    }
    public void setBigDecimal(int i, BigDecimal x) throws SQLException {
        statement.setBigDecimal(i,x);
    }
    public void setBinaryStream(int i, InputStream x, int length) throws SQLException {
        statement.setBinaryStream(i,x,length);
    }
    public void setBlob(int i, Blob x) throws SQLException {
        statement.setBlob(i,x);
    }
    public void setBoolean(int i, boolean x) throws SQLException {
        statement.setBoolean(i,x);
    }
    public void setByte(int i, byte x) throws SQLException {
        statement.setByte(i,x);
    }
    public void setBytes(int i, byte[] x) throws SQLException {
        statement.setBytes(i,x);
    }
    public void setCharacterStream(int i, Reader reader, int length) throws SQLException {
        statement.setCharacterStream(i,reader,length);
    }
    public void setClob(int i, Clob x) throws SQLException {
        statement.setClob(i,x);
    }
    public void setDate(int i, Date x) throws SQLException {
        statement.setDate(i,x);
    }
    public void setDate(int i, Date x, Calendar cal) throws SQLException {
        statement.setDate(i,x,cal);
    }
    public void setDouble(int i, double x) throws SQLException {
        statement.setDouble(i,x);
    }
    public void setFloat(int i, float x) throws SQLException {
        statement.setFloat(i,x);
    }
    public void setInt(int i, int x) throws SQLException {
        statement.setInt(i,x);
    }
    public void setLong(int i, long x) throws SQLException {
        statement.setLong(i,x);
    }
    public void setNull(int i, int sqlType) throws SQLException {
        statement.setNull(i,sqlType);
    }
    public void setNull(int i, int sqlType, String typeName) throws SQLException {
        statement.setNull(i,sqlType,typeName);
    }
    public void setObject(int i, Object x) throws SQLException {
        statement.setObject(i,x);
    }
    public void setObject(int i, Object x, int targetType) throws SQLException {
        statement.setObject(i,x,targetType);
    }
    public void setObject(int i, Object x, int targetType, int scale) throws SQLException {
        statement.setObject(i,x,targetType,scale);
    }
    public void setRef(int i, Ref x) throws SQLException {
        statement.setRef(i,x);
    }
    public void setShort(int i, short x) throws SQLException {
        statement.setShort(i,x);
    }
    public void setString(int i, String x) throws SQLException {
        statement.setString(i,x);
    }
    public void setTime(int i, Time x) throws SQLException {
        statement.setTime(i,x);
    }
    public void setTime(int i, Time x, Calendar cal) throws SQLException {
        statement.setTime(i,x,cal);
    }
    public void setTimestamp(int i, Timestamp x) throws SQLException {
        statement.setTimestamp(i,x);
    }
    public void setTimestamp(int i, Timestamp x, Calendar cal) throws SQLException {
        statement.setTimestamp(i,x,cal);
    }
    public void setUnicodeStream(int i, InputStream x, int length) throws SQLException {
        statement.setUnicodeStream(i,x,length);
    }
    
    public String toString() {
    	// Shows the driver statement's text, not a description of this wrapper.
    	return statement.toString();
    }
    
    /**
     * Return the key for this statement. The key is used for pool management.
     * 
     * @return pool key
     */
    public PooledStatementKey getPoolKey() {
    	// Identifies this statement to the pool; it is null unless the five-argument constructor
    	// supplied one.
    	return poolKey;
    }

    /**
     * @see java.sql.PreparedStatement#getParameterMetaData()
     */
    public ParameterMetaData getParameterMetaData() throws SQLException {
    	return statement.getParameterMetaData();
    }

    /**
     * 
     * @see java.sql.PreparedStatement#setURL(int, java.net.URL)
     */
    public void setURL(int parameterIndex, java.net.URL x) throws SQLException {
		statement.setURL(parameterIndex, x);
    }

	/**
	 * This setter and the stream and national-character setters that follow never reach the native
	 * statement; each throws UnsupportedOperationException with the rejected signature as its
	 * message, so callers must use the length-taking int variants above.
	 */
	public void setBlob(int i, InputStream is, long l) {
		throw new UnsupportedOperationException("PreparedStatement.setBlob(int,java.io.InputStream,long)");
	}

	public void setClob(int i, Reader r, long l){
		throw new UnsupportedOperationException("PreparedStatement.setClob(int,java.io.Reader,long) ");
	}

	@Override
	public void setNCharacterStream(int i, Reader r){
		throw new UnsupportedOperationException("PreparedStatement.setNCharacterStream(int,java.io.Reader)");
	}

	@Override
	public void setNCharacterStream(int i, Reader r, long l){
		throw new UnsupportedOperationException("PreparedStatement.setNCharacterStream(int,java.io.Reader,long)");
	}

	@Override
	public void setNString(int i, String str){
		throw new UnsupportedOperationException("PreparedStatement.setNString(int,java.lang.String)");
	}

	@Override
	public void setCharacterStream(int i, Reader r) {
		throw new UnsupportedOperationException("PreparedStatement.setCharacterStream(int,java.io.Reader)");
	}

	@Override
	public void setBinaryStream(int i, InputStream is) {
		throw new UnsupportedOperationException("PreparedStatement.setBinaryStream(int,java.io.InputStream) ");
	}

	@Override
	public void setAsciiStream(int i, InputStream is) {
		throw new UnsupportedOperationException("PreparedStatement.setAsciiStream(int,java.io.InputStream)");
	}
	
	@Override
	public void setCharacterStream(int i, Reader r, long l) {
		throw new UnsupportedOperationException("PreparedStatement.setCharacterStream(int,java.io.Reader,long)");
	}

	@Override
	public void setBinaryStream(int i, InputStream is, long l) {
		throw new UnsupportedOperationException("PreparedStatement.setBinaryStream(int,java.io.InputStream,long)");
	}

	@Override
	public void setAsciiStream(int i, InputStream is, long l) {
		throw new UnsupportedOperationException("PreparedStatement.setAsciiStream(int,java.io.InputStream,long)");
	}

}
