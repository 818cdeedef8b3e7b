package coldfusion.security;

import coldfusion.license.LicenseManager;
import coldfusion.util.AbstractCache;
import coldfusion.util.Utils;

import java.io.File;
import java.net.URL;
import java.security.AccessController;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

/*
 * A Simple Policy manager that maps a URL to a set of permissions. This policy
 * delegates to the super policy for URLs that are not CFML templates or whose
 * matching grant is not defined.
 */
public class BasicPolicy extends Policy {
// Template URLs are formated like this
// file:/C:/local/host/CFIDE/attrib/indexclass.cfm

    private static final String ALL_TEMPLATES = "/*";
    /**
     * Shared default used when no grant path matches a CFML template. getPermissions copies it
     * before handing it out.
     */
    private static final Permissions ALL_PERMISSIONS;
    static {
        ALL_PERMISSIONS = new Permissions();
        ALL_PERMISSIONS.add(new AllPermission());
    }
    private Policy p; // Super policy
    /**
     * Sorted by path. array is a snapshot of the keys that is scanned from last to first, so
     * "/a/b" is tried before "/a" and the longer path wins.
     */
    private TreeMap grants;
    private Object[] array;

    public BasicPolicy(Policy p, Map grants) {
        this.p = p; // store reference of super policy
        // sets the grants map
        setNewPermissions(grants);
    } // Policy Constructor

    private ArrayList caches = new ArrayList();

    /*
     * sets the grants map
     */
    public synchronized void setNewPermissions(Map grants) {
        // The map is copied, so later changes to the caller's map do not alter the grants. Every
        // registered cache is cleared each time the grants change.
        this.grants = new TreeMap(grants);
        array = this.grants.keySet().toArray();
        int size = caches.size();
        for (int i = 0; i < size; i++)
            ((AbstractCache)caches.get(i)).clear();
    }

    /*
     * set a cache that should be cleared
     */
    public synchronized void setClassCache(AbstractCache cache) {
        // Registering the same cache twice has no effect.
        if (!caches.contains(cache))
            caches.add(cache);
    }

    /*
     * returns permission collection for the URL given in code source
     */
    @Override
    public PermissionCollection getPermissions(CodeSource cs) {
        // Locations that are missing, empty, or not .cfm, .cfc or .cfml go to the super policy. A
        // null collection also defers to it.
        URL u = cs.getLocation();
        String url = (u != null) ? u.toString() : null;
        if (url == null || url.length() == 0)
            return p.getPermissions(cs);

        if (!(url.endsWith(".cfm") || url.endsWith(".cfc") || url.endsWith(".cfml")))
            return p.getPermissions(cs);

        PermissionCollection ps = getPermissionCollection(url);
        if (ps == null)
            return p.getPermissions(cs);

        // Permissions are copied into a fresh collection, so callers never receive the shared
        // ALL_PERMISSIONS or a stored grant.
        Permissions pm = new Permissions();
        for (Enumeration permEnum = ps.elements(); permEnum.hasMoreElements();) {
            Permission prm = (Permission)permEnum.nextElement();
            pm.add(prm);
        }
        return pm;
    }

    /*
     * returns PermissionCollection for given cf template
     */
    private PermissionCollection getPermissionCollection(String url) {

        for (int i = array.length; i > 0; i--) {
            String path = (String)array[i - 1];
            URL realpath = null;
            try {
            	if (LicenseManager.checkSandboxSecurity()) {
	                if (!ALL_TEMPLATES.equals(path)) {
	                    final File cpath = Utils.getCanonicalFile(path);
	                    // doPrivileged runs the conversion under this policy's own permissions,
	                    // whatever code is on the stack.
	                    realpath = (URL)AccessController.doPrivileged(new PrivilegedExceptionAction() {
	                        @Override
	                        public Object run() throws Exception {
	                            return cpath.toURL();
	                        }
	                    });
	                    if (( fixDriveLetter(url).startsWith(fixDriveLetter(realpath.toString()))))
	                        return (PermissionCollection)grants.get(path);
	                }
            	} 
            	else {
            	        if (ALL_TEMPLATES.equals(path))
                            return (PermissionCollection)grants.get(ALL_TEMPLATES);
                        
                        if (path.endsWith("WEB-INF") 
                                || path.endsWith("CFIDE")
                                || path.endsWith("CFIDE" + File.separator)
                                || path.endsWith("WEB-INF" + File.separator)
                                
                                ) {
                            final File cpath = Utils.getCanonicalFile(path);
                            realpath = (URL)AccessController.doPrivileged(new PrivilegedExceptionAction() {
                                @Override
                                public Object run() throws Exception {
                                    return cpath.toURL();
                                }
                            });
                            if (fixDriveLetter(url).startsWith(fixDriveLetter(realpath.toString())))
                                return (PermissionCollection)grants.get(path);
                        }
                }                
            } catch (Exception e) {
            }
        }
        // by default grant all permissions
        return ALL_PERMISSIONS;
    }

    /*
     * Refreshes the super policy
     */
    @Override
    public void refresh() {
        p.refresh();
    }

    /*
     * Handle all MS based file systems where drive letters are not case
     * sensitive
     */
    private String fixDriveLetter(String path) {
        // Index 6 follows "file:/", so in "file:/C:/dir" the drive letter C becomes c. It is
        // applied to both sides of the comparison. A path shorter than seven characters throws
        // StringIndexOutOfBoundsException.
        char ch = path.charAt(6);
        ch = Character.toLowerCase(ch);
        StringBuffer b = new StringBuffer(path);
        b.setCharAt(6, ch);
        return b.toString();
    }
}
