/*
 * Implements SecurityService with methods that do nothing and give fixed answers. Every boolean
 * query returns false, every object query returns null, and every setter or lifecycle call drops
 * its arguments, so nothing set here can be read back. Callers that use this service must cope
 * with null results and with every check reporting disabled or denied.
 */
package coldfusion.security;

import coldfusion.runtime.Array;
import coldfusion.runtime.SecurityTable;
import coldfusion.runtime.Struct;
import coldfusion.server.ConfigMap;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceListener;
import coldfusion.server.ServiceMetaData;
import coldfusion.util.FastHashtable;

import java.security.Permission;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DummySecurityService implements SecurityService {

    /**
     * start, stop and restart do nothing and throw no ServiceException.
     */
    @Override
    public void start() throws ServiceException {
    }

    @Override
    public void stop() throws ServiceException {
    }

    @Override
    public void restart() throws ServiceException {
    }

    @Override
    public int getStatus() {
        // Always reports status 0, whatever lifecycle calls were made before.
        return 0;
    }

    @Override
    public ServiceMetaData getMetaData() {
        // Null, like getProperty and getResourceBundle below, so callers must check before use.
        return null;
    }

    @Override
    public Object getProperty(String name) {
        return null;
    }

    @Override
    public void setProperty(String name, Object value) {
    }

    @Override
    public Map getResourceBundle() {
        return null;
    }

    @Override
    public void addServiceListener(ServiceListener listener) {
    }

    @Override
    public Map getContexts() {
        return null;
    }

    /**
     * No BasicPolicy exists here, so callers get null rather than a policy to refresh or
     * configure.
     */
    @Override
    public BasicPolicy getBasicPolicy() {
        return null;
    }

    @Override
    public HashMap getCompiledCrossSiteScriptPatterns() {
        return null;
    }

    @Override
    public String crossSiteProtectString(String s) {
        // Returns the input unchanged, with no pattern replacement applied.
        return s;
    }

    @Override
    public boolean isJvmSecurityEnabled() {
        return false;
    }

    @Override
    public boolean isSandboxSecurityEnabled() {
        // While this answers false, AuthorizedUser.getAuthorizedFolders returns null and
        // getAuthorizedDatasources returns every datasource.
        return false;
    }

    @Override
    public void setSandboxSecurityEnabled(boolean enabled) {
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void authenticateAdmin() {
    }

    @Override
    public void setAdminPassword(String p) {
    }

    @Override
    public boolean isAdminSecurityEnabled() {
        return false;
    }

    @Override
    public void setAdminSecurityEnabled(boolean b) {
    }

    @Override
    public boolean isAdminUserIdRequired() {
        return false;
    }

    @Override
    public void setAdminUserIdRequired(boolean b) {
    }

    @Override
    public boolean isAdminUser() {
        return false;
    }

    @Override
    public boolean isRootAdminUser() {
        return false;
    }

    @Override
    public String getRootAdminUserId() {
        return null;
    }

    @Override
    public boolean checkAdminPassword(String p) {
        // Every password and user-id check returns false, so any login attempt through this
        // service fails.
        return false;
    }

    @Override
    public boolean checkAdminUserIdPassword(String userId, String p) {
        return false;
    }

    @Override
    public boolean checkAdminUserIdPassword(String userId, String p, boolean isHashed) {
        return false;
    }

    @Override
    public boolean checkRDSUserIdPassword(String userId, String p) {
        return false;
    }

    @Override
    public boolean checkRDSUserIdPassword(String userId, String p, boolean validateAdmin) {
        return false;
    }

    @Override
    public String getAdminHash(String adminUserId, Object o) {
        return null;
    }

    @Override
    public Vector getRoles(String adminUserId) {
        // Returns null rather than an empty Vector; getAllAdminRoles does the same with a null
        // List.
        return null;
    }

    @Override
    public boolean isSecureProfile() {
        return false;
    }

    @Override
    public boolean canAccessAdministrator() {
        // The access checks for the administrator, RDS and individual pages all deny.
        return false;
    }

    @Override
    public boolean canAccessRDS() {
        return false;
    }

    @Override
    public boolean canAccessRDS(String userId) {
        return false;
    }

    @Override
    public boolean canAccessPage(String page) {
        return false;
    }

    @Override
    public List getAllAdminRoles() {
        return null;
    }

    @Override
    public String getL10NRoleName(String role, String locale) {
        return null;
    }

    @Override
    public void setRdsPassword(String p) {
    }

    @Override
    public boolean checkRdsPassword(String p) {
        return false;
    }

    @Override
    public boolean isRdsSecurityEnabled() {
        return false;
    }

    @Override
    public boolean getUseSingleRdsPassword() {
        return false;
    }

    @Override
    public void setUseSingleRdsPassword(boolean b) {
    }

    @Override
    public void setRdsSecurityEnabled(boolean b) {
    }

    @Override
    public AuthorizedUser getAuthorizedUser(String username) {
        // Both getAuthorizedUser overloads return null, so no AuthorizedUser is ever built through
        // this service.
        return null;
    }

    @Override
    public AuthorizedUser getAuthorizedUser(String username, boolean detailSandboxes) {
        return null;
    }

    @Override
    public boolean checkAuthorizedUsers(String username, String password) {
        return false;
    }

    @Override
    public Map getSettings() {
        // Null settings; setSettings below discards its map and throws nothing.
        return null;
    }

    @Override
    public void setSettings(Map newSettings) throws ServiceException {
    }

    @Override
    public void registerWithWatchService() {
    }

    @Override
    public void setEnableWatch(boolean enableWatch) {
    }

    @Override
    public void setAuthorizedUser(AuthorizedUser user) {
    }

    @Override
    public String getAllowedIPList() {
        return null;
    }

    @Override
    public void setAllowedIPList(String allowedIP) {
    }

    @Override
    public void setSeed(String seed) throws Exception {
    }

    @Override
    public void loadSandboxes(ConfigMap sandboxes) {
    }

    @Override
    public void setAuthorizedUsers(FastHashtable users) {
    }

    @Override
    public void setCrossSiteScriptPatterns(ConfigMap crossSiteScriptPatterns) {
    }

    @Override
    public String getRDSHash(String adminUserId, Object o) {
        return null;
    }

    @Override
    public String createAuthToken(String username, String appName, String password, boolean isNTLM, boolean allowConcurrent) {
        // No token is created, and verifyAuth below returns null for any input.
        return null;
    }

    @Override
    public void processLogoutAuth(String authInfo, String session) {
    }

    @Override
    public String verifyAuth(String authInfo) {
        return null;
    }

    @Override
    public String[] parseAuthInfo(String authInfo, String[] usernamepassword) {
        // Returns null and leaves the passed array untouched.
        return null;
    }

    @Override
    public String getAllowedAdminIPList() {
        return null;
    }

    @Override
    public void setAllowedAdminIPList(String allowedIP) {
    }

    @Override
    public boolean isRdsEnabled() {
        return false;
    }

    @Override
    public void setRdsEnabled(boolean b) {
    }

    @Override
    public boolean isRdsPasswordSet() {
        return false;
    }

    @Override
    public void setSecureProfile(boolean flag) {
    }

    @Override
    public void enableSecureProfile() throws ServiceException {
    }

    @Override
    public void disableSecureProfile() throws ServiceException {
    }

    @Override
    public Set<SecureProfileSetting> getAllSecureProfileSettings() {
        // Null rather than an empty set; the array form below is also null.
        return null;
    }

    @Override
    public Array getAllSecureProfileSettingsInArray() {
        return null;
    }

    @Override
    public void loadSecureProfileHelper() throws ServiceException {
    }

    @Override
    public void setAuthenticated(boolean b, SecurityTable secTab) {
    }

    @Override
    public void removeAuthenticated() {
    }

    @Override
    public SecurityTable getSecurityState() {
        // There is no stored state: setAuthenticated and removeAuthenticated do nothing, so this
        // is always null.
        return null;
    }

    @Override
    public boolean isAllowConcurrentAdminLogin() {
        return false;
    }

    @Override
    public void setAllowConcurrentAdminLogin(boolean allowConcurrentAdminLogin) {
    }
    
    @Override
    public void setAuthorizedUser(String username, String password, String description, boolean allowAdminAccess,
            boolean allowRDSAccess, boolean allowAdminAPIAccess, List enabledDataSources,
            List filePermissions, List roles, List exposedServices, boolean isLdap, boolean isSaml,
            boolean isGroup){
    	
    }


	@Override
	public boolean checkAdminPassword(String p, boolean isHashed) {
		return false;
	}


	@Override
	public boolean isAdminClientCertAuthEnabled() {
		return false;
	}


	@Override
	public String checkAdminUserClientCertificate() {
		return null;
	}


	@Override
	public void setAuthorizedUser(String username, String password, String description, boolean allowAdminAccess,
			boolean allowRDSAccess, boolean allowAdminAPIAccess, List enabledDataSources, List filePermissions, List roles,
			List exposedServices, boolean allowClientCertAuth, boolean isLdap, boolean isSaml, boolean isGroup) {
		
	}
	
	@Override
	public void setAdminLdapConfiguration(String host, String tcpPort, String userBaseContext,
			String groupBaseContext, String userbindDN, String userbindPass, boolean isSSLEnabled,
			boolean isStartTLSEnabled, String userConfig, String usernameAttr, String groupConfig,
			String groupnameAttr, String timeout) {
	}
	
	@Override
	public Map getAdminLdapConfiguration() {
		return null;
    }
	
	@Override
	public void deleteAdminLdapConfig() {
	}
	
	@Override
	public boolean isAuthorizedUser(String adminUserId) {
	    return false;
    }
	
	@Override
	public void authExternalConnect() {
	}
	
	@Override
	public void authExternalDisconnect() {
    }
	
	@Override
	public boolean authExternalLookupUser(boolean user, String username) {
		// The external authentication lookups and checks report failure, and
		// authExternalAuthenticateUser returns null.
		return false;
    }
	
	@Override
	public List authExternalAuthenticateUser(String username, String password) {
		return null;
	}
	
	@Override
	public boolean authExternalVerifyConnection(Map config){
		return false;
    }
	
	@Override
	public boolean authExternalVerifyLdapUser(boolean user, String name){
		return false;
    }
	
	@Override
	public void setExternalAuth(String type, Struct config){
    }
	
	@Override
	public String getExternalAuth() {
	    return null;
    }
	
	@Override
	public HashMap getAdminSamlConfig() {
	    // Null, with no SAML configuration to delete.
	    return null;
	}
	
	@Override
	public void deleteAdminSamlConfig() {   
	}

	
    @Override
    public String getUserType(String username) {
    	// Null for every username, including known admin names.
    	return null;
	}

    @Override
    public String decryptLdapBindPassword(String password) {
    	// Returns null rather than the input, so callers cannot use this value as a password.
    	return null;
    }
}
