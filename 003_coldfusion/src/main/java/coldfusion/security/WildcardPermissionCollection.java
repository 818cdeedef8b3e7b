package coldfusion.security;

import java.io.Serializable;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Wildcard Permission Collection
 */
public class WildcardPermissionCollection 
	extends PermissionCollection 
	implements Serializable {

	/**
	 * The permission collection. 
	 */
	private Hashtable permissions;

	/**
	 * Do we have a wildcard in any of the permissions in the collection? 
	 */
	private boolean wildcard = false;
	
	/**
	 * Set of all of the tag permissions in the collection. 
	 */
	private TreeSet taglist = null;

	/**
	 * Create a new, empty PermissionCollection.
	 */
	public WildcardPermissionCollection() {
		// Entries are keyed by name; adding an equal-named permission replaces the earlier one.
		permissions = new Hashtable(11);
	}

	/**
	 * Adds a permission object to the permission collection.
	 * 
	 * @param permission New permissions to add to the collection.
	 * @throws IllegalArgumentException if <CODE>permission</CODE> isn't of type
	 * WildcardPermission.
	 */
	public void add(Permission permission) {
		if (!(permission instanceof WildcardPermission)) {
			throw new IllegalArgumentException("invalid permission: " + permission);
		}
		if (isReadOnly()) {
			throw new SecurityException("attempt to add a Permission to a readonly PermissionCollection");
		}
		WildcardPermission tp = (WildcardPermission) permission;

		// get the taglist we need to add
		if (tp.wildcard) {
			// A tag stays excluded only while every wildcard entry excludes it: "*-a" and "*-b"
			// exclude nothing, and "*" clears the exclusions. Single-tag entries do not change them.
			if (tp.taglist == null || (wildcard && taglist == null)) {
				taglist = null;
			} else if (!wildcard) {
				taglist = new TreeSet(tp.taglist);
			} else {
				taglist.retainAll(tp.taglist);
				if (taglist.isEmpty()) {
					taglist = null;
				}
			}
			wildcard = true;
		}

		// The stored permission is our WildcardPermission.
		permissions.put(tp.getName(), permission);
	}

	/**
	 * Check to see if the specified permission is implied by the collection of Permission objects
	 * held in PermissionCollection.
	 * <P>
	 * The kinds of wildcard handling we need to do are pretty complicated, see WildcardPermission#implies
	 * and WildcardPermission.
	 * 
	 * @param permission Permission with taglist we want to check for.
	 * @return true if <CODE>permission</CODE> is of type WildcardPermission and this collection
	 * implies <CODE>permission</CODE>.
	 */
	public boolean implies(Permission permission) {
		if (!(permission instanceof WildcardPermission)) {
			return false;
		}
		WildcardPermission tp = (WildcardPermission) permission;
		// Decisions use the merged flag and exclusion set; the stored single-tag entries are
		// checked only when no wildcard was added.
		if (wildcard && taglist == null) {
			// * implies everything
			return true;
		} else if (wildcard && taglist != null) {
			if (tp.wildcard && tp.taglist == null) {
				// * and (* - !<taglist>) is incompatible
				return false;
			} else if (tp.wildcard && tp.taglist != null) {
				// each tag excluded here must be excluded by the incoming list too
				Iterator i = taglist.iterator();
				while (i.hasNext()) {
					if (!tp.taglist.contains(i.next())) {
						return false;
					}
				}
				return true;
			} else {
				// can't intersect with exclusion list
				return !taglist.contains(tp.getName());
			}
		} else {
			// With no wildcard added, a non-wildcard permission is implied only when that tag was
			// added.
			return !tp.wildcard && permissions.containsKey(tp.getName());
		}
	}

	/**
	 * Returns an enumeration of all the WildcardPermission objects in the container.
	 * 
	 * @return Enumeration of all the WildcardPermission objects.
	 */
	public Enumeration elements() {
		return permissions.elements();
	}

}
