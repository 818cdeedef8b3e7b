/*
 * Declares a connection test that takes a host, port, passwords and two flags. It also declares a
 * factory that returns an untyped Redis session storage object for a host, port, database index
 * and client name.
 */
package coldfusion.osgi.services;

public interface SessionStorageService {
    void testConnection(String host, int port, String dbPassword, boolean validateDbConnection,
            boolean applySettings, Object userPassword);
    Object getRedisSessionStorage(String host, int port, String dbPassword, int databaseIndex, String clientName);
    }
