/*
 * A Permission whose name is "*" (every tag), "*-a,b" (every tag except those listed) or a single
 * tag with no "*" or comma. init parses the name into the transient wildcard, taglist and tag
 * fields, and implies compares two such parsed permissions. Deserialisation rebuilds those fields
 * from the name.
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
    
    public WildcardPermission(String name) {
        super(name);
        init(name);
    }
    
    /**
     * The actions string is not stored; getActions always returns "".
     */
    public WildcardPermission(String name, String actions) {
        super(name);
        init(name);
    }

    /**
     * These initialisers run after super(name) and before init, so init starts from false and
     * null. After deserialisation the fields keep their default values until readObject calls
     * init.
     */
    protected transient boolean wildcard = false;
    protected transient TreeSet taglist = null;
    protected transient String tag = null;
    
    private void init(String name) {
        
        if ((name == null) || (name.length() == 0)) {
            throw new NullPointerException("name can't be null or empty");
        }
        
        if ("*".equals(name)) {
            wildcard = true;
            taglist = null;
            tag = null;
        } else if (name.startsWith("*-") && (name.length() > 2)) {
            // A bare "*-" has length 2 and never reaches this branch; it is rejected below because
            // it contains "*".
            wildcard = true;
            tag = null;
            if (taglist == null) {
                taglist = new TreeSet();
            } else {
                taglist.clear();
            }
            // StringTokenizer skips empty tokens, so "*-a,,b" yields {a, b}.
            StringTokenizer tokens = new StringTokenizer(name.substring(2), ",");
            while (tokens.hasMoreTokens()) {
                taglist.add(tokens.nextToken());
            }            
        } else if ((name.indexOf("*") != -1) || (name.indexOf(",") != -1)) { 
            throw new IllegalArgumentException("wrong format: * or *-comma-separated list or single token");
        } else {
            wildcard = false;
            taglist = null;
            tag = name;
        }
    }

    public boolean implies(Permission p) {
        
        // Only the exact same class is compared, so an instance of a subclass is never implied.
        if ((p == null) || (p.getClass() != getClass()))
            return false;
        
        WildcardPermission that = (WildcardPermission) p;
        
        if (wildcard && (taglist == null)) {
            // *
            return true;
        } else if (wildcard && (taglist != null)) {
            // *-xxx or *-xxx,yyy or *-xxx,yyy,zzz...
            if (that.wildcard && (that.taglist == null)) {
                // * vs *-xxx case: * contains all tags, so it's not implied by *-xxx
                return false;
            } else if (that.wildcard && (that.taglist != null)) {
                // "*-a,b" excludes a and b. It implies "*-a,b,c", which excludes a superset, but
                // not "*-a", which still allows b.
                Iterator i = taglist.iterator();
                while (i.hasNext()) {
                    if (!that.taglist.contains(i.next())) return false;
                }
                return true;
            } else {
                // "*-a,b" implies "c" but not "a".
                return !taglist.contains(that.getName());
            }
        } else { // !wildcard - for example: xxx or xxx,yyy or xxx,yyy,zzz...
            // A single tag implies only a single tag of the same name, never a wildcard name.
            if (that.wildcard && (taglist == null)) {
                // xxx vs * case
                return false;
            } else if (that.wildcard && (taglist != null)) {
                // xxx vs *-xxx,yyy cases are not supported...
                return false;
            } else {
                return getName().equals(that.getName());
            }
        }        
    }
    
    public boolean equals(Object obj) {
        
        if (obj == this) return true;
        
        // Equality and hashCode use the raw name string only, so "*-a,b" and "*-b,a" are not
        // equal.
        if ((obj == null) || obj.getClass() != getClass())
            return false;
        
        WildcardPermission tp = (WildcardPermission) obj;
        
        return getName().equals(tp.getName());
    }
    
    public int hashCode() {
        return getName().hashCode();
    }
    
    public String getActions() {
        return "";
    }
    
    public PermissionCollection newPermissionCollection() {
        return new WildcardPermissionCollection();
    }
    
    private synchronized void readObject(java.io.ObjectInputStream s)
    throws IOException, ClassNotFoundException 
    {
        s.defaultReadObject();
        // The name comes back through the superclass's serialised state, and init rebuilds the
        // transient fields from it.
        init(getName());
    }

}
