package coldfusion.security;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Wildcard Permission.
 * <P>
 * Permission for a tag. Wildcard permissions are allowed. A tag can be "*" which is any tag, "*-"
 * followed by a comma-separated list of tags, which means any tag except those in the list, or
 * just a single tag, which is the only tag allowed.
 */
public class WildcardPermission extends Permission implements Serializable {

	/**
	 * Creates a new permission for the speicifed tag.
	 * 
	 * @param name tag for this permission. Can be "*",
	 * "*-tag1,tag2,...", or "tag".
	 * @throws NullPointerException if "name" is null or empty.
	 * @throws IllegalArgumentException if "name" isn't valid.
	 */
	public WildcardPermission(String name) {
		// The name is passed to the superclass first, so init can read it back and equals and
		// hashCode depend on it alone.
		super(name);
		init(name);
	}

	/**
	 * Creates a new permission for the speicifed tag. Note that <code>actions</code> is ignored.
	 * 
	 * @param name tag for this permission. Can be "*",
	 * "*-tag1,tag2,...", or "tag".
	 * @throws NullPointerException if "name" is null or empty.
	 * @throws IllegalArgumentException if "name" isn't valid.
	 */
	public WildcardPermission(String name, String actions) {
		super(name);
		init(name);
	}

	/**
	 * Wildcard in the permission.
	 */
	protected transient boolean wildcard = false;
	
	/**
	 * Set of tags that match the permission for exclusionary tags.
	 */
	protected transient TreeSet taglist = null;
	
	/**
	 * Single tag for the permission.
	 */
	protected transient String tag = null;

	/**
	 * Initializes the permission.
	 * 
	 * @param name Name of the permission.
	 */
	private void init(String name)
	{
		// An empty name is rejected with the same exception as null, not IllegalArgumentException.
		if (name == null || name.length() == 0) {
			throw new NullPointerException("name can't be null or empty");
		}

		if ("*".equals(name)) {
			wildcard = true;
			taglist = null;
			tag = null;
		} else if (name.startsWith("*-") && name.length() > 2) {
			wildcard = true;
			tag = null;
			if (taglist == null) {
				taglist = new TreeSet();
			} else {
				taglist.clear();
			}
			StringTokenizer tokens = new StringTokenizer(name.substring(2), ",");
			while (tokens.hasMoreTokens()) {
				taglist.add(tokens.nextToken());
			}
		} else if (name.indexOf("*") == -1 && name.indexOf(",") == -1) {
			wildcard = false;
			taglist = null;
			tag = name;
		} else {
			throw new IllegalArgumentException("wrong format: * or *-comma-separated list or single token");
		}
	}

	/**
	 * This is the crux of the Permission, it implements the logic for taglists.
	 * 
	 * @param p 
	 * @return true if this implies p
	 */
	public boolean implies(Permission p)
	{
		// Only the exact same class can be implied; a subclass instance is rejected even if its
		// name matches.
		if (p == null || p.getClass() != getClass()) {
			return false;
		}
		WildcardPermission that = (WildcardPermission) p;
		
		if (wildcard && taglist == null) {
			// * implies everything
			return true;
		} else if (wildcard && taglist != null) {
			// An exclusion list never implies the plain "*", since "*" also covers the excluded
			// tags.
			if (that.wildcard && that.taglist == null) {
				// * and (* - !<taglist>) is incompatible
				return false;
			} else if (that.wildcard && that.taglist != null) {
				// each tag excluded here must be excluded by the incoming list too, e.g. "*-a"
				// implies "*-a,b" but not "*-c".
				Iterator i = taglist.iterator();
				while (i.hasNext()) {
					if (!that.taglist.contains(i.next())) {
						return false;
					}
				}
				return true;
			} else {
				// can't intersect with exclusion list
				return !taglist.contains(that.getName());
			}
		} else if (that.wildcard && taglist == null) {
			// (* - !<taglist>) can't intersect with non-wideards
			return false;
		} else if (that.wildcard && taglist != null) {
			// (* - !<taglist>) is not compatible with including wildcards
			return false;
		} else {
			// Two single tags imply each other only on an exact, case-sensitive name match.
			return getName().equals(that.getName());
		}
	}

	/**
	 * Are obj and this equal?
	 * 
	 * @param obj 
	 * @return true if get name is equal
	 */
	public boolean equals(Object obj)
	{
		if (obj == this) {
			return true;
		} else if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		WildcardPermission tp = (WildcardPermission) obj;
		// Equality is by raw name, so "*-a,b" and "*-b,a" are unequal even though they parse to
		// the same set.
		return getName().equals(tp.getName());
	}

	/**
	 * Hashcode of the permission.
	 * 
	 * @return hashcode of the name
	 */
	public int hashCode()
	{
		return getName().hashCode();
	}

	/**
	 * Returns an empty string.
	 * 
	 * @return empty string
	 */
	public String getActions()
	{
		return "";
	}

	/**
	 * Creates a new WildcardPermissionCollection to store this object.
	 * 
	 * @return new WildcardPermissionCollection
	 */
	public PermissionCollection newPermissionCollection()
	{
		return new WildcardPermissionCollection();
	}

	/**
	 * Deserializes the state from a stream and rebuilds the transient fields from the name.
	 * 
	 * @param s Input stream to restore state from.
	 * @exception IOException
	 * @exception ClassNotFoundException
	 */
	private synchronized void readObject(ObjectInputStream s)
	throws IOException, ClassNotFoundException
	{
		// The parsed fields are transient, so they are rebuilt from the deserialized name; an
		// invalid name makes deserialization throw.
		s.defaultReadObject();
		init(getName());
	}
	
}
