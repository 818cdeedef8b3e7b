// Stand-in for the PostgreSQL driver module, an OSGi bundle of the maker that registers a
// PostgreSQLDriverService with ServiceFactory (not in the code, served by no registry). A plain
// stand-in: connect hands on to the served PostgreSQL JDBC driver (org.postgresql:postgresql).
// install() does what the module's start does; the start-up calls it where modules are started.
package coldfusion.osgi.modules;

import coldfusion.osgi.services.PostgreSQLDriverService;
import coldfusion.server.ServiceFactory;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class PostgreSQLDriverModule implements PostgreSQLDriverService {

    static final String DRIVER = "org.postgresql.Driver";

    private Driver driver;

    /** Registers the module's driver service, as the module does when it starts. */
    public static void install() {
        ServiceFactory.setPostgreSQLDriverService(new PostgreSQLDriverModule());
    }

    private synchronized Driver driver() throws SQLException {
        if (driver == null) {
            try {
                driver = (Driver) Class.forName(DRIVER, true, PostgreSQLDriverModule.class.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new SQLException("The PostgreSQL JDBC driver " + DRIVER + " is not on the class path", e);
            }
        }
        return driver;
    }

    public Connection connect(String url, Properties info) throws SQLException {
        return driver().connect(url, info);
    }
}
