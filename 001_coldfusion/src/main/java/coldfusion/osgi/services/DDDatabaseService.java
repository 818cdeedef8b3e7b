/*
 * Declares checks for whether a driver connection is one of two embedded connection kinds. For
 * each kind there is an unlock call; the second call takes a password, and both unlock calls throw
 * SQLException. It also gives access to the underlying java.sql.Driver.
 */
package coldfusion.osgi.services;

import java.sql.Driver;
import java.sql.SQLException;

public interface DDDatabaseService {
    public boolean isInstanceOfExtEmbeddedConnection(Object driverConnection);
    public boolean isInstanceOfExtEmbeddedConnectionDB(Object driverConnection);
    public void ulockExtEmbeddedConnection(Object driverConnection) throws SQLException;
    public void unlockExtEmbeddedConnectionDB(Object driverConnection, String password)throws SQLException;
    public Driver getDriver();
    }
