/*
 * Opens a physical database connection on a separate thread so the caller waits at most a given
 * number of seconds. fetchConnection starts a RunnableConnection worker with the caller's context
 * class loader, joins it with the timeout, then asks the worker for its outcome. A driver
 * SQLException is rethrown, a finished connection is returned, and an unfinished attempt is
 * reported as DatabaseConnectionException. The caller and worker share the _abandoned flag under
 * the worker's lock.
 */
package coldfusion.server.j2ee.sql.pool;

import coldfusion.sql.DatabaseConnectionException;

import java.sql.Connection;
import java.sql.SQLException;

public class ConnectionRunner {

    private JDBCPool _ds = null;

    public ConnectionRunner() {
    }

    public Connection fetchConnection(JDBCPool ds, String uname,
                                      String pwd, int timeout) throws SQLException {
        _ds = ds;
        RunnableConnection rCon = new RunnableConnection(ds, uname, pwd);
        Thread t1 = new Thread(rCon);
        ClassLoader cl1 = t1.getContextClassLoader();
        t1.setContextClassLoader(Thread.currentThread().getContextClassLoader());
        try {
            t1.start();
            // A timeout of 0 makes join wait with no limit. If the wait runs out, the worker
            // thread keeps running, and any connection it opens later is closed by the worker.
            t1.join(timeout * 1000);
        } catch (InterruptedException ie) {
            throw new DatabaseConnectionException(ie);
        } finally {
            t1.setContextClassLoader(cl1);
        }
        // Runs after join returns, whether the worker finished or the timeout passed; the worker's
        // state decides the outcome.
        return rCon.fetchConnection();
    }

    private class RunnableConnection implements Runnable {

        private Connection _con = null;
        private JDBCPool _ds = null;
        private String _uname;
        private String _password;
        private SQLException _sqle;
        private boolean _abandoned = false;

        public RunnableConnection(JDBCPool ds, String uname, String password) {
            _ds = ds;
            _uname = uname;
            _password = password;
        }

        public void run() {
            try {
                _con = _ds.createPhysicalConnection(_uname, _password);
            } catch (SQLException sqle) {
                _sqle = sqle;
            }
            // Taking the lock that fetchConnection holds means a connection finished after the
            // caller gave up is seen here as abandoned.
            synchronized (this) {
                if (!_abandoned) {
                    return;
                }
            }
            if (_con != null) {
                try {
                    _con.close();
                } catch (SQLException ignored) {
                }
            }
        }

        public synchronized Connection fetchConnection() throws SQLException {
            // A driver failure is rethrown as is; a null connection with no failure means the join
            // timed out first.
            if (_sqle != null) {
                throw _sqle;
            }
            if (_con == null) {
                _abandoned = true;
                throw new DatabaseConnectionException();
            }
            return _con;
        }
    }
}
