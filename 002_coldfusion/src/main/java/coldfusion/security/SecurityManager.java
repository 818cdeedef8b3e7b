/*
 * Acts as the server's security service. It holds the root admin and RDS passwords, the authorized
 * users with their roles and sandboxes, the sandbox permission contexts and the cross-site-script
 * patterns, and it answers login and access checks against them. load() reads the serialized
 * settings file, then the password properties file, then the built-in and custom role files and
 * the exposed-service list; setSettings turns the settings map into fields, compiled patterns and
 * a Java Policy built by map2Permissions. The public setters call authenticateAdmin, directly or
 * through the overload they delegate to, before writing to the shared config map, and some also
 * call store() to rebuild the policy and reserialize the map. filesModified reloads one of the
 * three watched files only when its timestamp is newer than the last load or write.
 */
package coldfusion.security;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.rds.Encryptor;
import coldfusion.runtime.CFDummyComponent;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.FunctionPermission;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SecurityScopeTracker;
import coldfusion.runtime.SecurityTable;
import coldfusion.runtime.SessionScope;
import coldfusion.server.ConfigMap;
import coldfusion.server.RuntimeService;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.server.SystemInfo;
import coldfusion.server.j2ee.SecurityHelper;
import coldfusion.servicelayer.ExposedServiceManager;
import coldfusion.sql.DataSourcePermission;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.lang.IncludeTag;
import coldfusion.tagext.lang.ModulePermission;
import coldfusion.util.FastHashtable;
import coldfusion.util.FileLock;
import coldfusion.util.RB;
import coldfusion.util.SHA1;
import coldfusion.vfs.VFilePermission;
import coldfusion.wddx.Base64Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilePermission;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyPermission;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.logging.LoggingPermission;

import javax.management.MBeanPermission;
import javax.servlet.ServletContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

/**
 * Final security service, so the permission and credential checks below cannot be overridden by a
 * subclass.
 */
public final class SecurityManager
  extends ServiceBase
  implements SecurityService
{
  private String rootDir;
  /**
   * Separates user id and password inside a decoded security cookie or session token;
   * authenticateAdmin uses "\r" for those tokens and ":" for an HTTP Basic header.
   */
  public static final String tokenSeparator = "\r";
  private static Logger logger = CFLogs.SERVER_LOG;
  
  private ServletContext servletContext;
  
  /**
   * Stores the paths and passes each of the three files to setWatchFile; filesModified later
   * compares changed files against these same names. Nothing is read here, so load() must run
   * before any check is used.
   */
  public SecurityManager(File f, File password_file, File customRolesFile, String rootDir, SecurityHelper helper, ServletContext servletContext)
  {
    this.file = f;
    this.password_file = password_file;
    this.customRolesFile = customRolesFile;
    this.rootDir = rootDir;
    this.helper = helper;
    this.servletContext = servletContext;
    setWatchFile(this.file);
    setWatchFile(this.password_file);
    setWatchFile(this.customRolesFile);
  }
  
  /**
   * Maps each compiled Pattern to its replacement string; setSettings only adds entries and
   * crossSiteProtectString applies them.
   */
  private HashMap CompiledCrossSiteScriptPatterns = new HashMap();
  
  /**
   * Compiles the cross-site-script patterns in setSettings, with flag 1, the case-insensitive mask
   * of Perl5Compiler.
   */
  PatternCompiler compiler = new Perl5Compiler();
  
  private File file;
  private File customRolesFile;
  private File password_file;
  /**
   * SHA-1 hash of the root admin password, read as stored when the file says encrypted=true and
   * hashed by loadPassword otherwise.
   */
  private String password;
  /**
   * RDS password in the DESede form produced by encrypt(), so checkRdsPassword compares encrypted
   * values rather than plain text.
   */
  private String rdspassword;
  /**
   * Written back as the "encrypted" property; both branches of loadPassword leave it true once the
   * stored values are hashed or encrypted.
   */
  private boolean isEncrypted;
  /**
   * Records whether a JVM security manager existed after load(); setSettings uses it as the
   * sandbox default when the setting is absent.
   */
  private boolean jvmSecurityEnabled = false;
  /**
   * Sandbox switch read by checkPermission, store and setSettings to decide whether the permission
   * policy is enforced or updated.
   */
  private boolean _sbsEnabled = false;
  private boolean adminSecurityEnabled = true;
  private boolean rdsSecurityEnabled = true;
  private boolean useSingleRdsPassword = true;
  private SecurityHelper helper;
  /**
   * Seed passed to generate3DesKey for every RDS encrypt call; changing it means a stored
   * rdspassword no longer matches any input.
   */
  private String seedval = "REPLACE_WITH_SEED_VALUE";
  /**
   * Set after every write and compared in filesModified, so the service does not reload a file it
   * has just saved itself.
   */
  private long passwordLastModified = 0L;
  private long customRolesLastModified = 0L;
  
  private BasicPolicy basic_policy;
  /**
   * Two-level map: each entry holds a map from a sandbox name to the list of permission entries
   * that map2Permissions turns into a Permissions set.
   */
  private ConfigMap contexts;
  private ConfigMap config;
  /**
   * When false, only the root admin id may log in; when true, authorized users may log in with
   * their own id.
   */
  private boolean adminUserIdRequired = false;
  private String rootAdminUserId = null;
  
  /**
   * Username to a map with username, description, sandboxes, exposedServices, roles and a SHA-1
   * password; the same object is stored under "AuthorizedUsers" in config.
   */
  private FastHashtable AuthorizedUsers;
  /**
   * Empty string when the settings hold no "allowedIPList".
   */
  private String allowedIPList; private RolesStore rolesStore = new RolesStore();
  private ExposedServiceManager exposedServiceMgr = ExposedServiceManager.getInstance();
  
  /**
   * Prebuilt FunctionPermission instances, each naming one function; checkPermission enforces them
   * only when sandbox security is on and a JVM security manager is installed.
   */
  public static final Permission FILE_EXISTS = new FunctionPermission("fileexists");
  public static final Permission FILE_COPY = new FunctionPermission("filecopy");
  public static final Permission FILE_MOVE = new FunctionPermission("filemove");
  public static final Permission FILE_DELETE = new FunctionPermission("filedelete");
  public static final Permission FILE_OPEN = new FunctionPermission("fileopen");
  public static final Permission FILE_READ = new FunctionPermission("fileread");
  public static final Permission FILE_WRITE = new FunctionPermission("filewrite");
  public static final Permission FILE_SET_ATTRIBUTE = new FunctionPermission("filesetattribute");
  public static final Permission FILE_SET_ACCESSMODE = new FunctionPermission("filesetaccessmode");
  public static final Permission FILE_SET_LASTMODIFIED = new FunctionPermission("filesetlastmodified");
  public static final Permission FILE_GET_INFO = new FunctionPermission("getfileinfo");
  
  public static final Permission DIR_CREATE = new FunctionPermission("directorycreate");
  public static final Permission DIR_LIST = new FunctionPermission("directorylist");
  public static final Permission DIR_DELETE = new FunctionPermission("directorydelete");
  public static final Permission DIR_RENAME = new FunctionPermission("directoryrename");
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
  /**
   * The type in parentheses gives each createobject variant its own target name, so each can be
   * granted separately from plain createobject.
   */
  public static final Permission CREATE_COM_OBJECT = new FunctionPermission("createobject(com)");
  public static final Permission CREATE_JAVA_OBJECT = new FunctionPermission("createobject(java)");
  public static final Permission CREATE_WS_OBJECT = new FunctionPermission("createobject(webservice)");
  public static final Permission CREATE_CORBA_OBJECT = new FunctionPermission("createobject(corba)");
  public static final Permission CREATE_DOTNET_OBJECT = new FunctionPermission("createobject(.net)");
  
  public static final Permission SEND_GATEWAY_MESSAGE = new FunctionPermission("sendgatewaymessage");
  public static final Permission GET_GATEWAY_HELPER = new FunctionPermission("getgatewayhelper");
  
  public static final Permission GET_PRINTER_INFO = new FunctionPermission("getprinterinfo");
  
  public static final Permission CACHE_PUT = new FunctionPermission("cacheput");
  public static final Permission CACHE_GET = new FunctionPermission("cacheget");
  public static final Permission CACHE_GET_METADATA = new FunctionPermission("cachegetmetadata");
  public static final Permission CACHE_GET_ALL_IDS = new FunctionPermission("cachegetallids");
  public static final Permission CACHE_REMOVE = new FunctionPermission("cacheremove");
  public static final Permission CACHE_SET_PROPERTIES = new FunctionPermission("cachesetproperties");
  public static final Permission CACHE_GET_PROPERTIES = new FunctionPermission("cachegetproperties");
  
  /**
   * Classpath resources read through the context class loader by loadRoles and
   * loadExposedServices.
   */
  static final String CF_ROLES_FILE = "coldfusion/security/roles.properties";
  static final String CF_EXPOSED_SERVICES_FILE = "coldfusion/security/exposedservices.properties";
  
  public static final String CUSTOM_ROLES_FILE = "customroles.properties";
  /**
   * Bundle base name for custom role labels; getL10NRoleName uses the same literal.
   */
  static final String RB_CUSTOM_ROLES = "customrolenames";
  
  /**
   * Role names that setAuthorizedUser adds or removes from a user's role list according to its
   * three access flags.
   */
  public static final String ROLE_ADMINISTRATOR = "coldfusion.administrator";
  public static final String ROLE_RDS = "coldfusion.rds";
  public static final String ROLE_ADMINAPI = "coldfusion.adminapi";
  
  /**
   * Same value setSettings falls back to when "admin.userid.root" is missing.
   */
  static final String DEFAULT_ROOT_ADMIN_USER_ID = "admin";
  
  // Maximum age in milliseconds of a salted login
  private static final int LOGININTERVAL = 60000;
  
  public final Map getContexts()
  {
    return contexts;
  }
  
  public final BasicPolicy getBasicPolicy()
  {
    return basic_policy;
  }
  
  /**
   * Asks the JVM directly, so it reflects a security manager installed or removed after load(),
   * unlike the jvmSecurityEnabled field.
   */
  public final boolean isJvmSecurityEnabled()
  {
    return System.getSecurityManager() != null;
  }
  
  /**
   * Updates the field and the config map but does not call store(), so the policy is not rebuilt
   * here.
   */
  public final void setSandboxSecurityEnabled(boolean enabled)
  {
    authenticateAdmin();
    _sbsEnabled = enabled;
    config.put("sbs.security.enabled", enabled ? Boolean.TRUE : Boolean.FALSE);
  }
  
  public final boolean isSandboxSecurityEnabled()
  {
    return _sbsEnabled;
  }
  
  /**
   * Does nothing unless sandbox security is on, a permission is given and a JVM security manager
   * is present; otherwise AccessController throws AccessControlException when the calling context
   * lacks the permission.
   */
  public final void checkPermission(Permission perm)
  {
    boolean bool = (_sbsEnabled) && (perm != null) && (isJvmSecurityEnabled());
    if (bool) {
      AccessController.checkPermission(perm);
    }
  }
  
  public final boolean isAdminSecurityEnabled()
  {
    return adminSecurityEnabled;
  }
  
  public final boolean isRdsSecurityEnabled()
  {
    return rdsSecurityEnabled;
  }
  
  public final boolean isAdminUserIdRequired()
  {
    return adminUserIdRequired;
  }
  
  public final String getRootAdminUserId()
  {
    return rootAdminUserId;
  }
  
  public final void setAdminUserIdRequired(boolean required)
  {
    authenticateAdmin();
    adminUserIdRequired = required;
    config.put("admin.userid.required", required ? Boolean.TRUE : Boolean.FALSE);
  }
  
  /**
   * Drops "coldfusion.admindefault" from the list returned by the roles store before handing it to
   * the caller.
   */
  public final List getAllAdminRoles()
  {
    authenticateAdmin();
    List rolesList = rolesStore.getAllRoles();
    rolesList.remove("coldfusion.admindefault");
    
    return rolesList;
  }
  
  public final Map getAllExposedServices()
  {
    authenticateAdmin();
    return exposedServiceMgr.getServices();
  }
  
  /**
   * Looks the role up first in the "rolenames" bundle through RB, then in the "customrolenames"
   * bundle, and finally returns the role key itself; for example a role with no entry in either
   * bundle, such as "coldfusion.rds" missing from both, comes back as "coldfusion.rds". The locale
   * string is used as the language only.
   */
  public final String getL10NRoleName(String role, String locale)
  {
    String roleName = null;
    Locale lc = new Locale(locale);
    
    try
    {
      roleName = RB.getMessage(this, "rolenames", lc, role, null);
    }
    catch (MissingResourceException e) {}
    if (roleName == null) {
      try
      {
        ResourceBundle bundle = ResourceBundle.getBundle("customrolenames", lc);
        if (bundle != null) {
          roleName = bundle.getString(role);
        }
      }
      catch (MissingResourceException e) {}
    }
    if (roleName == null) {
      roleName = role;
    }
    return roleName;
  }
  
  public final void setUseSingleRdsPassword(boolean useSingle)
  {
    authenticateAdmin();
    useSingleRdsPassword = useSingle;
    config.put("rds.security.usesinglerdspassword", useSingle ? Boolean.TRUE : Boolean.FALSE);
  }
  
  public final boolean getUseSingleRdsPassword()
  {
    return useSingleRdsPassword;
  }
  
  public final void setAdminSecurityEnabled(boolean enabled)
  {
    authenticateAdmin();
    adminSecurityEnabled = enabled;
    config.put("admin.security.enabled", enabled ? Boolean.TRUE : Boolean.FALSE);
  }
  
  public final void setRdsSecurityEnabled(boolean enabled)
  {
    authenticateAdmin();
    rdsSecurityEnabled = enabled;
    config.put("rds.security.enabled", enabled ? Boolean.TRUE : Boolean.FALSE);
  }
  
  /**
   * Chooses the locked or unlocked write from the runtime service's file-lock setting; if the
   * runtime service cannot be reached the write goes ahead without a lock.
   */
  private void savePasswordFile()
  {
      boolean isFileLock;
      try {
          RuntimeService runtime = ServiceFactory.getRuntimeService();
          isFileLock = runtime.isFileLockEnabled();
      }catch (Exception e){
          isFileLock = false;
      }
    if (!isFileLock) {
      savePasswordFileWithoutLock();
    } else {
      savePasswordFileWithLock();
    }
  }
  
  /**
   * Properties extends Hashtable, so a null password or rdspassword throws NullPointerException
   * here before the file is opened.
   */
  private void savePasswordFileWithoutLock()
  {
      FileOutputStream passwordOut = null;
      Properties props = new Properties();
      if (isEncrypted) {
          props.put("encrypted", "true");
      } else {
          props.put("encrypted", "false");
      }
      props.put("password", password);
      props.put("rdspassword", rdspassword);
      try {
          passwordOut = new FileOutputStream(password_file);
          props.store(passwordOut, null);
      } catch (Exception ex) {
          throw new ServiceRuntimeException(ex);
      } finally {
          // The timestamp is taken only after close, so it matches the finished file and
          // filesModified will not treat this write as an outside change.
          if (passwordOut != null) {
              try {
                  passwordOut.close();
                  passwordLastModified = password_file.lastModified();
              } catch (IOException e) {
              }
          }
      }
  }
  
  /**
   * The lock is keyed by the password file's directory and name and is released in finally even
   * when the write fails.
   */
  private void savePasswordFileWithLock()
  {
      FileLock fileLock = new FileLock(password_file.getParent(), password_file.getName());
      try {
          fileLock.obtain();
          savePasswordFileWithoutLock();
      }catch (Exception e){
          throw new ServiceRuntimeException(e);
      } finally {
          fileLock.release();
      }
  }
  
  public final HashMap getCompiledCrossSiteScriptPatterns()
  {
    return CompiledCrossSiteScriptPatterns;
  }
  
  /**
   * The root admin's new password is SHA-1 hashed into the password file. Any other user gets the
   * plain value put on their record; setAuthorizedUser then hashes it because it differs from the
   * stored hash.
   */
  public final void setAdminPassword(String newPassword)
  {
    authenticateAdmin();
    if (isRootAdminUser())
    {
      try
      {
        password = CFPage.Hash(newPassword, "SHA-1");
        savePasswordFile();
      }
      catch (IOException ex)
      {
        logger.error("Unable to write password file", ex);
      }
    }
    else
    {
      // Throws AuthorizedUserNotFound when the logged-in user has no authorized-user record.
      AuthorizedUser user = getAuthorizedUser(UserUtils.getAuthUser());
      user.password = newPassword;
      setAuthorizedUser(user);
    }
  }
  
  private String getRootAdminPassword()
  {
    return password;
  }
  
  /**
   * userId must be non-null. The root id matches case-insensitively and returns the root hash;
   * other ids return their record's stored password, or null when no record exists.
   */
  private String getAdminPassword(String userId)
  {
    String adminPassword;
    if (userId.equalsIgnoreCase(rootAdminUserId))
    {
      adminPassword = getRootAdminPassword();
    }
    else
    {
      try
      {
        AuthorizedUser user = getAuthorizedUser(userId);
        adminPassword = user.password;
      }
      catch (SecurityManager.AuthorizedUserNotFound e)
      {
        adminPassword = null;
      }
    }
    return adminPassword;
  }
  
  /**
   * Null or empty input is stored as given, because encrypt returns it unchanged.
   */
  public final void setRdsPassword(String newPassword)
  {
    authenticateAdmin();
    rdspassword = encrypt(newPassword);
    savePasswordFile();
  }
  
  public final boolean checkAdminPassword(String p, String salt)
  {
    return checkAdminUserIdPassword(rootAdminUserId, p, salt);
  }
  
  public final boolean checkAdminPassword(String p)
  {
    return checkAdminUserIdPassword(rootAdminUserId, p);
  }
  
  /**
   * Salted login. The salt must parse as a millisecond timestamp no older than LOGININTERVAL: salt
   * "1000" checked at time 62000 gives 61000 > 60000 and fails. The expected value is the hex
   * HMAC-SHA1 of the salt and the stored hash; if that does not match, the unsalted root check is
   * tried with the same value.
   */
  public final boolean checkAdminUserIdPassword(String userId, String p, String salt)
  {
    if ((!adminUserIdRequired) && (!userId.equalsIgnoreCase(rootAdminUserId))) {
      return false;
    }
    Long saltTime;
    try
    {
      saltTime = Long.valueOf(salt);
    }
    catch (NumberFormatException e)
    {
      return false;
    }
    long now = System.currentTimeMillis();
    if (now - saltTime.longValue() > LOGININTERVAL)
    {
      return false;
    }
    String storedPassword = getAdminPassword(userId);
    if (storedPassword == null) {
      return false;
    }
    String stringPwd = SHA1.hex_hmac_sha1(salt, storedPassword);
    boolean isValid = p.equals(stringPwd);
    if (isValid) {
      return isValid;
    }
    return checkAdminPassword(p);
  }
  
  /**
   * When user ids are not required, a null or empty id means the root admin and any other id is
   * refused before any password check.
   */
  public final boolean checkAdminUserIdPassword(String userId, String password)
  {
    if (!isAdminUserIdRequired()) {
      if ((userId == null) || (userId.equals(""))) {
        userId = rootAdminUserId;
      } else if (!userId.equalsIgnoreCase(rootAdminUserId)) {
        return false;
      }
    }
    return checkUserIdPassword(userId, password);
  }

  /**
   * A null or root id is checked against the RDS password, then against the Encryptor-decrypted
   * input, then against the root admin password; decryption errors are ignored. Other ids use
   * their own admin password.
   */
  public final boolean checkRDSUserIdPassword(String userId, String password) {
    if ((userId == null) || (userId.equalsIgnoreCase(rootAdminUserId))) {
      boolean isValid = checkRdsPassword(password);
      if (!isValid) {
        try {
          String password_dec = Encryptor.decrypt(password);
          isValid = checkRdsPassword(password_dec);
        } catch (Exception e) {
        }
      }
      if (!isValid) {
        isValid = checkAdminPassword(password);
      }
      return isValid;
    }
    return checkUserIdPassword(userId, password);
  }
  
  /**
   * Accepts either the stored value itself or any password whose SHA-1 hash equals it; an unknown
   * id or null input returns false.
   */
  private boolean checkUserIdPassword(String userId, String password) {
      String pass;
      if ((password == null) || (userId == null)) {
          return false;
      }
      pass = getAdminPassword(userId);
      if (pass == null) {
          return false;
      }
      if (pass.equals(password)) {
          return true;
      }
      try {
          String hash = CFPage.Hash(password, "SHA-1");
          if (pass.equals(hash)) {
              return true;
          }
      } catch (IOException ex) {
      }
      return false;
  }
  
  /**
   * Tests membership of a role named "CFAdmin" followed by the current user's stored hash, so that
   * role name changes whenever the user's password changes.
   */
  public final boolean isAdminUser()
  {
    String adminHash = getAdminPassword(UserUtils.getAuthUser());
    return UserUtils.isUserInRole("CFAdmin" + adminHash);
  }

  /**
   * The user id must equal the root id exactly, with case, whereas getAdminPassword matches it
   * ignoring case.
   */
  public final boolean isRootAdminUser()    {
      return (UserUtils.getAuthUser().equals(getRootAdminUserId())) && (isAdminUser());
  }

  public final boolean checkRdsPassword(String p) {
      return rdspassword.equals(encrypt(p));
  }

    /**
     * A 3DES key is derived from seedval on each call; null or empty input is returned unchanged.
     */
    private String encrypt(String p) {
        if ((p != null) && (p.length() > 0)) {
            String secKey = CFPage.generate3DesKey(this.seedval);
            return CFPage.Encrypt(p, secKey, "DESede");
        }
        return p;
    }

    /**
     * Throws AuthorizedUserNotFound for an unknown name; otherwise compares the SHA-1 of the given
     * password with the stored hash.
     */
    public final boolean checkAuthorizedUsers(String username, String password)
    {
      AuthorizedUser user = getAuthorizedUser(username);
      String stringPwd;
      try
      {
          stringPwd = CFPage.Hash(password, "SHA-1");
      }
      catch (IOException ex)
      {
        return false;
      }
      return (user.username.equalsIgnoreCase(username)) && (user.password.equals(stringPwd));
    }
    
    public final Vector getRoles(String adminUserId){
        AuthorizedUser user = getAuthorizedUser(adminUserId);
        return user.roles;
    }
    
    public final FastHashtable getAuthorizedUsers()
    {
        authenticateAdmin();
        return AuthorizedUsers;
    }

    /**
     * Exact, case-sensitive key lookup; the record map is wrapped together with the current
     * contexts.
     */
    public final AuthorizedUser getAuthorizedUser(String username) 
            throws SecurityManager.AuthorizedUserNotFound{
        if (AuthorizedUsers.containsKey(username)) {
            return new AuthorizedUser((Map) AuthorizedUsers.get(username), contexts);
        } else {
            throw new AuthorizedUserNotFound(username);
        }
    }

    /**
     * Turns the role list back into the three access flags, so a record read and written unchanged
     * keeps its roles.
     */
    public final void setAuthorizedUser(AuthorizedUser user) {
        boolean allowAdminAccess = user.roles.contains("coldfusion.administrator");
        boolean allowRDSAccess = user.roles.contains("coldfusion.rds");
        boolean allowAdminAPIAccess = user.roles.contains("coldfusion.adminapi");
        setAuthorizedUser(user.username, user.password, user.description, allowAdminAccess, allowRDSAccess, allowAdminAPIAccess, user.sandboxes, user.roles, user.exposedServices);
    }

    /**
     * Modifies the given roles Vector in place. Newly granting admin access also forces admin API
     * access: with roles [] and flags admin=true, api=false, both "coldfusion.administrator" and
     * "coldfusion.adminapi" are added. If "coldfusion.administrator" was already present and
     * api=false, "coldfusion.adminapi" is removed.
     */
    public final void setAuthorizedUser(String username, String password, String description, boolean allowAdminAccess, boolean allowRDSAccess, boolean allowAdminAPIAccess, Vector sandboxes, Vector roles,Vector exposedServices) {
        authenticateAdmin();
      try
      {
        HashMap user = new HashMap();
        user.put("username", username);
        user.put("description", description);
        user.put("sandboxes", sandboxes);
        user.put("exposedServices", exposedServices);
        if (!allowAdminAccess) {
          roles.remove("coldfusion.administrator");
        } else if ((allowAdminAccess) && (!roles.contains("coldfusion.administrator"))) {
          roles.add("coldfusion.administrator");
          allowAdminAPIAccess = true;
        }
        if (!allowRDSAccess) {
          roles.remove("coldfusion.rds");
        } else if ((allowRDSAccess) && (!roles.contains("coldfusion.rds"))) {
          roles.add("coldfusion.rds");
        }
        if (!allowAdminAPIAccess) {
          roles.remove("coldfusion.adminapi");
        } else if ((allowAdminAPIAccess) && (!roles.contains("coldfusion.adminapi"))) {
          roles.add("coldfusion.adminapi");
        }
        user.put("roles", roles);
        // A password equal to the stored hash is kept as is, so resaving an unchanged record does
        // not hash the hash again; any other value, and every new user, is stored as its SHA-1
        // hash.
        try
        {
          AuthorizedUser origUser = getAuthorizedUser(username);
          if (!origUser.password.equals(password)) {
            user.put("password", CFPage.Hash(password, "SHA-1"));
          } else {
            user.put("password", password);
          }
        }
        catch (SecurityManager.AuthorizedUserNotFound ex)
        {
          user.put("password", CFPage.Hash(password, "SHA-1"));
        }
        // store() rebuilds the permissions and serializes the whole config, so an invalid
        // permission entry anywhere fails this save with a ServiceRuntimeException.
        AuthorizedUsers.put(username, user);
        config.put("AuthorizedUsers", AuthorizedUsers);
        store();
      }
      catch (IOException io)
      {
        throw new ServiceRuntimeException(io);
      }
      catch (ServiceException ex)
      {
        throw new ServiceRuntimeException(ex);
      }
    }
    
    /**
     * Throws AuthorizedUserNotFound when the name is missing; otherwise removes the record and
     * persists through store().
     */
    public final void deleteAuthorizedUser(String username)    {
        authenticateAdmin();
        if (AuthorizedUsers.containsKey(username)) {
            AuthorizedUsers.remove(username);
            try {
                config.put("AuthorizedUsers", AuthorizedUsers);
                store();
            } catch (ServiceException ex) {
                throw new ServiceRuntimeException(ex);
            }
        } else {
            throw new AuthorizedUserNotFound(username);
        }
    }
    
    /**
     * The root admin may open every page. Others need a role from the page's own list, or else
     * from the list for its path; with neither list the answer is false.
     */
    public final boolean canAccessPage(String page)
    {
      boolean canAccess = false;
      if (isRootAdminUser())
      {
        canAccess = true;
      }
      else
      {
        Object allowedRoles = rolesStore.getRolesAllowedForPage(page);
        if (allowedRoles != null) {
          canAccess = UserUtils.isUserInRoleList((ArrayList)allowedRoles);
        }
        if (!canAccess)
        {
          allowedRoles = rolesStore.getRolesAllowedForPagePath(page);
          if (allowedRoles != null) {
            canAccess = UserUtils.isUserInRoleList((ArrayList)allowedRoles);
          }
        }
      }
      return canAccess;
    }
    
    public final boolean canAccessAdministrator()
    {
      return (isRootAdminUser()) || (UserUtils.isUserInRole("coldfusion.administrator"));
    }
    
    public final boolean canAccessRDS()
    {
      return (isRootAdminUser()) || (UserUtils.isUserInRole("coldfusion.rds"));
    }
    
    /**
     * The root id is compared exactly; any other id must have a record, or AuthorizedUserNotFound
     * is thrown, and must hold "coldfusion.rds".
     */
    public final boolean canAccessRDS(String userId)
    {
      if (userId.equals(getRootAdminUserId())) {
        return true;
      }
      AuthorizedUser user = getAuthorizedUser(userId);
      Vector roles = user.roles;
      return roles.contains("coldfusion.rds");
    }

    /**
     * Order matters: settings load first to set the sandbox flag, then a JVM security manager is
     * installed if the sandbox needs one and none exists, with failures ignored, then passwords,
     * roles and exposed services load. Being synchronized, it does not run concurrently with store
     * or filesModified.
     */
    public final synchronized void load()  throws ServiceException{
        loadSecurity();
        if (isSandboxSecurityEnabled() && System.getSecurityManager() == null) {
            try {
                System.setSecurityManager(new java.lang.SecurityManager());
            } catch (Exception e) {
            }
        }
        this.jvmSecurityEnabled = (System.getSecurityManager() != null);
        loadPassword();
        loadRoles();
        loadExposedServices();
    }

    /**
     * Any failure reading the settings file or applying it is wrapped in ServiceException.
     */
    private void loadSecurity()  throws ServiceException  {
      try
      {
        ConfigMap newConfig = (ConfigMap)deserialize(this.file);
        setSettings(newConfig);
      }
      catch (Exception ex)
      {
        throw new ServiceException(ex);
      }
    }
    
    /**
     * A missing or unreadable file falls back to unencrypted defaults "admin" and "rds".
     * Unencrypted values are hashed or encrypted and written straight back, so plain passwords
     * stay in the file only until the first load.
     */
    private void loadPassword()
    {
      Properties props = new Properties();
      try
      {
        FileInputStream passwordIn = new FileInputStream(this.password_file);
        props.load(passwordIn);
      }
      catch (Exception ex)
      {
        props.put("encrypted", "false");
        props.put("password", "admin");
        props.put("rdspassword", "rds");
      }
      if ("true".equalsIgnoreCase(props.getProperty("encrypted").trim()))
      {
        this.password = props.getProperty("password");
        this.rdspassword = props.getProperty("rdspassword");
        isEncrypted = true;
      }
      else
      {
        try
        {
          this.password = CFPage.Hash(props.getProperty("password"), "SHA-1");
          this.rdspassword = encrypt(props.getProperty("rdspassword"));
          isEncrypted = true;
          savePasswordFile();
        }
        catch (IOException ex)
        {
          logger.error("Unable to write password file", ex);
          throw new ServiceRuntimeException("Unable to write password file", ex);
        }
      }
    }
    
    /**
     * Resets the store first so roles removed from the custom file disappear, then loads the
     * built-in roles followed by the custom ones. A missing custom file is only logged at debug
     * level, and its timestamp is still recorded (0 for a missing file).
     */
    private void loadRoles()
  {
    rolesStore.reset();
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    
    InputStream builtInRolesStream = cl.getResourceAsStream("coldfusion/security/roles.properties");
    try
    {
      Properties cfRolesProps = new Properties();
      cfRolesProps.load(builtInRolesStream);
      rolesStore.load(cfRolesProps);
    }
    catch (IOException e)
    {
      logger.error("Failed to load built-in roles. Login will be possible only by root administrator.", e);
    }
    try
    {
      InputStream customRolesStream = new FileInputStream(customRolesFile);
      Properties customRolesProps = new Properties();
      customRolesProps.load(customRolesStream);
      rolesStore.load(customRolesProps);
    }
    catch (FileNotFoundException notFound)
    {
      logger.debug("Custom roles file not found, custom roles not loaded.");
    }
    catch (IOException customIo)
    {
      logger.error("Error loading custom roles file. Custom admin pages will be accessible only by root administrator.", customIo);
    }
    customRolesLastModified = customRolesFile.lastModified();
  }
  
  /**
   * An IOException only logs an error; the exposed-service manager then has nothing from this
   * resource.
   */
  private void loadExposedServices()
  {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    
    InputStream exposedServiceStream = cl.getResourceAsStream("coldfusion/security/exposedservices.properties");
    try
    {
      Properties exposedServiceProps = new Properties();
      exposedServiceProps.load(exposedServiceStream);
      exposedServiceMgr.load(exposedServiceProps);
    }
    catch (IOException e)
    {
      logger.error("Failed to load list of exposed services. No services will be exposed.", e);
    }
  }

    /**
     * Builds one Permissions set per sandbox name, keyed by that name. Each set gets two fixed
     * grants, the configured entries matched by class name (unknown names add nothing), and read
     * access to server library and support directories. An entry whose constructor throws is
     * removed from the config list and its message collected; once every context is processed, any
     * collected message causes an IllegalArgumentException, after that pruning has already taken
     * place.
     */
    private Hashtable map2Permissions() {
        StringBuffer buffer = new StringBuffer();
        Hashtable policy = new Hashtable();
        Iterator contextIt = this.contexts.keySet().iterator();
        while (contextIt.hasNext()) {
            String key = (String) contextIt.next();
            ConfigMap value = (ConfigMap) this.contexts.get(key);
            Iterator it2 = value.keySet().iterator();
            while (it2.hasNext()) {
                String key2 = (String) it2.next();
                List value2 = (List) value.get(key2);
                Permissions perms = new Permissions();
                // Logging control and read-style MBean operations are granted to every sandbox
                // regardless of its configured list.
                perms.add(new LoggingPermission("control", null));
                perms.add(new MBeanPermission("*", "getMBeanInfo,getObjectInstance,queryMBeans,queryNames,getAttribute,invoke"));
                if (value2.size() != 0) {
                    for (int i = 0; i < value2.size(); i++) {
                        ConfigMap map = ConfigMap.toConfigMap(value2.get(i));
                        // Ties the entry to the "permission" keys in getResourceBundle: class,
                        // target and action.
                        map.init(this, "permission");
                        String name = (String) map.get("class");
                        String target = (String) map.get("target");
                        String action = (String) map.get("action");
                        try {
                            if ("java.net.NetPermission".equals(name)) {
                                perms.add(new NetPermission(target));
                            } else if ("java.util.PropertyPermission".equals(name)) {
                                perms.add(new PropertyPermission(target, action));
                            } else if ("java.lang.reflect.ReflectPermission".equals(name)) {
                                perms.add(new ReflectPermission(target));
                            } else if ("java.lang.RuntimePermission".equals(name)) {
                                perms.add(new RuntimePermission(target));
                            } else if ("java.security.SecurityPermission".equals(name)) {
                                perms.add(new SecurityPermission(target));
                            } else if ("java.io.SerializablePermission".equals(name)) {
                                perms.add(new SerializablePermission(target));
                            } else if ("java.sql.SQLPermission".equals(name)) {
                                perms.add(new SQLPermission(target));
                            } else if ("java.io.FilePermission".equals(name)) {
                                perms.add(new FilePermission(target, action));
                            } else if ("coldfusion.vfs.VFilePermission".equals(name)) {
                                perms.add(new VFilePermission(target, action));
                            } else if ("java.net.SocketPermission".equals(name)) {
                                perms.add(new SocketPermission(target, action));
                            } else if ("coldfusion.tagext.GenericTagPermission".equals(name)) {
                                perms.add(new GenericTagPermission(target));
                            } else if ("coldfusion.runtime.FunctionPermission".equals(name)) {
                                perms.add(new FunctionPermission(target));
                            } else if ("coldfusion.sql.DataSourcePermission".equals(name)) {
                                perms.add(new DataSourcePermission(target));
                            } else if ("coldfusion.tagext.lang.ModulePermission".equals(name)) {
                                perms.add(new ModulePermission(target));
                            }
                        } catch (Throwable t) {
                            // Stepping i back re-examines the same index after removal: for [A,
                            // bad, C], failing at i=1 removes bad, i becomes 0, and the loop then
                            // checks C at index 1.
                            value2.remove(i);
                            i--;
                            buffer.append(t.getLocalizedMessage());
                            buffer.append(' ');
                        }
                    }
                }
                File libDir = new File(this.rootDir + File.separatorChar + "lib");
                // Keeps names whose text after the last dot is jar, zip, dll or so in any case:
                // "x.JAR" passes, "README" has no dot and is rejected.
                File[] libFiles = libDir.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        int index = name.lastIndexOf('.');
                        if (index != -1) {
                            String extension = name.substring(index + 1).toLowerCase();
                            return extension.equals("jar") || extension.equals("zip") || extension.equals("dll") || extension.equals("so");
                        }
                        return false;
                    }
                });
                for (int i = 0; i < libFiles.length; i++) {
                    perms.add(new FilePermission(libFiles[i].getAbsolutePath(), "read"));
                }
                File stubDir = new File(this.rootDir + File.separatorChar + "stubs");
                // A trailing "-" in a FilePermission covers every file below the directory
                // recursively, while the "*" used for cftags covers only the files directly inside
                // it.
                perms.add(new FilePermission(stubDir.getAbsolutePath() + File.separator + "-", "read"));
                File openOfficeDir = new File(this.rootDir + File.separatorChar + "lib" + File.separator + "oosdk");
                perms.add(new FilePermission(openOfficeDir.getAbsolutePath() + File.separator + "-", "read"));
                perms.add(new FilePermission(this.rootDir + File.separator + "CustomTags" + File.separator + "com" + File.separator + "-", "read"));
                String cfideDir = this.servletContext.getRealPath("/CFIDE");
                perms.add(new FilePermission(cfideDir + File.separator + "AIR" + File.separatorChar + "-", "read"));
                perms.add(new FilePermission(cfideDir + File.separator + "orm" + File.separatorChar + "-", "read"));
                perms.add(new FilePermission(cfideDir + File.separator + "portlets" + File.separatorChar + "-", "read"));
                perms.add(new FilePermission(cfideDir + File.separator + "services" + File.separatorChar + "-", "read"));
                String webInfDir = this.servletContext.getRealPath("/WEB-INF");
                perms.add(new FilePermission(webInfDir + File.separator + "cftags" + File.separatorChar + '*', "read"));
                policy.put(key2, perms);
            }
        }
        if (buffer.length() == 0) {
            return policy;
        }
        throw new IllegalArgumentException(buffer.toString());
    }

    /**
     * The policy is rebuilt before serializing, so an invalid permission aborts the save. The live
     * policy is updated only when the sandbox is on and a policy is installed; the helper is then
     * told the current sandbox state.
     */
    public synchronized void store() throws ServiceException {
        Hashtable policy_info = map2Permissions();
        if (this._sbsEnabled && this.basic_policy != null) {
            this.basic_policy.setNewPermissions(policy_info);
        }
        serialize(this.config, this.file);
        this.helper.setSanboxSecuritySwitches(this._sbsEnabled);
    }
  
  public final Map getSettings()
  {
    authenticateAdmin();
    return config;
  }
  
  /**
   * A ConfigMap is adopted as is; any other Map is copied, gets this service as listener and is
   * stored at once. "admin.security.enabled", "rds.security.enabled" and "contexts" must be
   * present, because a missing key fails the cast or call and the error is rethrown as
   * ServiceException.
   */
  public final void setSettings(Map newConfig)
    throws ServiceException
  {
    authenticateAdmin();
    try
    {
      if ((newConfig instanceof ConfigMap))
      {
        config = ((ConfigMap)newConfig);
      }
      else
      {
        config = new ConfigMap();
        config.putAll(newConfig);
        config.setConfigMapListener(this);
        store();
      }
      adminSecurityEnabled = ((Boolean)config.get("admin.security.enabled")).booleanValue();
      rdsSecurityEnabled = ((Boolean)config.get("rds.security.enabled")).booleanValue();
      if (config.containsKey("rds.security.usesinglerdspassword")) {
        useSingleRdsPassword = ((Boolean)config.get("rds.security.usesinglerdspassword")).booleanValue();
      }
      // A missing "admin.userid.required" key means false.
      adminUserIdRequired = ((config.containsKey("admin.userid.required")) && (((Boolean)config.get("admin.userid.required")).booleanValue()));
      
      // Missing root id defaults to "admin", and the value is trimmed, so " root " becomes "root".
      rootAdminUserId = ((String)config.get("admin.userid.root"));
      if (rootAdminUserId == null) {
        rootAdminUserId = "admin";
      }
      rootAdminUserId = rootAdminUserId.trim();
      // A missing sandbox key makes the Boolean unboxing throw NullPointerException, which selects
      // the JVM security state as default.
      try
      {
        _sbsEnabled = ((Boolean)config.get("sbs.security.enabled")).booleanValue();
      }
      catch (NullPointerException e)
      {
        _sbsEnabled = jvmSecurityEnabled;
      }
      ConfigMap crossSiteScriptPatterns = (ConfigMap)config.get("CrossSiteScriptPatterns");
      if (crossSiteScriptPatterns != null)
      {
        Iterator itr = crossSiteScriptPatterns.keySet().iterator();
        while (itr.hasNext())
        {
          String item = (String)itr.next();
          try
          {
            // A pattern that fails to compile is printed and skipped; the rest are still added.
            Pattern pattern = compiler.compile(item, 1);
            CompiledCrossSiteScriptPatterns.put(pattern, crossSiteScriptPatterns.get(item));
          }
          catch (Exception ex)
          {
            System.out.println(ex.getMessage());
          }
        }
      }
      AuthorizedUsers = ((FastHashtable)config.get("AuthorizedUsers"));
      if (AuthorizedUsers == null) {
        AuthorizedUsers = new FastHashtable();
      }
      contexts = ((ConfigMap)config.get("contexts"));
      contexts.init(this, "appcontexts");
      initMap(contexts, "contexts");
      allowedIPList = ((String)config.get("allowedIPList"));
      if (allowedIPList == null) {
        allowedIPList = "";
      }
      // On the first enabled load the current JVM Policy is wrapped in a BasicPolicy and
      // installed; later loads only replace its permissions. If that fails, both the sandbox and
      // JVM security flags are turned off.
      Hashtable policy_info = map2Permissions();
      if (isSandboxSecurityEnabled()) {
        try
        {
          if (basic_policy == null)
          {
            basic_policy = new BasicPolicy(Policy.getPolicy(), policy_info);
            Policy.setPolicy(basic_policy);
          }
          else
          {
            basic_policy.setNewPermissions(policy_info);
          }
        }
        catch (Exception e)
        {
          CFLogs.SERVER_LOG.error(RB.getString(this, "SecurityManager.policyNotSet"), e);
          jvmSecurityEnabled = false;
          _sbsEnabled = false;
        }
      }
      // Registers this service as listener on each context map, on the contexts map and on config,
      // after all fields are set.
      Iterator contextIt = contexts.values().iterator();
      while (contextIt.hasNext())
      {
        ConfigMap contextMap = (ConfigMap)contextIt.next();
        contextMap.setConfigMapListener(this);
      }
      contexts.setConfigMapListener(this);
      config.setConfigMapListener(this);
    }
    catch (Exception ex)
    {
      throw new ServiceException(ex);
    }
  }
  
  /**
   * Lazily builds the key, type and formatter description used by the ConfigMap.init calls for
   * "permission", "appcontexts" and "contexts"; "appcontexts.value" points to the "contexts"
   * entry.
   */
  public final Map getResourceBundle()
  {
    if (rb == null)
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
      
      rb.put("authorizedUsers.keys", "");
      rb.put("authorizedUsers.types", "coldfusion.server.ConfigMap");
      rb.put("authorizedUsers.formats", "coldfusion.server.MapFormatter");
      rb.put("authorizedUsers.value", "");
    }
    return rb;
  }
  
  private static String slash = File.separator;
  
  /**
   * Path suffixes of the pages allowed to receive an admin hash from getAdminHash when they are
   * the location of an include.
   */
  private static String[] admin_pages = { slash + "CFIDE" + slash + "administrator" + slash + "Application.cfm", slash + "CFIDE" + slash + "administrator" + slash + "filedialog" + slash + "archivefilebrowser.cfm", slash + "CFIDE" + slash + "administrator" + slash + "filedialog" + slash + "index.cfm", slash + "CFIDE" + slash + "componentutils" + slash + "Application.cfm", slash + "CFIDE" + slash + "adminapi" + slash + "_datasource" + slash + "setdsn.cfm", slash + "CFIDE" + slash + "adminapi" + slash + "_datasource" + slash + "geturldefaults.cfm", slash + "CFIDE" + slash + "adminapi" + slash + "_datasource" + slash + "formatjdbcurl.cfm", slash + "CFIDE" + slash + "adminapi" + slash + "_datasource" + slash + "getaccessdefaultsfromregistry.cfm", slash + "CFIDE" + slash + "adminapi" + slash + "_datasource" + slash + "setmsaccessregistry.cfm", slash + "CFIDE" + slash + "adminapi" + slash + "_datasource" + slash + "setsldatasource.cfm" };
  
  /**
   * Path suffixes of the admin API components allowed to receive an admin hash when the current
   * page is a CFDummyComponent.
   */
  private static String[] adminapi_cfcs = { slash + "CFIDE" + slash + "adminapi" + slash + "administrator.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "base.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "datasource.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "debugging.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "eventgateway.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "extensions.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "mail.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "runtime.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "security.cfc", slash + "CFIDE" + slash + "adminapi" + slash + "serverinstance.cfc" };
  
  /**
   * Returns the stored hash only when the page context's page sits under an IncludeTag whose
   * canonical location ends with an admin_pages entry, or is a CFDummyComponent whose path ends
   * with an adminapi_cfcs entry; otherwise it throws UnauthenticatedCredentialsException.
   */
  public final String getAdminHash(String adminUserId, Object o)
  {
    if (!(o instanceof NeoPageContext)) {
      throw new UnauthenticatedCredentialsException();
    }
    Object thePage = ((NeoPageContext)o).getPage();
    
    Tag pageParent = ((CfJspPage)thePage).parent;
    if (((thePage instanceof CfJspPage)) && ((pageParent instanceof IncludeTag)))
    {
      String canonicalLocation = ((IncludeTag)pageParent).getCanonicalLocation();
      for (int i = 0; i < admin_pages.length; i++)
      {
        String adminPage = admin_pages[i];
        // Compares the tail of the location against each suffix, ignoring case on Windows; for
        // "/web/CFIDE/administrator/Application.cfm" the offset is the location length minus the
        // suffix length. A location shorter than the suffix gives a negative offset, which
        // regionMatches treats as no match.
        if (canonicalLocation.regionMatches(SystemInfo.isWindows(), canonicalLocation.length() - adminPage.length(), adminPage, 0, adminPage.length())) {
          return getAdminPassword(adminUserId);
        }
      }
    }
    else if ((thePage instanceof CFDummyComponent))
    {
      String pagePath = ((CfJspPage)thePage).getPagePath();
      for (int j = 0; j < adminapi_cfcs.length; j++)
      {
        String cfc = adminapi_cfcs[j];
        if (pagePath.regionMatches(SystemInfo.isWindows(), pagePath.length() - cfc.length(), cfc, 0, cfc.length())) {
          return getAdminPassword(adminUserId);
        }
      }
    }
    throw new UnauthenticatedCredentialsException();
  }

    /**
     * Returns silently without a request context, with admin security off, or when the servlet
     * init parameter disables it. Otherwise the password comes from the cflogin attribute, else
     * from a session or cookie token resolved through the security table, else from the context's
     * secure credentials, else j_password and j_username, else the text after the first space of
     * the Authorization header.
     */
    public final void authenticateAdmin() {
        FusionContext fContext = FusionContext.getCurrent();
        if (fContext == null) {
            return;
        }
        if (!isAdminSecurityEnabled()) {
            return;
        }
        String disableAuthentication = fContext.getServletContext().getInitParameter("coldfusion.securityservice.disableadminauthentication");
        if ((disableAuthentication != null) && (disableAuthentication.equalsIgnoreCase("true"))) {
            return;
        }
        Object passwd = fContext.pageContext.findAttribute("cflogin.password");
        Object userid = null;
        if (passwd == null) {
            String auth = null;
            Scope sessionScope = (Scope) fContext.pageContext.findAttribute("session");
            if ((sessionScope instanceof SessionScope)) {
                auth = (String) sessionScope.get(SecurityScopeTracker.getAppSecureCookieName());
            }
            if (auth == null) {
                auth = SecurityScopeTracker.getSecurityCookie(fContext.pageContext);
            }
            boolean authInHttpHeader = false;
            if (auth == null) {
                passwd = fContext.getSecurePassword();
                if (passwd != null) {
                    userid = fContext.getSecureUsername();
                } else {
                    passwd = fContext.pageContext.findAttribute("j_password");
                    if (passwd != null) {
                        userid = fContext.pageContext.findAttribute("j_username");
                    } else {
                        String basicHeader = fContext.getRequest().getHeader("authorization");
                        if (basicHeader != null) {
                            int index = basicHeader.indexOf(" ");
                            if (index != -1) {
                                auth = basicHeader.substring(index + 1);
                                authInHttpHeader = true;
                            }
                        }
                    }
                }
            } else {
                SecurityTable securityTable = SecurityScopeTracker.getInstance().getSecurity(fContext.pageContext);
                if (securityTable != null) {
                    userid = securityTable.getUserName();
                    passwd = securityTable.getPassword();
                }
            }
            // Decodes the token only when the password is still missing, or when an id is required
            // and missing. "admin:secret" from a header gives id "admin" and password "secret";
            // "admin\rpw\rx" gives "pw", while "admin\rpw\r" and "admin\r" leave the password
            // empty.
            if (((passwd == null) || ((userid == null) && (isAdminUserIdRequired()))) && (auth != null)) {
                try {
                    auth = new String(Base64Encoder.decode(auth), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    auth = new String(Base64Encoder.decode(auth));
                }
                String tokenSep = authInHttpHeader ? ":" : "\r";
                int index = auth.indexOf(tokenSep);
                if (index != -1) {
                    userid = auth.substring(0, index);
                    passwd = "";
                    if (index + 1 != auth.length()) {
                        int secIndex = auth.indexOf(tokenSep, index + 1);
                        if (secIndex == -1) {
                            passwd = auth.substring(index + 1);
                        } else if (secIndex + 1 != auth.length()) {
                            passwd = auth.substring(index + 1, secIndex);
                        }
                    }
                }
            }
        }
        // With ids required, a missing id skips straight to the fallback. The fallback decrypts
        // the value with Encryptor, hashes it and compares it with the root hash; a mismatch or
        // any error throws UnauthenticatedCredentialsException, as does having no password at all.
        if (passwd != null) {
            boolean isAdmin = false;
            if ((isAdminUserIdRequired()) && (userid != null)) {
                isAdmin = checkAdminUserIdPassword(userid.toString(), passwd.toString());
            } else if (!isAdminUserIdRequired()) {
                isAdmin = checkAdminPassword(passwd.toString());
            }
            if (!isAdmin) {
                try {
                    String encpwd = CFPage.Hash(Encryptor.decrypt(passwd.toString()), "SHA-1");
                    if (!encpwd.equals(password)) {
                        throw new UnauthenticatedCredentialsException();
                    }
                } catch (Exception ex) {
                    throw new UnauthenticatedCredentialsException();
                }
            }
        } else {
            throw new UnauthenticatedCredentialsException();
        }
    }
  
  /**
   * NUL characters become spaces first. The patterns come from the security service registered
   * with ServiceFactory, and each one replaces all of its matches, applied in HashMap order, which
   * is unspecified.
   */
  public final String crossSiteProtectString(String value)
  {
    value = value.replace('\0', ' ');
    SecurityService sc = ServiceFactory.getSecurityService();
    Map patterns = sc.getCompiledCrossSiteScriptPatterns();
    Set patternKeySet = patterns.keySet();
    Iterator patternKeys = patternKeySet.iterator();
    while (patternKeys.hasNext())
    {
      Pattern pattern = (Pattern)patternKeys.next();
      value = Util.substitute(new Perl5Matcher(), pattern, new Perl5Substitution((String)patterns.get(pattern), 0), value, -1);
    }
    return value;
  }
  
  /**
   * Inner, non-static exception thrown by authenticateAdmin and getAdminHash when credentials are
   * absent or rejected.
   */
  public final class UnauthenticatedCredentialsException
    extends SecurityException
  {}
  
  /**
   * Inner exception carrying the user name that getAuthorizedUser, deleteAuthorizedUser or the
   * password lookups could not find.
   */
  public final class AuthorizedUserNotFound
    extends NeoException
  {
    public final String username;
    
    public AuthorizedUserNotFound(String username)
    {
      this.username = username;
    }
  }
  
  /**
   * Matches changed files to the three watched files by name, ignoring case, and reloads one only
   * when it is newer than the recorded time; the settings file uses getLastModified. A
   * ServiceException is logged and the remaining files are still processed.
   */
  public final synchronized void filesModified(List modifiedFiles)
  {
    Iterator itr = modifiedFiles.iterator();
    while (itr.hasNext())
    {
      File modifiedFile = (File)itr.next();
      try
      {
        String name = modifiedFile.getName();
        if (name.equalsIgnoreCase(file.getName()))
        {
          if (modifiedFile.lastModified() > getLastModified()) {
            loadSecurity();
          }
        }
        else if (name.equalsIgnoreCase(password_file.getName()))
        {
          if (modifiedFile.lastModified() > passwordLastModified) {
            loadPassword();
          }
        }
        else if ((name.equalsIgnoreCase(customRolesFile.getName())) && (modifiedFile.lastModified() > customRolesLastModified)) {
          loadRoles();
        }
      }
      catch (ServiceException e)
      {
        CFLogs.SERVER_LOG.error(e);
      }
    }
  }

    /**
     * Needs no admin authentication; returns the empty string when nothing is configured.
     */
    public String getAllowedIPList() {
        return this.allowedIPList;
    }

    /**
     * Unlike the boolean setters, this one persists immediately through store(), so a permission
     * error there surfaces as ServiceRuntimeException.
     */
    public void setAllowedIPList(String allowedIP) {
        authenticateAdmin();
        try {
            this.allowedIPList = allowedIP;
            this.config.put("allowedIPList", this.allowedIPList);
            store();
        }catch (ServiceException ex) {
            throw new ServiceRuntimeException(ex);
        }
    }
}
