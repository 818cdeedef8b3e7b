/*
 * Wraps another java.security.Policy and chooses permissions for .cfm and .cfc templates from a
 * map of path to PermissionCollection; other code is handed to the wrapped policy. Grants are kept
 * sorted. A template gets the collection of the first path whose canonical URL is a prefix of the
 * template's URL, or AllPermission when no path matches. Replacing the grants clears every
 * registered cache.
 */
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

public class BasicPolicy extends Policy {
		
		private static final String ALL_TEMPLATES = "/*";
        private static final Permissions ALL_PERMISSIONS = new Permissions();
        static {
            ALL_PERMISSIONS.add(new AllPermission());
		}
        
        private Policy p;
		private TreeMap grants;
        private Object[] array;

		public BasicPolicy(Policy p, Map grants) {
			this.p = p;
			setNewPermissions(grants);
		}

        /**
         * This is declared after the constructor but initialised before the constructor body runs,
         * so setNewPermissions can walk it during construction.
         */
        private ArrayList caches = new ArrayList();

		public synchronized void setNewPermissions(Map grants) {
			this.grants = new TreeMap(grants);
            array = this.grants.keySet().toArray();

            int size = caches.size();
            for (int i=0; i<size; i++) {
                ((AbstractCache)caches.get(i)).clear();
            }
		}
        
        public synchronized void setClassCache(AbstractCache cache) {
            // Each cache is registered once and cleared on every later grant change, so results
            // built from old grants are not reused.
            if(!caches.contains(cache)) caches.add(cache);
        }
              
		public PermissionCollection getPermissions(CodeSource cs) {
            URL u = cs.getLocation();
            String url = (u != null) ? u.toString() : null;
            if (url != null && url.length() != 0) {
                if (url.endsWith(".cfm") || url.endsWith(".cfc")) {
                    PermissionCollection ps = getPermissionCollection(url);
                    // The granted permissions are copied into a new Permissions object, so the
                    // caller gets its own collection rather than the one held in grants.
                    Permissions pm = new Permissions();
                    Enumeration permEnum = ps.elements();
                    while(permEnum.hasMoreElements()){
                    	Permission prm = (Permission)permEnum.nextElement();
                    	pm.add(prm);
                    }
                    if (ps == null) return p.getPermissions(cs);
                    else return pm;
                } else return p.getPermissions(cs);
            } else return p.getPermissions(cs);
		}
        
		private PermissionCollection getPermissionCollection(String url) {
			// Keys are visited in descending sort order, so a nested path such as "/a/b" is tried
			// before "/a", and the most nested match wins.
			for (int i = array.length; i > 0 ; i--) {
                final String path = (String) array[i - 1];
                URL realpath = null;
                // A failure while resolving one key, such as a path that cannot be canonicalised,
                // skips that key and moves on to the next.
                try {
                    if (LicenseManager.checkSandboxSecurity()) {
                        if (!ALL_TEMPLATES.equals(path)) {
                            final File cpath = Utils.getCanonicalFile(path);
                            // doPrivileged runs the URL conversion with this policy's own
                            // permissions rather than those of the code on the calling stack.
                            realpath = (URL) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                                public Object run() throws Exception {
                                    return cpath.toURL();
                                }
                            });
                            if (fixDriveLetter(url).startsWith(fixDriveLetter(realpath.toString()))) {
                                return (PermissionCollection) grants.get(path);
                            }
                        }
                    } else {
                        if (ALL_TEMPLATES.equals(path)) return (PermissionCollection) grants.get(ALL_TEMPLATES);
                        if (path.endsWith("WEB-INF") || path.endsWith("CFIDE") || path.endsWith("CFIDE"+File.separator) || path.endsWith("WEB-INF"+File.separator)) {
                            final File cpath = Utils.getCanonicalFile(path);
                            realpath = (URL) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                                public Object run() throws Exception {
                                    return cpath.toURL();
                                }
                            });
                            if (fixDriveLetter(url).startsWith(fixDriveLetter(realpath.toString()))) {
                                return (PermissionCollection) grants.get(path);
                            }
                        }
                    }
				} catch(Exception ex){}
			}
            return ALL_PERMISSIONS;
		}

		public void refresh() {
			p.refresh();
		}

        private String fixDriveLetter(String path) {
            // Lowercases the seventh character, which in a URL like "file:/C:/web/x.cfm" is the
            // drive letter, so "C:" and "c:" prefixes compare equal. A string of six characters or
            // fewer throws here, and the caller's catch absorbs it.
            char ch = path.charAt(6);
            ch = Character.toLowerCase(ch);
            StringBuffer b = new StringBuffer(path);
            b.setCharAt(6, ch);
            return b.toString();
        }
}
