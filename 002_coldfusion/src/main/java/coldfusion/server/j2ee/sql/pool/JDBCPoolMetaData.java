package coldfusion.server.j2ee.sql.pool;

import coldfusion.server.j2ee.pool.PoolMetaData;
import coldfusion.server.j2ee.sql.SQLConstants;
import coldfusion.util.RB;

import java.sql.Connection;

/**
 * All jdbc connection pooling meta data.
 */
public class JDBCPoolMetaData extends PoolMetaData
{
    // meta data field(s).
    private String driver;
    private String url;
    private String username;
    private String password;
    private boolean encrypted = false;
    private String encryptionClass = null;

    private boolean nativeResults = false;
    private String validationQuery;
    private String initialPoolSql;
    private String initialConnectionSql;
    private boolean removeOnExceptions = true;
    private boolean poolStatements = true;
    /**
     * The default is one connection. init() copies this value into the base class initial object
     * count.
     */
    private int initialConnections = 1;
    /**
     * The default is 1200 seconds. init() copies this value into the base class object timeout.
     */
    private int connectionTimeout = 1200;
    private int poolRetry = 10;
    
 
    private String txdomain = SQLConstants.DEFAULT_TX_DOMAIN;
    private int transactionTimeout = 20;
    /**
     * The default is kept as a name, here "READ_COMMITTED", and is turned back into a JDBC
     * constant only by getIntIsolationLevel.
     */
    private String isolationLevel = convertIsoToString(Connection.TRANSACTION_READ_COMMITTED);

    private boolean cacheEnabled = false;
    private int cacheSize = 5;
    private int cacheRefreshInterval = 30;

    // non-functional fields
    private String jndiName;
    private String description;

    // internal
    private transient boolean passwordModified = false;

    /**
     * Default Constructor
     */
    public JDBCPoolMetaData()
    {
        super();
    }

    /**
     * Initialize default pooling meta data.
     */
    public void init()
    {
        // init the base class object timeout and initial object count.
        super.setInitialObjects(initialConnections);
        super.setObjectTimeout(connectionTimeout);

        // Encryption runs only after setPassword, so a stored password that is already encrypted
        // is not encrypted a second time. Calling setEncrypted(true) alone leaves the password as
        // it is.
        if((passwordModified) && isEncrypted())
        {
            encryptPassword();
        }
        // The flag is cleared even when encryption is skipped or fails, so a second init() never
        // encrypts the same value again.
        passwordModified = false;
    }

    /**
     * Gets the JDBC driver class name.
     */
    public String getDriver()
    {
        return driver;
    }

    /**
     * Sets the JDBC driver class name.
     *
     * @param driver the driver class name
     */
    public void setDriver(String driver)
    {
        this.driver = driver; // ie: oracle.jdbc.driver.OracleDriver
    }

    /**
     * Gets the JDBC driver connection url for connecting to the database.
     */
    public String getURL()
    {
        return url;
    }

    /**
     * Set the JDBC driver connection url for connecting to the database.
     *
     * @param url the driver connection url
     */
    public void setURL(String url)
    {
        this.url = url;
    }

    /**
     * Get the username.
     */
    public String getUserName()
    {
        // A null username is stored as "" here, so a getter call also changes the field and never
        // returns null.
        if(username==null) {
        	username="";
        }

        return username;
    }

    public void setPoolRetry(int i){
    	poolRetry = i;
    }
    
    public int getPoolRetry(){
    	return poolRetry;
    }
    
    /**
     * Sets the JDBC driver login username.
     *
     * @param username the username to login to a JDBC driver.
     */
    public void setUserName(String username)
    {
        this.username = username;
    }

    /**
     * Get the login passsword
     */
    public String getPassword()
    {
        // A null password is stored as "" here, so this getter never returns null and
        // encryptPassword skips it as empty.
        if(password==null)password="";

        return password;
    }

    /**
     * Sets the JDBC driver login password.
     *
     * @param password the password to login to a JDBC driver.
     */
    public void setPassword(String password)
    {
        this.password = password;
        // This marks the value for encryption on the next init() when isEncrypted() is true.
        this.passwordModified = true;
    }

    /**
     * Is the password encrypted
     */
    public boolean isEncrypted()
    {
        return encrypted;
    }

    /**
     * Sets whether the password is encrypted or not.
     */
    public void setEncrypted(boolean encryption)
    {
        this.encrypted = encryption;
    }

    public String getEncryptionClass() {
        return encryptionClass;
    }

    public void setEncryptionClass(String s) {
        this.encryptionClass = s;
    }

    public String getDbname()
    {
        return getName();
    }

    public void setDbname(String n)
    {
        setName(n);
    }

    /**
     * Returns the JNDI name assigned to the pool.
     */
    public String getJNDIName()
    {
        return jndiName;
    }

    /**
     * Set the jndi name of the pool.
     *
     * @param jndiName the JNDI name of the pool.
     */
    public void setJNDIName(String jndiName)
    {
        this.jndiName = jndiName;
    }

    /**
     * Get the description of the pool
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the description of the driver configuration.
     *
     * @param desc description of the driver.
     */
    public void setDescription(String desc)
    {
        this.description = desc;
    }

    /**
     * Some jdbc drivers support native jdbc result sets for fast
     * retrieval of rows.
     *
     * @return true for using Native ResultSets, false otherwise.
     */
    public boolean isNativeResults()
    {
        return nativeResults;
    }

    /**
     * Define the Native ResultSet mode, defaults to false.
     *
     * @param b true for using Native ResultSets, false otherwise.
     */
    public void setNativeResults(boolean b)
    {
        nativeResults = b;
    }

    /**
     * Get the query string issued to validate a database connection prior to
     * returning out of the connection pool if one exists.
     *
     * @return the query string issued.
     */
    public String getValidationQuery()
    {
        return validationQuery;
    }

    /**
     * Define the query string used to validate any connection prior to
     * fetching it out of the connection pool.
     *
     * @param sql is the query string issued during a connection fetch attempt
     *            from a connection pool.
     */
    public void setValidationQuery(String sql)
    {
        validationQuery = sql;
    }

    /**
     * Get the query string issued to perform a special startup task once the
     * connection pool has been initialized.
     *
     * @return the query string issued.
     */
    public String getInitialPoolSql()
    {
        return initialPoolSql;
    }

    /**
     * Define the query string used to perform a special startup task once the
     * connection pool has been initialized.
     *
     * @param sql is the query string issued once when the pool starts up.
     */
    public void setInitialPoolSql(String sql)
    {
        initialPoolSql = sql;
    }

    /**
     * Get the initial connection query string.
     *
     * @return the query string issued.
     */
    public String getInitialConnectionSql()
    {
        return initialConnectionSql;
    }

    /**
     * Define the initial connection query string.
     *
     * @param sql is the query string issued.
     */
    public void setInitialConnectionSql(String sql)
    {
        initialConnectionSql = sql;
    }

    /**
     * Get whether connections are removed on exceptions.
     *
     * @return the remove on exceptions flag.
     */
    public boolean isRemoveOnExceptions()
    {
        return removeOnExceptions;
    }

    /**
     * Define whether connections are removed on exceptions.
     *
     * @param b the remove on exceptions flag.
     */
    public void setRemoveOnExceptions(boolean b)
    {
        removeOnExceptions = b;
    }

    /**
     * Get the initial number of connections this pool will have in it.
     *
     * @return the initial number of connections filled in the pool.
     */
    public int getInitialConnections()
    {
        // This reads the base class value, which setInitialConnections and init() keep in step
        // with the local field.
        return super.getInitialObjects();
    }

    /**
     * Sets the initial number of connections to establish upon creation
     * of a jdbc driver instance.
     *
     *
     */
    public void setInitialConnections(int n)
    {

        // Both copies are set because init() pushes the local field into the base class again.
        // Updating only the base class would be undone on the next init().
        this.initialConnections = n;
        super.setInitialObjects(n);
    }

    /**
     * Gets the interval of time that will elapse before an entry in the pool
     * expires in seconds
     *
     */
    public int getConnectionTimeout()
    {
        return super.getObjectTimeout();
    }

    /**
     * Sets the interval of time that will elapse before an entry in the pool
     * expires in seconds
     *
     */
    public void setConnectionTimeout(int n)
    {
        // Both copies are set for the same reason as setInitialConnections: init() copies the
        // local field back over the base class value.
        this.connectionTimeout = n;
        super.setObjectTimeout(n);
    }


    /**
     * Whether statement pooling is enabled.
     */
    public boolean getPoolStatements()
    {
        return poolStatements;
    }

    /**
     * Enables or disables statement pooling.
     */
    public void setPoolStatements(boolean b)
    {
        poolStatements = b;
    }

    public String getTransactionDomain()
    {
        return txdomain;
    }

    public void setTransactionDomain(String dn)
    {
        this.txdomain = dn;
    }

    public int getTransactionTimeout()
    {
        return transactionTimeout;
    }

    public void setTransactionTimeout(int n)
    {
        this.transactionTimeout = n;
    }

    /**
     * Gets the isolation level as a JDBC int constant.
     */
    public int getIntIsolationLevel() throws PoolMetaDataException {
        // This throws PoolMetaDataException if the stored name is none of the five JDBC levels. A
        // null name yields READ_COMMITTED.
        return convertIsoToInt(this.isolationLevel);
    }

    /**
     * Sets the isolation level from a JDBC int constant.
     */
    public void setIntIsolationLevel(int n) {
        // An int that is not one of the five JDBC constants stores null, which later reads back as
        // READ_COMMITTED.
        this.isolationLevel = convertIsoToString(n);
    }

    public String getIsolationLevel()
    {
        return isolationLevel;
    }

    /**
     * Example string would be READ_COMMITTED
     */
    public void setIsolationLevel(String s)
    {
        this.isolationLevel = s;
    }

    /**
     * Use to convert the string isolation level into its int value
     */
    private int convertIsoToInt(String s) throws PoolMetaDataException
    {
        int n = Connection.TRANSACTION_READ_COMMITTED;

        if(s!=null)
        {
            // build up standard jdbc TransactionIsolationLevel types.
            s = s.toUpperCase().trim();

            if(s.equals("NONE"))
            {
                n = Connection.TRANSACTION_NONE;
            }
            else if(s.equals("READ_COMMITTED"))
            {
                n = Connection.TRANSACTION_READ_COMMITTED;
            }
            else if(s.equals("READ_UNCOMMITTED"))
            {
                n = Connection.TRANSACTION_READ_UNCOMMITTED;
            }
            else if(s.equals("REPEATABLE_READ"))
            {
                n = Connection.TRANSACTION_REPEATABLE_READ;
            }
            else if(s.equals("SERIALIZABLE"))
            {
                n = Connection.TRANSACTION_SERIALIZABLE;
            }
            else
            {
                // The message names the rejected string and the READ_COMMITTED default.
                String message = RB.getString(JDBCPoolMetaData.class,"JDBCPoolMetaData.badiso",
                        s,convertIsoToString(n));
                throw new PoolMetaDataException(message);
            }
        }

        return n;
    }

    /**
     * Use to turn an int isolation level back into a string
     */
    private String convertIsoToString(int n)
    {
        String result = null;

        switch(n){

            case Connection.TRANSACTION_NONE:
                result = "NONE";
                break;

            case Connection.TRANSACTION_READ_COMMITTED:
                result = "READ_COMMITTED";
                break;

            case Connection.TRANSACTION_READ_UNCOMMITTED:
                result = "READ_UNCOMMITTED";
                break;

            case Connection.TRANSACTION_REPEATABLE_READ:
                result = "REPEATABLE_READ";
                break;

            case Connection.TRANSACTION_SERIALIZABLE:
                result = "SERIALIZABLE";
                break;

            default:
                break;
        }

        // The result is null for any value outside the five java.sql.Connection constants.
        return result;
    }

    /**
     * @return true if the query result cache is enabled
     */
    public boolean isCacheEnabled()
    {
        return cacheEnabled;
    }

    /**
     * Enables or disables the query result caching mechanism
     */
    public void setCacheEnabled(boolean b)
    {
        cacheEnabled = b;
    }

    /**
     * Get the size of the query result cache
     */
    public int getCacheSize()
    {
        return cacheSize;
    }

    /**
     * Sets the size of the query result cache
     */
    public void setCacheSize(int n)
    {
        cacheSize = n;
    }

    /**
     * @return the query cache refresh interval in seconds
     */
    public int getCacheRefreshInterval()
    {
        return cacheRefreshInterval;
    }

    /**
     * Sets the query cache refresh interval in seconds
     */
    public void setCacheRefreshInterval(int seconds)
    {
        this.cacheRefreshInterval = seconds;
    }

    /**
     * Replaces a non-empty password with its encrypted form.
     */
    private void encryptPassword()
    {
        String rawPassword = getPassword();
        if(rawPassword!=null && rawPassword.length()>0)
        {
            try {
                // If encryption throws, the trace is printed and the password stays in plain form.
                // No error reaches the caller.
                TwoFishCryptor encrypter = new TwoFishCryptor();
                String encPassword = encrypter.encrypt(getPassword());
                password = encPassword;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
