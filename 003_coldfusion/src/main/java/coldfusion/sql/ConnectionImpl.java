/*
 * Wraps one Connection supplied through setConnection; both getConnection variants return it
 * unchanged, ignoring any credentials, and validate throws a SQLException when it is null or
 * closed.
 */
package coldfusion.sql;

import coldfusion.util.RB;

import java.sql.Connection;
import java.sql.SQLException;

public class ConnectionImpl extends ConnectionSource {

    protected Connection con;

    protected void setConnection(Connection c) {
        con = c;
    }

    public Connection getConnection() {
        return con;
    }

    public Connection getConnection(String username, String password) {
        return con;
    }

    public void validate() throws SQLException {
        if (con != null && !con.isClosed()) {
            return;
        }

        throw new SQLException(RB.getString(this, "ConnectionImpl.1"));
    }

    /**
     * The held connection is left as it is; only the properties are emptied.
     */
    public void clear() {
        //clears the inherited connection properties
        super.clear();
    }
}
