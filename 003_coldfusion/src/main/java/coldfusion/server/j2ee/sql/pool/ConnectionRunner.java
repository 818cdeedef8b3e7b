package coldfusion.server.j2ee.sql.pool;

import coldfusion.sql.DatabaseConnectionException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Creates a physical connection on a separate thread so the caller waits no longer than a timeout.
 */
public class ConnectionRunner
{

    /**
     * <code>fetchConnection</code>
     *
     * @param ds <code>JDBCPool</code>
     * @param uname <code>String</code>
     * @param pwd <code>String</code>
     * @param timeout seconds to wait for the connection
     * @return <code>Connection</code>
     * @exception SQLException if an error occurs
     */
    public Connection fetchConnection(JDBCPool ds, String uname, 
                                      String pwd, int timeout) throws SQLException
    {
        _ds = ds;
        RunnableConnection rCon = new RunnableConnection(ds, uname, pwd);
        Thread t1 = new Thread(rCon);
        // The worker gets the caller's context class loader so driver classes resolve the same
        // way; the original is put back afterwards.
        ClassLoader cl1 = t1.getContextClassLoader();
        t1.setContextClassLoader(Thread.currentThread().getContextClassLoader());
        // start the thread and wait up to the timeout for the physical connection to be created

        try
        {
            t1.start();
            // Timeout is in seconds; 30 waits 30000 ms. A timeout of 0 waits until the thread
            // ends. If time runs out the thread keeps running and closes its connection itself.
            t1.join(timeout * 1000);

        }
        catch (InterruptedException ie)
        {
            throw new DatabaseConnectionException(ie); 
        }
        finally 
        {
            t1.setContextClassLoader(cl1);
        }
        
        // Read once the join returns; a worker still running looks like no connection.
        return rCon.fetchConnection();

    }

    private JDBCPool _ds;

    private class RunnableConnection implements Runnable
    {
        private Connection _con = null;
        private JDBCPool _ds = null;
        private String _uname;
        private String _password;
        private SQLException _sqle;
        private boolean _abandoned = false;

        public RunnableConnection( JDBCPool ds,  String uname,  String password)
        {
            _ds = ds;
            _uname = uname;
            _password = password;
        }

        public void run()
        {
            try
            {
            _con = _ds.createPhysicalConnection(_uname, _password);
            }
            catch (SQLException sqle)
            {
                _sqle = sqle;
            }
            synchronized (this)
            {
                if (!_abandoned)
                    return;
            }
            if (_con != null)
            {
                try
                {
                    _con.close();
                }
                catch (SQLException ignored)
                {
                }
            }
        }

        /**
         * A creation error is rethrown; otherwise a missing connection, as after a timeout,
         * becomes DatabaseConnectionException.
         */
        public synchronized Connection fetchConnection() throws SQLException
        {
            if (_sqle != null)
                throw _sqle;
            else if (_con != null)
                return _con;
            else
            {
                _abandoned = true;
                throw new DatabaseConnectionException();
            }

        }


       }

}
