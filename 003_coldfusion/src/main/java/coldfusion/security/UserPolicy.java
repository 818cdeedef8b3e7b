/*
 * Wraps a delegate Policy and, for code sources whose location ends in .cfm or .cfc, returns a
 * permission collection picked from a map of path grants; all other locations go to the delegate.
 * setNewPermissions copies the grants into a sorted map and snapshots its keys, which
 * getPermissionCollection walks from last to first, prefix-matching the location against each
 * key's canonical file URL. Which keys take part depends on LicenseManager.checkSandboxSecurity(),
 * and when none matches, full permissions are returned.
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

public class UserPolicy extends Policy
{
	private static final String ALL_TEMPLATES = "/*";

	/**
	 * Shared fallback holding AllPermission, built once in the static block.
	 */
	private static final Permissions ALL_PERMISSIONS;

	static
	{
		ALL_PERMISSIONS = new Permissions();
		ALL_PERMISSIONS.add(new AllPermission());
	}

	private Policy p;
	private TreeMap grants;
	private Object[] array;

	public UserPolicy(Policy p, Map grants)
	{
		this.p = p;
		setNewPermissions(grants);
	}

	/**
	 * The key array follows the TreeMap's string order, so the reverse walk visits longer paths
	 * sharing a prefix first, e.g. "/a/b" before "/a", letting the more specific grant win.
	 */
	public synchronized void setNewPermissions(Map grants)
	{
		this.grants = new TreeMap(grants);
		array = this.grants.keySet().toArray();
	}

	public PermissionCollection getPermissions(Subject subject, CodeSource cs)
	{
		URL u = cs.getLocation();
		String url = u != null ? u.toString() : null;
		// A null or empty location never reaches the grants map.
		if(url != null && url.length() != 0)
		{
                    if(!url.endsWith(".cfm") && !url.endsWith(".cfc"))
			return p.getPermissions(subject, cs);
		    PermissionCollection ps = getPermissionCollection(subject, url);
		    // A null collection, from a matched key mapped to null, falls back to the delegate.
		    if(ps == null)
                return p.getPermissions(subject, cs);
		    else
			return ps;
		} else
		{
			return p.getPermissions(subject, cs);
		}
	}

	private PermissionCollection getPermissionCollection(Subject subject, String url)
	{
		subject.getPrincipals();
		for(int k = array.length; k > 0; k--)
		{
			String path = (String)array[k - 1];
                        URL realpath = null;
                        try {
                            if(LicenseManager.checkSandboxSecurity())
                            {
                                if(!"/*".equals(path)){
                                    final File cpath = Utils.getCanonicalFile(path);
                                    // The URL conversion runs privileged, so it uses this class's
                                    // own permissions rather than those of the calling template.
                                    realpath = (URL) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                                            public Object run() throws Exception {
                                                return cpath.toURL();
                                            }
                                        });
                                    if(url.startsWith(realpath.toString())){
                                            PermissionCollection coll = (PermissionCollection)grants.get(path);
                                            return coll;
                                    }
                                }
                            } else
                            {
                                if("/*".equals(path)){
                                    PermissionCollection coll = (PermissionCollection)grants.get("/*");
                                    return coll;
                                } else if(path.endsWith("WEB-INF") || path.endsWith("CFIDE") || path.endsWith("CFIDE" + File.separator) || path.endsWith("WEB-INF" + File.separator)){
                                    final File cpath = Utils.getCanonicalFile(path);
                                    realpath = (URL) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                                        public Object run() throws Exception {
                                            return cpath.toURL();
                                        }
                                    });
                                    if(url.startsWith(realpath.toString())){
                                            PermissionCollection coll = (PermissionCollection)grants.get(path);
                                            return coll;
                                    }
                                }
                            }
                        }
                        catch (Exception ex){
                        }
			
		}

		// Reached when no key matched; an exception for a key is swallowed and the walk moves on.
		return ALL_PERMISSIONS;
	}

	/**
	 * Refresh only reaches the delegate; the grants map is replaced only through
	 * setNewPermissions.
	 */
	public void refresh()
	{
		p.refresh();
	}
}
