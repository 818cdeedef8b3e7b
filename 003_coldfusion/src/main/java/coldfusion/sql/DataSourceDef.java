/*
 * Holds one datasource's connection settings, read from a settings map, along with its per-keyword
 * SQL permissions and the rules for building a JDBC url. Building with a map, or calling setMap,
 * runs init, which copies top-level entries and the nested "urlmap" entries into fields, maps the
 * DRIVER name to a numeric type, and fills allowedSQL, from which the restricted flag is derived.
 * The password field stays encrypted and is decrypted on each getPassword call, using the seed
 * when one is set and otherwise a key derived from the class constant; encryptPassword makes the
 * same choice in reverse. The static getJDBCUrl and getJadoZoomUrl assemble a url from the type,
 * host, port, database, SID and credentials.
 */
package coldfusion.sql;

import coldfusion.log.Logger;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.Struct;
import coldfusion.util.PasswordUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

public class DataSourceDef 
{

	


    public static final int DEFAULT_MAX_STATEMENTS = 1000;
    public static final int DEFAULT_EXPIRE_IDLE_CONNECTIONS = 420;
    public static final int DEFAULT_LOGIN_TIMEOUT = 30;
    public static final String DEFAULT_SELECT_METHOD = "direct";
	/**
	 * Set in the static block further down; init logs the raw map through it before and after
	 * parsing.
	 */
	private static Logger LOG;
	
	// vendors
	public static final String SQLSERVER 	= "MSSQLServer";
	public static final String ORACLE		= "Oracle";
	public static final String SYBASE		= "Sybase";
	public static final String DB2			= "DB2";
	public static final String INFORMIX		= "Informix";
	public static final String OTHER		= "other";
	public static final String JNDI	        = "jndi";
	public static final String ODBC	        = "odbc";
	
	
	// types of drivers
	protected static final int SQLSERV 		= 1; 
	protected static final int ORA 			= 2;
	protected static final int SYB 			= 3;
	protected static final int DEEBEE2 		= 4;
	protected static final int IFX 			= 5;
	protected static final int OTHR 		= 6;
	protected static final int MSDAO 		= 8;
	protected static final int J2EE 		= 7;
	/**
	 * Source of the 3DES key that getPassword and encryptPassword use whenever no seed has been
	 * set.
	 */
	protected static final String seedval	= "SEED_VALUE_PLACEHOLDER";
	
	/**
	 * Maps each vendor name found under the DRIVER key to its numeric type code; setType(String)
	 * looks names up here and falls back to OTHR for any name that is not present.
	 */
	public static Map VENDORS = new Struct();
	
	static 
	{
		VENDORS.put(SQLSERVER, new Integer(SQLSERV));
		VENDORS.put(ORACLE, new Integer(ORA));
		VENDORS.put(SYBASE, new Integer(SYB));
		VENDORS.put(DB2, new Integer(DEEBEE2));
		VENDORS.put(INFORMIX, new Integer(IFX));
		VENDORS.put(OTHER , new Integer(OTHR));
		VENDORS.put(JNDI , new Integer(J2EE));
		VENDORS.put(ODBC , new Integer(MSDAO));
	}	 

	// names of all config params
	public static final String URL						= "url";
	public static final String CLASS					= "class";
	public static final String DESC						= "description";
	public static final String USER						= "username";
	public static final String PASSWORD					= "password";
	public static final String POOLING					= "pooling";
	public static final String TIMEOUT					= "timeout";
	public static final String PORT						= "port";
	public static final String TYPE 					= "type";
	public static final String INTERVAL 				= "interval";
	public static final String MAXCONNECTIONS			= "maxconnections";
	public static final String DSN						= "name";	
	public static final String VENDOR					= "DRIVER";
	public static final String LOGINTIMEOUT				= "login_timeout";
	public static final String MAXPOOLEDSTATEMENTS		= "MaxPooledStatements";
	public static final String DATABASE					= "database";
	public static final String HOST 					= "host";
	public static final String CONNECTION_ENABLED 		= "disable";
	public static final String DISABLE_BLOB	 			= "disable_blob";
	public static final String DISABLE_CLOB	 			= "disable_clob";
	public static final String MAX_CLOB_SIZE 			= "buffer";
	public static final String MAX_BLOB_SIZE 			= "blob_buffer";
	public static final String SID						= "sid";
	public static final String SELECT_METHOD			= "select_method";
	public static final String SEND_STRING_PARAM_AS_UNICODE	= "sendStringParametersAsUnicode";
	public static final String INFORMIX_SERVER			= "informixServer";
	public static final String DISABLE_AUTOGENKEYS		= "disable_autogenkeys";
	public static final String CLIENTINFO				= "clientinfo";
	// security settings
	public static final String ALTER	= "alter";
	public static final String UPDATE	= "update";
	public static final String DELETE	= "delete";
	public static final String STOREDPROC	= "storedproc";
	public static final String INSERT	= "insert";
	public static final String DROP		= "drop";
	public static final String CREATE	= "create";
	public static final String REVOKE	= "revoke";
	public static final String SELECT	= "select";
	public static final String GRANT	= "grant";

	private String dsn;
	private String className;
	private String desc = "";
	private String username;
	private String password;
	private String url;
	private String sid;	
	private String driver;	
	private boolean pooling = true;
	private boolean isDynamic = false;
	private boolean removeOnPageEnd = false;
	private int timeout = DEFAULT_EXPIRE_IDLE_CONNECTIONS;
	private int interval = DEFAULT_EXPIRE_IDLE_CONNECTIONS;
	/**
	 * Nested settings taken from the "urlmap" entry; init reads port, host, database and others
	 * from it, and setPort and setLoginTimeout write "_port" and "_logintimeout" back into it, so
	 * it must be set before those run.
	 */
	private Map extraData;
	private TwoFishCryptor cryptor = new TwoFishCryptor();
	private int type = OTHR;
	private String jndiName;
	private Hashtable jndienv;
	private int maxconnections = -1;
	private int port;
	private int logintimeout = DEFAULT_LOGIN_TIMEOUT;
	private String vendor;
	private int maxPooledStatements = DEFAULT_MAX_STATEMENTS;
	private String database;
	private String host;
	/**
	 * The full settings map last passed to init; get and getClientInfoProperties read raw entries
	 * from it.
	 */
	private Map dsnMap;
	private String selectMethod = DEFAULT_SELECT_METHOD;
	private boolean strPrmUni;
	private String ifxSrv;
	/**
	 * Lower-case SQL keyword mapped to a Boolean permission; putAllowedSQL stores FALSE for absent
	 * or non-true values.
	 */
	private Struct allowedSQL = new Struct();
	/**
	 * Derived from allowedSQL by setRestrictedSQL and true as soon as any entry is Boolean false;
	 * code that replaces allowedSQL must call setRestrictedSQL again, as setAllowedSQL does.
	 */
	private boolean restrictedSQL = false;	
	public boolean isConnectionEnabled;
	public boolean isBlobEnabled;
	public boolean isClobEnabled ;
	/**
	 * 64000 holds only for instances not built from a map; init overwrites both sizes from the
	 * blob_buffer and buffer entries.
	 */
	public int maxBlobSize = 64000;
	public int maxClobSize = 64000;
	public boolean disableAutogenKeys;
	/**
	 * When null, the password is encrypted and decrypted with the 3DES key made from seedval
	 * instead of through PasswordUtils.
	 */
	private String seed;
	private static final Boolean TRUE_VALUE = new Boolean(true);
	private static final Boolean FALSE_VALUE = new Boolean(false);
	public static String ODBC_CLASS = "com.inzoom.jdbcado.Driver";
	public static String ODBC_URL = "jdbc:izmado:Provider=MSDASQL;";
	
	static 
	{
		LOG = Logger.getLogger("datasources");
	}
	
	public DataSourceDef()
	{		
	}
		
	public DataSourceDef(Map m)
	{
		init(m);
	}
	
	/**
	 * Initialises this definition from the given datasource settings map.
	 */
	private void init(Map m)
	{
		dsnMap = m;
		LOG.debug("DatasourceDef before: " + m);
		setDsn((String)m.get(DSN));
		setClassName((String)m.get(CLASS));
		setDesc((String)m.get(DESC));		
		setUsername((String)m.get(USER));
		setPassword((String)m.get(PASSWORD));
		setUrl((String)m.get(URL));		
		 
		// pooling
		String pool = String.valueOf(m.get(POOLING));
		if (pool != null )
			setPooling(Boolean.valueOf(pool).booleanValue());
		// timeout
		setTimeout(((Number)m.get(TIMEOUT)).intValue());
		// interval
		setInterval(((Number)m.get(INTERVAL)).intValue());		
		// extra data
		setExtraData((Map)m.get("urlmap"));
		setPort(extraData.get(PORT));
		setJndienv((Hashtable)m.get("jndiEnv"));
		setMaxConnections(extraData.get("maxconnections"));	
		setHost((String)extraData.get(HOST));
		// Runs after host, username and password are set because an "odbc" DRIVER makes setType
		// rebuild the url from them, replacing the url set above.
		setVendor((String)m.get(VENDOR));
		setLoginTimeout(m.get(LOGINTIMEOUT));
		setDatabase((String)extraData.get(DATABASE));
		setSid((String)extraData.get(SID));
		setSelectMethod((String) extraData.get(SELECT_METHOD));
		setStrPrmUni((String) extraData.get(SEND_STRING_PARAM_AS_UNICODE));
		setIfxSrv((String) extraData.get(INFORMIX_SERVER));
		// A "jndienv" table inside urlmap overrides the top-level "jndiEnv" set earlier, but only
		// for the jndi type, which relies on setVendor having run first.
		Hashtable envString = (Hashtable) extraData.get("jndienv");
		if (getType() == J2EE && envString != null) {
			setJndienv(envString);			
		}	
		// setting the security parameters.
		putAllowedSQL(m.get(ALTER), ALTER);
		putAllowedSQL(m.get(UPDATE), UPDATE);
		putAllowedSQL(m.get(DELETE), DELETE);
		putAllowedSQL(m.get(STOREDPROC), STOREDPROC);
		putAllowedSQL(m.get(INSERT), INSERT);
		putAllowedSQL(m.get(DROP), DROP);
		putAllowedSQL(m.get(CREATE), CREATE);
		putAllowedSQL(m.get(REVOKE), REVOKE);
		putAllowedSQL(m.get(SELECT), SELECT);
		putAllowedSQL(m.get(GRANT), GRANT);
		setRestrictedSQL();
		// The "disable" entry is a disable flag, so it is negated to get the enabled state; the
		// blob and clob flags work the same way.
		this.isConnectionEnabled = !Cast._boolean(m.get(CONNECTION_ENABLED));
		this.isBlobEnabled = !Cast._boolean(m.get(DISABLE_BLOB));
		this.isClobEnabled = !Cast._boolean(m.get(DISABLE_CLOB));
		this.maxBlobSize = Cast._int(m.get(MAX_BLOB_SIZE));
		this.maxClobSize = Cast._int(m.get(MAX_CLOB_SIZE));
		this.disableAutogenKeys = Cast._boolean(m.get(DISABLE_AUTOGENKEYS));
		
		LOG.debug("DatasourceDef after: " + m);
	}


    public String getDriver() 
    {
        return driver;
    }

    public void setDriver(String d) 
    {
        this.driver = d;
    }

	/**
	 * Only a value whose string form Boolean.valueOf reads as true (case-insensitive "true") gives
	 * TRUE; null, "yes" or "1" all give FALSE.
	 */
	private void putAllowedSQL(Object opAllowed, String sqlOpKeyword)
	{
		if (opAllowed == null)
			allowedSQL.put(sqlOpKeyword, FALSE_VALUE);
		else {
			String sqlOp = opAllowed.toString();
			if (Boolean.valueOf(sqlOp))
				allowedSQL.put(sqlOpKeyword, TRUE_VALUE);
			else
				allowedSQL.put(sqlOpKeyword, FALSE_VALUE);
		}
	}
	
	public Struct getAllowedSQL() {
		return allowedSQL;
	}

	/**
	 * Recomputes restrictedSQL from the new table; passing null makes the datasource unrestricted.
	 */
	public void setAllowedSQL(Struct allowedSQL) 
	{
		this.allowedSQL = allowedSQL;
		setRestrictedSQL();
	}
	
	/**
	 * Scans the entries and stops at the first Boolean false; entries that are not Boolean never
	 * count, and a null table means unrestricted.
	 */
	private void setRestrictedSQL()
	{
		if (allowedSQL == null)
			restrictedSQL = false;
		else {
			for (Enumeration keys = allowedSQL.keys(); keys.hasMoreElements();) {
				Object sqlAllowed = allowedSQL.get(keys.nextElement());
				// if any key is explicitly set to false
				if (sqlAllowed != null	&&
					sqlAllowed instanceof Boolean 	&&
					sqlAllowed.equals(FALSE_VALUE))
				{
					restrictedSQL = true;
					return;
				}
			}		
			restrictedSQL = false;
		}
	}
	
	public boolean isSQLRestricted() 
	{
		return restrictedSQL;
	}

	public void setMap(Map m) 
	{
		init(m);
	}	
	
	public boolean isRemoveOnPageEnd() 
	{
		return removeOnPageEnd;
	}
	
	public void setRemoveOnPageEnd(boolean removeOnPageEnd) 
	{
		this.removeOnPageEnd = removeOnPageEnd;
	}

	/**
	 * The key is lower-cased before lookup, so "SELECT" and "select" reach the same entry; lookup
	 * goes to allowedSQL whenever it is set and to dsnMap only when it is null.
	 */
	public Object get(Object key) 
	{		
		if (key == null)
			return null;
		if (allowedSQL != null) 		
			return allowedSQL.get (key.toString().toLowerCase());
		else
			return dsnMap.get (key.toString().toLowerCase());
	}
		 
	public boolean isDynamic() 
	{
		return isDynamic;
	}


	public void setDynamic(boolean dynamic) 
	{
		isDynamic = dynamic;
	}

	
    public String getIfxSrv() 
    {
        return ifxSrv;
    }

    public void setIfxSrv(String ifxSrv) 
    {
        this.ifxSrv = ifxSrv;
    }

    public boolean getStrPrmUni() 
    {
        return strPrmUni;
    }

    /**
     * Cast._boolean turns the string settings read from urlmap into a flag.
     */
    public void setStrPrmUni(String strPrmUni) 
    {
        this.strPrmUni = Cast._boolean(strPrmUni);
    }

    public void setStrPrmUni(boolean bl) 
    {
        this.strPrmUni = bl;
    }

    public String getSelectMethod() 
    {
        return selectMethod;
    }

    public void setSelectMethod(String selectMethod) 
    {
        this.selectMethod = selectMethod;
    }

	public String getSid() 
	{
		return sid;
	}

	public void setSid(String sid) 
	{
		this.sid = sid;
	}

	public String getJndiName() 
	{
		return jndiName;
	}

	public void setJndiName(String jndiName) 
	{
		this.jndiName = jndiName;
	}

	public int getMaxClobSize() 
	{
		return maxClobSize;
	}

	public void setMaxClobSize(int maxClobSize) 
	{
		this.maxClobSize = maxClobSize;
	}

	public int getMaxBlobSize()
	{
		return maxBlobSize;
	}

	public void setMaxBlobSize(int maxBlobSize) 
	{
		this.maxBlobSize = maxBlobSize;
	}

	public boolean isClobEnabled() 
	{
		return isClobEnabled;
	}

	public void setClobEnabled(boolean clobEnabled) 
	{
		this.isClobEnabled = clobEnabled;
	}

	public boolean isBlobEnabled() 
	{
		return isBlobEnabled;
	}

	public void setBlobEnabled(boolean blobEnabled) 
	{
		this.isBlobEnabled = blobEnabled;
	}

	public boolean isConnectionEnabled() 
	{
		return isConnectionEnabled;
	}

	public void setConnectionEnabled(boolean connectionEnabled) 
	{
		this.isConnectionEnabled = connectionEnabled;
	}

	/**
	 * @return Returns the logintimeout.
	 */
	public int getLogintimeout() 
	{
		return logintimeout;
	}
	
	/**
	 * @param logintimeout The logintimeout to set.
	 */
	public void setLogintimeout(int logintimeout) 
	{
		this.logintimeout = logintimeout;
	}
	
	/**
	 * @return Returns the maxconnections.
	 */
	public int getMaxconnections() 
	{
		return maxconnections;
	}
	
	/**
	 * @param maxconnections The maxconnections to set.
	 */
	public void setMaxConnections(int maxconnections) 
	{
		this.maxconnections = maxconnections;
	}
	
	
	public void setDatabase(String db)
	{
		this.database = db;
	}

	public String getDatabase()
	{
		return this.database;
	}
	
	public void setHost(String host)
	{
		this.host = host;
	}

	public String getHost()
	{
		return this.host;
	}
	
	
	public void setVendor(String vendor)
	{
		setType(vendor);
	}

	public String getVendor()
	{
		return vendor;
	}

	/**
	 * @return Returns the jndienv.
	 */
	public Hashtable getJndienv() 
	{
		return jndienv;
	}
	/**
	 * @param jndienv The jndienv to set.
	 */
	public void setJndienv(Hashtable jndienv) 
	{
		this.jndienv = jndienv;
	}
	
	/**
	 * When the value casts to null, logintimeout keeps its previous value, yet "_logintimeout" is
	 * still written into extraData, which must therefore be non-null.
	 */
	public void setLoginTimeout(Object to) 
	{
		Integer i = (Integer) Cast._cast(to, Integer.class);
		if (i != null)
			this.logintimeout = i;
		
		extraData.put("_logintimeout", i);
	}
	
	public int getLoginTimeout()
	{
		return logintimeout;		
	}
	
	
	/**
	 * The cast result is put in extraData as "_port" before being unboxed; when the cast throws or
	 * gives null, the exception is swallowed and port keeps its previous value.
	 */
	public void setPort(Object port) 
	{
		try 
		{
			Integer i = (Integer) Cast._cast(port, Integer.class);
			extraData.put("_port", i);	
			this.port = i.intValue();
		}
		catch (Exception e) {}
	}
	
	public void setPort(int port) 
	{
		this.port = port;
	}
	
	public int getPort()
	{
		return port;
	}
	/**
	 * A null value leaves maxconnections unchanged, so it stays at -1 unless set elsewhere.
	 */
	public void setMaxConnections(Object maxcon)
	{
		if (maxcon == null)
			return;
		Integer i = (Integer) Cast._cast(maxcon, Integer.class);
		this.maxconnections = i.intValue();
	}
	
	public int getMaxConnections()
	{
		return maxconnections;
	}
	
	/**
	 * Splits on commas, then each token at its first '='; for example "a=1,b=x=y" gives a mapped
	 * to "1" and b mapped to "x=y". Each token must contain '=', since indexOf returning -1 makes
	 * substring throw; an empty string gives an empty table.
	 */
	public static final Hashtable parseJndiEnv(String envString)
	{
		Hashtable jenv = new Hashtable();
		StringTokenizer stok = new StringTokenizer(envString, ",");
		while(stok.hasMoreElements()) 
		{
			String token = stok.nextToken();
			int idx = token.indexOf("=");
			String name = token.substring(0, idx);
			String value = token.substring(idx + 1, token.length());
			jenv.put(name, value);
		}
		return jenv;
	}
	
	public void setJNDIName(String jndiName)
	{
		this.jndiName = jndiName;
	}
	
	public String getJNDIName()
	{
		return (String)extraData.get("jndiname");
	}
	
	
	/**
	 * Known names go through setType(int), so the odbc url rebuild applies to them.
	 */
	public void setType(String type)
	{		
		Integer ty = (Integer)VENDORS.get(type);
		if (ty == null)
		{
			setType(OTHR);
			return;
		}
				
		setType(ty.intValue());
	}
	
	/**
	 * For the odbc type, url and class name are overwritten with a url built from driver, host and
	 * credentials, so those must already be set.
	 */
	public void setType(int type)
	{
		this.type = type;
		if (type == MSDAO)
		{
			setUrl(getJadoZoomUrl(this));
			setClassName(ODBC_CLASS);
		}
	}
	
	public int getType()
	{
		return this.type;
	}
	
	
	public String getDsn() 
	{
		return dsn;
	}
	
	public void setDsn(String dsn) 
	{
		this.dsn = dsn;
	}
	
	public String getClassName() 
	{
		return className;
	}
	
	public TwoFishCryptor getCryptor() 
	{
		return cryptor;
	}
	
	public void setCryptor(TwoFishCryptor cryptor) 
	{
		this.cryptor = cryptor;
	}
	
	public void setClassName(String className) 
	{
		this.className = className;
	}
	public String getDesc() 
	{
		return desc;
	}
	public void setDesc(String desc) 
	{
		this.desc = desc;
	}
	public String getUsername() 
	{
		return username;
	}
	public void setUsername(String username) 
	{
		this.username = username;
	}
	/**
	 * Null and empty values are returned without decrypting; otherwise decryption follows the same
	 * key choice as encryptPassword, so setSeed must be given the same value before both.
	 */
	protected String getPassword() 
	{
		if (password == null)
			return null;
		if (password.equals(""))
			return "";

		String pwd = null;
		if (seed != null)
			return PasswordUtils.decryptPassword(password, seed);
		String secKey = CFPage.generate3DesKey(seedval);
		pwd = CFPage.Decrypt(password,secKey,"DESede","Base64");
		return pwd;
	}
	
	public void setPassword(String password) 
	{
		this.password = password;
	}
	
	public String getUrl() 
	{
		return url;
	}
	
	public void setUrl(String url) 
	{
		this.url = url;
	}
	
	public boolean isPooling() 
	{
		return pooling;
	}
	

	public void setPooling(boolean pooling) 
	{
		this.pooling = pooling;
	}
	

	public int getTimeout() 
	{
		return timeout;
	}
	

	public void setTimeout(int timeout) 
	{
		this.timeout = timeout;
	}
	

	public int getInterval() 
	{
		return interval;
	}
	

	public void setInterval(int interval) 
	{
		this.interval = interval;
	}

	public Map getExtraData() 
	{
		return extraData;
	}

	public void setExtraData(Map extraData) 
	{
		this.extraData = extraData;
	}
	// super optional ones 
	
	public void setMaxPooledStatements(int stmts) 
	{
		this.maxPooledStatements = stmts;
	}
	
	/**
	 * A MaxPooledStatements entry in extraData wins over the field; it must be a String holding an
	 * integer, so "50" returns 50 whatever setMaxPooledStatements stored.
	 */
	public int getMaxPooledStatements() 
	{
		if (extraData != null) 
		{
			Object mxp = extraData.get(MAXPOOLEDSTATEMENTS);
			if (mxp != null)
			{
				int mps = Integer.parseInt((String)extraData.get(MAXPOOLEDSTATEMENTS));
				return mps;
			}
		}
		return maxPooledStatements;
	}

	
	
	/**
	 * Builds the jdbcado driver url from the driver, host and credentials.
	 */
	protected static String getJadoZoomUrl (DataSourceDef def){
		String username = def.getUsername();
		String pwd = def.getPassword ();

		StringBuffer url = new StringBuffer(70);

		url.append (ODBC_URL) ;
		url.append ("Driver={").append (def.getDriver ()).append ("};");
		url.append("Server=").append(def.getHost ()).append(";");
		if (username != null) {
			url.append ("USER ID=").append (username).append (";");
			if (pwd != null) {
				url.append ("Password=").append (pwd).append (";");
			}
		}
		
		return url.toString() ;
	}
	

	/**
	 * Sets the seed the stored password is encrypted with; from then on the password is
	 * decrypted with it.
	 */
	public void setSeed(String seed)
	{
		this.seed = seed;
	}

	/**
	 * Encrypts the password given in plain text (as in an application's own datasource), so
	 * that getPassword hands it back.
	 */
	public void encryptPassword()
	{
		// Null or empty passwords are left as they are, matching getPassword, which returns them
		// unchanged; a second call encrypts the already encrypted value again.
		if (password == null || password.equals(""))
			return;
		if (seed != null)
			password = PasswordUtils.encryptPassword(password, seed);
		else
			password = coldfusion.runtime.Encryptor.encrypt(password, CFPage.generate3DesKey(seedval), "DESede", "Base64");
	}

	public void setDisableAutogenKeys(boolean disableAutogenKeys)
	{
		this.disableAutogenKeys = disableAutogenKeys;
	}

	/**
	 * The client information this datasource sends with its statements (ClientHostName,
	 * ClientUser, ApplicationName, ApplicationNamePrefix); empty when none is set.
	 */
	public Struct getClientInfoProperties()
	{
		// Entries are copied into a new Struct, so a caller changing the result does not alter
		// dsnMap; a missing or non-map clientinfo entry gives an empty Struct.
		Struct props = new Struct();
		Object ci = dsnMap == null ? null : dsnMap.get(CLIENTINFO);
		if (ci instanceof Map)
			props.putAll((Map)ci);
		return props;
	}

	/**
	 * Same rule as the scheduler's: a file may not be one the server would run as a page or
	 * component. Answers "true" when allowed, else the refused extension.
	 */
	public static String checkAllowedFileExtensions(String file)
	{
		// Only the text after the last dot counts, lower-cased; "report.CFM" yields "cfm", while
		// "notes" has no dot, gets an empty extension and yields "true".
		int dot = file.lastIndexOf('.');
		String ext = dot < 0 ? "" : file.substring(dot + 1).toLowerCase();
		String[] refused = { "cfm", "cfml", "cfc", "jsp", "jws", "class", "jar", "exe", "sh", "bat" };
		for (int i = 0; i < refused.length; i++)
		{
			if (refused[i].equals(ext))
				return ext;
		}
		return "true";
	}

	/**
	 * Builds the JDBC url of a definition that names a vendor, host, port and database
	 * instead of a url; null for a vendor with no known url form.
	 */
	public static String getJDBCUrl(DataSourceDef def)
	{
		String sub;
		// The odbc type returns before the host check because its url comes from getJadoZoomUrl;
		// jndi, other and any unlisted type return null.
		switch (def.getType())
		{
			case MSDAO:
				return getJadoZoomUrl(def);
			case SQLSERV: sub = "sqlserver"; break;
			case ORA: sub = "oracle"; break;
			case SYB: sub = "sybase"; break;
			case DEEBEE2: sub = "db2"; break;
			case IFX: sub = "informix"; break;
			default: return null;
		}
		if (def.getHost() == null)
			return null;
		StringBuffer url = new StringBuffer(70);
		url.append("jdbc:macromedia:").append(sub).append("://").append(def.getHost());
		if (def.getPort() > 0)
			url.append(":").append(def.getPort());
		// Oracle takes the SID instead of the database name, so any database value is ignored for
		// it.
		if (def.getType() == ORA)
		{
			if (def.getSid() != null)
				url.append(";SID=").append(def.getSid());
		}
		else if (def.getDatabase() != null)
		{
			url.append(";databaseName=").append(def.getDatabase());
		}
		// Only Informix adds the server name, placed after the database part.
		if (def.getType() == IFX && def.getIfxSrv() != null)
			url.append(";InformixServer=").append(def.getIfxSrv());
		return url.toString();
	}
}
