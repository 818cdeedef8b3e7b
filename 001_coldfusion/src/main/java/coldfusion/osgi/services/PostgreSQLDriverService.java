/*
 * Declares one connect method with the same parameters, return type and SQLException as
 * java.sql.Driver.connect. Unlike the other driver types here, it does not extend
 * DDDatabaseService.
 */
package coldfusion.osgi.services;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public interface PostgreSQLDriverService {
     public Connection connect(String url, Properties info) throws SQLException;
 }
