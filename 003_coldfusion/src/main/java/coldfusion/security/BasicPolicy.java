/*
 * Security policy that gives ColdFusion templates permission collections looked up by path, and
 * hands all other code to the wrapped parent policy. Grants are a path-to-collection map kept
 * sorted, and its keys are copied into an array. Each replacement of the grants clears every cache
 * registered through setClassCache. For a .cfm or .cfc URL, the keys are searched from last to
 * first for a path that is a prefix of the URL. The first match is copied and returned. If no key
 * matches, AllPermission is granted.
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

/**
 *
 * Security Policy
 */

public class BasicPolicy extends Policy {
    /**
     * The non-sandbox branch returns this key's grant with no path check, and the sandbox branch
     * skips it.
     */
    private static final String ALL_TEMPLATES = "/*";
    /**
     * Fallback returned when no key matches. The static block fills it with AllPermission.
     */
    private static final Permissions ALL_PERMISSIONS = new Permissions();
    private Policy parentPolicy;
    private TreeMap grants;
    /**
     * Snapshot of the sorted grant keys, rebuilt by each call to setNewPermissions.
     */
    private Object[] grantKeys;

	public BasicPolicy(Policy parentPolicy, Map grants) {
        this.parentPolicy = parentPolicy;
		setNewPermissions(grants);
	}

    static {
        ALL_PERMISSIONS.add(new AllPermission());
    }

	/**
	 * Synchronized together with setClassCache, so the cache list cannot change while it is being
	 * cleared. Entries built under the old grants are discarded.
	 */
	public synchronized void setNewPermissions(Map grants) {
		this.grants = new TreeMap(grants);
		//as the TreeMap has sorted keys, retrieving keys will return
		//the ordered keys
		grantKeys = this.grants.keySet().toArray();
        
		int size = caches.size();
	    for(int i=0; i<size; i++) {
			((AbstractCache)caches.get(i)).clear();
		}
	}
	
	private ArrayList caches = new ArrayList();
	
	/**
	 * The contains check keeps a cache from being registered, and cleared, more than once.
	 */
	public synchronized void setClassCache(AbstractCache cache) {
		if(!caches.contains(cache)) {
	  	caches.add(cache);
		}
	}

    /**
     * Returns Permissions instance
     */
    public PermissionCollection getPermissions(CodeSource cs) {
        URL u = cs.getLocation();

        String url = u != null ? u.toString() : null;
        PermissionCollection ps;

        // Code with no location, or an empty one, is judged only by the parent policy.
        if (url == null || url.length() == 0)
            return parentPolicy.getPermissions(cs);
            
        // The match is by suffix only, so ".../index.cfm" is looked up here and ".../lib.jar" goes
        // to the parent.
        if (url.endsWith(".cfm") || url.endsWith(".cfc")) 
        {
            ps = getPermissionCollection(url);

            // The caller gets a new Permissions object holding the same entries, not the stored
            // grant.
            Permissions pm = new Permissions();
            Enumeration enumeration = ps.elements();
            
            while (enumeration.hasMoreElements()) 
            {
                Permission prm = (Permission)enumeration.nextElement();
                pm.add(prm);
            }
       
            if(ps == null) {
                return parentPolicy.getPermissions(cs);
            }
       
            return pm;
        }
        
        return parentPolicy.getPermissions(cs);
    }

    private PermissionCollection getPermissionCollection(final String url) {
        //walk the sorted keys from last to first
        for(int i=grantKeys.length; i>0;i--) {
            final String path = (String)grantKeys[i-1];
            URL realpath = null;
            final File cpath;

            try {
                if(LicenseManager.checkSandboxSecurity()) {
                    if(!ALL_TEMPLATES.equals(path)) {
                        cpath = Utils.getCanonicalFile(path);

	                    // File.toURL reads the file system to see whether the path is a directory,
	                    // so it runs with this class's own permissions.
	                    realpath = (URL) AccessController.doPrivileged(new PrivilegedExceptionAction() {
	                        public Object run() throws Exception
	                        {
	                            return cpath.toURL();
	                        }
	                    });
	                    
	                    // Drive-letter case is made the same on both sides first, so
	                    // "file:/c:/app/x.cfm" matches the grant URL "file:/C:/app/".
	                    if(fixDriveLetter(url).startsWith(fixDriveLetter(realpath.toString()))) {
							return (PermissionCollection)grants.get(path);
	                    }
                    }
                } else {
	                if(ALL_TEMPLATES.equals(path)) {
						return (PermissionCollection)grants.get(ALL_TEMPLATES);
	                } else if(path.endsWith("WEB-INF") ||  path.endsWith("CFIDE") ||
	                      		  path.endsWith("CFIDE" + File.separator) ||
	                      		  path.endsWith("WEB-INF" + File.separator)) {
	                    cpath = Utils.getCanonicalFile(path);

	                    realpath = (URL) AccessController.doPrivileged(new PrivilegedExceptionAction() {
	                        public Object run() throws Exception
	                        {
	                            return cpath.toURL();
	                        }
	                    });
	
	                    if(fixDriveLetter(url).startsWith(fixDriveLetter(realpath.toString()))) {
							return (PermissionCollection)grants.get(path);
	                    }
	                }
                }
            } catch(Exception ex) {
			}
		}
        
		return ALL_PERMISSIONS;
	}
    /**
     * Delegates the refresh to the wrapped policy.
     */
    public void refresh() {
        parentPolicy.refresh();
    }
    
    /**
     * Lowercases index 6, the drive letter in "file:/C:/x". A string shorter than seven characters
     * throws StringIndexOutOfBoundsException here.
     */
    private String fixDriveLetter(String path) {
        char ch = path.charAt(6);
        ch = Character.toLowerCase(ch);
        StringBuffer b = new StringBuffer(path);
        b.setCharAt(6,ch);
        return b.toString();
    }
}
