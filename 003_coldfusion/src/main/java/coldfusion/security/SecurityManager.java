/*
 * Keeps the server's security state: the admin password hash and encrypted RDS password, sandbox
 * permission contexts, cross-site-scripting patterns, authorized admin users, external login
 * settings and login tokens. load reads the settings map from file and the password properties
 * from password_file, and hands the map to setSettings. setSettings derives the flags, compiles
 * the patterns and turns the contexts into java.security permissions for a BasicPolicy. store
 * recomputes those permissions and writes both files back. Methods that change stored settings
 * first call authenticateAdmin, directly or through putSetting, which reads credentials from the
 * current request. encrypt and decrypt depend on seed or seedval, so RDS and LDAP passwords must
 * be decrypted before either changes.
 */
package coldfusion.security;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.rds.Encryptor;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.CFDummyComponent;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.security.admin.ExternalLoginScheme;
import coldfusion.security.admin.LdapQuery;
import coldfusion.server.SystemInfo;
import coldfusion.tagext.lang.IncludeTag;
import coldfusion.util.FastHashtable;
import coldfusion.util.PasswordUtils;
import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.servlet.jsp.tagext.Tag;
import coldfusion.runtime.FunctionPermission;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SecurityScopeTracker;
import coldfusion.runtime.SecurityTable;
import coldfusion.runtime.SessionScope;
import coldfusion.server.ConfigMap;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.sql.DataSourcePermission;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.lang.ModulePermission;
import coldfusion.util.RB;
import coldfusion.util.SHA1;
import coldfusion.wddx.Base64Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilePermission;
import java.io.IOException;
import java.io.SerializablePermission;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ReflectPermission;
import java.net.NetPermission;
import java.net.SocketPermission;
import java.security.AccessController;
import java.security.Permission;
import java.security.Permissions;
import java.security.Policy;
import java.security.SecurityPermission;
import java.sql.SQLPermission;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyPermission;
import java.util.Set;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

/**
 * Abstract base of the security service, holding all settings in the shared config map and the
 * password fields. Subclasses supply what ServiceBase leaves open; the deserialize, serialize,
 * initMap and rb members used here come from ServiceBase.
 */
public abstract class SecurityManager extends ServiceBase implements SecurityService
{

    /**
     * Settings file: load deserializes the config map from it and store serializes the map back.
     */
    private File file;
    /**
     * Sandbox contexts taken from config under "contexts": each context name maps to a map whose
     * values are lists of permission entries with class, target and action.
     */
    private ConfigMap contexts;
	private ConfigMap config;
	// key is the regex pattern, value is the replacement pattern
	private ConfigMap CrossSiteScriptPatterns;

    public Map getContexts()
    {
        return contexts;
    }

    // cross site patterns compiled in setSettings, mapped to their replacement pattern
    private HashMap CompiledCrossSiteScriptPatterns = new HashMap();

	// ORO pattern compiler
	PatternCompiler compiler = new Perl5Compiler();
    /**
     * Properties file holding the "encrypted", "password" and "rdspassword" entries, rewritten by
     * savePasswordFile.
     */
    private File password_file;
    /**
     * Admin password as held in memory and on disk. It is a SHA-1 hash whenever isEncrypted is
     * true, and the plain text only when hashing failed during load.
     */
    private String password;
    /**
     * RDS password in encrypted form; decrypt turns it back into plain text for checkRdsPassword.
     */
    private String rdspassword;
    private boolean isEncrypted;
    private boolean jvmSecurityEnabled = false;
    /**
     * Sandbox switch read by checkPermission and setSettings; setSettings falls back to
     * jvmSecurityEnabled when the setting is absent.
     */
    private boolean _sbsEnabled = false;
	private boolean adminSecurityEnabled = true;
	private boolean rdsSecurityEnabled = true;
	/**
	 * Key material for the 3DES path of encrypt and decrypt, used only while seed is null; setSeed
	 * replaces it in that case.
	 */
	private String seedval = "SEED_PLACEHOLDER";
	// the server's seed (lib/seed.properties); when set, passwords are encrypted with it
	private String seed;
    /**
     * Policy installed by setSettings on the first run with sandbox security on; later runs only
     * pass it new permissions.
     */
    private BasicPolicy basic_policy;
    /**
     * Function permissions passed to checkPermission by the functions they name; the target is the
     * lower-case function name, with the object kind in parentheses for the createobject variants.
     */
    public static final Permission FILE_EXISTS = new FunctionPermission("fileexists");
    public static final Permission DIR_EXISTS = new FunctionPermission("directoryexists");
    public static final Permission EXP_PATH = new FunctionPermission("expandpath");
    public static final Permission DIR_FROM_PATH = new FunctionPermission("getdirectoryfrompath");
    public static final Permission FILE_FROM_PATH = new FunctionPermission("getfilefrompath");
    public static final Permission TEMP_DIR = new FunctionPermission("gettempdirectory");
    public static final Permission TEMP_FILE = new FunctionPermission("gettempfile");
    public static final Permission TEMPLATE_PATH = new FunctionPermission("gettemplatepath");
    public static final Permission BASE_TEMPLATE_PATH = new FunctionPermission("getbasetemplatepath");
    public static final Permission SET_PROFILE_STRING = new FunctionPermission("setprofilestring");
    public static final Permission GET_PROFILE_STRING = new FunctionPermission("getprofilestring");
    public static final Permission CREATE_OBJECT = new FunctionPermission("createobject");
    public static final Permission CREATE_COM_OBJECT = new FunctionPermission("createobject(com)");
    public static final Permission CREATE_JAVA_OBJECT = new FunctionPermission("createobject(java)");
    public static final Permission ALLOW_JAVA_NATIVE_CALLS = new FunctionPermission("java");
    public static final Permission CREATE_WS_OBJECT = new FunctionPermission("createobject(webservice)");
    public static final Permission CREATE_CORBA_OBJECT = new FunctionPermission("createobject(corba)");
    public static final Permission CREATE_DOTNET_OBJECT = new FunctionPermission("createobject(.net)");
    public static final Permission SEND_GATEWAY_MESSAGE = new FunctionPermission("sendgatewaymessage");
    public static final Permission GET_GATEWAY_HELPER = new FunctionPermission("getgatewayhelper");

    /**
     * Set once by the static block below and read by checkPermission.
     */
    private static boolean VALID_VM_VERSION = false;
    /**
     * Longest age, in milliseconds, of the timestamp salt accepted by checkAdminPassword(String,
     * String).
     */
    private static final int LOGININTERVAL = 60000;

    static
    {
        // Parses the first three characters of java.runtime.version as a number; for example
        // "1.8.0_202" gives "1.8", that is 1.8, which is at least 1.4, so the flag ends up false.
        String jVersion = (String)System.getProperties().get("java.runtime.version");
        String substring = jVersion.substring(0,3);

        double version = Double.parseDouble(substring);
        if(version >= 1.4)
        	VALID_VM_VERSION = false;
        else
    		VALID_VM_VERSION = true;
    }

    public BasicPolicy getBasicPolicy()
    {
        return basic_policy;
    }

    public SecurityManager(File file, File password_file)
    {
        this.file = file;
        this.password_file = password_file;
    }

    public boolean isJvmSecurityEnabled()
    {
        // Reports whether a JVM security manager is installed right now, not the stored
        // jvmSecurityEnabled field.
        return System.getSecurityManager() != null;
    }

    public void setSandboxSecurityEnabled(boolean b)
    {
    	// After authentication the flag is written both to the field and to config, then store
    	// persists it and pushes fresh permissions to the policy. A ServiceException from store is
    	// rethrown unchecked.
    	authenticateAdmin();
    	_sbsEnabled = b;
    	config.put("sbs.security.enabled", b ? Boolean.TRUE : Boolean.FALSE);
    	try {
    	    store();
    	}
    	catch(ServiceException ex) {
    		throw new ServiceRuntimeException(ex);
    	}
    }

    public boolean isSandboxSecurityEnabled()
    {
    	return _sbsEnabled;
    }

    public void checkPermission(Permission perm)
    {
		// A null permission is never checked. When VALID_VM_VERSION is false, the check runs only
		// while sandbox security is on and a JVM security manager is installed; otherwise the call
		// returns without checking.
		boolean check = _sbsEnabled && perm != null && (VALID_VM_VERSION || isJvmSecurityEnabled());
		if(check)
	        AccessController.checkPermission(perm);
    }

	public boolean isAdminSecurityEnabled()
	{
		return adminSecurityEnabled;
	}

	public boolean isRdsSecurityEnabled()
	{
		return rdsSecurityEnabled;
	}

	public void setJvmSecurityEnabled(boolean b)
    {
        // Only the field changes, not config; store still runs, so the password file and settings
        // file are rewritten.
        authenticateAdmin();
        jvmSecurityEnabled = b;
        try
        {
            store();
        }
        catch(ServiceException ex)
        {
            throw new ServiceRuntimeException(ex);
        }
    }

	public void setAdminSecurityEnabled(boolean b)
	{
	    authenticateAdmin();
		// Unlike the sandbox setter, this updates config but does not call store, so the change
		// reaches disk only at the next store.
		adminSecurityEnabled = b;
		// Update the config map
		config.put("admin.security.enabled", b ? Boolean.TRUE : Boolean.FALSE);
	}

	public void setRdsSecurityEnabled(boolean b)
	{
	    authenticateAdmin();
		rdsSecurityEnabled = b;
		// Update the config map
		config.put("rds.security.enabled", b ? Boolean.TRUE : Boolean.FALSE);
	}

	private void savePasswordFile()
	{
		// Writes all three entries each time, so a partial update of the file is not possible
		// through this method. Any write failure is rethrown as ServiceRuntimeException.
		Properties p = new Properties();
		if(isEncrypted)
			p.put("encrypted", "true");
		else
			p.put("encrypted", "false");
		p.put("password", password);
		p.put("rdspassword", rdspassword);
		try
		{
			p.store(new FileOutputStream(password_file), null);
		}
		catch(Exception ex)
		{
			throw new ServiceRuntimeException(ex);
		}
	}

	/**
	 * Returns the live map, keyed by compiled ORO Pattern with the replacement string as value;
	 * crossSiteProtectString reads it through the service.
	 */
	public HashMap getCompiledCrossSiteScriptPatterns() {
	    return CompiledCrossSiteScriptPatterns;
	}
	// changes the password
	public void setAdminPassword(String p)
	{
	    // Stores only the SHA-1 hash of the new password. If hashing throws IOException, the old
	    // hash and the file are left unchanged and no error reaches the caller.
	    authenticateAdmin();
		try {
			this.password = CFPage.Hash(p, "SHA-1");
			savePasswordFile();
		}
		catch(IOException ex) {}
	}

	private String getAdminPassword() {
		return password;
	}

	public void setRdsPassword(String p)
	{
	    authenticateAdmin();
		// The RDS password is stored encrypted rather than hashed, because checkRdsPassword must
		// decrypt it to compare.
		this.rdspassword = encrypt(p);
		savePasswordFile();
	}

	public boolean checkAdminPassword(String p, String salt){
		Long aLong;
		try{
			// The salt must be a millisecond timestamp. For example, a salt of 1000000 checked at
			// 1070000 is 70000 ms old, over the 60000 limit, so the login is refused before any
			// hashing.
			aLong = new Long(salt);
		}
		catch (NumberFormatException e){
			return false;
		}
                // check if login is done within a reasonable period (currently 1 minute)
		if (System.currentTimeMillis() - aLong.longValue() > LOGININTERVAL){
			return false;
		}
		String password = getAdminPassword();
		// Expected response is the HMAC-SHA1 computed by SHA1.hex_hmac_sha1 from the salt and the
		// stored hash, so the client proves knowledge of the hash without sending it.
		String currentHash = SHA1.hex_hmac_sha1(salt, password);
		if (p.equals(currentHash)){
			return true;
		}
		// if the above does not work, we assume that p is a hex sha1 of the password
		return checkAdminPassword(p);
	}

	// check a password (a hex sha1 digest)
	public boolean checkAdminPassword(String p)
	{
		// Accepts either the stored hash itself or a value whose SHA-1 hash equals it, so a caller
		// may pass the hash or the plain password.
		String password = getAdminPassword();
		if(p.equals(password))
			return true;

		try
		{
			String userPassword = CFPage.Hash(p, "SHA-1");
			if(password.equals(userPassword))
				return true;

			return false;
		}
		// cannot use NOSUCHALGORITHM Exception, since IOException is used in CFPage.Hash()
		catch(IOException ex)
		{
			return false;
		}
	}
    // check if the rds authentication is good or not
	public boolean checkRdsPassword(String p)
	{
	    // Compares against the decrypted plain text, so p must be the plain RDS password; null is
	    // always rejected.
	    return p != null && p.equals(decrypt(rdspassword));
	}

	private String encrypt(String p)
	{
		// Null and empty input is returned unchanged, so an empty password stays empty on disk. A
		// set seed selects PasswordUtils; otherwise a 3DES key is derived from seedval.
		if(p==null||p.length()==0)return p;
		if (seed != null)
			return PasswordUtils.encryptPassword(p, seed);
		String secKey = CFPage.generate3DesKey(this.seedval);
		return coldfusion.runtime.Encryptor.encrypt(p, secKey, "DESede");
	}

	private String decrypt(String p)
	{
		// Must use the same key choice as encrypt, so values written under one seed decrypt
		// correctly only while that seed is still in place.
		if(p==null||p.length()==0)return p;
		if (seed != null)
			return PasswordUtils.decryptPassword(p, seed);
		String secKey = CFPage.generate3DesKey(this.seedval);
		return CFPage.Decrypt(p, secKey, "DESede");
	}

    public void load() throws ServiceException
    {
        // The seed is read before the password file, because encrypt below uses it when the RDS
        // password is stored for the first time.
        jvmSecurityEnabled = System.getSecurityManager() != null;
        // the encoder and validator of the encoding functions
        ESAPIUtils.loadESAPIUtils();
        if (PasswordUtils.getInstance() != null)
            seed = PasswordUtils.getInstance().getSeedValue();

        try
        {
            // setSettings runs here before the password fields are set; its failure aborts load as
            // a ServiceException.
            Map newConfig = (Map)deserialize(file);
  	        setSettings(newConfig);
        }
        catch(Exception ex)
        {
            throw new ServiceException(ex);
        }

    	// An unreadable or missing password file falls back to built-in defaults marked
    	// unencrypted, so the branch below hashes and saves them.
    	Properties p = new Properties();
    	try
    	{
    		p.load(new FileInputStream(password_file));
    	}
    	catch(Exception ex)
    	{
    		p.put("encrypted", "false");
    		p.put("password", "admin");
    		p.put("rdspassword", "rds");
    	}
    	// An entry marked encrypted is taken as is; any other value makes the admin password get
    	// hashed and the RDS password encrypted, and the file rewritten so the next load takes the
    	// first branch.
    	if("true".equalsIgnoreCase(p.getProperty("encrypted").trim()))
    	{
    		this.password = p.getProperty("password");
    		this.rdspassword = p.getProperty("rdspassword");
    		isEncrypted = true;
    	}
    	else
    	{
    		try {
                              this.password = CFPage.Hash(p.getProperty("password"), "SHA-1");
                              isEncrypted = true;
                       }
    		catch(IOException ex) {	// when java.security.NoSuchAlgorithm exception occurs, we cannot hash the stored password
                       this.password = p.getProperty("password");
                       isEncrypted = false;
                }
    		this.rdspassword = encrypt(p.getProperty("rdspassword"));
    		savePasswordFile();
    	}
    }

    /**
     * Builds one java.security.Permissions per inner context key from its list of entries. The
     * entry's class name picks the permission type; a name matching none of the listed classes
     * adds nothing.
     */
    private Hashtable map2Permissions()
    {

        StringBuffer buffer = new StringBuffer();
        Hashtable h = new Hashtable();
        for(Iterator it = contexts.keySet().iterator(); it.hasNext();)
        {
            String key = (String)it.next();
            ConfigMap value2 = (ConfigMap)contexts.get(key);
            for(Iterator it3 = value2.keySet().iterator(); it3.hasNext();)
            {
                String key2 = (String)it3.next();
            	List value = (List)value2.get(key2);
 	            // A fresh collection for each inner key; an empty list still yields an empty
 	            // Permissions entry in the result.
 	            Permissions c = new Permissions();
 	            if(value.size() != 0)
 	            {
 		            for(int i = 0; i < value.size(); i++)
 	                {
 		            	ConfigMap map = ConfigMap.toConfigMap(value.get(i));
 	                    map.init(this, "permission");
 	                    String name = (String)map.get("class");
 	                    String target = (String)map.get("target");
 	                    String action = (String)map.get("action");
 	                    try {
 	                        if("java.net.NetPermission".equals(name))
 	                        	c.add(new NetPermission(target));
 	                        else if("java.util.PropertyPermission".equals(name))
 	                        	c.add(new PropertyPermission(target, action));
 	                        else if("java.lang.reflect.ReflectPermission".equals(name))
 	                        	c.add(new ReflectPermission(target));
 	                        else if("java.lang.RuntimePermission".equals(name))
 	 	                       	c.add(new RuntimePermission(target));
 	                        else if("java.security.SecurityPermission".equals(name))
 	                        	c.add(new SecurityPermission(target));
 	                        else if("java.io.SerializablePermission".equals(name))
 	                        	c.add(new SerializablePermission(target));
 	                        else if("java.sql.SQLPermission".equals(name))
 	                        	c.add(new SQLPermission(target));
 	                        else if("java.io.FilePermission".equals(name))
 	                        	c.add(new FilePermission(target,action));
 	                        else if("java.net.SocketPermission".equals(name))
	                        	c.add(new SocketPermission(target,action));
	                        else if("coldfusion.tagext.GenericTagPermission".equals(name))
	                        	c.add(new GenericTagPermission(target));
	                        else if("coldfusion.runtime.FunctionPermission".equals(name))
	                        	c.add(new FunctionPermission(target));
	                        else if("coldfusion.sql.DataSourcePermission".equals(name))
	                        	c.add(new DataSourcePermission(target));
	                        else if("coldfusion.tagext.lang.ModulePermission".equals(name))
	                        	c.add(new ModulePermission(target));
 	                    }
	                    // in case we cannot load a permission, remove it from the list
 	                    catch(Throwable t) {
 	                        // Removing the failed entry from the config list itself and stepping i
 	                        // back keeps the loop on the next entry, which has shifted into slot
 	                        // i.
 	                        value.remove(i);
 	                        i--;
 	                        buffer.append(t.getLocalizedMessage());
 	                        buffer.append(' ');
 	                    }
 	                }
 	            }
               h.put(key2, c);
            }
        }

        // Errors are gathered over the whole pass and thrown together, so every bad entry has
        // already been removed from the lists when the exception leaves.
        if(buffer.length() == 0)
            return h;
        else
            throw new IllegalArgumentException(buffer.toString());
    }

    public void store() throws ServiceException
    {
	    // Permissions are rebuilt first, so an invalid permission entry throws before either file
	    // is written.
	    Hashtable policy_info = map2Permissions();
	    if(_sbsEnabled && basic_policy != null)
	        basic_policy.setNewPermissions(policy_info);
    	savePasswordFile();
        serialize(config, file);
    }

    public Map getSettings()
    {
        authenticateAdmin();
        return config;
    }

    public void setSettings(Map newConfig) throws ServiceException
    {
    	// authenticate first
    	authenticateAdmin();

        try
        {
            // putAll merges, so keys missing from newConfig keep their old values; loadSandboxes
            // and setCrossSiteScriptPatterns rely on this by passing an empty map to rerun the
            // derivation below.
            if(config == null)
            	config = new ConfigMap();
            config.putAll(newConfig);
            // copy these options
            adminSecurityEnabled = ((Boolean)config.get("admin.security.enabled")).booleanValue();
            rdsSecurityEnabled = ((Boolean)config.get("rds.security.enabled")).booleanValue();

          try { // the sandbox setting may be missing from the config
        	  _sbsEnabled = ((Boolean)config.get("sbs.security.enabled")).booleanValue();
          }
          catch(NullPointerException e) {
        	  _sbsEnabled = jvmSecurityEnabled;
          }

          CrossSiteScriptPatterns = (ConfigMap)config.get("CrossSiteScriptPatterns");
          if (CrossSiteScriptPatterns != null) {
		     Iterator itr = CrossSiteScriptPatterns.keySet().iterator();
	         while (itr.hasNext())
	         {
	            String item = (String) itr.next();
	            try {
				    // Patterns compile case-insensitively. A pattern that fails to compile is
				    // printed and skipped. The compiled map is only added to here, never cleared,
				    // which is why setCrossSiteScriptPatterns clears it first.
				    Pattern pattern = compiler.compile(item,Perl5Compiler.CASE_INSENSITIVE_MASK);
				    CompiledCrossSiteScriptPatterns.put(pattern,CrossSiteScriptPatterns.get(item));
	            } catch (Exception ex) {
	            	System.out.println(ex.getMessage());
	            }
	          }
	      }

          // contexts must be present in config; init and initMap run before map2Permissions reads
          // the entries.
          contexts = (ConfigMap)config.get("contexts");
          contexts.init(this, "appcontexts");
               initMap(contexts, "contexts");
            Hashtable policy_info = map2Permissions();

            if(isSandboxSecurityEnabled())
            {
            	try {
            		// The policy wraps the JVM's current policy and is installed only once; on
            		// later runs the existing instance just receives the new permissions.
            		if(basic_policy == null) {
            			basic_policy = new BasicPolicy(Policy.getPolicy(), policy_info);
            			Policy.setPolicy(basic_policy);
            		}
            		else
            			basic_policy.setNewPermissions(policy_info);
 		    	} catch(Exception e) {
                                        // If the policy cannot be installed, both security flags
                                        // are turned off, so checkPermission stops checking.
                                        CFLogs.SERVER_LOG.error(RB.getString(this, "SecurityManager.policyNotSet"), e);
			    	jvmSecurityEnabled = false;
			    	_sbsEnabled = false;
		    	}
            }
            // Listeners are attached last, after the maps hold their final values.
            for(Iterator i = contexts.values().iterator(); i.hasNext(); ((ConfigMap)i.next()).setConfigMapListener(this));
            contexts.setConfigMapListener(this);
            config.setConfigMapListener(this);
        }
        catch(Exception ex)
        {
            throw new ServiceException(ex);
        }
    }

    public Map getResourceBundle()
    {
        // Describes the config sections for ConfigMap.init; the "permission" and "appcontexts"
        // names match the init calls in map2Permissions and setSettings. Each permission entry has
        // three string keys: class, target and action.
        if(rb == null)
        {
            rb = new HashMap();
            rb.put("permission.keys", "class,target,action");
            rb.put("permission.types", "java.lang.String,java.lang.String,java.lang.String");
            rb.put("permission.formats", "coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter");
            rb.put("appcontexts.keys", "");
            rb.put("appcontexts.types", "coldfusion.server.ConfigMap");
            rb.put("appcontexts.formats", "coldfusion.server.MapFormatter");
            rb.put("appcontexts.value", "contexts");
            rb.put("contexts.keys", "");
            rb.put("contexts.types", "coldfusion.server.ConfigMap");
            rb.put("contexts.formats", "coldfusion.server.MapFormatter");
            rb.put("contexts.value", "");
            rb.put("CrossSiteScriptPatterns.keys", "");
            rb.put("CrossSiteScriptPatterns.types", "coldfusion.server.ConfigMap");
            rb.put("CrossSiteScriptPatterns.formats", "coldfusion.server.MapFormatter");
            rb.put("CrossSiteScriptPatterns.value", "");
        }
        return rb;
    }

    public String getAdminHash() {
    	return getAdminPassword();
    }

    // Members of SecurityService for administrator users, RDS and IP
    // lists, login state and tokens. Their settings live in the security settings map (config,
    // saved to neo-security.xml by store()), under the names the secure profile reads.

    private static String slash = File.separator;
    /**
     * Path suffixes of the administrator templates allowed to read stored hashes; isAdminCaller
     * tests the end of the page path against each of them.
     */
    private static String[] admin_pages = { slash + "CFIDE" + slash + "administrator" + slash + "Application.cfm", slash + "CFIDE" + slash + "administrator" + slash + "filedialog" + slash + "archivefilebrowser.cfm", slash + "CFIDE" + slash + "administrator" + slash + "filedialog" + slash + "index.cfm", slash + "CFIDE" + slash + "componentutils" + slash + "Application.cfm", slash + "CFIDE" + slash + "adminapi" + slash + "_datasource" + slash + "setdsn.cfm", slash + "CFIDE" + slash + "adminapi" + slash + "_datasource" + slash + "geturldefaults.cfm", slash + "CFIDE" + slash + "adminapi" + slash + "_datasource" + slash + "formatjdbcurl.cfm", slash + "CFIDE" + slash + "adminapi" + slash + "_datasource" + slash + "getaccessdefaultsfromregistry.cfm", slash + "CFIDE" + slash + "adminapi" + slash + "_datasource" + slash + "setmsaccessregistry.cfm", slash + "CFIDE" + slash + "adminapi" + slash + "_datasource" + slash + "setsldatasource.cfm" };
    /**
     * Suffixes of the admin API components checked by isAdminCaller when the current page is a
     * component.
     */
    private static String[] adminapi_cfcs = { slash + "CFIDE" + slash + "adminapi" + slash + "administrator.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "base.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "datasource.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "debugging.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "eventgateway.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "extensions.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "mail.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "runtime.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "security.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "serverinstance.cfc" };

    private RolesStore rolesStore;
    private boolean enableWatch = false;
    /**
     * Per-thread SecurityTable for the current request's login, set and cleared by
     * setAuthenticated and removeAuthenticated.
     */
    private static final ThreadLocal securityState = new ThreadLocal();
    // auth token -> user name, for the tokens made by createAuthToken
    private final Map authTokens = java.util.Collections.synchronizedMap(new HashMap());

    /**
     * A missing setting or null config yields dflt. A Boolean is used as is; any other value is
     * parsed from its trimmed text, so "TRUE " gives true and "yes" gives false.
     */
    private boolean getFlag(String key, boolean dflt) {
        Object v = config == null ? null : config.get(key);
        if (v == null)
            return dflt;
        return v instanceof Boolean ? ((Boolean)v).booleanValue() : Boolean.valueOf(v.toString().trim()).booleanValue();
    }

    /**
     * Every single-setting change authenticates, writes into config and persists through store; a
     * ServiceException is rethrown unchecked.
     */
    private void putSetting(String key, Object value) {
        authenticateAdmin();
        config.put(key, value);
        try {
            store();
        } catch(ServiceException ex) {
            throw new ServiceRuntimeException(ex);
        }
    }

    private Map authorizedUsers() {
        // The users map is created on first use and put into config, so the next store saves it
        // with the other settings.
        Map users = (Map)config.get("AuthorizedUsers");
        if (users == null) {
            users = new FastHashtable();
            config.put("AuthorizedUsers", users);
        }
        return users;
    }

    /**
     * Loaded lazily from the classpath under a lock. A load failure is only logged; the empty
     * store is still kept, so it is not reloaded on later calls.
     */
    private synchronized RolesStore roles() {
        if (rolesStore == null) {
            rolesStore = new RolesStore();
            InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("coldfusion/security/roles.properties");
            try {
                Properties p = new Properties();
                p.load(in);
                rolesStore.load(p);
            } catch(Exception e) {
                CFLogs.SERVER_LOG.error("Failed to load built-in roles. Login will be possible only by root administrator.", e);
            }
        }
        return rolesStore;
    }

    public boolean isAdminUserIdRequired() {
        return getFlag("admin.userid.required", false);
    }

    public void setAdminUserIdRequired(boolean required) {
        putSetting("admin.userid.required", required ? Boolean.TRUE : Boolean.FALSE);
    }

    public String getRootAdminUserId() {
        Object root = config == null ? null : config.get("admin.userid.root");
        // The root user ID defaults to "admin" when unset; the stored value is trimmed.
        return root == null ? "admin" : root.toString().trim();
    }

    private String getAdminPassword(String userId) {
        if (userId == null)
            return null;
        // The root user, matched case-insensitively, uses the main admin hash; other users use the
        // password entry of their authorized-user map. Unknown users and users with no password
        // yield null.
        if (userId.equalsIgnoreCase(getRootAdminUserId()))
            return password;
        Map user = (Map)authorizedUsers().get(userId);
        return user == null || user.get("password") == null ? null : user.get("password").toString();
    }

    public boolean checkAdminPassword(String p, boolean isHashed) {
        if (p == null)
            return false;
        // With isHashed, only an exact match with the stored hash passes; otherwise the
        // plain-or-hash check of checkAdminPassword(String) applies.
        return isHashed ? p.equals(password) : checkAdminPassword(p);
    }

    public boolean checkAdminUserIdPassword(String userId, String p) {
        return checkAdminUserIdPassword(userId, p, false);
    }

    public boolean checkAdminUserIdPassword(String userId, String p, boolean isHashed) {
        // When user IDs are not required, only the root user can log in: a blank ID becomes root
        // and any other name is refused. For example, "bob" with IDs not required returns false.
        if (!isAdminUserIdRequired()) {
            if (userId == null || userId.equals(""))
                userId = getRootAdminUserId();
            else if (!userId.equalsIgnoreCase(getRootAdminUserId()))
                return false;
        }
        String stored = getAdminPassword(userId);
        if (stored == null || p == null)
            return false;
        // An exact match with the stored hash passes. Otherwise the input is hashed and compared,
        // unless the caller said it was already hashed.
        if (stored.equals(p))
            return true;
        if (isHashed)
            return false;
        try {
            return stored.equals(CFPage.Hash(p, "SHA-1"));
        } catch(IOException ex) {
            return false;
        }
    }

    public boolean checkRDSUserIdPassword(String userId, String p) {
        return checkRDSUserIdPassword(userId, p, true);
    }

    public boolean checkRDSUserIdPassword(String userId, String p, boolean validateAdmin) {
        if (p == null)
            return false;
        // For root or a null ID, three forms are tried in order: plain RDS password, RDS password
        // after Encryptor.decrypt, and, if validateAdmin, the admin password. Any failure while
        // decrypting is ignored and counts as no match.
        if (userId == null || userId.equalsIgnoreCase(getRootAdminUserId())) {
            boolean isValid = checkRdsPassword(p);
            if (!isValid) {
                try {
                    isValid = checkRdsPassword(Encryptor.decrypt(p));
                } catch(Exception e) {
                }
            }
            if (!isValid && validateAdmin)
                isValid = checkAdminPassword(p);
            return isValid;
        }
        // Non-root users are checked against their admin user password, not a separate RDS
        // password.
        return checkAdminUserIdPassword(userId, p);
    }

    /**
     * Gives the stored hash only to the administrator pages and the admin API components.
     */
    public String getAdminHash(String adminUserId, Object o) {
        // Throws instead of returning null, so a caller outside the allowed pages cannot tell a
        // user with no password from a refusal.
        if (isAdminCaller(o))
            return getAdminPassword(adminUserId);
        throw new UnauthenticatedCredentialsException(this);
    }

    public String getRDSHash(String adminUserId, Object o) {
        if (!isAdminCaller(o))
            throw new UnauthenticatedCredentialsException(this);
        // For root, this hands out the encrypted RDS password; any other user gets their admin
        // password hash.
        if (adminUserId == null || adminUserId.equalsIgnoreCase(getRootAdminUserId()))
            return rdspassword;
        return getAdminPassword(adminUserId);
    }

    private boolean isAdminCaller(Object o) {
        // The caller counts as admin only when it is a NeoPageContext whose page is a CfJspPage.
        if (!(o instanceof NeoPageContext))
            return false;
        Object thePage = ((NeoPageContext)o).getPage();
        if (!(thePage instanceof CfJspPage))
            return false;
        Tag pageParent = ((CfJspPage)thePage).parent;
        // Included templates are checked against admin_pages and components against adminapi_cfcs.
        // The suffix match ignores case only on Windows. A path shorter than the suffix gives a
        // negative offset, which regionMatches treats as no match.
        if (pageParent instanceof IncludeTag) {
            // The included page is the template the include tag resolved.
            String canonicalLocation = ((CfJspPage)thePage).getPagePath();
            for (int i = 0; i < admin_pages.length; i++) {
                String adminPage = admin_pages[i];
                if (canonicalLocation.regionMatches(SystemInfo.isWindows(), canonicalLocation.length() - adminPage.length(), adminPage, 0, adminPage.length()))
                    return true;
            }
        } else if (thePage instanceof CFDummyComponent) {
            String pagePath = ((CfJspPage)thePage).getPagePath();
            for (int j = 0; j < adminapi_cfcs.length; j++) {
                String cfc = adminapi_cfcs[j];
                if (pagePath.regionMatches(SystemInfo.isWindows(), pagePath.length() - cfc.length(), cfc, 0, cfc.length()))
                    return true;
            }
        }
        return false;
    }

    public Vector getRoles(String adminUserId) {
        // Throws AuthorizedUserNotFound for a name not in the users map, including the root user
        // unless it has an entry.
        return getAuthorizedUser(adminUserId).roles;
    }

    public boolean isAdminUser() {
        // Admin status is shown by the role named "CFAdmin" followed by the user's stored hash, so
        // changing the password removes that role match.
        String adminHash = getAdminPassword(UserUtils.getAuthUser());
        return adminHash != null && UserUtils.isUserInRole("CFAdmin" + adminHash);
    }

    public boolean isRootAdminUser() {
        String user = UserUtils.getAuthUser();
        // Unlike the other root checks in this class, the user ID is compared exactly, so it must
        // match case as well.
        return user != null && user.equals(getRootAdminUserId()) && isAdminUser();
    }

    public boolean canAccessAdministrator() {
        return isRootAdminUser() || UserUtils.isUserInRole("coldfusion.administrator");
    }

    public boolean canAccessRDS() {
        return isRootAdminUser() || UserUtils.isUserInRole("coldfusion.rds");
    }

    public boolean canAccessRDS(String userId) {
        // Root always has RDS access; other unknown names throw AuthorizedUserNotFound through
        // getAuthorizedUser.
        if (userId.equals(getRootAdminUserId()))
            return true;
        Vector roles = getAuthorizedUser(userId).roles;
        return roles != null && roles.contains("coldfusion.rds");
    }

    public boolean canAccessPage(String page) {
        // Roles listed for the exact page are tried first, then roles listed for its path; access
        // is granted if the user holds any role in either list.
        if (isRootAdminUser())
            return true;
        boolean canAccess = false;
        List allowedRoles = roles().getRolesAllowedForPage(page);
        if (allowedRoles != null)
            canAccess = UserUtils.isUserInRoleList(allowedRoles);
        if (!canAccess) {
            allowedRoles = roles().getRolesAllowedForPagePath(page);
            if (allowedRoles != null)
                canAccess = UserUtils.isUserInRoleList(allowedRoles);
        }
        return canAccess;
    }

    public List getAllAdminRoles() {
        authenticateAdmin();
        // Works on a copy, so removing the default role does not change the roles store.
        List rolesList = new java.util.ArrayList(roles().getAllRoles());
        rolesList.remove("coldfusion.admindefault");
        return rolesList;
    }

    public String getL10NRoleName(String role, String locale) {
        String roleName = null;
        Locale lc = new Locale(locale);
        // The built-in role-name bundle is tried first, then a "customrolenames" bundle for the
        // same locale; missing entries are ignored, and an unknown role falls back to its own
        // name.
        try {
            roleName = RB.getMessage(this, "rolenames", lc, role, null);
        } catch(MissingResourceException e) {}
        if (roleName == null) {
            try {
                ResourceBundle bundle = ResourceBundle.getBundle("customrolenames", lc);
                if (bundle != null)
                    roleName = bundle.getString(role);
            } catch(MissingResourceException e) {}
        }
        return roleName == null ? role : roleName;
    }

    public boolean getUseSingleRdsPassword() {
        return getFlag("rds.security.usesinglerdspassword", true);
    }

    public void setUseSingleRdsPassword(boolean useSingle) {
        putSetting("rds.security.usesinglerdspassword", useSingle ? Boolean.TRUE : Boolean.FALSE);
    }

    public boolean isRdsEnabled() {
        return getFlag("rds.enabled", true);
    }

    public void setRdsEnabled(boolean b) {
        putSetting("rds.enabled", b ? Boolean.TRUE : Boolean.FALSE);
    }

    public boolean isRdsPasswordSet() {
        // Tests the stored encrypted value, so an empty stored string counts as unset.
        return rdspassword != null && rdspassword.length() > 0;
    }

    public AuthorizedUser getAuthorizedUser(String username) {
        // Each call wraps the stored map in a new AuthorizedUser together with the current
        // contexts.
        Map user = (Map)authorizedUsers().get(username);
        if (user == null)
            throw new AuthorizedUserNotFound(username);
        return new AuthorizedUser(user, contexts);
    }

    public AuthorizedUser getAuthorizedUser(String username, boolean detailSandboxes) {
        // AuthorizedUser resolves its sandboxes from the contexts when asked for them.
        return getAuthorizedUser(username);
    }

    public boolean isAuthorizedUser(String adminUserId) {
        return adminUserId != null && authorizedUsers().containsKey(adminUserId);
    }

    public boolean checkAuthorizedUsers(String username, String password) {
        // An unknown name throws AuthorizedUserNotFound rather than returning false. The password
        // is hashed and compared with the stored hash.
        AuthorizedUser user = getAuthorizedUser(username);
        try {
            return user.username.equalsIgnoreCase(username) && user.password.equals(CFPage.Hash(password, "SHA-1"));
        } catch(IOException ex) {
            return false;
        }
    }

    public void setAuthorizedUsers(FastHashtable users) {
        putSetting("AuthorizedUsers", users);
    }

    public void setAuthorizedUser(AuthorizedUser user) {
        // The three access flags are derived from the user's own roles, so the private setter
        // keeps those roles rather than adding or removing them.
        Vector roles = user.roles == null ? new Vector() : user.roles;
        setAuthorizedUser(user.username, user.password, user.description, roles.contains("coldfusion.administrator"), roles.contains("coldfusion.rds"), roles.contains("coldfusion.adminapi"), null, null, roles, user.exposedServices, false, false, false, false, user.sandboxes);
    }

    public void setAuthorizedUser(String username, String password, String description, boolean allowAdminAccess, boolean allowRDSAccess, boolean allowAdminAPIAccess, List enabledDataSources, List filePermissions, List roles, List exposedServices, boolean isLdap, boolean isSaml, boolean isGroup) {
        setAuthorizedUser(username, password, description, allowAdminAccess, allowRDSAccess, allowAdminAPIAccess, enabledDataSources, filePermissions, roles, exposedServices, false, isLdap, isSaml, isGroup, null);
    }

    public void setAuthorizedUser(String username, String password, String description, boolean allowAdminAccess, boolean allowRDSAccess, boolean allowAdminAPIAccess, List enabledDataSources, List filePermissions, List roles, List exposedServices, boolean allowClientCertAuth, boolean isLdap, boolean isSaml, boolean isGroup) {
        setAuthorizedUser(username, password, description, allowAdminAccess, allowRDSAccess, allowAdminAPIAccess, enabledDataSources, filePermissions, roles, exposedServices, allowClientCertAuth, isLdap, isSaml, isGroup, null);
    }

    private void setAuthorizedUser(String username, String password, String description, boolean allowAdminAccess, boolean allowRDSAccess, boolean allowAdminAPIAccess, List enabledDataSources, List filePermissions, List roles, List exposedServices, boolean allowClientCertAuth, boolean isLdap, boolean isSaml, boolean isGroup, List sandboxes) {
        authenticateAdmin();
        // The role list is copied and then made to agree with the three flags. For example, admin
        // access on, API access off and no roles gives administrator plus adminapi, because
        // granting admin access forces API access on when the administrator role is newly added.
        Vector roleList = roles == null ? new Vector() : new Vector(roles);
        if (!allowAdminAccess) {
            roleList.remove("coldfusion.administrator");
        } else if (!roleList.contains("coldfusion.administrator")) {
            roleList.add("coldfusion.administrator");
            allowAdminAPIAccess = true;
        }
        if (!allowRDSAccess)
            roleList.remove("coldfusion.rds");
        else if (!roleList.contains("coldfusion.rds"))
            roleList.add("coldfusion.rds");
        if (!allowAdminAPIAccess)
            roleList.remove("coldfusion.adminapi");
        else if (!roleList.contains("coldfusion.adminapi"))
            roleList.add("coldfusion.adminapi");
        // The stored entry is rebuilt from scratch each time; lists are copied into Vectors, and
        // data sources and file permissions are added only when given.
        HashMap user = new HashMap();
        user.put("username", username);
        user.put("description", description);
        user.put("sandboxes", sandboxes == null ? new Vector() : new Vector(sandboxes));
        user.put("exposedServices", exposedServices == null ? new Vector() : new Vector(exposedServices));
        user.put("roles", roleList);
        if (enabledDataSources != null)
            user.put("enabledds", new Vector(enabledDataSources));
        if (filePermissions != null)
            user.put("filepermissions", new Vector(filePermissions));
        user.put("allowclientcertauth", allowClientCertAuth ? Boolean.TRUE : Boolean.FALSE);
        user.put("usertype", isLdap ? "ldap" : isSaml ? "saml" : "local");
        user.put("isgroup", isGroup ? Boolean.TRUE : Boolean.FALSE);
        try {
            // A password equal to the stored hash is kept; any other is hashed.
            Map orig = (Map)authorizedUsers().get(username);
            // The password is kept as is when it equals the current stored hash, so an unchanged
            // form value is not hashed twice; null becomes an empty password.
            if (orig != null && password != null && password.equals(orig.get("password")))
                user.put("password", password);
            else
                user.put("password", password == null ? "" : CFPage.Hash(password, "SHA-1"));
            authorizedUsers().put(username, user);
            store();
        } catch(IOException io) {
            throw new ServiceRuntimeException(io);
        } catch(ServiceException ex) {
            throw new ServiceRuntimeException(ex);
        }
    }

    public String getUserType(String username) {
        Map user = (Map)authorizedUsers().get(username);
        if (user == null)
            throw new AuthorizedUserNotFound(username);
        // Entries saved without a type count as local users.
        Object type = user.get("usertype");
        return type == null ? "local" : type.toString();
    }

    public String getAllowedIPList() {
        Object v = config.get("allowedIPList");
        // An unset list reads as the empty string.
        return v == null ? "" : v.toString();
    }

    public void setAllowedIPList(String allowedIP) {
        putSetting("allowedIPList", allowedIP);
    }

    public String getAllowedAdminIPList() {
        Object v = config.get("allowedAdminIPList");
        return v == null ? "" : v.toString();
    }

    public void setAllowedAdminIPList(String allowedIP) {
        putSetting("allowedAdminIPList", allowedIP);
    }

    public boolean isAllowConcurrentAdminLogin() {
        return getFlag("allowconcurrentadminlogin", true);
    }

    public void setAllowConcurrentAdminLogin(boolean allow) {
        putSetting("allowconcurrentadminlogin", allow ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Changes the seed of the RDS password encryption; the stored RDS password and the LDAP bind
     * password are encrypted again under the new seed.
     */
    public void setSeed(String seed) throws Exception {
        // Both stored secrets are decrypted under the old key before the seed changes; decrypting
        // afterwards would use the new key.
        authenticateAdmin();
        String rds = decrypt(rdspassword);
        Map ldap = (Map)config.get("ldapconfig");
        String ldapPass = ldap == null ? null : decrypt((String)ldap.get("password"));
        // the server's seed is stored in lib/seed.properties (as PasswordUtils keeps it), so it holds after a restart
        if (this.seed != null) { PasswordUtils.getInstance().setSeed(seed); this.seed = PasswordUtils.getInstance().getSeedValue(); } else this.seedval = seed;
        this.rdspassword = encrypt(rds);
        savePasswordFile();
        if (ldapPass != null) { ldap.put("password", encrypt(ldapPass)); storeSettings(); }
    }

    public void loadSandboxes(ConfigMap sandboxes) {
        authenticateAdmin();
        // Replaces the contexts wholesale, then reruns setSettings with an empty map to rebuild
        // permissions and the policy from them before saving.
        config.put("contexts", sandboxes);
        try {
            setSettings(new HashMap());
            store();
        } catch(ServiceException ex) {
            throw new ServiceRuntimeException(ex);
        }
    }

    public void setCrossSiteScriptPatterns(ConfigMap crossSiteScriptPatterns) {
        authenticateAdmin();
        config.put("CrossSiteScriptPatterns", crossSiteScriptPatterns);
        // Cleared first because setSettings only adds compiled patterns; without this, removed
        // patterns would keep being applied.
        CompiledCrossSiteScriptPatterns.clear();
        try {
            setSettings(new HashMap());
            store();
        } catch(ServiceException ex) {
            throw new ServiceRuntimeException(ex);
        }
    }

    // This copy reads its files when it loads; the file watch service is not part of it.
    public void registerWithWatchService() {
        // Only logs when watching was requested; no watcher is started.
        if (enableWatch)
            CFLogs.SERVER_LOG.info("The security settings are not watched for changes; they are read when the service loads.");
    }

    public void setEnableWatch(boolean enableWatch) {
        this.enableWatch = enableWatch;
    }

    // Login state of the current request, for the admin API (see UserUtils).
    public void setAuthenticated(boolean b, SecurityTable secTab) {
        // The state belongs to the calling thread only; removing it keeps a later use of the same
        // thread from seeing this login.
        if (b)
            securityState.set(secTab);
        else
            securityState.remove();
    }

    public void removeAuthenticated() {
        securityState.remove();
    }

    public SecurityTable getSecurityState() {
        return (SecurityTable)securityState.get();
    }

    /**
     * The token carries "username:password:appName" in base64, the form authenticateAdmin reads.
     */
    public String createAuthToken(String username, String appName, String password, boolean isNTLM, boolean allowConcurrent) {
        // The token is base64 of "username:password:appName" in UTF-8, falling back to the
        // platform charset if UTF-8 is not supported; parseAuthInfo and authenticateAdmin split it
        // on colons.
        String token;
        try {
            token = Base64Encoder.encode((username + ":" + password + ":" + appName).getBytes("utf-8"));
        } catch(UnsupportedEncodingException e) {
            token = Base64Encoder.encode((username + ":" + password + ":" + appName).getBytes());
        }
        // Without concurrent logins, every other token of this user is dropped before the new one
        // is added. For example, user "a" holding T1 who logs in again ends with only T2.
        synchronized (authTokens) {
            if (!allowConcurrent)
                authTokens.values().removeAll(java.util.Collections.singleton(username));
            authTokens.put(token, username);
        }
        return token;
    }

    public String verifyAuth(String authInfo) {
        // Returns the token itself when it was issued and not logged out, and null otherwise.
        return authInfo != null && authTokens.containsKey(authInfo) ? authInfo : null;
    }

    public void processLogoutAuth(String authInfo, String session) {
        synchronized (authTokens) {
            Object user = authTokens.get(authInfo);
            // Logging out "others" drops every token of this user and puts the current one back;
            // any other value drops just this token.
            if ("others".equalsIgnoreCase(session)) {
                if (user != null) {
                    authTokens.values().removeAll(java.util.Collections.singleton(user));
                    authTokens.put(authInfo, user);
                }
            } else {
                authTokens.remove(authInfo);
            }
        }
    }

    public String[] parseAuthInfo(String authInfo, String[] usernamepassword) {
        String auth;
        try {
            auth = new String(Base64Encoder.decode(authInfo), "utf-8");
        } catch(UnsupportedEncodingException e) {
            auth = new String(Base64Encoder.decode(authInfo));
        }
        // Fills only the first two slots, so the array needs at least two elements. For example,
        // "bob:pw:app" gives "bob" and "pw", and a string with no colon leaves the array
        // unchanged.
        int index = auth.indexOf(":");
        if (index != -1) {
            usernamepassword[0] = auth.substring(0, index);
            int secIndex = auth.indexOf(":", index + 1);
            usernamepassword[1] = secIndex == -1 ? auth.substring(index + 1) : auth.substring(index + 1, secIndex);
        }
        return usernamepassword;
    }

    public boolean isSecureProfile() {
        // Reads the stored flag only; the secure profile helper methods below are not available.
        return getFlag("secureprofile.enabled", false);
    }

    public void setSecureProfile(boolean flag) {
        putSetting("secureprofile.enabled", flag ? Boolean.TRUE : Boolean.FALSE);
    }

    // The secure profile settings helper is not part of this build.
    public void enableSecureProfile() throws ServiceException {
        // Each secure profile operation throws ServiceNotAvailableException whatever state the
        // settings are in.
        throw new ServiceFactory.ServiceNotAvailableException("secureprofile");
    }

    public void disableSecureProfile() throws ServiceException {
        throw new ServiceFactory.ServiceNotAvailableException("secureprofile");
    }

    public Set<SecureProfileSetting> getAllSecureProfileSettings() {
        throw new ServiceFactory.ServiceNotAvailableException("secureprofile");
    }

    public coldfusion.runtime.Array getAllSecureProfileSettingsInArray() {
        throw new ServiceFactory.ServiceNotAvailableException("secureprofile");
    }

    public void loadSecureProfileHelper() throws ServiceException {
        throw new ServiceFactory.ServiceNotAvailableException("secureprofile");
    }

    public boolean isAdminClientCertAuthEnabled() {
        // Reads the flag only; checking a client certificate is not available here.
        return getFlag("admin.clientcertauth.enabled", false);
    }

    // Client certificate login is not part of this build.
    public String checkAdminUserClientCertificate() {
        throw new ServiceFactory.ServiceNotAvailableException("clientcertauth");
    }

    public void setAdminLdapConfiguration(String host, String tcpPort, String userBaseContext, String groupBaseContext, String userbindDN, String userbindPass, boolean isSSLEnabled, boolean isStartTLSEnabled, String userConfig, String usernameAttr, String groupConfig, String groupnameAttr, String timeout) {
        // The whole LDAP map is replaced. The bind password is stored encrypted; a null password
        // is stored as the empty string, which encrypt returns unchanged.
        HashMap ldap = new HashMap();
        ldap.put("host", host);
        ldap.put("tcpPort", tcpPort);
        ldap.put("userBaseContext", userBaseContext);
        ldap.put("groupBaseContext", groupBaseContext);
        ldap.put("userbindDN", userbindDN);
        ldap.put("password", encrypt(userbindPass == null ? "" : userbindPass));
        ldap.put("isSSLEnabled", isSSLEnabled ? Boolean.TRUE : Boolean.FALSE);
        ldap.put("isStartTLSEnabled", isStartTLSEnabled ? Boolean.TRUE : Boolean.FALSE);
        ldap.put("userConfig", userConfig);
        ldap.put("usernameAttr", usernameAttr);
        ldap.put("groupConfig", groupConfig);
        ldap.put("groupnameAttr", groupnameAttr);
        ldap.put("timeout", timeout);
        putSetting("ldapconfig", ldap);
    }

    public Map getAdminLdapConfiguration() {
        authenticateAdmin();
        Map ldap = (Map)config.get("ldapconfig");
        // An absent configuration is returned as a new empty map, not stored in config.
        return ldap == null ? new HashMap() : ldap;
    }

    public void deleteAdminLdapConfig() {
        authenticateAdmin();
        config.remove("ldapconfig");
        // Removing the LDAP settings also switches external login back to "none" if it was LDAP,
        // so no login mode is left pointing at missing settings.
        if ("ldap".equalsIgnoreCase(getExternalAuth()))
            config.put("externalauth", "none");
        storeSettings();
    }

    private void storeSettings() {
        try {
            store();
        } catch(ServiceException ex) {
            throw new ServiceRuntimeException(ex);
        }
    }

    public String decryptLdapBindPassword(String password) {
        return decrypt(password);
    }

    private ExternalLoginScheme externalLogin;

    /**
     * Uses the given settings, or the stored ones when null; with neither, it throws
     * ServiceNotAvailableException. Each call builds a new LdapQuery.
     */
    private ExternalLoginScheme externalLogin(Map ldapConfig) {
        if (ldapConfig == null)
            ldapConfig = (Map)config.get("ldapconfig");
        if (ldapConfig == null)
            throw new ServiceFactory.ServiceNotAvailableException("ldap");
        return new LdapQuery(ldapConfig);
    }

    public synchronized void authExternalConnect() {
        // Reuses the shared connection while it is connected and otherwise opens a new one from
        // the stored settings.
        if (externalLogin == null || !externalLogin.isConnected()) {
            externalLogin = externalLogin(null);
            externalLogin.connect();
        }
    }

    public synchronized void authExternalDisconnect() {
        if (externalLogin != null) {
            externalLogin.disconnect();
            externalLogin = null;
        }
    }

    public boolean authExternalLookupUser(boolean user, String username) {
        // Connects first, so a lookup works after a disconnect; JSP errors from the lookup come
        // back unchecked.
        authExternalConnect();
        try {
            return externalLogin.lookup(user, username);
        } catch(javax.servlet.jsp.JspException e) {
            throw new ServiceRuntimeException(e);
        }
    }

    public List authExternalAuthenticateUser(String username, String password) {
        authExternalConnect();
        try {
            return externalLogin.authenticate(username, password);
        } catch(javax.servlet.jsp.JspException e) {
            throw new ServiceRuntimeException(e);
        }
    }

    public boolean authExternalVerifyConnection(Map ldapConfig) {
        // Tests the given settings on a separate connection that is always closed in the finally
        // block, leaving the shared connection unchanged.
        ExternalLoginScheme scheme = externalLogin(ldapConfig);
        scheme.connect();
        try {
            return scheme.isConnected();
        } finally {
            scheme.disconnect();
        }
    }

    public boolean authExternalVerifyLdapUser(boolean user, String name) {
        return authExternalLookupUser(user, name);
    }

    public void setExternalAuth(String type, coldfusion.runtime.Struct extConfig) {
        authenticateAdmin();
        // SAML settings are copied in only for the "saml" type with a config; the type itself is
        // then stored and saved through putSetting.
        if ("saml".equalsIgnoreCase(type) && extConfig != null)
            config.put("samlconfig", new HashMap(extConfig));
        putSetting("externalauth", type);
    }

    public String getExternalAuth() {
        Object v = config.get("externalauth");
        return v == null ? "none" : v.toString();
    }

    public HashMap getAdminSamlConfig() {
        authenticateAdmin();
        Map saml = (Map)config.get("samlconfig");
        // Returns a copy, so callers cannot change the stored SAML settings through it.
        return saml == null ? new HashMap() : new HashMap(saml);
    }

    public void deleteAdminSamlConfig() {
        authenticateAdmin();
        config.remove("samlconfig");
        if ("saml".equalsIgnoreCase(getExternalAuth()))
            config.put("externalauth", "none");
        storeSettings();
    }

    public static class AuthorizedUserNotFound extends NeoException {
        /**
         * Name of the user that was not found, for callers that report it.
         */
        public final String username;

        public AuthorizedUserNotFound(String username) {
            this.username = username;
        }
    }

    public static class UnauthenticatedCredentialsException
        extends SecurityException
    {
        private final SecurityManager securityManager;

        public UnauthenticatedCredentialsException(SecurityManager securitymanager)
        {
            securityManager = securitymanager;
        }
    }

    public void authenticateAdmin() {
        // Without a request context the call returns at once, and likewise when admin security is
        // off or the servlet init parameter is "true".
        FusionContext fContext = FusionContext.getCurrent();
        if(fContext==null){
                return;
        }
// only proceed if the admin security is enabled
	if(!isAdminSecurityEnabled()){
		return;
	}

// do not proceed if coldfusion.securityservice.disableadminauthentication servlet parameter is true
	String disableAuthentication = fContext.getServletContext().getInitParameter("coldfusion.securityservice.disableadminauthentication");

	if (disableAuthentication != null && disableAuthentication.equalsIgnoreCase("true" )) {
		return;
	}
        Object passwd = fContext.pageContext.findAttribute("cflogin.password");
	Object userid = fContext.pageContext.findAttribute("cflogin.password");


        // Credential sources tried in order: cflogin attribute, session CFAUTHORIZATION, security
        // cookie, the context's secure password, j_password, and finally the Authorization header
        // value after its first space.
        if(passwd == null)
        {
            String auth = null;
                        Scope sessionScope = (Scope)fContext.pageContext.findAttribute("session");
                        if(sessionScope instanceof SessionScope)
                auth = (String)sessionScope.get("CFAUTHORIZATION");

                        if(auth == null)
                auth = SecurityScopeTracker.getSecurityCookie(fContext.pageContext);

            if(auth == null)
            {
                        passwd = fContext.getSecurePassword();

                        if(passwd != null)
                            userid = fContext.getSecureUsername();
                        else {
                        passwd = fContext.pageContext.findAttribute("j_password");
                        if(passwd != null) {
                            userid = fContext.pageContext.findAttribute("j_username");
                            }
                        else {
                            String basicHeader = fContext.getRequest().getHeader("authorization");
                            if(basicHeader != null) { // Basic
                                int index = basicHeader.indexOf(" ");
                                if(index != -1)
                                    auth = basicHeader.substring(index + 1);
                            }

                        }
                    }
            }else{
//				Locate security tracker entry for session and pull any password info...
		SecurityTable tab = SecurityScopeTracker.getInstance().getSecurity(fContext.pageContext);
		// When a session or cookie token exists, the tracker's stored password is preferred; the
		// token is decoded below only if the tracker has none.
		if(tab != null)
		{
	                passwd = tab.getPassword();
		}

	    }

            if(passwd == null && auth != null){
                try{
                    auth = new String(Base64Encoder.decode(auth),"utf-8");
                }catch(UnsupportedEncodingException e){
                    auth = new String(Base64Encoder.decode(auth));
                }
                // Decodes "user:pass[:app]". For example, "admin:secret:app" gives user "admin"
                // and password "secret"; "admin:" gives an empty password. Without any colon,
                // passwd stays null and the request is refused below.
                int index = auth.indexOf(":");
                if(index != -1){
                    userid = auth.substring(0, index); // Assume uname is single token
                    passwd = "";
                    // Make a guess at the password
                    if(index + 1 != auth.length()){
                        int secIndex = auth.indexOf(":",index + 1);
                        if(secIndex == -1){
                            passwd = auth.substring(index + 1);
                        }else if(secIndex+1 != auth.length()){
                            passwd = auth.substring(index + 1,secIndex);
                        }
                    }
                }
            }

        }

        if(passwd != null)
        {
            boolean isAdmin = false;
             // Accepts the password as plain text or hash; failing that, it is treated as
             // Encryptor output, decrypted and hashed. Any error along the way counts as a
             // mismatch.
             isAdmin = checkAdminPassword(passwd.toString());
                        if(!isAdmin) // If passwords don't match
                        {
                            try
                            {
                                String encpwd = Encryptor.decrypt(passwd.toString());
                                encpwd = CFPage.Hash(encpwd, "SHA-1");
                                if(!encpwd.equals(password))
                                    throw new UnauthenticatedCredentialsException(this);
                            } catch(Exception ex)
                            {
                                throw new UnauthenticatedCredentialsException(this);
                            }
                        }
        }
        else
        {
            throw new UnauthenticatedCredentialsException(this);
        }
    }

    /**
	 *	Protects against cross site attacks by stripping out known cross site
	 *	patterns registered with the admin
	 */

	 public String crossSiteProtectString(String URLPrev){
		String URLCur;
		// Patterns come from the registered service rather than this instance. Each is applied in
		// turn to the output of the previous one, replacing every match; the order follows the
		// HashMap and is not fixed.
		SecurityService sc = ServiceFactory.getSecurityService();
		Map patterns = sc.getCompiledCrossSiteScriptPatterns();
		Set patternKeySet = patterns.keySet();
		Iterator patternKeys = patternKeySet.iterator();
		while (patternKeys.hasNext()){
			Pattern pattern = (Pattern) patternKeys.next();
	   		URLCur = Util.substitute(new Perl5Matcher(), pattern, new Perl5Substitution((String)patterns.get(pattern),Perl5Substitution.INTERPOLATE_ALL), URLPrev, -1);
			URLPrev = URLCur;
		}
		return URLPrev;
	}

    private static String cfAdminCookieSuffix;

    /**
     * Suffix of the CFID/CFTOKEN cookie names of the administrator application, so its cookies
     * are kept apart from those of other applications; drawn once per server start.
     */
    public static synchronized String getCFAdminCookieSuffix() {
        if (cfAdminCookieSuffix == null) {
            // The suffix is an underscore and a random non-negative int in base 36; for example,
            // 35 gives "_z". It is drawn once under the class lock and reused afterwards.
            cfAdminCookieSuffix = "_" + Integer.toString(new java.security.SecureRandom().nextInt(Integer.MAX_VALUE), 36);
        }
        return cfAdminCookieSuffix;
    }
}
