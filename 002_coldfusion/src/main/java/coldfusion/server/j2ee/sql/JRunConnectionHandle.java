/*
 * Gives callers a java.sql.Connection that forwards every supported call to the JRunConnection
 * held in pcon, and also exposes that object's PooledConnection methods. Before forwarding, nearly
 * every method calls assertConnectionExists. Once clearConnection has detached the handle, those
 * calls fail with an SQLException instead of reaching the underlying connection. Closing does not
 * close anything itself; it asks the JRunConnection to send a close event. The listener methods
 * and isClosed check pcon directly and never throw for a detached handle, and the JDBC 4 methods
 * at the end always throw UnsupportedOperationException.
 */
package coldfusion.server.j2ee.sql;

import coldfusion.util.RB;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Properties;

import javax.sql.ConnectionEventListener;

public class JRunConnectionHandle implements java.sql.Connection, javax.sql.PooledConnection, java.io.Serializable {

	/**
	 * The connection that all calls forward to; it becomes null once clearConnection runs, and
	 * that null is the only state the handle keeps, so it is what every check in this class tests.
	 */
	private JRunConnection pcon;
    
    /**
     * The argument is not checked; passing null yields a handle that is detached from the start,
     * so every asserting method throws on it.
     */
    public JRunConnectionHandle(JRunConnection c) {
        pcon = c;
    }   
    
    /**
     * Detaches the handle so later calls cannot reach the JRunConnection; only this handle's
     * reference is dropped, and the JRunConnection object itself is not touched here.
     */
    void clearConnection() {
        pcon = null;
    }

    /**
     * Called first by each forwarding method; it throws an SQLException whose text RB looks up
     * under the key JRunConnectionHandle.timeout. A detached handle therefore reports like an
     * expired one instead of failing with a NullPointerException on pcon.
     */
    void assertConnectionExists() throws SQLException {
        if(pcon == null) {
            throw new SQLException(RB.getString(JRunConnectionHandle.class, "JRunConnectionHandle.timeout"));
        }
    }

    /**
     * Nothing here clears pcon, so each close call on an attached handle sends another close
     * event; after clearConnection, close throws like the other guarded methods.
     */
    public void close() throws SQLException {
        assertConnectionExists();
        pcon.sendCloseEvent();
    }

    /**
     * Returns whatever the JRunConnection reports as its physical connection; calls made on that
     * object go around this handle and so skip the detach check.
     */
    public java.sql.Connection getPhysicalConnection() throws SQLException {
        assertConnectionExists();
        return pcon.getPhysicalConnection();
    }

	public java.sql.Statement createStatement() throws SQLException {
        assertConnectionExists();
		return pcon.createStatement();
	}

	public java.sql.PreparedStatement prepareStatement(String sql) throws SQLException {
        assertConnectionExists();
		return pcon.prepareStatement(sql);
	}

	public java.sql.CallableStatement prepareCall(String sql) throws SQLException {
        assertConnectionExists();
		return pcon.prepareCall(sql);
	}

	public String nativeSQL(String sql) throws SQLException {
        assertConnectionExists();
		return pcon.nativeSQL(sql);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
        assertConnectionExists();
        pcon.setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException {
        assertConnectionExists();
		return pcon.getAutoCommit();
	}

	public void commit() throws SQLException {
        assertConnectionExists();
		pcon.commit();
	}

	public void rollback() throws SQLException {
        assertConnectionExists();
		pcon.rollback();
	}

	/**
	 * Unlike the other methods this never throws. A detached handle (pcon null) counts as closed,
	 * and so does an attached one whose JRunConnection reports isTmControlled as true; only an
	 * attached handle not under that control returns false.
	 */
	public boolean isClosed() throws SQLException {
        if ((pcon != null) && (!pcon.isTmControlled())) {
            return false;
        } else {
            return true;
        }
	}

	public DatabaseMetaData getMetaData() throws SQLException {
        assertConnectionExists();
		return pcon.getMetaData();
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
        assertConnectionExists();
		pcon.setReadOnly(readOnly);
	}

	public boolean isReadOnly() throws SQLException {
        assertConnectionExists();
		return pcon.isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException {
        assertConnectionExists();
		pcon.setCatalog(catalog);
	}

	public String getCatalog() throws SQLException {
        assertConnectionExists();
		return pcon.getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException {
        assertConnectionExists();
		pcon.setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException {
        assertConnectionExists();
		return pcon.getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {
        assertConnectionExists();
		return pcon.getWarnings();
	}

	public void clearWarnings() throws SQLException {
        assertConnectionExists();
		pcon.clearWarnings();
	}

	public java.sql.Statement createStatement(int resultSetType, int resultSetPconcurrency) throws SQLException {
        assertConnectionExists();
		return pcon.createStatement(resultSetType, resultSetPconcurrency);
	}

	public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetPconcurrency) throws SQLException {
        assertConnectionExists();
		return pcon.prepareStatement(sql, resultSetType, resultSetPconcurrency);
	}

	public java.sql.CallableStatement prepareCall(String sql, int resultSetType, int resultSetPconcurrency) throws SQLException {
        assertConnectionExists();
		return pcon.prepareCall(sql, resultSetType, resultSetPconcurrency);
	}

	public java.util.Map getTypeMap() throws SQLException {
        assertConnectionExists();
		return pcon.getTypeMap();
	}

	public void setTypeMap(java.util.Map map) throws SQLException {
        assertConnectionExists();
		pcon.setTypeMap(map);
	}

	/**
	 * PooledConnection declares the listener methods without SQLException, so they cannot use
	 * assertConnectionExists; on a detached handle the listener is silently ignored.
	 */
	public void addConnectionEventListener(ConnectionEventListener listener) {
        if(pcon != null) {
            pcon.addConnectionEventListener(listener);
        }
	}

	/**
	 * Removing on a detached handle does nothing, just as adding does; a listener added before
	 * clearConnection stays registered with the JRunConnection.
	 */
	public void removeConnectionEventListener(ConnectionEventListener listener) {
        if(pcon != null) {
            pcon.removeConnectionEventListener(listener);
        }
	}

	/**
	 * This is the PooledConnection getter: the result comes from the JRunConnection, not from this
	 * handle, so once returned it is not covered by this handle's detach check.
	 */
	public java.sql.Connection getConnection() throws SQLException {
        assertConnectionExists();
		return pcon.getConnection();
	}

	/**
	 * Prefixes the JRunConnection's own text, so the string shows which underlying connection the
	 * handle wraps.
	 */
	public String toString() {
		return "JRunConnectionHandle-"+pcon.toString();
	}

    //JDBC 3.0 drivers
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        assertConnectionExists();
		return pcon.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }
    public int getHoldability() throws SQLException {
        assertConnectionExists();
		return pcon.getHoldability();
    }
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        assertConnectionExists();
		return pcon.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        assertConnectionExists();
		return pcon.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        assertConnectionExists();
		return pcon.prepareStatement(sql, autoGeneratedKeys);
    }
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        assertConnectionExists();
		return pcon.prepareStatement(sql, columnIndexes);
     }
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        assertConnectionExists();
		return pcon.prepareStatement(sql, columnNames);
     }
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        assertConnectionExists();
		pcon.releaseSavepoint(savepoint);
    }
    public void rollback(Savepoint savepoint) throws SQLException {
        assertConnectionExists();
		pcon.rollback(savepoint);
    }
    public void setHoldability(int holdability) throws SQLException {
        assertConnectionExists();
		pcon.setHoldability(holdability);
    }
    /**
     * Savepoints are created on the JRunConnection, so rollback(Savepoint) and releaseSavepoint
     * reach them only while this handle stays attached; after clearConnection they throw before
     * forwarding.
     */
    public Savepoint setSavepoint() throws SQLException {
        assertConnectionExists();
		return pcon.setSavepoint();
    }
    public Savepoint setSavepoint(String name) throws SQLException {
        assertConnectionExists();
		return pcon.setSavepoint(name);
    }

    /**
     * From here on, the JDBC 4 Connection and Wrapper methods are never forwarded; each throws an
     * UnsupportedOperationException whose message names the method, whether or not the handle is
     * attached.
     */
    public Struct createStruct(String typeName, Object[] attributes) {
      throw new UnsupportedOperationException("Connection.createStruct(java.lang.String,java.lang.Object[])");
    }
    public Array createArrayOf(String typeName, Object[] elements){
      throw new UnsupportedOperationException("Connection.createArrayOf(java.lang.String,java.lang.Object[])");
    }

    public Properties getClientInfo() {
      throw new UnsupportedOperationException("Connection.getClientInfo()");
    }

    public String getClientInfo(String  name) {
      throw new UnsupportedOperationException("Connection.getClientInfo(java.lang.String)");
    }

    public void setClientInfo(Properties properties) {
      throw new UnsupportedOperationException("Connection.setClientInfo(java.util.Properties) ");
    }

    public void setClientInfo(String  name, String  value) {
      throw new UnsupportedOperationException("Connection.setClientInfo(java.lang.String,java.lang.String)");
    }

    public boolean isValid(int timeout) {
      throw new UnsupportedOperationException("Connection.isValid(int)");
    }

    public Blob createBlob() {
      throw new UnsupportedOperationException("Connection.createBlob()");
    }

    public Clob createClob() {
      throw new UnsupportedOperationException("Connection.createClob()");
    }

    public boolean isWrapperFor( Class<?>  iface) {
        throw new UnsupportedOperationException("Wrapper.isWrapperFor(java.lang.Class<?>)");
    }

    public  <T> T unwrap(Class<T>  iface){
        throw new UnsupportedOperationException("Wrapper.unwrap(Class<T> iface)");
    }
}
