/*
 * Wraps a driver's PreparedStatement handed out through an ObjectPool, forwarding parameter
 * setting and execution straight to the native statement. It shares state with its JRunStatement
 * base: the owning connection, the pool, the map of open result sets and the last result set.
 * executeQuery records each result set it returns, so that close can clean them up before the
 * statement goes back to the pool and off its connection's open list.
 */
package coldfusion.server.j2ee.sql;

import coldfusion.server.j2ee.pool.ObjectPool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class JRunPreparedStatement extends JRunStatement implements java.sql.PreparedStatement {
    
    /**
     * Same object that is passed to the superclass, kept with its PreparedStatement type so the
     * methods below need no cast.
     */
    private PreparedStatement statement;

    public JRunPreparedStatement (JRunConnection jcon, PreparedStatement s, ObjectPool p) {
        super (jcon, s, p);
	statement = s;
    }

    public JRunPreparedStatement (JRunConnection jcon, PreparedStatement s, String rawSQL, ObjectPool p) {
        this (jcon, s, p);
	// Keeps the caller's SQL text in the inherited sqlString; the three-argument constructor does
	// not set it.
	sqlString = rawSQL;
    }
    
    /**
     * Calls made directly on the returned statement bypass this wrapper, so their result sets are
     * not recorded in openres.
     */
    public PreparedStatement getNativePreparedStatement(){
    	return statement;
    }
    


public void close() throws SQLException{
	//1) get rid of any resultsets owned by this statement
	//2) hand the statement back to the pool and detach it from its connection
	clean();
	// Handed back only after clean() has run, so result sets opened through this wrapper are
	// handled before the pool can reuse the statement.
	mypool.returnPooledStatement(this);
	jrunCon.removeOpenStatement(this);
	closed = true;
}
    
        public ResultSet executeQuery () throws SQLException {
	  ResultSet r = statement.executeQuery ();
          // Each result set is stored as a key of openres with a null value and also as lastRS, so
          // that close can find it later; executeUpdate and execute below record none.
          openres.put(r,null);
	  lastRS = r;
          return r;
	}

	public int executeUpdate () throws SQLException {
            return statement.executeUpdate ();
	}

	public boolean execute () throws SQLException {
            return statement.execute ();
	}

	public void addBatch () throws SQLException {
	  // Batching is allowed only when the pool uses native results; otherwise an unchecked
	  // UnsupportedOperationException is thrown instead of a SQLException.
	  if (mypool.isUsingNativeResults())
           statement.addBatch ();
          else
          throw new UnsupportedOperationException(); 
	}

	public void clearParameters () throws SQLException {
            statement.clearParameters ();
	}

	// returns a copy of the statement's result metadata, without running the query
	public ResultSetMetaData getMetaData () throws SQLException {
            ResultSetMetaData md = statement.getMetaData();
	    // A driver may return null when metadata is unavailable; null is passed through instead of
	    // being copied.
	    return md == null ? null : JRunResultSetMetaData.getCopy(md);
	}

	/**
	 * Each setter forwards the 1-based parameter index and the value unchanged, so index range and
	 * type checks are left to the native driver.
	 */
	public void setArray (int index, Array x) throws SQLException {
		statement.setArray(index, x);
	}

	public void setAsciiStream (int index, InputStream x, int length) throws SQLException {
            statement.setAsciiStream (index, x, length);
	}

	public void setBigDecimal (int index, BigDecimal x) throws SQLException {
		statement.setBigDecimal(index,x);
	}

	public void setBinaryStream (int index, InputStream x, int length) throws SQLException {
            statement.setBinaryStream (index, x, length);
	}

	public void setBlob (int index, Blob x) throws SQLException {
		statement.setBlob(index, x);
	}
	public void setBoolean (int index, boolean x) throws SQLException {
		statement.setBoolean (index,x);
	}

	public void setByte (int index, byte b) throws SQLException {
		statement.setByte (index,b);
	}

	public void setBytes (int index, byte x[]) throws SQLException {
		statement.setBytes (index,x);
	}

	public void setCharacterStream (int index, Reader reader, int length) throws SQLException {
            statement.setCharacterStream (index, reader, length);
	}

	public void setClob(int index, Clob clob) throws SQLException {
		statement.setClob(index,clob);
	}

	public void setDate (int index, Date d) throws SQLException {
		statement.setDate (index,d);
	}

	public void setDate (int index, Date d, Calendar cal) throws SQLException {
		statement.setDate (index,d, cal);
	}

	public void setDouble (int index, double d) throws SQLException {
		statement.setDouble (index,d);
	}

	public void setFloat (int index, float f) throws SQLException {
		statement.setFloat (index,f);
	}

	public void setInt (int index, int x) throws SQLException {
		statement.setInt (index,x);
	}

	public void setLong (int index, long l) throws SQLException {
            statement.setLong (index,l);
	}

	public void setNull (int index, int sqlType) throws SQLException {
		statement.setNull (index,sqlType);
	}

	public void setNull (int index, int sqlType, String typeName) throws SQLException {
		statement.setNull (index,sqlType, typeName);
	}

	public void setObject (int index, Object o) throws SQLException {
		statement.setObject(index,o);
	}

	public void setObject (int index, Object o, int targetType) throws SQLException {
		statement.setObject(index,o, targetType);
	}

	public void setObject (int index, Object o, int targetSqlType, int targetScale)
		throws SQLException {
		statement.setObject(index,o,targetSqlType, targetScale);
	}

	public void setRef (int index, Ref ref) throws SQLException {
		statement.setRef (index,ref);
	}

	public void setShort(int index, short s) throws SQLException {
		statement.setShort (index,s);
	}

	public void setString(int index, String s) throws SQLException {
		statement.setString (index,s);
	}

	public void setTime (int index, Time t) throws SQLException {
		statement.setTime (index,t);
	}

	public void setTime(int index, Time t, Calendar cal) throws SQLException {
		statement.setTime (index, t, cal);
	}

	public void setTimestamp (int index, Timestamp t) throws SQLException {
		statement.setTimestamp (index,t);
	}

	public void setTimestamp (int index, Timestamp t, Calendar cal) throws SQLException {
		statement.setTimestamp (index,t, cal);
	}
	
	public void setUnicodeStream (int index, InputStream x, int length) throws SQLException {
		statement.setUnicodeStream (index, x, length);
	}

   public String toString(){
      // Returns the native driver's text for the statement, not the sqlString kept by this
      // wrapper.
      return statement.toString();
}
    
}
