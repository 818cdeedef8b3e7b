package coldfusion.security;

import java.io.Serializable;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Keeps one merged view of all added permissions: a wildcard flag and the tags that every added
 * wildcard excludes.
 */
public class WildcardPermissionCollection extends PermissionCollection implements
        Serializable {
    private Hashtable permissions;
    private boolean wildcard = false;
    private TreeSet taglist = null;

    public WildcardPermissionCollection() {
        permissions = new Hashtable(11);
    }

    public void add(Permission permission) {
        if (!(permission instanceof WildcardPermission))
            throw new IllegalArgumentException("invalid permission: " + permission);
        if (isReadOnly())
            throw new SecurityException("attempt to add a Permission to a readonly PermissionCollection");
        WildcardPermission tp = (WildcardPermission) permission;
        if (tp.wildcard) {
            // A tag stays excluded only while every wildcard entry excludes it, so "*" after "*-a"
            // leaves nothing excluded, and neither do "*-a" plus "*-b".
            if (tp.taglist == null || (wildcard && taglist == null))
                taglist = null;
            else if (!wildcard)
                taglist = new TreeSet(tp.taglist);
            else {
                taglist.retainAll(tp.taglist);
                if (taglist.isEmpty())
                    taglist = null;
            }
            wildcard = true;
        }
        // Permissions with the same name replace the earlier entry, but the merged flag and tags
        // already absorbed them.
        permissions.put(tp.getName(), permission);
    }

    public boolean implies(Permission permission) {
        if (!(permission instanceof WildcardPermission))
            return false;
        WildcardPermission tp = (WildcardPermission) permission;
        if (wildcard && taglist == null)
            return true;
        // As in WildcardPermission.implies, a request "*-x" passes when the excluded set here is
        // a subset of x's.
        if (wildcard && taglist != null) {
            if (tp.wildcard && tp.taglist == null)
                return false;
            if (tp.wildcard && tp.taglist != null) {
                for(Iterator i = taglist.iterator(); i.hasNext();)
                    if (!tp.taglist.contains(i.next()))
                        return false;

                return true;
            }
            return !taglist.contains(tp.getName());
        } else {
            // With no wildcard added, a non-wildcard permission is implied only when that tag was
            // added.
            return !tp.wildcard && permissions.containsKey(tp.getName());
        }
    }

    public Enumeration elements() {
        return permissions.elements();
    }
}
