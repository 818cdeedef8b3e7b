package coldfusion.security;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.rds.Encryptor;
import coldfusion.runtime.CFPage;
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

public abstract class SecurityManager extends ServiceBase implements SecurityService
{

    private File file;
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
    private File password_file;
    private String password;
    private String rdspassword;
    private boolean isEncrypted;
    private boolean jvmSecurityEnabled = false;
    private boolean _sbsEnabled = false;
	private boolean adminSecurityEnabled = true;
	private boolean rdsSecurityEnabled = true;
	private String seedval = "SEED_PLACEHOLDER";
    private BasicPolicy basic_policy;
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
    public static final Permission CREATE_WS_OBJECT = new FunctionPermission("createobject(webservice)");
    public static final Permission SEND_GATEWAY_MESSAGE = new FunctionPermission("sendgatewaymessage");
    public static final Permission GET_GATEWAY_HELPER = new FunctionPermission("getgatewayhelper");

    private static boolean VALID_VM_VERSION = false;
    private static final int LOGININTERVAL = 60000;

    static
    {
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
        return System.getSecurityManager() != null;
    }

    public void setSandboxSecurityEnabled(boolean b)
    {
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

	public HashMap getCompiledCrossSiteScriptPatterns() {
	    return CompiledCrossSiteScriptPatterns;
	}
	// changes the password
	public void setAdminPassword(String p)
	{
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
		this.rdspassword = encrypt(p);
		savePasswordFile();
	}

	public boolean checkAdminPassword(String p, String salt){
		Long aLong;
		try{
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
	    return rdspassword.equals(encrypt(p));
	}

	private String encrypt(String p)
	{
		if(p==null||p.length()==0)return p;
		String secKey = CFPage.generate3DesKey(this.seedval);
		return CFPage.Encrypt(p, secKey, "DESede");
	}

	private String decrypt(String p)
	{
		if(p==null||p.length()==0)return p;
		String secKey = CFPage.generate3DesKey(this.seedval);
		return CFPage.Decrypt(p, secKey, "DESede");
	}

    public void load() throws ServiceException
    {
        jvmSecurityEnabled = System.getSecurityManager() != null;

        try
        {
            Map newConfig = (Map)deserialize(file);
  	        setSettings(newConfig);
        }
        catch(Exception ex)
        {
            throw new ServiceException(ex);
        }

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

        if(buffer.length() == 0)
            return h;
        else
            throw new IllegalArgumentException(buffer.toString());
    }

    public void store() throws ServiceException
    {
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
				    Pattern pattern = compiler.compile(item,Perl5Compiler.CASE_INSENSITIVE_MASK);
				    CompiledCrossSiteScriptPatterns.put(pattern,CrossSiteScriptPatterns.get(item));
	            } catch (Exception ex) {
	            	System.out.println(ex.getMessage());
	            }
	          }
	      }

          contexts = (ConfigMap)config.get("contexts");
          contexts.init(this, "appcontexts");
               initMap(contexts, "contexts");
            Hashtable policy_info = map2Permissions();

            if(isSandboxSecurityEnabled())
            {
            	try {
            		if(basic_policy == null) {
            			basic_policy = new BasicPolicy(Policy.getPolicy(), policy_info);
            			Policy.setPolicy(basic_policy);
            		}
            		else
            			basic_policy.setNewPermissions(policy_info);
 		    	} catch(Exception e) {
                                        CFLogs.SERVER_LOG.error(RB.getString(this, "SecurityManager.policyNotSet"), e);
			    	jvmSecurityEnabled = false;
			    	_sbsEnabled = false;
		    	}
            }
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
             isAdmin = checkAdminPassword(passwd.toString());
                        if(!isAdmin) // If passwords don't match
                        {
                            try
                            {
                                String encpwd = Encryptor.decrypt(passwd.toString());
                                encpwd = this.encrypt(encpwd);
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
}
