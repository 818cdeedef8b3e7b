/*
 * Reads data source definitions from Properties keys of the form "datasource.<name>.<attribute>",
 * loads each driver class and stores one DbDataSource per name for later lookup. All loading
 * happens in the constructor, and a source that fails to load is logged and skipped rather than
 * failing the whole manager. The main method loads a properties file and builds a manager only for
 * the logging this produces.
 */
package coldfusion.rds;

import coldfusion.log.Logger;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class DbDataSourceManager {

    /**
     * Keyed by data source name; written only by the constructor.
     */
    Hashtable dataSources = new Hashtable();
    static Logger logger = coldfusion.log.CFLogs.RDS_LOG;

    public DbDataSourceManager(Properties props) throws java.sql.SQLException {
        Enumeration propNames = props.propertyNames();
        while (propNames.hasMoreElements()) {
            String propName = (String) propNames.nextElement();
            if (propName.startsWith("datasource.")) {
                // Property names have the form "datasource.<name>.<attribute>"
                int index1 = propName.indexOf(".");
                // For "datasource.main.url", index1 is 10 and index2 is 15, so dsName becomes
                // "main"; a key with no second dot, such as "datasource.main", is skipped.
                int index2 = propName.indexOf(".", index1 + 1);
                if (index1 != -1 && index2 != -1) {
                    String dsName = propName.substring(index1 + 1, index2);
                    // Each name appears under several keys, so it is loaded only on the first one
                    // seen; a name whose load failed is not stored, so its later keys retry the
                    // load and log the failure again.
                    if (dataSources.get(dsName) == null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(coldfusion.util.RB.getString(this,
                                    "DbDataSourceManager.Loading", dsName));
                        }
                        try {
                            String driver = props.getProperty("datasource." + dsName + ".driver");
                            // Loading the driver class lets it register with DriverManager; a
                            // missing driver property passes null here and throws, which the catch
                            // below logs.
                            Class.forName(driver);
                            String url = props.getProperty("datasource." + dsName + ".url");
                            String user = props.getProperty("datasource." + dsName + ".user");
                            String password = props.getProperty("datasource." + dsName + ".password");
                            String description = props.getProperty("datasource." + dsName + ".description");

                            // Missing url, user, password or description properties are stored as
                            // null without any check.
                            DbDataSource ds = new DbDataSource(dsName, description, url, user,
                                    password);
                            dataSources.put(dsName, ds);

                            if (logger.isDebugEnabled()) {
                                logger.debug(coldfusion.util.RB.getString(this,
                                        "DbDataSourceManager.Loaded", dsName));
                                logger.debug(dsName + ".description: " + description);
                                logger.debug(dsName + ".driver: " + driver);
                                logger.debug(dsName + ".url: " + url);
                                logger.debug(dsName + ".user: " + user);
                            }
                        }
                        catch (Throwable th) {
                            // Catching Throwable keeps one bad definition from stopping the
                            // remaining sources from loading.
                            logger.error(coldfusion.util.RB.getString(this,
                                    "DbDataSourceManager.LoadFailed", dsName), th);
                        }
                    }
                }
            }
        }
    }

    public Enumeration getDataSourceNames() {
        return dataSources.keys();
    }

    public DbDataSource getDataSource(String name) {
        // Returns null for a name that was never loaded.
        return (DbDataSource) dataSources.get(name);
    }

    public static void main(String[] args) {
        try {
            // With no argument this throws, and the exception is printed by the catch below.
            String datasourcePropsFile = args[0];

            Properties props = new Properties();
            FileInputStream fin = new FileInputStream(datasourcePropsFile);
            props.load(fin);
            fin.close();

            // The manager is discarded; its only effect is the driver loading and debug logging.
            new DbDataSourceManager(props);
        }
        catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
