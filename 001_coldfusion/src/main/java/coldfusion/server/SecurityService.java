package coldfusion.server;

import coldfusion.runtime.Array;
import coldfusion.runtime.SecurityTable;
import coldfusion.runtime.Struct;
import coldfusion.security.AuthorizedUser;
import coldfusion.security.BasicPolicy;
import coldfusion.security.SecureProfileSetting;
import coldfusion.util.FastHashtable;

import java.security.Permission;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Guards the server: administrator and RDS passwords and users, sandboxes, the secure profile,
 * allowed IP lists and the login state of the current request.
 */
public abstract interface SecurityService
  extends Service
{
  public abstract Map getContexts();

  public abstract BasicPolicy getBasicPolicy();

  /**
   * Compiled patterns come back as a HashMap. setCrossSiteScriptPatterns takes them as a
   * ConfigMap.
   */
  public abstract HashMap getCompiledCrossSiteScriptPatterns();

  public abstract String crossSiteProtectString(String s);

  public abstract boolean isJvmSecurityEnabled();

  public abstract boolean isSandboxSecurityEnabled();

  public abstract void setSandboxSecurityEnabled(boolean enabled);

  /**
   * Declared void, so a refusal can only be signalled by throwing.
   */
  public abstract void checkPermission(Permission perm);

  /**
   * Declared void and takes no arguments: the outcome is not returned.
   */
  public abstract void authenticateAdmin();

  public abstract void setAdminPassword(String p);

  public abstract boolean isAdminSecurityEnabled();

  public abstract void setAdminSecurityEnabled(boolean b);

  public abstract boolean isAdminUserIdRequired();

  public abstract void setAdminUserIdRequired(boolean b);

  public abstract boolean isAdminUser();

  public abstract boolean isRootAdminUser();

  public abstract String getRootAdminUserId();

  public abstract boolean checkAdminPassword(String p);

  public abstract boolean checkAdminUserIdPassword(String userId, String p);

  /**
   * isHashed says whether p is already a hash rather than the password itself.
   */
  public abstract boolean checkAdminUserIdPassword(String userId, String p, boolean isHashed);

  public abstract boolean checkRDSUserIdPassword(String userId, String p);

  /**
   * validateAdmin widens the check to take admin credentials into account.
   */
  public abstract boolean checkRDSUserIdPassword(String userId, String p, boolean validateAdmin);

  /**
   * The second argument is an untyped Object.
   */
  public abstract String getAdminHash(String adminUserId, Object o);

  public abstract Vector getRoles(String adminUserId);

  public abstract boolean isSecureProfile();

  public abstract boolean canAccessAdministrator();

  public abstract boolean canAccessRDS();

  public abstract boolean canAccessRDS(String userId);

  public abstract boolean canAccessPage(String page);

  public abstract List getAllAdminRoles();

  public abstract String getL10NRoleName(String role, String locale);

  public abstract void setRdsPassword(String p);

  public abstract boolean checkRdsPassword(String p);

  public abstract boolean isRdsSecurityEnabled();

  /**
   * Chooses between one shared RDS password and checks made per user id.
   */
  public abstract boolean getUseSingleRdsPassword();

  public abstract void setUseSingleRdsPassword(boolean b);

  public abstract void setRdsSecurityEnabled(boolean b);

  public abstract AuthorizedUser getAuthorizedUser(String username);

  /**
   * detailSandboxes asks for the sandbox details of the user as well.
   */
  public abstract AuthorizedUser getAuthorizedUser(String username, boolean detailSandboxes);

  public abstract boolean checkAuthorizedUsers(String username, String password);

  public abstract Map getSettings();

  /**
   * Only the setter declares ServiceException; reading settings cannot fail with it.
   */
  public abstract void setSettings(Map newSettings) throws ServiceException;

  public abstract void registerWithWatchService();

  public abstract void setEnableWatch(boolean enableWatch);

  public abstract void setAuthorizedUser(AuthorizedUser user);

  public abstract String getAllowedIPList();

  public abstract void setAllowedIPList(String allowedIP);

  /**
   * Declares plain Exception, so callers must catch broadly.
   */
  public abstract void setSeed(String seed) throws Exception;

  public abstract void loadSandboxes(ConfigMap sandboxes);

  public abstract void setAuthorizedUsers(FastHashtable users);

  public abstract void setCrossSiteScriptPatterns(ConfigMap crossSiteScriptPatterns);

  public abstract String getRDSHash(String adminUserId, Object o);

  public abstract String createAuthToken(String username, String appName, String password, boolean isNTLM, boolean allowConcurrent);

  public abstract void processLogoutAuth(String authInfo, String session);

  public abstract String verifyAuth(String authInfo);

  /**
   * The second argument is an array passed in beside the parsed result.
   */
  public abstract String[] parseAuthInfo(String authInfo, String[] usernamepassword);

  public abstract String getAllowedAdminIPList();

  public abstract void setAllowedAdminIPList(String allowedIP);

  public abstract boolean isRdsEnabled();

  public abstract void setRdsEnabled(boolean b);

  public abstract boolean isRdsPasswordSet();

  /**
   * Sets the flag only and declares no exception. enableSecureProfile and disableSecureProfile can
   * throw ServiceException.
   */
  public abstract void setSecureProfile(boolean flag);

  public abstract void enableSecureProfile() throws ServiceException;

  public abstract void disableSecureProfile() throws ServiceException;

  public abstract Set<SecureProfileSetting> getAllSecureProfileSettings();

  public abstract Array getAllSecureProfileSettingsInArray();

  public abstract void loadSecureProfileHelper() throws ServiceException;

  /**
   * The authenticated state and the security table are set together for the current request.
   */
  public abstract void setAuthenticated(boolean b, SecurityTable secTab);

  public abstract void removeAuthenticated();

  /**
   * Returns the security table of the current request.
   */
  public abstract SecurityTable getSecurityState();

  public abstract boolean isAllowConcurrentAdminLogin();

  public abstract void setAllowConcurrentAdminLogin(boolean allowConcurrentAdminLogin);

  public abstract void setAuthorizedUser(String username, String password, String description, boolean allowAdminAccess, boolean allowRDSAccess, boolean allowAdminAPIAccess, List enabledDataSources, List filePermissions, List roles, List exposedServices, boolean isLdap, boolean isSaml, boolean isGroup);

  /**
   * The isHashed flag works as in checkAdminUserIdPassword.
   */
  public abstract boolean checkAdminPassword(String p, boolean isHashed);

  public abstract boolean isAdminClientCertAuthEnabled();

  public abstract String checkAdminUserClientCertificate();

  /**
   * Differs from the other form only by allowClientCertAuth.
   */
  public abstract void setAuthorizedUser(String username, String password, String description, boolean allowAdminAccess, boolean allowRDSAccess, boolean allowAdminAPIAccess, List enabledDataSources, List filePermissions, List roles, List exposedServices, boolean allowClientCertAuth, boolean isLdap, boolean isSaml, boolean isGroup);

  /**
   * Port and timeout are passed as text.
   */
  public abstract void setAdminLdapConfiguration(String host, String tcpPort, String userBaseContext, String groupBaseContext, String userbindDN, String userbindPass, boolean isSSLEnabled, boolean isStartTLSEnabled, String userConfig, String usernameAttr, String groupConfig, String groupnameAttr, String timeout);

  /**
   * Returned as a Map, while the SAML config is a HashMap.
   */
  public abstract Map getAdminLdapConfiguration();

  public abstract void deleteAdminLdapConfig();

  public abstract boolean isAuthorizedUser(String adminUserId);

  public abstract void authExternalConnect();

  public abstract void authExternalDisconnect();

  public abstract boolean authExternalLookupUser(boolean user, String username);

  public abstract List authExternalAuthenticateUser(String username, String password);

  public abstract boolean authExternalVerifyConnection(Map config);

  public abstract boolean authExternalVerifyLdapUser(boolean user, String name);

  public abstract void setExternalAuth(String type, Struct config);

  public abstract String getExternalAuth();

  public abstract HashMap getAdminSamlConfig();

  /**
   * Removes the SAML config, as deleteAdminLdapConfig does for LDAP.
   */
  public abstract void deleteAdminSamlConfig();

  public abstract String getUserType(String username);

  /**
   * Turns the stored LDAP bind password back into plain text.
   */
  public abstract String decryptLdapBindPassword(String password);
}
