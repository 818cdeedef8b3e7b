package coldfusion.server.j2ee.sql.pool;

import coldfusion.server.j2ee.pool.PoolMetaData;
import coldfusion.server.j2ee.sql.SQLConstants;
import coldfusion.util.RB;

import java.sql.Connection;

/**
 * A representation of a J2EE JDBC pool and its configuration.
 * This is an extension of a generic pool.
 */
public class JDBCPoolMetaData extends PoolMetaData
{
	private String driver;
	private String url;
	private String username;
	private String password;
	private boolean encrypted = false;
	private String encryptionClass = null;
	private String jndiName;
	private String description;
	private boolean nativeResults = false;
	private String validationQuery;
	private boolean validateConnection = false;
	private String initialPoolSql;
	private String initialConnectionSql;
	private boolean removeOnExceptions = true;
	private boolean poolStatements = true;
	private int initialConnections = 1;
	/**
	 * 20 * 60 = 1200. It reaches the base pool only through setConnectionTimeout or init.
	 */
	private int connectionTimeout = 20 * 60;
	private int poolRetry = 10;
	private String txdomain = SQLConstants.DEFAULT_TX_DOMAIN;
	private int transactionTimeout = 20;
	/**
	 * The default is kept as the name "READ_COMMITTED", not as the int constant.
	 */
	private String isolationLevel = convertIsoToString(Connection.TRANSACTION_READ_COMMITTED);
	private boolean cacheEnabled = false;
	private int cacheSize = 5;
	private int cacheRefreshInterval = 30;

	/**
	 * Transient, so a deserialized instance starts with this false. Only setPassword sets it, and
	 * only init clears it.
	 */
	private transient boolean passwordModified = false;

	/**
	 * Pushes the stored initialConnections and connectionTimeout into the base pool. It then
	 * encrypts the password only if it was set since the last init and encryption is on. Clearing
	 * the flag afterwards keeps a second init from encrypting the already encrypted value again.
	 */
	public void init()
	{
		super.setInitialObjects(initialConnections);
		super.setObjectTimeout(connectionTimeout);
		
		if ( passwordModified && isEncrypted()) 
		{
			encryptPassword();
		} 
		passwordModified = false;

	}

	/**
	 * Gets the classname of the JDBC driver associated with this pool.
	 */
	public String getDriver()
	{
		return driver;
	}

	/**
	 * Sets the classname of the JDBC driver associated with this pool.
	 */
	public void setDriver(String driver)
	{
		this.driver = driver;
	}

	/**
	 * Gets the JDBC URL associated with this pool.
	 */
	public String getURL()
	{
		return url;
	}

	/**
	 * Sets the JDBC URL assocaiated with this pool.
	 */
	public void setURL(String url)
	{
		this.url = url;
	}

	/**
	 * Gets the JDBC username associated with this pool.
	 */
	public String getUserName()
	{
		// A null username is replaced by "" and stored, so this getter never returns null.
		if (username == null)
			username = "";
		return username;
	}
	
	/**
	 * Sets the pool retry value for this data source.
	 */
	public void setPoolRetry(int retry) {
		this.poolRetry = retry;
	}
	
	public int getPoolRetry() {
		return poolRetry;
	}

	/**
	 * Sets the JDBC username associated with this pool.
	 */
	public void setUserName(String username)
	{
		this.username = username;
	}

	/**
	 * Gets the JDBC password associated with this pool.
	 */
	public String getPassword()
	{
		// As with the username, null becomes "" and is stored. encryptPassword reads through this
		// getter, so a null password ends up as "" and is left unencrypted.
		if (password == null)
			password = "";
		return password;
	}

	/**
	 * Sets the JDBC password associated with this pool.
	 */
	public void setPassword(String password)
	{
		this.password = password;
		// Marks the password so the next init encrypts it if encryption is on.
		this.passwordModified = true;
	}

	/**
	 * Is the password associated with this pool encrypted.
	 */
	public boolean isEncrypted()
	{
		return encrypted;
	}

	/**
	 * Sets if the password associated with this pool should be encrypted.
	 */
	public void setEncrypted(boolean encryption)
	{
		this.encrypted = encryption;
	}

	/**
	 * Returns the class to be used in order for encryption
	 */
	public String getEncryptionClass()
	{
		return encryptionClass;
	}

	/**
	 * Sets the class for encryption
	 */
	public void setEncryptionClass(String encryptionClass)
	{
		this.encryptionClass = encryptionClass;
	}

	/**
	 * Gets the name of this pool.
	 */
	public String getDbname()
	{
		return getName();
	}

	/**
	 * Sets the name of this pool.
	 */
	public void setDbname(String n)
	{
		setName(n);
	}

	/**
	 * Gets the jndi name for this pool.
	 */
	public String getJNDIName()
	{
		return jndiName;
	}

	/**
	 * Sets the jndi name for this pool.
	 */
	public void setJNDIName(String jndiName)
	{
		this.jndiName = jndiName;
	}

	/**
	 * Gets the description for this pool.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Sets the description for this pool.
	 */
	public void setDescription(String desc)
	{
		description = desc;
	}

	/**
	 * Gets the native results flag for this pool.
	 */
	public boolean isNativeResults()
	{
		return nativeResults;
	}

	public void setNativeResults(boolean b)
	{
		nativeResults = b;
	}

	public String getValidationQuery()
	{
		return validationQuery;
	}

	public void setValidationQuery(String sql)
	{
		validationQuery = sql;
	}
	
	public boolean getValidateConnection() {
		return validateConnection;
	}
	
	public void setValidateConnection(boolean validateConnection) {
		this.validateConnection = validateConnection;
	}

	public String getInitialPoolSql()
	{
		return initialPoolSql;
	}

	public void setInitialPoolSql(String sql)
	{
		initialPoolSql = sql;
	}

	public String getInitialConnectionSql()
	{
		return initialConnectionSql;
	}

	public void setInitialConnectionSql(String sql)
	{
		initialConnectionSql = sql;
	}

	public boolean isRemoveOnExceptions()
	{
		return removeOnExceptions;
	}
	public void setRemoveOnExceptions(boolean b)
	{
		removeOnExceptions = b;
	}

	/**
	 * Reads the base pool's value, not the local field. The local field only matters when init
	 * reapplies it.
	 */
	public int getInitialConnections()
	{
		return getInitialObjects();
	}

	/**
	 * Both copies are set so that a later init reapplies the same value.
	 */
	public void setInitialConnections(int n)
	{
		initialConnections = n;
		setInitialObjects(n);
	}

	public int getConnectionTimeout()
	{
		return getObjectTimeout();
	}

	public void setConnectionTimeout(int n)
	{
		connectionTimeout = n;
		setObjectTimeout(n);
	}

	public boolean getPoolStatements()
	{
		return poolStatements;
	}

	public void setPoolStatements(boolean b)
	{
		poolStatements = b;
	}

	/**
	 * Get the name of the Transaction Domain Associated with this pool.
	 * @return The name of the Transaction Domain.
	 */
	public String getTransactionDomain()
	{
		return txdomain;
	}

	/**
	 * Associate this pool with a particular Transaction Domain.
	 * @param dn The name of the Transaction Domain
	 */
	public void setTransactionDomain(String dn)
	{
		txdomain = dn;
	}

	/**
	 * Gets the transaction timeout for this pool.
	 * @return The transaction timeout.
	 */
	public int getTransactionTimeout()
	{
		return transactionTimeout;
	}

	/**
	 * Sets the transaction timeout for this pool.
	 * @param n The transaction timeout.
	 */
	public void setTransactionTimeout(int n)
	{
		transactionTimeout = n;
	}
	
	/**
	 * Throws PoolMetaDataException when the stored name is not one of the five known levels.
	 */
	public int getIntIsolationLevel() throws PoolMetaDataException 
	{
		return convertIsoToInt(isolationLevel);
	}
	
	/**
	 * An int that matches no Connection constant stores null, which convertIsoToInt then reads as
	 * READ_COMMITTED.
	 */
	public void setIntIsolationLevel(int n) 
	{
		isolationLevel = convertIsoToString(n);
	}

	/**
	 * Gets the default isolation level for transactions in this pool.
	 */
	public String getIsolationLevel()
	{
		return isolationLevel;
	}

	/**
	 * Sets the default isolation level for transactions in this pool.
	 */
	public void setIsolationLevel(String s)
	{
		// Nothing is checked here. An unknown name only fails later, in getIntIsolationLevel.
		isolationLevel = s;
	}

	/**
	 * Null gives TRANSACTION_READ_COMMITTED. Matching ignores case and surrounding whitespace, so
	 * " serializable " gives TRANSACTION_SERIALIZABLE. Any other text throws, with a message
	 * holding the input and the default's name.
	 */
	private int convertIsoToInt(String s) throws PoolMetaDataException
	{
		int n = Connection.TRANSACTION_READ_COMMITTED;

		if (s != null)
		{
			s = s.toUpperCase().trim();

			if (s.equals("NONE"))
				n = Connection.TRANSACTION_NONE;
			else if (s.equals("READ_COMMITTED"))
				n = Connection.TRANSACTION_READ_COMMITTED;
			else if (s.equals("READ_UNCOMMITTED"))
				n = Connection.TRANSACTION_READ_UNCOMMITTED;
			else if (s.equals("REPEATABLE_READ"))
				n = Connection.TRANSACTION_REPEATABLE_READ;
			else if (s.equals("SERIALIZABLE"))
				n = Connection.TRANSACTION_SERIALIZABLE;
			else
			{
				String message = RB.getString(JDBCPoolMetaData.class,
					"JDBCPoolMetaData.badiso", s, convertIsoToString(n));
				throw new PoolMetaDataException(message);
			}
		}
		return n;
	}

	/**
	 * Returns null for any int other than the five Connection isolation constants.
	 */
	private String convertIsoToString(int n)
	{
		String result = null;

		switch( n )
		{
			case Connection.TRANSACTION_READ_COMMITTED:
				result = "READ_COMMITTED";
				break;
			case Connection.TRANSACTION_REPEATABLE_READ:
				result = "REPEATABLE_READ";
				break;
			case Connection.TRANSACTION_SERIALIZABLE:
				result = "SERIALIZABLE";
				break;
			case Connection.TRANSACTION_READ_UNCOMMITTED:
				result = "READ_UNCOMMITTED";
				break;
			case Connection.TRANSACTION_NONE:
				result = "NONE";
				break;
		}

		return result;
	}

	public boolean isCacheEnabled()
	{
		return cacheEnabled;
	}

	public void setCacheEnabled(boolean b)
	{
		cacheEnabled = b;
	}

	public int getCacheSize()
	{
		return cacheSize;
	}

	public void setCacheSize(int n)
	{
		cacheSize = n;
	}

	public int getCacheRefreshInterval()
	{
		return cacheRefreshInterval;
	}

	public void setCacheRefreshInterval( int seconds )
	{
		cacheRefreshInterval = seconds;
	}



	/**
	 * Replaces the password field in place with the hex ciphertext. An empty password is left as
	 * it is. On any exception the stack trace is printed and the field keeps its previous value.
	 */
	private void encryptPassword() { 
		String rawPassword = null;

		rawPassword = this.getPassword();

		if (rawPassword != null && rawPassword.length() > 0) {
			try { 
				TwoFishCryptor encrypter = new TwoFishCryptor();

				String encPassword = encrypter.encrypt(this.getPassword()); 
				this.password = encPassword; 

			} catch (Exception e) { 
				e.printStackTrace();

			} 
		}
	}




}
