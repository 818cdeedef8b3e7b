/*
 * Provides the standard edition's SecurityService by wrapping a
 * coldfusion.security.SecurityManager built from the constructor arguments. Each method forwards
 * its arguments unchanged and returns the wrapped manager's result. No method adds a check or
 * alters a value, so behaviour matches the enterprise edition, which builds the same class
 * directly. Lifecycle methods other than load and store are not overridden here, so they come from
 * ServiceBase rather than from the wrapped manager.
 */
package coldfusion.featurerouter.handler.standard;

import coldfusion.security.AuthorizedUser;
import coldfusion.security.BasicPolicy;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.j2ee.SecurityHelper;
import coldfusion.util.FastHashtable;

import java.io.File;
import java.security.Permission;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;

/**
 * This class implements SecurityService for standard editions.
 * 
 *
 */
public final class StandardSecurityManager extends ServiceBase implements SecurityService {

	/**
	 * Assigned once in the constructor and never reassigned. Every method in this class calls it.
	 */
	coldfusion.security.SecurityManager securityManager = null;

	public StandardSecurityManager(File f, File password_file, File customRolesFile, String rootDir, SecurityHelper helper, ServletContext servletContext){

		// Receives exactly the arguments the enterprise edition passes when it builds this class
		// itself.
		securityManager = new coldfusion.security.SecurityManager(f,password_file,customRolesFile,rootDir,helper,servletContext);
	}
	
    public void authenticateAdmin() {
    	securityManager.authenticateAdmin();
    }

    public boolean canAccessAdministrator() {
        return securityManager.canAccessAdministrator();
    }

    public boolean canAccessPage(String page) {
    	return securityManager.canAccessPage(page);
    }

    public boolean canAccessRDS() {
    	return securityManager.canAccessRDS();
    }

    public boolean canAccessRDS(String userId) {
    	return securityManager.canAccessRDS(userId);
    }

    /**
     * The salted and unsalted overloads each forward to the matching overload. Any hashing or
     * comparison happens in the wrapped manager.
     */
    public boolean checkAdminPassword(String p, String salt) {
    	return securityManager.checkAdminPassword(p, salt);
    }

    public boolean checkAdminPassword(String p) {
    	return securityManager.checkAdminPassword(p);
    }

    public boolean checkAdminUserIdPassword(String userId, String p, String salt) {
    	return securityManager.checkAdminUserIdPassword(userId, p, salt);
    }

    public boolean checkAdminUserIdPassword(String userId, String p) {
    	return securityManager.checkAdminUserIdPassword(userId, p);
    }

    public boolean checkAuthorizedUsers(String username, String password) {
    	return securityManager.checkAuthorizedUsers(username, password);
    }

    /**
     * Whatever the wrapped manager throws on a denied permission reaches the caller unchanged.
     */
    public void checkPermission(Permission perm) {
    	securityManager.checkPermission(perm);
    }


    public boolean checkRDSUserIdPassword(String userId, String p) {
    	return securityManager.checkRDSUserIdPassword(userId, p);
    }

    public boolean checkRdsPassword(String p) {
    	return securityManager.checkRdsPassword(p);
    }

    /**
     * The escaping applied comes entirely from the wrapped manager.
     */
    public String crossSiteProtectString(String s) {
    	return securityManager.crossSiteProtectString(s);
    }

    public String getAdminHash(String adminUserId, Object o) {
    	return securityManager.getAdminHash(adminUserId, o);
    }

    public List getAllAdminRoles() {
    	return securityManager.getAllAdminRoles();
    }

    /**
     * Declared final, like getAllExposedServices and both setAuthorizedUser overloads, so a
     * subclass cannot change how these forward.
     */
    public final FastHashtable getAuthorizedUsers() {
    	return securityManager.getAuthorizedUsers();
    }

    public AuthorizedUser getAuthorizedUser(String username) {
        return securityManager.getAuthorizedUser(username);
    }

    public BasicPolicy getBasicPolicy( ) {
        return securityManager.getBasicPolicy();
    }
    
    public HashMap getCompiledCrossSiteScriptPatterns() {
    	return securityManager.getCompiledCrossSiteScriptPatterns();
    }

    public Map getContexts() {
    	return securityManager.getContexts();
    }

    public final Map getAllExposedServices() {
    	return securityManager.getAllExposedServices();
    }

    public String getL10NRoleName(String role, String locale) {
    	return securityManager.getL10NRoleName(role, locale);
    }

    public Vector getRoles(String adminUserId) {
    	return securityManager.getRoles(adminUserId);
    }

    public String getRootAdminUserId() {
    	return securityManager.getRootAdminUserId(); 
    }

    public Map getSettings() {
    	return securityManager.getSettings();
    }

    public boolean getUseSingleRdsPassword() {
    	return securityManager.getUseSingleRdsPassword();
    }

    public boolean isAdminSecurityEnabled() {
    	return securityManager.isAdminSecurityEnabled();
    }

    public boolean isAdminUser() {
    	return securityManager.isAdminUser();
    }

    public boolean isAdminUserIdRequired() {
    	return securityManager.isAdminUserIdRequired();
    }

    public boolean isJvmSecurityEnabled( ) {
        return securityManager.isJvmSecurityEnabled();
    }
    
    public boolean isRdsSecurityEnabled() {
    	return securityManager.isRdsSecurityEnabled();
    }

    public boolean isRootAdminUser() {
    	return securityManager.isRootAdminUser();
    }
    public boolean isSandboxSecurityEnabled( ) {
        return securityManager.isSandboxSecurityEnabled();
    }
    
    public void setAdminPassword(String p) {
    	securityManager.setAdminPassword(p);
    }
    

    public void setAdminSecurityEnabled(boolean b) {
    	securityManager.setAdminSecurityEnabled(b);
    }

    public void setAdminUserIdRequired(boolean b) {
    	securityManager.setAdminUserIdRequired(b);
    }

    public void setRdsPassword(String p) {
    	securityManager.setRdsPassword(p);
    }

    public void setRdsSecurityEnabled(boolean b) {
    	securityManager.setRdsSecurityEnabled(b);
    }

    public void setSandboxSecurityEnabled(boolean enabled) {
    	securityManager.setSandboxSecurityEnabled(enabled);
    }
    
    /**
     * A ServiceException from the wrapped manager propagates unchanged.
     */
    public void setSettings(Map newSettings) throws ServiceException {
    	securityManager.setSettings(newSettings);
    }

    public void setUseSingleRdsPassword(boolean b) {
    	securityManager.setUseSingleRdsPassword(b);
    }

    /**
     * Synchronized on this wrapper, so load and store calls made through it run one at a time.
     * Calls made directly on the wrapped manager are outside this monitor.
     */
    public final synchronized void load() throws ServiceException {

        securityManager.load();

    }

    /**
     * Uses the same monitor as load, so a store through this wrapper never overlaps a load through
     * it.
     */
    public synchronized void store() throws ServiceException {    
        // Storing calls store on the wrapped manager.
        securityManager.store();
    }

    public final void setAuthorizedUser(AuthorizedUser user) {
    	securityManager.setAuthorizedUser(user);
    }

    public final void setAuthorizedUser(String username, String password, String description, boolean allowAdminAccess, boolean allowRDSAccess, boolean allowAdminAPIAccess, Vector sandboxes, Vector roles, Vector exposedServices) {
    	// Arguments keep their order. The three booleans are admin, RDS and admin API access,
    	// followed by sandboxes, roles and exposed services.
    	securityManager.setAuthorizedUser(username, password, description, allowAdminAccess, allowRDSAccess, allowAdminAPIAccess, sandboxes, roles, exposedServices);
    }

    public String getAllowedIPList() {
    	// The list's format is whatever the wrapped manager stores. setAllowedIPList passes its
    	// string through unchanged.
    	return securityManager.getAllowedIPList();
    }

    public void setAllowedIPList(String allowedIP) {
    	securityManager.setAllowedIPList(allowedIP);
    }

}
