/*
 * Wraps another DataSource and hands out its connections. It refuses connections while the
 * disabled flag is set, and it unlocks any embedded-driver connection with a class-wide id set
 * through setOEMID. The attached DataSourceDef supplies default credentials, the DSN used in
 * errors and in removal, and the host shown by toString. Removal goes through an
 * IDataSourceManager set by setDataSourceManager, and the log-writer and login-timeout methods
 * pass straight to the wrapped source.
 */
package coldfusion.sql;

import coldfusion.runtime.DatabaseException;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class CFDataSource implements javax.sql.DataSource {

    private DataSource _ds = null;
    /**
     * Static, so the one value set by setOEMID is used to unlock connections handed out by every
     * instance.
     */
    private static String OEMID = "";
    private boolean disabled = false;
    private IDataSourceManager _mymanager;

    private DataSourceDef _def;

    public CFDataSource(final DataSource ds) {
        _ds = ds;
    }

    /**
     * With a definition whose username is "app", this calls getConnection("app", password) on the
     * wrapped source. With no definition or an empty username, it uses the no-argument call.
     */
    public Connection getConnection() throws SQLException {
        if (disabled)
            throw new DataSourceDisabledException(_def.getDsn());
        Connection con = null;
        if (_def != null) {
            final String u = _def.getUsername();
            if (u != null && u.length() > 0)
                con = _ds.getConnection(u, _def.getPassword());
        }
        // Also covers a credentialed call that returned null, which falls back to the no-argument
        // connection.
        if (con == null)
            con = _ds.getConnection();

        if (con instanceof ExtEmbeddedConnection)
            ((ExtEmbeddedConnection) con).unlock(OEMID);
        return con;
    }

    /**
     * Explicit credentials bypass the definition's username, but the disabled check and the unlock
     * still apply.
     */
    public Connection getConnection(final String username, final String password) throws SQLException {
        if (disabled)
            throw new DataSourceDisabledException(_def.getDsn());
        final Connection con = _ds.getConnection(username, password);
        if (con instanceof ExtEmbeddedConnection)
            ((ExtEmbeddedConnection) con).unlock(OEMID);
        return con;
    }

    protected void setDataSourceManager(final IDataSourceManager dm) {
        _mymanager = dm;
    }

    /**
     * Delegates by the definition's DSN to the manager. Without a manager it throws SQLException
     * instead of doing nothing.
     */
    public void remove() throws SQLException {
        if (_mymanager != null) {
            _mymanager.removeDatasource(_def.getDsn());
        } else {
            throw new SQLException("Datasource remove operation failed - no DatasourceManager available");
        }
    }

    public void setDataSourceDef(final DataSourceDef def) {
        _def = def;
    }

    public DataSourceDef getDataSourceDef() {
        return _def;
    }

    public PrintWriter getLogWriter() throws SQLException {
        return _ds.getLogWriter();
    }

    public int getLoginTimeout() throws SQLException {
        return _ds.getLoginTimeout();
    }

    public void setLogWriter(final PrintWriter printWriter) throws SQLException {
        _ds.setLogWriter(printWriter);
    }

    public void setLoginTimeout(final int seconds) throws SQLException {
        _ds.setLoginTimeout(seconds);
    }

    public static void setOEMID(final String id) {
        OEMID = id;
    }

    @Override
    public String toString() {
        return "remote host = " + _def.getHost();
    }

    protected void setDisabled(final boolean dis) {
        this.disabled = dis;
    }

    public boolean isDisabled() {
        return this.disabled;
    }


    /**
     * Neither Wrapper method is supported: both throw UnsupportedOperationException rather than
     * exposing the wrapped source.
     */
    @Override
    public boolean isWrapperFor(final Class<?> iface) {
        throw new UnsupportedOperationException("Wrapper.isWrapperFor(java.lang.Class<?>)");
    }


    @Override
    public <T> T unwrap(final Class<T> iface) {
        throw new UnsupportedOperationException("Wrapper.unwrap(Class<T> iface)");
    }

    /**
     * Carries the DSN of the disabled data source so a caller can report which one refused the
     * connection.
     */
    public static class DataSourceDisabledException extends DatabaseException {
        public String dsn;

        protected DataSourceDisabledException(final String dsn) {
            this.dsn = dsn;
        }

        public String getDsn() {
            return dsn;
        }
    }
}
