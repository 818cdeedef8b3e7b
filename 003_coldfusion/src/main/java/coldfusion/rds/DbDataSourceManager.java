package coldfusion.rds;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.util.RB;

import java.io.FileInputStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.Category;

/** Manages the set of all db data sources.  Data sources are defined
 *  like this
 *  <p>
 *  datasource.cfsnippets.driver= sun.jdbc.odbc.JdbcOdbcDriver<br>
 *  datasource.cfsnippets.url=jdbc:odbc:cfsnippets<br>
 *  datasource.cfsnippets.user=<br>
 *  datasource.cfsnippets.password=<br>
 *  datasource.cfsnippets.description=The CFSnippets database.<br>
 *  <p>
 */
public
class DbDataSourceManager
{
   /**
    * Maps each data source name to its DbDataSource.
    */
   Hashtable dataSources;
   static Logger logger = CFLogs.RDS_LOG;

   public DbDataSourceManager(Properties props)
                     throws SQLException
   {
      dataSources = new Hashtable(); // key = dsName, value = DbDataSource

      // for each data source declared in the props
      for (Enumeration propNames = props.propertyNames();
           propNames.hasMoreElements();
          )
      {
         String propName = (String)propNames.nextElement();

         // if this is a data source declaration
         if (propName.startsWith("datasource."))
         {
            // get the data source name
            int index1 = propName.indexOf(".");
            // The name is the text between the first and second dots. For example,
            // "datasource.cfsnippets.url" gives "cfsnippets". A key without a second dot, such as
            // "datasource.x", is skipped.
            int index2 = propName.indexOf(".", index1+1);

            if (index1 == -1 || index2 == -1)
               continue;

            String dsName = propName.substring(index1+1, index2);

            // Each source has several keys, so the first key seen loads it and later keys are
            // skipped. A source that failed to load is never stored, so each of its remaining keys
            // retries the load and logs the failure again.
            if (dataSources.get(dsName) != null)
               continue;

            if(((Category)logger).isDebugEnabled())
               ((Category)logger).debug(RB.getString(this, "DbDataSourceManager.Loading", dsName));
            try
            {
               // load the driver required for this data source
               String driver = props.getProperty("datasource." + dsName + ".driver");
               // Loading the class registers the JDBC driver with DriverManager. A missing driver
               // property or an unknown class throws here, and the source is left out.
               Class.forName(driver);

               // get URL for this data source
               String url = props.getProperty("datasource." + dsName + ".url");

               // get user name for the data source
               String user = props.getProperty("datasource." + dsName + ".user");

               // get password
               String password = props.getProperty("datasource." + dsName + ".password");

               // get description of this data source
               String description = props.getProperty("datasource." + dsName + ".description");

               // add this datasource to the others
               DbDataSource ds = new DbDataSource(dsName, description, url, user, password);
               dataSources.put(dsName, ds);

               // Every setting except the password is logged.
               if(((Category)logger).isDebugEnabled()) {
                   ((Category)logger).debug(RB.getString(this, "DbDataSourceManager.Loaded", dsName));
                   ((Category)logger).debug(dsName + ".description: " + description);
                   ((Category)logger).debug(dsName + ".driver: " + driver);
                   ((Category)logger).debug(dsName + ".url: " + url);
                   ((Category)logger).debug(dsName + ".user: " + user);
               }
            }
            catch (Throwable th)
            {
               ((Category)logger).error(RB.getString(this, "DbDataSourceManager.LoadFailed", dsName), th);
            }
         }
      }
   }

   public Enumeration
   getDataSourceNames()
   {
      // Names come back in Hashtable order, which is not sorted.
      return dataSources.keys();
   }

   public DbDataSource
   getDataSource(String name)
   {
      // Returns null for a name that was never loaded.
      return (DbDataSource)dataSources.get(name);
   }

   /**
    * Loads the properties file named by the first argument and builds a manager that is then
    * discarded, so the run only produces the load log. Any failure, including a missing argument,
    * is printed.
    */
   public static void
   main(String args [])
   {
      try
      {
         String datasourcePropsFile = args[0];

         Properties props = new Properties();
         FileInputStream fin = new FileInputStream(datasourcePropsFile);
         props.load(fin);
         fin.close();

         new DbDataSourceManager(props);
      }
      catch (Throwable th)
      {
         th.printStackTrace();
      }
   }
}
