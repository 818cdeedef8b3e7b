/*
 * Models a named permission whose name takes one of three forms: "*" for every tag, "*-a,b" for
 * every tag except those listed, or a single plain token. init parses the name into the transient
 * fields wildcard, taglist and tag. Both constructors call it, and readObject calls it again
 * because those fields are not serialized. implies compares the parsed forms. equals and hashCode
 * look only at the raw name, so "*-a,b" and "*-b,a" are unequal even though each implies the
 * other.
 */
package coldfusion.security;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class WildcardPermission extends Permission implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public WildcardPermission(String name) {
        super(name);
        init(name);
    }

    public WildcardPermission(String name, String actions) {
        super(name);
        init(name);
    }


    protected transient boolean wildcard = false;
    protected transient TreeSet taglist = null;
    protected transient String tag = null;

    /**
     * Parses the name into the three forms. It rejects null or empty names, and any name that has
     * "*" or "," outside the "*-" prefix. "*-" alone is too short for the exclusion branch, so it
     * falls through and fails on its "*". StringTokenizer drops empty tokens, so "*-a,,b" excludes
     * {a,b}. "*-," gives an empty exclusion set, which implies every plain tag but not "*".
     */
    private void init(String name) {
        if (name == null || name.length() == 0)
            throw new NullPointerException("name can't be null or empty");
        if ("*".equals(name)) {
            wildcard = true;
            taglist = null;
            tag = null;
        } else if (name.startsWith("*-") && name.length() > 2) {
            wildcard = true;
            tag = null;
            if (taglist == null)
                taglist = new TreeSet();
            else
                taglist.clear();
            StringTokenizer tokens = new StringTokenizer(name.substring(2),
                    ",");
            while (tokens.hasMoreTokens())
                taglist.add(tokens.nextToken());
        } else {
            if (name.indexOf("*") != -1 || name.indexOf(",") != -1)
                throw new IllegalArgumentException("wrong format: * or *-comma-separated list or single token");
            wildcard = false;
            taglist = null;
            tag = name;
        }
    }

    public boolean implies(Permission p) {
        // Exact class match, so a subclass instance is never implied.
        if (p == null || p.getClass() != getClass())
            return false;
        WildcardPermission that = (WildcardPermission) p;
        // "*" implies every permission of this class, including exclusion wildcards.
        if (wildcard && taglist == null)
            return true;
        // An exclusion wildcard implies another exclusion wildcard only when the other excludes every
        // tag it excludes, e.g. "*-a" implies "*-a,b" but not "*-c".
        if (wildcard && taglist != null) {
            // An exclusion wildcard never implies the unrestricted "*".
            if (that.wildcard && that.taglist == null)
                return false;
            else if (that.wildcard && that.taglist != null) {
                for (Iterator i = taglist.iterator(); i.hasNext();) {
                    if (!that.taglist.contains(i.next()))
                        return false;
                }

                return true;
            } else {
                // Exclusion against a plain tag: "*-a,b" implies "c" but not "a".
                return !taglist.contains(that.getName());
            }
        }
        // A plain tag never implies any wildcard, and implies another plain tag only when the
        // names are equal.
        if (that.wildcard && taglist == null)
            return false;
        else if (that.wildcard && taglist != null)
            return false;
        else
            return getName().equals(that.getName());
    }

    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        } else {
            WildcardPermission tp = (WildcardPermission) obj;
            return getName().equals(tp.getName());
        }
    }

    public int hashCode() {
        return getName().hashCode();
    }

    /**
     * Always empty. The actions argument of the two-argument constructor leaves no trace in the
     * parsed state.
     */
    public String getActions() {
        return "";
    }

    public PermissionCollection newPermissionCollection() {
        return new WildcardPermissionCollection();
    }

    /**
     * Rebuilds the transient parsed fields from the deserialized name. A name that fails parsing
     * makes deserialization throw.
     */
    private void readObject(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        stream.defaultReadObject();
        init(getName());
    }

}
