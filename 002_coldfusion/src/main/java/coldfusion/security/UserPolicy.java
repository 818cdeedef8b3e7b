/*
 * Wraps a JAAS javax.security.auth.Policy and picks permissions for .cfm and .cfc templates from a
 * map of path to PermissionCollection; every other request goes to the wrapped policy. It walks
 * the keys in descending sort order and returns the grant of the first key whose canonical URL is
 * a prefix of the template URL. If no key matches, it returns AllPermission. The grant is chosen
 * from the template URL and the grants map alone.
 */
package coldfusion.security;

import coldfusion.license.LicenseManager;
import coldfusion.util.Utils;

import java.io.File;
import java.net.URL;
import java.security.AccessController;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.PrivilegedExceptionAction;
import java.util.Map;
import java.util.TreeMap;

import javax.security.auth.Policy;
import javax.security.auth.Subject;

public class UserPolicy extends Policy {
		
    private static final String ALL_TEMPLATES = "/*";
    private static final Permissions ALL_PERMISSIONS = new Permissions();
    static {
        ALL_PERMISSIONS.add(new AllPermission());
    }

    private Policy p;
    private TreeMap grants;
    private Object[] array;

    public UserPolicy(Policy p, Map grants) {
        this.p = p;
        setNewPermissions(grants);
    }

    public synchronized void setNewPermissions(Map grants) {
        this.grants = new TreeMap(grants);
        // The keys are snapshotted as a sorted array for getPermissionCollection; no caches are
        // cleared here.
        array = this.grants.keySet().toArray();
    }
       
    public PermissionCollection getPermissions(Subject subject, CodeSource cs) {
        URL u = cs.getLocation();
        String url = (u != null) ? u.toString() : null;
        if (url != null && url.length() != 0) {
            if (url.endsWith(".cfm") || url.endsWith(".cfc")) {
                PermissionCollection ps = getPermissionCollection(subject, url);
                // A null collection, such as one from a key mapped to null, falls back to the
                // wrapped policy.
                if (ps == null) return p.getPermissions(subject, cs);
                else return ps;
            } else return p.getPermissions(subject, cs);
        } else return p.getPermissions(subject, cs);
    }
        
    private PermissionCollection getPermissionCollection(Subject subject, String url) {
        PermissionCollection coll = null;
        subject.getPrincipals();
				
        // Descending order tries "/a/b" before "/a", so the most nested matching folder wins.
        for (int k = array.length; k > 0; k--) {

            final String path = (String) array[k - 1];
            URL realpath = null;
            // A failure while resolving one key skips that key, and the loop continues with the
            // next.
            try {
                if (LicenseManager.checkSandboxSecurity()) {
                    if (!ALL_TEMPLATES.equals(path)) {
                        final File cpath = Utils.getCanonicalFile(path);
                        realpath = (URL) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                            public Object run() throws Exception {
                                return cpath.toURL();
                            }
                        });
                        // The prefix test compares the strings exactly, with no drive-letter case
                        // folding.
                        if (url.startsWith(realpath.toString())) {
                            coll = (PermissionCollection) grants.get(path);
                            return coll;
                        }
                    }
                } else {
                    if (ALL_TEMPLATES.equals(path)) {
                        coll = (PermissionCollection) grants.get(ALL_TEMPLATES);
                        return coll;
                    }
                    if (path.endsWith("WEB-INF") || path.endsWith("CFIDE") ||
                        path.endsWith("CFIDE" + File.separator) || path.endsWith("WEB-INF" + File.separator)) {
                        final File cpath = Utils.getCanonicalFile(path);
                        realpath = (URL) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                            public Object run() throws Exception {
                                return cpath.toURL();
                            }
                        });
                        if (url.startsWith(realpath.toString())) {
                            coll = (PermissionCollection) grants.get(path);
                            return coll;
                        }                    
                    }
                }
			} catch(Exception ex){}

        }

        // When no key matches, the template gets AllPermission.
        return ALL_PERMISSIONS;        
    }


    public void refresh() {
        p.refresh();
    }
}
