/*
 * Acts as one JDBC driver, registered with DriverManager when the class loads, that hands each
 * request to one of several embedded drivers chosen by a substring of the URL. connect gets each
 * driver once from its driver service through ServiceFactory and caches it in an instance field.
 * It then rewrites the URL with fixURL (except for the driver whose class is SEQUELINK_DRIVER),
 * opens the connection and unlocks it with a per-database ID from static fields that the setters
 * must fill beforehand. getPropertyInfo shares the same cached driver fields but loads missing
 * drivers by class name. When no driver can be obtained, both methods throw an SQLException naming
 * the module and the path of a script under the runtime root's bin directory.
 */
package macromedia.jdbc;

import coldfusion.bootstrap.BootstrapClassLoader;
import coldfusion.osgi.services.DB2DriverService;
import coldfusion.osgi.services.DDDatabaseService;
import coldfusion.osgi.services.InformixDriverService;
import coldfusion.osgi.services.MySQLDriverService;
import coldfusion.osgi.services.OracleDriverService;
import coldfusion.osgi.services.SQLServerDriverService;
import coldfusion.osgi.services.SequeLinkDriverService;
import coldfusion.osgi.services.SybaseDriverService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.util.RB;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * The Macromedia implementation of the Java Sql JDBC Driver.
 *
 */

public class MacromediaDriver implements Driver {

    /**
     * Initialized before the static block below, which needs it for its failure message; static
     * field initializers and static blocks run in textual order.
     */
    private static ResourceBundle messages =
            ResourceBundle.getBundle("macromedia/jdbc/resource");

    /**
     * IDs shared by all instances; each starts empty, and connect throws InvalidLicenseException
     * for a connection whose driver's ID is still empty, so the matching setter must be called
     * before connecting.
     */
    private static String sqlserverID = "";
    private static String sybaseID = "";
    private static String oracleID = "";
    private static String informixID = "";
    private static String db2ID = "";
    private static String sequeLinkID = "";
    private static String mySQLID = "";

    /**
     * Drivers cached per instance on first use by connect or getPropertyInfo; slAccess and
     * slSocket hold separate driver instances of the same class.
     */
    private Driver sql, db2, sybase, informix, oracle, slAccess,
            slSocket, mysql;
    /**
     * Copied from whichever driver the latest connect selected; both stay 0 until then.
     */
    private int majorVersion, minorVersion;
    /**
     * Compared with the class name of the selected driver to decide which unlock step runs after
     * connect.
     */
    static final String SQLSERVER_DRIVER = "macromedia.jdbc.sqlserver.SQLServerDriver";
    static final String DB2_DRIVER = "macromedia.jdbc.db2.DB2Driver";
    static final String SYBASE_DRIVER = "macromedia.jdbc.sybase.SybaseDriver";
    static final String INFORMIX_DRIVER = "macromedia.jdbc.informix.InformixDriver";
    static final String ORACLE_DRIVER = "macromedia.jdbc.oracle.OracleDriver";
    static final String MYSQL_DRIVER = "macromedia.jdbc.mysql.MySQLDriver";
    static final String SEQUELINK_DRIVER = "macromedia.jdbc.sequelink.SequeLinkDriver";

    /**
     * Maps the URL segment named in a missing-driver error to the module name shown in the
     * message; connect falls back to the segment itself when there is no entry, e.g. "oracle" maps
     * to itself while "sequelink" becomes "odbc".
     */
    public static Map<String, String> driverNamesMapping;

    static {
        driverNamesMapping = new HashMap<>();
        driverNamesMapping.put("sequelink", "odbc");
        driverNamesMapping.put("derby", "derby");
        driverNamesMapping.put("oracle", "oracle");
        driverNamesMapping.put("mysql", "mysql");
        driverNamesMapping.put("sqlserver", "sqlserver");
        driverNamesMapping.put("db2", "db2");
        driverNamesMapping.put("sybase", "sybase");
        driverNamesMapping.put("postgresql", "postgresql");
        try {
            // Registering during class initialization lets DriverManager offer URLs to this class
            // once it is loaded; a failure becomes a RuntimeException, which aborts class
            // initialization.
            DriverManager.registerDriver(new MacromediaDriver());
        } catch (SQLException sqle) {
            throw new RuntimeException(
                    messages.getString("MacromediaDriver.RegisterFail") + " " + sqle.getMessage());
        }
    }

    /**
     * Each setter must run with a non-empty value before connect is used for that database; for
     * one of the two connection kinds handled in unlock the value is also passed to the driver
     * service.
     */
    public static void setSQLServerID(String newID) {
        sqlserverID = newID;
    }

    public static void setSybaseID(String newID) {
        sybaseID = newID;
    }

    public static void setOracleID(String newID) {
        oracleID = newID;
    }

    public static void setInformixID(String newID) {
        informixID = newID;
    }

    public static void setDB2ID(String newID) {
        db2ID = newID;
    }

    public static void setSequeLinkID(String newID) {
        sequeLinkID = newID;
    }

    public static void setMySQLID(String newID) {
        mySQLID = newID;
    }

    /**
     * Selects the embedded driver matching the URL and opens an unlocked connection.
     *
     * @param url  URL that indicates the database
     * @param info Properties that specify extra JDBC attributes
     * @return Connection to the database, or null if the URL is not handled.
     *
     * @throws SQLException            JDBC exception
     * @throws InvalidLicenseException throws when there is no valid OEM ID
     */

    public Connection connect(String url, Properties info) throws SQLException {
        // Replaced when null so the property below can be set; a non-null Properties passed by the
        // caller is modified in place.
        if (null == info) {
            info = new Properties();
        }
        info.setProperty("embedded", "true");

        ClassLoader classLoader = ServerlessUtil.isLambdaEnv() ? BootstrapClassLoader.instance() : MacromediaDriver.class.getClassLoader();
        Driver driver = null;

        try {
            // Branches test with indexOf, so the sub-protocol may appear anywhere in the URL and
            // the first match wins; "macromedia:syb" and "macromedia:inf" match any name with
            // those prefixes. The service is looked up on every call, the driver only while its
            // field is null.
            if (url.indexOf("macromedia:sql") != -1) {
                //select the driver
                SQLServerDriverService driverSvc = ServiceFactory.getSqlServerDriverService(true);
                if (sql == null) {
                    sql = driverSvc.getDriver();
                }
                driver = sql;
            } else if (url.indexOf("macromedia:db2") != -1) {
                //select the driver
                DB2DriverService driverSvc = ServiceFactory.getDb2DriverService(true);
                if (db2 == null) {
                    db2 = driverSvc.getDriver();
                }
                driver = db2;
            } else if (url.indexOf("macromedia:syb") != -1) {
                //select the driver
                SybaseDriverService driverSvc = ServiceFactory.getSybaseDriverService(true);
                if (sybase == null) {
                    sybase = driverSvc.getDriver();
                }
                driver = sybase;
            } else if (url.indexOf("macromedia:inf") != -1) {
                //select the driver
                InformixDriverService driverSvc = ServiceFactory.getInformixDriverService(true);
                if (informix == null) {
                    informix = driverSvc.getDriver();
                }
                driver = informix;
            } else if (url.indexOf("macromedia:oracle") != -1) {
                //select the driver
                OracleDriverService driverSvc = ServiceFactory.getOracleDriverService(true);
                if (oracle == null) {
                    oracle = driverSvc.getDriver();
                }
                driver = oracle;
            } else if (url.indexOf("macromedia:mysql") != -1) {
                //select the driver
                MySQLDriverService driverSvc = ServiceFactory.getMySQLDriverService(true);
                if (mysql == null) {
                    mysql = driverSvc.getDriver();
                }
                driver = mysql;
            } else if (url.indexOf("jdbc:sequelink:msaccess") != -1) {
                //select the driver
                SequeLinkDriverService driverSvc = ServiceFactory.getSequelinkService(true);
                // Strip the 'msaccess:' sub-protocol from the URL
                url = url.substring(0, "jdbc:sequelink:".length() - 1) +
                        url.substring("jdbc:sequelink:msaccess:".length() - 1, url.length());
                if (slAccess == null) {
                    slAccess = driverSvc.getDriver();
                }
                driver = slAccess;
            } else if (url.indexOf("jdbc:sequelink:odbcsocket") != -1) {
                //select the driver
                SequeLinkDriverService driverSvc = ServiceFactory.getSequelinkService(true);
                // Strip the 'odbcsocket:' sub-protocol from the URL
                url = url.substring(0, "jdbc:sequelink:".length() - 1) +
                        url.substring("jdbc:sequelink:odbcsocket:".length() - 1, url.length());
                if (slSocket == null) {
                    slSocket = driverSvc.getDriver();
                }
                driver = slSocket;
            } else {
                // Returning null tells DriverManager this driver does not handle the URL, so it
                // can try the other registered drivers.
                return null;
            }
        } catch (Exception e) {
            String dbDriverName = "";
            String[] urlSplits = url.split(":");
            if (url.startsWith("jdbc:macromedia") && urlSplits.length > 2) {
                dbDriverName = urlSplits[2];
            } else if (url.startsWith("jdbc:") && urlSplits.length > 1) {
                dbDriverName = urlSplits[1];
            }
            String dbDriverModuleName = driverNamesMapping.get(dbDriverName);
            //Without a known mapping, use the driver name as the module name
            if (dbDriverModuleName == null) {
                dbDriverModuleName = dbDriverName;
            }
            // The script name depends on the OS, and backslashes in the root directory become
            // forward slashes, so the reported path has one form on every platform.
            String scriptName = "cfpm.bat";
            if (!SystemInfo.isWindows()) {
                scriptName = "cfpm.sh";
            }
            String scriptPath = ServiceFactory.getRuntimeService().getRootDir()
                    .replace("\\","/") + "/bin/" + scriptName;
            throw new SQLException(RB.getString(this,
                    "JDBCPool.noModule", dbDriverModuleName, scriptPath));
        }

        // Versions are recorded on each call, so getMajorVersion reports the driver of the latest
        // connect on this instance.
        majorVersion = driver.getMajorVersion();
        minorVersion = driver.getMinorVersion();
        String driverClassName = driver.getClass().getName();

        // SequeLink driver does not understand the ":macromedia" in the
        // URL that we use to take control of the connection. So for
        // this case we will use the URL as passed in.
        if (!driverClassName.equals(SEQUELINK_DRIVER)) {
            // All other drivers receive the "_direct" form built by fixURL.
            url = fixURL(url);
        }

        Connection conn = driver.connect(url, info);

        // Only a driver whose class name equals one of the constants gets the unlock or ID step; a
        // driver of any other class returns its connection untouched. Each branch fetches the same
        // service used above again.
        if (driverClassName.equals(SQLSERVER_DRIVER)) {
            unlock(ServiceFactory.getSqlServerDriverService(true), sqlserverID, conn);
        } else if (driverClassName.equals(SYBASE_DRIVER)) {
            unlock(ServiceFactory.getSybaseDriverService(true), sybaseID, conn);
        } else if (driverClassName.equals(ORACLE_DRIVER)) {
            unlock(ServiceFactory.getOracleDriverService(true), oracleID, conn);
        } else if (driverClassName.equals(MYSQL_DRIVER)) {
            unlock(ServiceFactory.getMySQLDriverService(true), mySQLID, conn);
        } else if (driverClassName.equals(INFORMIX_DRIVER)) {
            unlock(ServiceFactory.getInformixDriverService(true), informixID, conn);
        } else if (driverClassName.equals(DB2_DRIVER)) {
            unlock(ServiceFactory.getDb2DriverService(true), db2ID, conn);
        } else if (driverClassName.equals(SEQUELINK_DRIVER)) {
            // This driver is not unlocked but gets its ID through setOemId; an empty ID throws
            // here, before that call. InvalidLicenseException is unchecked, so it propagates
            // although connect declares only SQLException.
            if (sequeLinkID.length() == 0) {
                System.out.println("THROW EXCEPTION IN MACRDRIVER....");
                throw new InvalidLicenseException();
            }
            setOemId(sequeLinkID, conn);
        }
        return conn;
    }

    /**
     * Sets the OEM id on a SequeLink connection through the SequeLink service.
     */
    private void setOemId(final String id, Connection conn) throws SQLException {
        final SequeLinkDriverService seqServcie;
        // An empty ID throws before the service is looked up; otherwise the service applies the ID
        // to the open connection.
        if (id.length() == 0) {
            throw new InvalidLicenseException();
        } else {
            seqServcie = ServiceFactory.getSequelinkService(true);
            seqServcie.setOemId(id, conn);
        }
    }

    /**
     * @param ddDatabaseService service of the driver that created the connection
     * @param id   id of oem
     * @param conn The connection.
     * @throws SQLException Unlocking the connection failed
     */
    private void unlock(final DDDatabaseService ddDatabaseService, final String id, Connection conn) throws SQLException {
        // An empty ID throws before the connection is inspected. The connection is then matched
        // against two connection kinds; only the second receives the ID, and a connection of
        // neither kind gets no unlock call and no error.
        if( id.length() == 0 ) {
            throw new InvalidLicenseException();
        } else {
            if(ddDatabaseService.isInstanceOfExtEmbeddedConnection(conn)) {
                // Without a security manager the service is called directly; with one, the call
                // runs inside doPrivileged so the permission check uses this code's permissions
                // rather than those of its callers.
                if (System.getSecurityManager() == null) {
                    ddDatabaseService.ulockExtEmbeddedConnection(conn);
                } else {
                    try {
                        AccessController.doPrivileged(new PrivilegedExceptionAction() {
                            @Override
                            public Object run() throws Exception {
                                ddDatabaseService.ulockExtEmbeddedConnection(conn);
                                return null;
                            }
                        });
                    } catch (PrivilegedActionException ex) {
                        // doPrivileged wraps checked exceptions in PrivilegedActionException;
                        // unwrapping rethrows the original, so callers see the same SQLException
                        // or RuntimeException as on the direct path.
                        Exception e = ex.getException();
                        if (e instanceof RuntimeException) {
                            throw (RuntimeException) e;
                        } else {
                            throw (SQLException) e;
                        }
                    }
                }
            } else if(ddDatabaseService.isInstanceOfExtEmbeddedConnectionDB(conn)) {
                if (System.getSecurityManager() == null) {
                    ddDatabaseService.unlockExtEmbeddedConnectionDB(conn, id);
                } else {
                    try {
                        AccessController.doPrivileged(new PrivilegedExceptionAction() {
                            @Override
                            public Object run() throws Exception {
                                ddDatabaseService.unlockExtEmbeddedConnectionDB(conn, id);
                                return null;
                            }
                        });
                    } catch (PrivilegedActionException ex) {
                        Exception e = ex.getException();
                        if (e instanceof RuntimeException) {
                            throw (RuntimeException) e;
                        } else {
                            throw (SQLException) e;
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks whether the URL is handled by this driver.
     *
     * @param url The JDBC URL.
     * @return boolean true for jdbc:macromedia: and jdbc:sequelink: URLs.
     */
    public boolean acceptsURL(String url) throws SQLException {
        // Uses startsWith, while connect matches narrower sub-protocols with indexOf; a URL
        // accepted here that matches no branch there makes connect return null.
        if (url.startsWith("jdbc:macromedia:")) {
            return true;
        } else if (url.startsWith("jdbc:sequelink:")) {
            return true;
        }
        return false;
    }

    /**
     * Return the major version for the embedded driver.
     *
     * @return int  Successfully retrieved the information.
     */
    public int getMajorVersion() {
        // Returns 0 until connect has selected a driver on this instance.
        return majorVersion;
    }

    /**
     * Return the minor version for the embedded driver.
     *
     * @return int  Successfully retrieved the information.
     */
    public int getMinorVersion() {
        return minorVersion;
    }


    /**
     * Get property information.  Used to display options in a GUI
     *
     * @return jdbcProperties DriverPropertyInfo
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties
            info) throws SQLException {
        // Insert '_direct' after ':macromedia' if present
        String directUrl = fixURL(url);

        // Shares the cached driver fields with connect but, when one is null, creates the class by
        // name instead of asking its service. directUrl is built from the original URL and used
        // for the database drivers; the two jdbc:sequelink: branches pass the stripped URL
        // instead, as connect does.
        try {
            if (url.indexOf("macromedia:sql") != -1) {
                if (sql == null) {
                    sql = (Driver) Class.forName("macromedia.jdbc.sqlserver.SQLServerDriver").newInstance();
                }
                return sql.getPropertyInfo(directUrl, info);
            } else if (url.indexOf("macromedia:db2") != -1) {
                if (db2 == null) {
                    db2 = (Driver) Class.forName("macromedia.jdbc.db2.DB2Driver").newInstance();
                }
                return db2.getPropertyInfo(directUrl, info);
            } else if (url.indexOf("macromedia:syb") != -1) {
                if (sybase == null) {
                    sybase = (Driver) Class.forName("macromedia.jdbc.sybase.SybaseDriver").newInstance();
                }
                return sybase.getPropertyInfo(directUrl, info);
            } else if (url.indexOf("macromedia:inf") != -1) {
                if (informix == null) {
                    informix = (Driver) Class.forName("macromedia.jdbc.informix.InformixDriver").newInstance();
                }
                return informix.getPropertyInfo(directUrl, info);
            } else if (url.indexOf("macromedia:oracle") != -1) {
                if (oracle == null) {
                    oracle = (Driver) Class.forName("macromedia.jdbc.oracle.OracleDriver").newInstance();
                }
                return oracle.getPropertyInfo(directUrl, info);
            } else if (url.indexOf("macromedia:mysql") != -1) {
                if (mysql == null) {
                    mysql = (Driver) Class.forName("macromedia.jdbc.mysql.MySQLDriver").newInstance();
                }
                return mysql.getPropertyInfo(directUrl, info);
            } else if (url.indexOf("jdbc:sequelink:msaccess") != -1) {
                if (slAccess == null) {
                    slAccess = (Driver) Class.forName("macromedia.jdbc.sequelink.SequeLinkDriver").newInstance();
                }
                // Strip the 'msaccess:' sub-protocol from the URL
                url = url.substring(0, "jdbc:sequelink:".length() - 1) +
                        url.substring("jdbc:sequelink:msaccess:".length() - 1, url.length());
                return slAccess.getPropertyInfo(url, info);
            } else if (url.indexOf("jdbc:sequelink:odbcsocket") != -1) {
                if (slSocket == null) {
                    slSocket = (Driver) Class.forName("macromedia.jdbc.sequelink.SequeLinkDriver").newInstance();
                }
                // Strip the 'odbcsocket:' sub-protocol from the URL
                url = url.substring(0, "jdbc:sequelink:".length() - 1) +
                        url.substring("jdbc:sequelink:odbcsocket:".length() - 1, url.length());
                return slSocket.getPropertyInfo(url, info);
            }
        } catch (ClassNotFoundException e) {
            // Only a missing class reaches this message, and here the raw URL segment is shown
            // without the driverNamesMapping lookup that connect applies.
            String dbDriverName = "";
            String[] urlSplits = url.split(":");
            if (url.startsWith("jdbc:macromedia") && urlSplits.length > 2) {
                dbDriverName = urlSplits[2];
            } else if (url.startsWith("jdbc:") && urlSplits.length > 1) {
                dbDriverName = urlSplits[1];
            }
            String scriptName = "cfpm.bat";
            if (!SystemInfo.isWindows()) {
                scriptName = "cfpm.sh";
            }
            String scriptPath = ServiceFactory.getRuntimeService().getRootDir()
                    .replace("\\","/") + "/bin/" + scriptName;
            throw new SQLException(RB.getString(this,
                    "JDBCPool.noModule", dbDriverName, scriptPath));
        } catch (InstantiationException ie) {
            // Instantiation and access failures are printed and fall through to return null, as
            // does a URL that matches no branch.
            ie.printStackTrace();
        } catch (IllegalAccessException ae) {
            ae.printStackTrace();
        }
        return null;
    }

    /**
     * Is driver JDBC compliant.
     *
     * @return always true.
     */
    public boolean jdbcCompliant() {
        // Reports compliance unconditionally, without asking the embedded drivers.
        return true;
    }

    private String fixURL(String url) {
        String mm_piece = ":macromedia";
        int i = url.indexOf(mm_piece);
        if (i == -1) {
            return url;
        }
        return url.substring(0, i + mm_piece.length()) +
                "_direct" + url.substring(i + mm_piece.length());
    }

    /**
     * This is thrown whenever the OEM ID is not set.
     */
    class InvalidLicenseException extends UnsupportedOperationException {
        /**
         * Unchecked, so it leaves connect and unlock without being declared; the message comes
         * from the bundle loaded at class initialization.
         */
        public InvalidLicenseException() {
            super(messages.getString("MacromediaDriver.NoLicense"));
        }
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Returns null rather than a logger or an exception, so callers must handle null
        // themselves.
        return null;
    }
}
