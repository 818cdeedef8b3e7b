/*
 * Holds the settings of one named JDBC data source and opens connections from them on demand
 * through DriverManager.
 */
package coldfusion.rds;

public class DbDataSource {

    String _name,
    _description,
    _url,
    _user,
    _passwd;

    /**
     * The description comes before the URL in the argument list, unlike the order in which the
     * fields are declared.
     */
    public DbDataSource(String name, String description, String url, String userName, String passwd) {
        _name = name;
        _url = url;
        _description = description;
        _user = userName;
        _passwd = passwd;
    }

    public String getDataSourceName() {
        return _name;
    }

    public String getDescription() {
        return _description;
    }

    public String getJdbcURL() {
        return _url;
    }

    /**
     * Each call opens a new connection that the caller must close; it only works once a driver for
     * the URL is registered, which DbDataSourceManager arranges by loading the driver class.
     */
    public java.sql.Connection getConnection() throws java.sql.SQLException {
        return java.sql.DriverManager.getConnection(_url, _user, _passwd);
    }

    @Override
    public String toString() {
        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.PrintWriter pw = new java.io.PrintWriter(sw);
        pw.println("Data source: " + getDataSourceName());
        pw.println("\tDescription: " + getDescription());
        pw.println("\tURL: " + getJdbcURL());
        // The password is left out of this text.
        pw.println("\tUser: " + _user);

        pw.flush();
        return sw.toString();
    }
}
