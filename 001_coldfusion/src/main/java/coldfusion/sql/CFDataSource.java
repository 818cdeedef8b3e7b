/*
 * Wraps another DataSource and adds four things: a disable switch, credentials taken from an
 * attached DataSourceDef, a per-driver service call keyed on the def's class name, and an unlock
 * step for connections that the DD database service reports as embedded. An IDataSourceManager set
 * through setDataSourceManager lets remove() hand the def back for removal. Both the def and the
 * manager must therefore be set before remove() is called or before credentialed connections are
 * wanted. The OEM id is static and shared by every instance.
 */
package coldfusion.sql;

import coldfusion.osgi.services.DDDatabaseService;
import coldfusion.runtime.DatabaseException;
import coldfusion.server.ServiceFactory;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class CFDataSource implements DataSource {



    /**
     * MX specific data source disabled errors
     */

    public static class DataSourceDisabledException
            extends DatabaseException {
        /**
         * Name of the disabled data source, filled from the def's dsn when either getConnection
         * overload refuses a connection.
         */
        public String dsn;

        protected DataSourceDisabledException(String dsn) {
            this.dsn = dsn;
        }

        public String getDsn() {
            return dsn;
        }
    }


    /**
     * Delegate that supplies every connection and also handles the log writer and login timeout
     * calls.
     */
    private DataSource _ds = null;
    private static String OEMID = "";

    /**
     * Checked first by both getConnection overloads, and changed only through setDisabled.
     */
    private boolean disabled = false;

    private IDataSourceManager _mymanager;
    private DataSourceDef _def;

    public CFDataSource(DataSource ds) {
        _ds = ds;
    }

    static final String SQLSERVER_DRIVER = "macromedia.jdbc.sqlserver.SQLServerDriver";
    static final String DB2_DRIVER = "macromedia.jdbc.db2.DB2Driver";
    static final String SYBASE_DRIVER = "macromedia.jdbc.sybase.SybaseDriver";
    static final String INFORMIX_DRIVER = "macromedia.jdbc.informix.InformixDriver";
    static final String ORACLE_DRIVER = "macromedia.jdbc.oracle.OracleDriver";
    static final String MYSQL_DRIVER = "macromedia.jdbc.mysql.MySQLDriver";
    static final String SEQUELINK_DRIVER = "macromedia.jdbc.sequelink.SequeLinkDriver" ;
    static final String DERBY_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
    static final String POSTGRESQL_DRIVER = "org.postgresql.Driver";

    /**
     * Prefers the def's username and password. If no def is set, or its username is null or empty,
     * the delegate's no-argument getConnection is used instead.
     */
    public Connection getConnection() throws SQLException {
        if (disabled)
            throw new DataSourceDisabledException(_def.getDsn());
        Connection con = null;
        if (_def != null) {
            String u = _def.getUsername();
            if (u != null && u.length() > 0) {
                con = _ds.getConnection(u, _def.getPassword());
            }
        }
        // When the def's class name equals one of the listed driver constants, the matching
        // ServiceFactory getter is called with true before the fallback connection is made; any
        // other class name skips this step.
        if (_def != null && _def.getClassName() != null) {
            switch (_def.getClassName()) {
                case SQLSERVER_DRIVER:
                    ServiceFactory.getSqlServerDriverService(true);
                    break;
                case DB2_DRIVER:
                    ServiceFactory.getDb2DriverService(true);
                    break;
                case SYBASE_DRIVER:
                    ServiceFactory.getSybaseDriverService(true);
                    break;
                case INFORMIX_DRIVER:
                    ServiceFactory.getInformixDriverService(true);
                    break;
                case ORACLE_DRIVER:
                    ServiceFactory.getOracleDriverService(true);
                    break;
                case MYSQL_DRIVER:
                    ServiceFactory.getMySQLDriverService(true);
                    break;
                case SEQUELINK_DRIVER:
                    ServiceFactory.getSequelinkService(true);
                    break;
                case DERBY_DRIVER:
                    ServiceFactory.getApacheDerbyService(true);
                    break;
                case POSTGRESQL_DRIVER:
                    ServiceFactory.getPostgreSQLDriverService(true);
            }
        }
        // Still null here when no usable username was found, so the delegate's own defaults apply.
        if (con == null) {
            con = _ds.getConnection();
        }
        // The service may be absent (null). When it is present, an embedded connection it
        // recognises is unlocked before being handed to the caller.
        DDDatabaseService ddDatabaseService = ServiceFactory.getDdDatabaseService();
        if (ddDatabaseService != null && ddDatabaseService.isInstanceOfExtEmbeddedConnection(con)){
            ddDatabaseService.ulockExtEmbeddedConnection(con);
        }
        return con;
    }

    /**
     * Uses only the given credentials, skipping the def's credentials and the driver service step;
     * the disable check and the embedded unlock still apply.
     */
    public Connection getConnection(String username, String password) throws SQLException {
        if (disabled)
            throw new DataSourceDisabledException(_def.getDsn());
        Connection con = _ds.getConnection(username, password);
        DDDatabaseService ddDatabaseService = ServiceFactory.getDdDatabaseService();
        if (ddDatabaseService != null && ddDatabaseService.isInstanceOfExtEmbeddedConnection(con)){
            ddDatabaseService.ulockExtEmbeddedConnection(con);
        }
        return con;
    }

    protected void setDataSourceManager(IDataSourceManager dm) {
        _mymanager = dm;
    }

    /**
     * Passes the attached def, not a name, to the manager. With no manager set, it throws
     * SQLException instead.
     */
    public void remove() throws SQLException {
        if (_mymanager != null)
            _mymanager.removeDatasource(_def);
        else
            throw new SQLException("Datasource remove operation failed - no DatasourceManager available");
    }

    public void setDataSourceDef(DataSourceDef def) {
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

    public void setLogWriter(PrintWriter printWriter) throws SQLException {
        _ds.setLogWriter(printWriter);
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        _ds.setLoginTimeout(seconds);
    }

    /**
     * Static, so the value is shared across all instances.
     */
    public static void setOEMID(String oemId) {
        OEMID = oemId;
    }

    public static String getOEMID() {
        return OEMID;
    }

    /**
     * Reports only the def's host.
     */
    public String toString() {
        return "remote host = " + _def.getHost();
    }


    protected void setDisabled(boolean dis) {
        disabled = dis;
    }

    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public boolean isWrapperFor(Class<?> clazz) {
        throw new UnsupportedOperationException("Wrapper.isWrapperFor(java.lang.Class<?>)");
    }

    @Override
    public <T> T unwrap(Class<T> iface) {
        throw new UnsupportedOperationException("Wrapper.unwrap(Class<T> iface)");
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
