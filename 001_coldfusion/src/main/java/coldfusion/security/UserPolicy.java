/*
 * Security policy that gives CFML templates, code sources whose URL ends in .cfm or .cfc, the
 * permissions granted to a matching directory and defers all other code sources to a parent
 * policy. Grants map directory paths to permission collections; they are copied into a sorted map
 * whose keys are also kept as an array. A lookup walks that array from the end and returns the
 * first entry whose canonical file URL prefixes the template URL, with the entries taking part
 * depending on whether sandbox security is enabled. A template that matches nothing gets
 * AllPermission.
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

import jaas.Policy;
import javax.security.auth.Subject;

public class UserPolicy extends Policy
{
  private static final String ALL_TEMPLATES = "/*";
  private static final Permissions ALL_PERMISSIONS = new Permissions();
  private Policy parentPolicy;
  private TreeMap grants;
  private Object[] array;
  
  static { ALL_PERMISSIONS.add(new AllPermission());
  }
  public UserPolicy(Policy parentPolicy, Map grants) {
    this.parentPolicy = parentPolicy;
    setNewPermissions(grants);
  }

  /**
   * Replaces the map and rebuilds the key array together under the lock, so array order always
   * follows the sorted keys of the current map.
   */
  public synchronized void setNewPermissions(Map grants) {
    this.grants = new TreeMap(grants);
    this.array = this.grants.keySet().toArray();
  }

  /**
   * A missing location, another extension, or a null collection from the lookup all fall through
   * to the parent policy.
   */
  public PermissionCollection getPermissions(Subject subject, CodeSource cs) {
    URL location = cs.getLocation();
    String url = location != null ? location.toString() : null;

    if ((url == null) || (url.length() == 0)) {
      return this.parentPolicy.getPermissions(subject, cs);
    }

    if ((url.endsWith(".cfm")) || (url.endsWith(".cfc")))
    {
      PermissionCollection permissions = getPermissionCollection(subject, url);
      if (permissions == null) {
        return this.parentPolicy.getPermissions(subject, cs);
      }
      return permissions;
    }

    return this.parentPolicy.getPermissions(subject, cs);
  }

  private PermissionCollection getPermissionCollection(Subject subject, String url) {
    subject.getPrincipals();

    // Walking the sorted keys backwards means, for example, "/web/app" is tried before "/web", so
    // a deeper grant wins over its parent directory's; a path that throws while resolving is
    // skipped.
    for (int k = this.array.length; k > 0; k--) {
      String path = (String)this.array[(k - 1)];
      URL realpath = null;
      try
      {
        if (LicenseManager.checkSandboxSecurity()) {
          if (!"/*".equals(path)) {
            File cpath = Utils.getCanonicalFile(path);
            // The canonical file is turned into a URL inside doPrivileged so the conversion runs
            // with this policy's own permissions.
            realpath = (URL)AccessController.doPrivileged(new PrivilegedExceptionAction()
            {
              public Object run() throws Exception {
                return cpath.toURL();
              }

            });
            if (url.startsWith(realpath.toString()))
            {
              PermissionCollection coll = (PermissionCollection)this.grants.get(path);
              return coll;
            }
          }
          continue;
        }
        else if ("/*".equals(path)) {
          PermissionCollection coll = (PermissionCollection)this.grants.get("/*");
          return coll;
        }
        if ((!path.endsWith("WEB-INF")) && 
          (!path.endsWith("CFIDE")) && 
          (!path.endsWith("CFIDE" + File.separator)) && 
          (!path.endsWith("WEB-INF" + File.separator)))
          continue;
        File cpath = Utils.getCanonicalFile(path);
        realpath = (URL)AccessController.doPrivileged(new PrivilegedExceptionAction()
        {
          public Object run() throws Exception {
            return cpath.toURL();
          }

        });
        if (!url.startsWith(realpath.toString()))
          continue;
        PermissionCollection coll = (PermissionCollection)this.grants.get(path);
        return coll;
      }
      catch (Exception ex) {
      }
    }
    

    // Reaching here means no entry matched, so the template is given AllPermission.
    return ALL_PERMISSIONS;
  }

  public void refresh() {
    this.parentPolicy.refresh();
  }
}
