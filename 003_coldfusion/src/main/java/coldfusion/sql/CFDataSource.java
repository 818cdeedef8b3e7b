package coldfusion.sql;

import coldfusion.runtime.DatabaseException;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class CFDataSource implements DataSource {
    private DataSource _ds=null;
    /**
     * This field is static, so setOEMID changes the unlock key for every instance. Only
     * connections obtained after the call use the new key.
     */
    private static String OEMID = "";
    private IDataSourceManager _mymanager;
    private DataSourceDef _def;
    private boolean disabled=false;

    public CFDataSource(DataSource ds) {
         _ds=ds;
    }
    public Connection getConnection() throws SQLException {
        // The disabled check runs before the wrapped source is asked, so a disabled datasource
        // never opens a connection. Building the exception reads the DSN from _def, so
        // setDataSourceDef must have been called first.
        if (disabled) throw new DataSourceDisabledException(_def.getDsn());
        Connection con=_ds.getConnection();
        // Embedded-driver connections are unlocked with the shared OEMID before being handed out.
        // Connections from other drivers are returned unchanged.
        if (con instanceof ExtEmbeddedConnection) 
        {
           ((ExtEmbeddedConnection) con).unlock(OEMID);   
        }
        return con;     
    }


    public Connection getConnection(String user,String password) 
    throws SQLException {
        if (disabled) throw new DataSourceDisabledException(_def.getDsn());
        Connection con = _ds.getConnection(user,password);
        if (con instanceof ExtEmbeddedConnection) 
        {
           ((ExtEmbeddedConnection) con).unlock(OEMID);   
        }
        return con;     
    }
    protected void setDataSourceManager(IDataSourceManager dm) {
        _mymanager=dm;
    }

    /**
     * Removal is delegated to the manager by DSN. A manager and a def must both be set first.
     */
    public void remove() throws SQLException {
        if (_mymanager != null) {
              _mymanager.removeDatasource(_def.getDsn());
        } 
        else 
          throw new SQLException(
                 "Datasource remove operation failed - no DatasourceManager available"
                  );
    }
        
    public void setDataSourceDef(DataSourceDef def) {
        _def=def;        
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
    
    public static void setOEMID(String id) {
        OEMID = id;
    }
    
    /**
     * Reads the host from the def, so setDataSourceDef must have been called first.
     */
    public String toString() {
        return new StringBuffer().append("remote host = ")
            .append(_def.getHost()).toString();    
    }
    
    
    /**
     * Dynamically change the "disabled" property of the datasource.
     * Note that DataSourceDef is not likely to be upto date with the current
     * status of datasource.
     *
     * @param dis the state of the datasource
     */
    protected void setDisabled(boolean dis)
    {disabled=dis;}
    
    /**
     * Returns whether the datasource is disabled. This may be different
     * from what DataSourceDef may return, since DataSourceDef will not
     * be upto date with dynamic changes to CFDataSource's state
     *
     * @return boolean state of the datasource
     */
    public boolean isDisabled()
    {return disabled;}
    
    /**
     * Carries the DSN so callers can report which datasource refused the connection.
     */
    public static class DataSourceDisabledException extends DatabaseException {
        public String dsn;
        protected DataSourceDisabledException(String dsn) { this.dsn = dsn; }
        public String getDsn() { return dsn; }      
    }    
}
