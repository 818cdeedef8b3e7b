package coldfusion.sql;

import coldfusion.util.RB;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This implementation of Connection should be used when an automonitored
 * database session is required for a connection obtained using
 * JNDI or from an Entity Bean.
 * <p>
 * Valid usage looks like:
 * <OL><LI>ctx = new InitialContext();
 * <LI>ds = (DataSource)ctx.lookup("jdbc/coldfusion");
 * <LI>con = ds.getConnection();
 * <LI>conn = new ConnectionImpl();
 * <LI>conn.setConnection(con);
 * <LI>...
 * <LI>conn.release();
 * <LI>con.close();
 * </OL>
 * <p>
 * The implementation of ds.getConnection() is a responsibility of the
 * application server vendor and should conform to the contracts detailed
 * in the specification.
 *
 */
public class ConnectionImpl extends ConnectionSource {
    protected Connection con;

    protected void setConnection(Connection c) {
        con = c;
    }

    public Connection getConnection() {
        return con;
    }

    /**
     * The credentials are ignored; the connection set earlier is always returned.
     */
    public Connection getConnection(String u, String p) {
        return con;
    }

    /**
     * Fails when no connection is set or the set connection is closed.
     */
    public void validate() throws SQLException {
        if (con == null || con.isClosed())
            throw new SQLException(RB.getString(this,"ConnectionImpl.1"));
    }

    public void clear() {
        super.clear();
    }
}
