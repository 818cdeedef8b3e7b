/*
 * Pools JDBC connections for one data source described by JDBCPoolMetaData, opening physical
 * connections through the configured driver or DriverManager and wrapping each one in a
 * JRunConnection whose logical connection is what callers receive. requestConnection goes through
 * checkOut, which retries _checkOut about once a second until the login timeout runs out.
 * _checkOut reuses a validated idle connection with matching credentials, creates one while under
 * the maximum size, or replaces the oldest idle one. The pool registers itself as a listener on
 * every wrapper it creates, so a close or error event returns the connection through
 * returnConnection. Prepared statements are pooled per PooledStatementKey behind soft references,
 * and the reference queue is drained on each return.
 */
package coldfusion.server.j2ee.sql.pool;

import coldfusion.bootstrap.BootstrapClassLoader;
import coldfusion.osgi.services.ApacheDerbyService;
import coldfusion.osgi.services.PostgreSQLDriverService;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.server.j2ee.pool.ObjectPool;
import coldfusion.server.j2ee.pool.PoolMetaData;
import coldfusion.server.j2ee.sql.JRunConnection;
import coldfusion.server.j2ee.sql.JRunDataSource;
import coldfusion.server.j2ee.sql.JRunPreparedStatement;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.sql.DatabaseConnectionException;
import coldfusion.util.RB;

import java.io.FilePermission;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.net.SocketPermission;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.DataSource;

import macromedia.jdbc.MacromediaDriver;

/**
 * ConnectionEventListener is implemented so that wrappers built in create(String, String) report
 * closes and errors back to this pool.
 */
public class JDBCPool extends ObjectPool implements ConnectionEventListener
{
    private static final long serialVersionUID = 1L;
    private JRunDataSource datasource;

    private boolean deployedDataSource = false;

    /**
     * Field initializers run after super(metad) returns, so metadata is already set by the
     * superclass when it is cast here.
     */
    private JDBCPoolMetaData info = (JDBCPoolMetaData)metadata;

    /**
     * Each value is an ArrayList of StatementSoftRef entries that hold idle native prepared
     * statements sharing one key. The entries come from returnPooledStatement and are taken back
     * out by requestPooledStatement.
     */
    private Hashtable<PooledStatementKey, Object> preparedStatementPool = new Hashtable();
    /**
     * Every StatementSoftRef is registered with this queue, and reapStatementRefQeue polls it each
     * time a connection is returned.
     */
    private ReferenceQueue refQ = new ReferenceQueue();

    /**
     * Created in init and used only when the metadata marks the stored password as encrypted.
     */
    private TwoFishCryptor encrypter;

    /**
     * Allows accepting sockets from any host. getPermissions adds it only for
     * jdbc:macromedia:sqlserver URLs.
     */
    private static final SocketPermission SQL_SERVER_NAMED_INSTANCE_ACCEPT_PERMISSION = new SocketPermission("*", "accept");
    
    public JDBCPoolMetaData getJDBCPoolMetaData()
    {
        return info;
    }

    /**
     * Without a JNDI name no JRunDataSource is made, so getDataSource throws and checkOut and
     * create(String, String) fail on their first call. Errors from init are printed, not rethrown,
     * so construction always completes.
     */
    public JDBCPool(PoolMetaData metad)
    {
        super(metad);

        if(null != info.getJNDIName())
        {
            datasource = new JRunDataSource(info.getDbname(), info.getJNDIName());
        }
        else
        {
            System.out.println(RB.getString(this, "JDBCPool.noJNDI", info.getDbname()));
        }
        try
        {
            init();
        }
        catch(Exception e)
        {
            System.err.println(RB.getString(this, "JDBCPool.initError"));
            System.err.println(e.getMessage());
        }
    }

    /**
     * The initial connection SQL is captured before super.init and the pool SQL step and written
     * back afterwards, so anything those steps set on the metadata is overwritten. The pool SQL
     * runs once on a freshly created connection, whose physical connection is then closed and
     * never added to the pool.
     */
    @Override
    public void init() throws Exception
    {
        info.init();
        initEncrypter();
        String initConSQL = info.getInitialConnectionSql();
        super.init();
        if(info.getInitialPoolSql() != null)
        {
            try
            {
                JRunConnection pc;
                pc = (JRunConnection)create();
                Connection c = pc.getPhysicalConnection();
                Statement s = null;
                try
                {
                    s = c.createStatement();
                    s.execute(info.getInitialPoolSql());
                }
                finally
                {
                    closeResources(c, s, null);
                }
            }
            catch(SQLException sqe)
            {
                // Only the text of the original exception is kept in the new SQLException.
                throw new SQLException(RB.getString(this, "JDBCPool.initSQLError", sqe.toString()));
            }
        }
        info.setInitialConnectionSql(initConSQL);
        // With pooling disabled, statement pooling is turned off too, so returnPooledStatement
        // closes every statement it is given.
        if(info.isDisablePooling())
        {
            info.setPoolStatements(false);
        }
        deployDataSource();
    }

    public void setDataSource(JRunDataSource ds)
    {
        datasource = ds;
    }

    public DataSource getDataSource()
        throws SQLException
    {
        if(datasource == null)
        {
            throw new SQLException(RB.getString(this, "JDBCPool.noDataSource", info.getDbname()));
        }
        return datasource;
    }

    /**
     * Sets the deployed flag as soon as an InitialContext can be constructed. A failure is only
     * printed and leaves the flag false.
     */
    public void deployDataSource()
    {
        if(datasource == null)
        {
            return;
        }
        try
        {
            new InitialContext();
            info.getJNDIName();
            deployedDataSource = true;
        }
        catch(Exception e)
        {
            System.err.println(RB.getString(this, "JDBCPool.unableToBind", info.getJNDIName(), e.getMessage()));
        }
    }

    public void undeployDataSource()
    {
        if(datasource == null)
        {
            return;
        }
        try
        {
            deployedDataSource = false;
        }
        catch(Exception _ex) { }
    }

    public boolean isDataSourceDeployed()
    {
        return deployedDataSource;
    }

    public void initEncrypter()
    {
        encrypter = new TwoFishCryptor();
    }

    public String getDriver()
    {
        return info.getDriver();
    }

    public String getURL()
    {
        return info.getURL();
    }

    public String getUserName()
    {
        return info.getUserName();
    }

    public String getPassword()
    {
        return info.getPassword();
    }

    /**
     * Falls back to 2, the JDBC value of Connection.TRANSACTION_READ_COMMITTED, when the metadata
     * cannot supply an integer level.
     */
    public int getIsolationLevel()
    {
        int isolationLevel = 2;
        try
        {
            isolationLevel = info.getIntIsolationLevel();
        }
        catch(Exception metaDataException)
        {
            System.err.println(metaDataException.getMessage());
        }
        return isolationLevel;
    }

    public boolean isUsingNativeResults()
    {
        return info.isNativeResults();
    }

    public String getTransactionDomain()
    {
        return info.getTransactionDomain();
    }

    /**
     * Two pools are equal when URL, user name, stored password and driver class all match. A
     * non-JDBCPool argument or a null value from either side throws inside the try and yields
     * false.
     */
    @Override
    public boolean equals(Object o)
    {
        try
        {
            JDBCPool p = (JDBCPool)o;
            if(!p.getURL().equals(getURL()) || !p.getUserName().equals(getUserName()) || !p.getPassword().equals(getPassword()) || !p.getDriver().equals(getDriver()))
            {
                return false;
            }
        }
        catch(Exception e)
        {
            return false;
        }
        return true;
    }
	
    /**
     * The stored password is decrypted first when marked encrypted, then compared with the given
     * one. A null username or password never matches and so always throws.
     */
    public void checkCredentials(String username, String password)
        throws SQLException
    {
        if(!(info.getUserName().equals(username) && (info.isEncrypted() ? encrypter.decrypt(getPassword()) : getPassword()).equals(password)))
        {
            throw new SQLException(RB.getString(this, "JDBCPool.credentialsFailed", username));
        }
        else
        {
            return;
        }
    }
	
    @Override
    public void connectionClosed(ConnectionEvent event)
    {
        returnConnection((JRunConnection)event.getSource());
    }

    /**
     * Does nothing unless remove-on-exceptions is configured, and skips wrappers already flagged,
     * so repeated error events act once. The finally block runs even when close fails and the
     * catch returns, so the wrapper is always flagged and handed back. Because of the flag,
     * validate rejects it and the next _checkOut scan expires it.
     */
    @Override
    public void connectionErrorOccurred(ConnectionEvent event)
    {
        if(info.isRemoveOnExceptions())
        {
            JRunConnection pcon = (JRunConnection)event.getSource();
            if(pcon.isConnectionError())
            {
                return;
            }
            try
            {
                Connection c = pcon.getPhysicalConnection();
                c.close();
            }
            catch(SQLException e)
            {
                return;
            }
            finally
            {
                pcon.setConnectionError(true);
                returnConnection(pcon);
                System.out.println(RB.getString(this, "JDBCPool.removedOnException", info.getDbname()));
            }
            return;
        }
        else
        {
            return;
        }
    }

    /**
     * Each attempt that finds nothing waits up to one second, and wait releases this pool's
     * monitor while it waits. With a login timeout of 0 the limit becomes 30 attempts, roughly 30
     * seconds, before DatabaseConnectionException is thrown.
     */
    protected synchronized Object checkOut(String username, String password)
        throws Exception
    {
        Object obj = null;
        int timeout = getDataSource().getLoginTimeout();
        if(timeout < 1)
        {
            timeout = 30;
        }
        for(int i = 0; i < timeout; i++)
        {
            obj = _checkOut(username, password);
            if(obj != null)
            {
                return obj;
            }
            wait(1000L);
        }

        throw new DatabaseConnectionException(new Exception("Timeout trying to create pooled connection for " + info.getName()));
    }

    /**
     * Returns null only when the pool is full, has no idle connection and the maximum is hard.
     * checkOut treats that null as a reason to retry.
     */
    protected synchronized Object _checkOut(String username, String password)
        throws Exception
    {
        long now = System.currentTimeMillis();
        Object o = null;
        // unlocked and locked map each pooled wrapper to a Long timestamp; locked entries record
        // the checkout time.
        Iterator itr = unlocked.entrySet().iterator();

        Map.Entry oldest = null;
        if(unlocked.size() > 0)
            while(itr.hasNext()) 
            {
                Map.Entry entry = (Map.Entry)itr.next();
                o = entry.getKey();
                // The entry with the smallest timestamp is kept as oldest. For example, with
                // values 500 and 300, compareTo on 500 against 300 is positive, so 300 wins.
                if(oldest == null)
                {
                    oldest = entry;
                }
                else
                {
                    Long maxg = (Long)oldest.getValue();
                    Long thisguy = (Long)entry.getValue();
                    if(maxg.compareTo(thisguy) > 0)
                    {
                        oldest = entry;
                    }
                }
                // holdingLock returns false for every input, so this branch never skips an entry.
                if(holdingLock(o))
                {
                    o = null;
                    continue;
                }
                if(matchSecurityInfo(username, password, o))
                {
                    // A valid match moves from unlocked to locked. An invalid one leaves the
                    // count, is removed and closed, and the scan goes on.
                    if(validate(o))
                    {
                        itr.remove();
                        locked.put(o, new Long(now));
                        break;
                    }
                    count--;
                    itr.remove();
                    expire(o);
                    o = null;
                } 
                else
                {
                    o = null;
                }
            }

        if(o != null)
        {
            return o;
        }
        // Creates with the caller's credentials while under the maximum and counts the new
        // connection.
        if(count < metadata.getMaximumSize())
        {
            o = create(username, password);
            locked.put(o, new Long(now));
            count++;
            return o;
        }
        // The loop only ends without a match after visiting every entry, so oldest is the entry
        // with the smallest timestamp at scan time. Its replacement keeps count unchanged because
        // one connection is closed for each one created.
        if(unlocked.size() > 0)
        {
	        Object oldConn = oldest.getKey(); 
	        unlocked.remove(oldConn);
	        expire(oldConn);
	        o = create(username, password);
	        locked.put(o, new Long(now));
            return o;
        } 
        
        // A soft maximum lets the pool grow past its size limit instead of making the caller wait.
        if(metadata.isMaximumSoft())
        {
            o = create(username, password);
            locked.put(o, new Long(now));
            count++;
            return o;
        } 
        else
        {
            return null;
        }
    }

    @Override
    protected boolean holdingLock(Object o) 
    {
		try
		{
			JRunConnection connection = (JRunConnection)o;
		}
		catch(Exception e)
		{
            e.printStackTrace();
		}
		return false;
	}

    /**
     * Uses the configured credentials, decrypting the password when the metadata marks it
     * encrypted.
     */
    @Override
    protected Object create()
        throws SQLException
    {
        return create(info.getUserName(), info.isEncrypted() ? encrypter.decrypt(info.getPassword()) : info.getPassword());
    }

    protected Object create(String username, String password)
        throws SQLException
    {
        // A positive login timeout hands creation to ConnectionRunner with that timeout; otherwise
        // the physical connection is opened on this thread.
        int timeout = getDataSource().getLoginTimeout();
        Connection con = null;
        if(timeout > 0)
        {
            ConnectionRunner cRun = new ConnectionRunner();
            con = cRun.fetchConnection(this, username, password, timeout);
        }
        else
        {
            con = createPhysicalConnection(username, password);
        }
        JRunConnection pcon = new JRunConnection(con, this);
        // The credentials stored on the wrapper are what matchSecurityInfo compares when _checkOut
        // looks for a reusable connection.
        pcon.addConnectionEventListener(this);
        pcon.setUsername(username);
        pcon.setPassword(password);

        return pcon;
    }

    protected Connection createPhysicalConnection(String username, String password)
        throws SQLException
    {
        if(info.getDriver() == null || info.getURL() == null)
        {
            throw new SQLException(RB.getString(this, "JDBCPool.noDriver"));
        }
        Connection con = null;
        try
        {
            // The driver is loaded through BootstrapClassLoader when ServerlessUtil.isLambdaEnv is
            // true, otherwise through the thread's context class loader.
            ClassLoader classLoader = ServerlessUtil.isLambdaEnv() ?
                    BootstrapClassLoader.instance() : Thread.currentThread().getContextClassLoader();
            Driver d = (Driver)Class.forName(info.getDriver(), true, classLoader)
                                                             .getDeclaredConstructor().newInstance()
            ;

            // When the instantiated driver rejects the URL, the connection is requested from
            // DriverManager instead, using plain username and password arguments.
            if(d.acceptsURL(info.getURL()))
            {
                Properties p = new Properties();
                final ApacheDerbyService derbyService = ServiceFactory.getApacheDerbyService();
                if(username != null)
                {
                    // For an Apache Derby driver, empty user or password strings are left out of
                    // the properties; other drivers receive them even when empty.
                    if(derbyService!=null && derbyService.isApacheDerbyDriver(d)){
                       if (username.length() > 0) p.put("user", username);
                    }
                    else{
                        p.put("user", username);
                    }
                }
                if(password != null)
                {
                    if(derbyService!=null && derbyService.isApacheDerbyDriver(d)){
                       if (password.length() > 0) p.put("password", password);
                    }
                    else{
                        p.put("password", password);
                    }
                }
                // With a security manager, each connect runs in doPrivileged with a null context,
                // so the connect has only the permissions getPermissions returns.
                if(System.getSecurityManager() != null)
                {
                    // for security realm to get to the driver

                    if(info.getDriver().equals("org.postgresql.Driver")){
                        final PostgreSQLDriverService posrgres = ServiceFactory.getPostgreSQLDriverService(true);
                        con = AccessController.doPrivileged(
                                new PrivilegedExceptionAction<Connection>() {
                                            public Connection run() throws SQLException
                                            {
                                                return posrgres.connect(info.getURL(), p);
                                            }
                                        },
                                null,
                                getPermissions()
                        );
                    }
                    else{
                    con = AccessController.doPrivileged(
                            new PrivilegedExceptionAction<Connection>() {
                                        public Connection run() throws SQLException
                                        {
                                            return d.connect(info.getURL(), p);
                                        }
                                    },
                            null,
                            getPermissions()
                    );
                    }
                }
                else
                {
                    // PostgreSQL connections go through the PostgreSQL driver service
                    if(info.getDriver().equals("org.postgresql.Driver")){
                        final PostgreSQLDriverService posrgres = ServiceFactory.getPostgreSQLDriverService(true);
                        con = posrgres.connect(info.getURL(), p);
                    }
                    else{
                    con = d.connect(info.getURL(), p);
                }
                }
                
            }
            else
            {
                if(System.getSecurityManager() != null)
                {
                    // for security realm to get to the driver

                    con = AccessController.doPrivileged(
                            new PrivilegedExceptionAction<Connection>() {
                                        public Connection run() throws SQLException
                                        {
                                            return DriverManager.getConnection(info.getURL(), username, password);
                                        }
                                    },
                            null,
                            getPermissions()
                    );
                }
                else{
                    con = DriverManager.getConnection(info.getURL(), username, password);
                }
            }
            try
            {
                // A driver that rejects the configured isolation level still yields a usable
                // connection, because the failure is ignored.
                con.setTransactionIsolation(info.getIntIsolationLevel());
            }
            catch(Exception _ex) { }

            // If the per-connection SQL fails, the statement and connection are closed. The
            // RuntimeException thrown here is caught by the generic catch below and turned into a
            // SQLException with the same message.
            if(info.getInitialConnectionSql() != null)
            {
                Statement s = null;
                try
                {
                    s = con.createStatement();
                    s.execute(info.getInitialConnectionSql());
					s.close();
                }
                catch(SQLException sqe)
                {
                    closeResources(con, s, null);
                    throw new RuntimeException("Init SQL Suffered a SQLException: " + sqe);
                }
            }
        }
        catch(ClassNotFoundException | ServiceFactory.ModuleNotAvailableException cnfex)
        {
            String url = info.getURL();
            String dbDriverName = "";
            String[] urlSplits = url.split(":");
            if ( url.startsWith("jdbc:macromedia") ) {
                if ( urlSplits.length > 2 ) {
                    dbDriverName = urlSplits[2];
                }
            } else {
                if ( url.startsWith("jdbc:") ) {
                    if ( urlSplits.length > 1 ) {
                        dbDriverName = urlSplits[1];
                    }
                }
            }

            System.err.println(RB.getString(this, "JDBCPool.noDriverFound", info.getDbname()));
            System.err.println(cnfex.getMessage());

            String dbDriverModuleName = MacromediaDriver.driverNamesMapping.get(dbDriverName);

            if( dbDriverModuleName == null ){
                dbDriverModuleName = dbDriverName;
            }
            
            // Types known to MacromediaDriver.driverNamesMapping get a message naming the mapped
            // module and the path of the cfpm script under the runtime root's bin folder, with the
            // script file chosen by platform.
            if ( MacromediaDriver.driverNamesMapping.containsKey(dbDriverName) ) {
                String scriptName = "cfpm.bat";

                if ( !SystemInfo.isWindows() ) {
                    scriptName = "cfpm.sh";
                }
                
                String scriptPath = ServiceFactory.getRuntimeService().getRootDir().replace("\\", "/") + "/bin/"+ scriptName;
                                
                throw new SQLException(RB.getString(this, "JDBCPool.noDriverFound", info.getDbname(), RB.getString(this, "JDBCPool.noModule", dbDriverModuleName, scriptPath )));
            }
            throw new SQLException(RB.getString(this, "JDBCPool.noDriverFoundNonModules", info.getDbname()));
        }
        catch(SQLException sqlex)
        {
            String emesg = RB.getString(this, "JDBCPool.driverError", sqlex.toString());
            System.err.println(emesg);
            System.err.println(sqlex.getMessage());
            throw sqlex;
        }
        catch(PrivilegedActionException pEx){
            String errMessg = pEx.getException().getMessage();
            System.err.println(errMessg);
            throw new SQLException(errMessg);
        }
        catch(Exception e)
        {
            System.err.println(e.getMessage());
            throw new SQLException(e.getMessage());
        }
        return con;
    }

    public boolean validateJRunConnection(JRunConnection jcon)
    {
        return validate(jcon);
    }

    /**
     * Every connection gets read access to the web application's classes folder. SQL Server URLs
     * also get the socket accept permission.
     */
    protected Permission[] getPermissions(){

        FilePermission webInfPerm = ((RuntimeServiceImpl)ServiceFactory.getRuntimeService()).getWebInfClassesReadPermission();

        if(info.getURL().startsWith("jdbc:macromedia:sqlserver://")){
            return new Permission[] {
                    SQL_SERVER_NAMED_INSTANCE_ACCEPT_PERMISSION,
                    webInfPerm
            };
        }else{
            return new Permission[] {
                    webInfPerm
            };
        }
    }

    /**
     * A null username or password never matches, so checkOut with null credentials never reuses an
     * idle connection.
     */
    protected boolean matchSecurityInfo(String username, String password, Object conn)
    {
        boolean matched = false;
        JRunConnection pcon = (JRunConnection)conn;
        if(username == null || password == null)
        {
            return matched;
        }
        if(username.equals(pcon.getUsername()) && password.equals(pcon.getPassword()))
        {
            matched = true;
        }
        return matched;
    }

    /**
     * The cheap check (no error flag, physical connection open) comes first. Only if it passes and
     * validation is enabled is a round trip made: isValid with a 10-second timeout on JDBC 4
     * drivers, otherwise the validation query with a 10-second query timeout. An unset or empty
     * query keeps the cheap result.
     */
    @Override
    protected boolean validate(Object o)
    {
        boolean valid = false;
        JRunConnection pcon = (JRunConnection)o;
        try
        {
            if(!pcon.isConnectionError() && !pcon.getPhysicalConnection().isClosed())
            {
                valid = true;
            }
        }
        catch(SQLException _ex)
        {
            valid = false;
        }
        if(valid && info.getValidateConnection())
        {
            if(pcon.isJDBC4Supported())
            {
                valid = pcon.isValid(10);
            } 
            else
            if(info.getValidationQuery() != null && !info.getValidationQuery().equals(""))
            {
                valid = false;
                Connection con = null;
                Statement vs = null;
                ResultSet rs = null;
                try
                {
                    con = pcon.getPhysicalConnection();
                    vs = con.createStatement();
                    vs.setQueryTimeout(10);
                    vs.execute(info.getValidationQuery());
                    // Any exception from executing the query leaves valid false.
                    valid = true;
                }
                catch(Exception _ex) { }
                finally
                {
                    closeResources(vs, rs);
                }


            }
        }
        return valid;
    }

    /**
     * The listener is removed first so that no event raised by the close reaches connectionClosed
     * or connectionErrorOccurred. Failures are ignored because the connection is being discarded
     * either way.
     */
    @Override
    protected void expire(Object o)
    {
        try
        {
            JRunConnection pcon = (JRunConnection)o;
            pcon.removeConnectionEventListener(this);
            pcon.close();
        }
        catch(Exception _ex) { }
        o = null;
    }

    /**
     * Closes the physical connection directly rather than the wrapper, after detaching this pool
     * as listener.
     */
    @Override
    public void closeConnection(Object o)
    {
        try
        {
            JRunConnection pcon = (JRunConnection)o;
            pcon.removeConnectionEventListener(this);
            pcon.getPhysicalConnection().close();
        }
        catch(Exception _ex) { }
        o = null;
    }

    /**
     * The password is decrypted when the metadata marks it encrypted. Non-SQL exceptions,
     * including a checkout timeout that is not a SQLException, are logged and rethrown as
     * SQLException carrying only their message.
     */
    public Connection requestConnection()
        throws SQLException
    {
        Connection con;
        try
        {
            JRunConnection pcon = (JRunConnection)checkOut(info.getUserName(), info.isEncrypted() ? encrypter.decrypt(info.getPassword()) : info.getPassword());
            con = pcon.getConnection();
        }
        catch(SQLException sqle)
        {
            System.err.println(sqle.getMessage());
            throw sqle;
        }
        catch(Exception e)
        {
            System.err.println(RB.getString(this, "JDBCPool.nonSQLError", info.getDbname()));
            System.err.println(e.getMessage());
            SQLException se = new SQLException(e.getMessage());
            throw se;
        }

        return con;
    }

    /**
     * Throwable is caught here, so errors as well as exceptions reach the caller as SQLException.
     */
    public Connection requestConnection(String username, String password)
        throws SQLException
    {
        Connection con;
        try
        {
                JRunConnection pcon = (JRunConnection)checkOut(username, password);
                con = pcon.getConnection();
        }
        catch(SQLException sqle)
        {
            System.err.println(sqle.getMessage());
            throw sqle;
        }
        catch(Throwable e)
        {
            System.err.println(RB.getString(this, "JDBCPool.nonSQLError", info.getDbname()));
            System.err.println(e.getMessage());
            throw new SQLException(e.getMessage());
        }

        return con;
    }

    /**
     * Only a wrapper whose clean() reports true is checked back in. Soft references whose
     * statements have been queued are then drained.
     */
    public void returnConnection(JRunConnection pcon)
    {
        if(pcon.clean())
        {
            checkIn(pcon);
        }
        reapStatementRefQeue();
    }

    /**
     * Scans from the end of the list, so the most recently returned statement is tried first.
     * Cleared references and statements of other connections are skipped, and a statement that
     * throws on access is passed over. The one handed out has its parameters cleared and leaves
     * the list. Returns null when nothing fits.
     */
    public PreparedStatement requestPooledStatement(PooledStatementKey poolKey, Connection con)
    {
        ArrayList statements;

        statements = (ArrayList)preparedStatementPool.get(poolKey);
        if(statements == null || statements.size() <= 0)
        {
            return null;
        }
        synchronized(statements)
        {
            for(int size = statements.size(); size > 0; size--)
            {
                Reference ref = (Reference)statements.get(size - 1);
                PreparedStatement ps = (PreparedStatement)ref.get();
                try
                {
                    if(ps == null || ps.getConnection() != con)
                    {
                        continue;
                    }

                    ps.clearParameters();
                    statements.remove(ref);
                    return ps;
                }
                catch(SQLException _ex) { }
            }
        }

        return null;
    }

    /**
     * When statement pooling is off or the statement has no key, the native statement is closed
     * instead of kept.
     */
    public void returnPooledStatement(JRunPreparedStatement ps)
    {
        if(!info.getPoolStatements() || ps.getPoolKey() == null)
        {
            closeStatement(ps.getNativePreparedStatement());
            return;
        }
        PreparedStatement nativePreparedStmt = ps.getNativePreparedStatement();
        List statements = (ArrayList)preparedStatementPool.get(ps.getPoolKey());
        if(statements == null)
        {
            statements = new ArrayList();
        }
        synchronized(statements)
        {
            // Soft references let the garbage collector reclaim idle statements under memory
            // pressure; the key lets the reaper find the list.
            Reference ref = new StatementSoftRef(nativePreparedStmt, refQ, ps.getPoolKey());
            statements.add(ref);
            // The put runs on every return, so a newly created list is stored in the map the first
            // time its key is seen.
            preparedStatementPool.put(ps.getPoolKey(), statements);
        }
    }

    /**
     * Called with a connection whose statements must go. Matching statements are closed and
     * removed, and cleared references are dropped along the way. A statement whose getConnection
     * throws aborts the whole pass with that exception.
     */
    public void cleanPooledStatements(Connection con)
        throws SQLException
    {
        if(!info.getPoolStatements())
            return;
        Object prepStatementSets[] = preparedStatementPool.values().toArray();
        int setLength = prepStatementSets.length;
        for(int i = 0; i < setLength; i++)
        {
            ArrayList statementList = (ArrayList)prepStatementSets[i];
            synchronized(statementList)
            {
            // iterate over a copy so removals from the live list don't shift indexes
            ArrayList statementListCopy = new ArrayList(statementList);
            int listLength = statementListCopy.size();
            for(int n = 0; n < listLength; n++)
            {
                Reference ref = (Reference)statementListCopy.get(n);
                PreparedStatement ps = (PreparedStatement)ref.get();
                if(ps != null)
                {
                    Connection thisCon = null;
                    try
                    {
                        thisCon = ps.getConnection();
                    }
                    catch(SQLException e)
                    {
                        System.err.println(RB.getString(JDBCPool.class, "JDBCPool.errorCleaningStatementPool", getPoolname()) + " " + e.getMessage());
                        throw e;
                    }
                    if(con.equals(thisCon))
                    {
                        try
                        {
                            ps.close();
                        }
                        catch(SQLException _ex) { }
                        statementList.remove(ref);
                    }
                    continue;
                }
                statementList.remove(ref);
            }

            statementListCopy.clear();
            }
        }

    }

    /**
     * Queued references whose statement is still present are removed from their list and the
     * statement closed; cleared ones are only drained from the queue.
     */
    private void reapStatementRefQeue()
    {
        if(!info.getPoolStatements())
            return;
        StatementSoftRef ref;
        while((ref = (StatementSoftRef)refQ.poll()) != null)
        {
            PreparedStatement pstmt = (PreparedStatement)ref.get();
            if(pstmt != null)
            {
                List list;
                list = (List)preparedStatementPool.get(ref.getKey());
                if(list != null)
                {
                    list.remove(ref);
                }
                try
                {
                    pstmt.close();
                }
                catch(SQLException _ex) { }
            }
        }
    }

    public int numStatementPools()
    {
        return preparedStatementPool.size();
    }

    /**
     * Finds a list only when a key built from the SQL text alone equals the stored key.
     */
    public int numPooledStatements(String sql)
    {
        PooledStatementKey key =new PooledStatementKey(sql);
        ArrayList statements = (ArrayList)preparedStatementPool.get(key);
        return statements == null ? 0 : statements.size();
    }

    /**
     * The deployed flag is cleared before the superclass releases its pooled objects.
     */
    @Override
    public void closeAllResources()
    {
        undeployDataSource();
        super.closeAllResources();
    }

    /**
     * Closes in reverse order of creation: result set, then statement, then connection. Nulls are
     * skipped and SQLExceptions swallowed, so one failed close does not stop the others.
     */
    public static void closeResources(Connection con, Statement statement, ResultSet resultset)
    {
        closeResultSet(resultset);
        closeStatement(statement);
        closeConnection(con);
    }

    public static void closeResources(Statement statement, ResultSet resultSet)
    {
        closeResultSet(resultSet);
        closeStatement(statement);
    }

    public static void closeConnection(Connection con)
    {
        try
        {
            if(con != null)
            {
                con.close();
            }
        }
        catch(SQLException _ex) { }
    }

    public static void closeStatement(Statement statement)
    {
        try
        {
            if(statement != null)
            {
                statement.close();
            }
        }
        catch(SQLException _ex) { }
    }

    public static void closeResultSet(ResultSet rs)
    {
        try
        {
            if(rs != null)
            {
                rs.close();
            }
        }
        catch(SQLException _ex) { }
    }

    /**
     * A SoftReference that also carries the PooledStatementKey under which its statement was
     * pooled, so a queued reference can be matched to its list.
     */
    private static class StatementSoftRef extends SoftReference
    {

        public Object getKey()
        {
            return key;
        }
        private Object key;

        public StatementSoftRef(Object referent, ReferenceQueue q, Object key)
        {
            super(referent, q);
            this.key = key;
        }
    }
}
