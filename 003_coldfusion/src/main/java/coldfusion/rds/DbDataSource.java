package coldfusion.rds;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** An object representing a single data source on the CF server.
 *
 */
public
class DbDataSource
{
   /**
    * The password is used only to open connections. toString leaves it out.
    */
   String _name;
   String _description;
   String _url;
   String _user;
   String _passwd;

   public DbDataSource(String name,
                       String description,
                       String url,
                       String userName,
                       String passwd)
   {
      _name = name;
      _url = url;
      _description = description;
      _user = userName;
      _passwd = passwd;
   }

   /** returns the name/alias of this datasource
    */
   public String
   getDataSourceName()
   {
      return _name;
   }

   /** returns a short description of this datasource
    */
   public String
   getDescription()
   {
      return _description;
   }

   /** returns the JDBC URL for this data source.
    */
   public String
   getJdbcURL()
   {
      return _url;
   }

   /** returns a JDBC connection to this data source.
    */
   public Connection
   getConnection()
      throws SQLException
   {
      // Each call opens a new connection that the caller must close. The driver must already be
      // registered, which DbDataSourceManager does with Class.forName.
      return DriverManager.getConnection(_url, _user, _passwd);
   }

   /**
    * Gives a multi-line summary with name, description, URL and user, but never the password.
    */
   public String
   toString()
   {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);

      pw.println("Data source: " + this.getDataSourceName());
      pw.println("\tDescription: " + this.getDescription());
      pw.println("\tURL: " + this.getJdbcURL());
      pw.println("\tUser: " + _user);

      pw.flush(); return sw.toString();
   }
}
