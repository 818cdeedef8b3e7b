package coldfusion.vfs;

import java.security.Permission;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Access to a file of a virtual file system (e.g. "ram:///dir/file.cfm"), which FilePermission
 * cannot name. Built like a FilePermission from a path and a comma-separated list of actions
 * ("read", "write", "execute", "delete"); sandbox security grants it and checks it.
 * <p>
 * A granted path ending in "/-" covers everything below that directory, one ending in "/*" the
 * files directly in it, and "&lt;&lt;ALL FILES&gt;&gt;" every path. A permission implies another
 * when its path covers the other's and it has all the other's actions.
 */
public final class VFilePermission extends Permission {

    private static final long serialVersionUID = 1L;

    private static final int READ = 1;
    private static final int WRITE = 2;
    private static final int EXECUTE = 4;
    private static final int DELETE = 8;

    private static final String ALL_FILES = "<<ALL FILES>>";

    private final int mask;

    public VFilePermission(String path, String actions) {
        // The check comes after super, which takes the name as given.
        super(path);
        if (path == null) {
            throw new NullPointerException("path");
        }
        this.mask = parseActions(actions);
    }

    private static int parseActions(String actions) {
        if (actions == null) {
            throw new IllegalArgumentException("actions");
        }
        int m = 0;
        // Actions are split on commas, spaces and tabs and matched ignoring case, so "read, WRITE"
        // gives READ|WRITE.
        StringTokenizer st = new StringTokenizer(actions, ", \t");
        while (st.hasMoreTokens()) {
            String a = st.nextToken().toLowerCase(Locale.ENGLISH);
            if (a.equals("read")) {
                m |= READ;
            } else if (a.equals("write")) {
                m |= WRITE;
            } else if (a.equals("execute")) {
                m |= EXECUTE;
            } else if (a.equals("delete")) {
                m |= DELETE;
            } else {
                throw new IllegalArgumentException("invalid permission: " + actions);
            }
        }
        // An empty list, or one of separators only, is rejected; mask is never 0.
        if (m == 0) {
            throw new IllegalArgumentException("invalid permission: " + actions);
        }
        return m;
    }

    public boolean implies(Permission p) {
        if (!(p instanceof VFilePermission)) {
            return false;
        }
        VFilePermission other = (VFilePermission) p;
        // Every action of the other must be held here, e.g. "read,write" implies "read" but not
        // "read,delete".
        return (mask & other.mask) == other.mask && covers(getName(), other.getName());
    }

    private static boolean covers(String granted, String path) {
        if (granted.equals(ALL_FILES)) {
            return true;
        }
        // "/a/-" covers "/a/b" and "/a/b/c" but not "/a/" itself; a bare "-" covers every
        // non-empty path.
        if (granted.endsWith("/-") || granted.equals("-")) {
            String dir = granted.substring(0, granted.length() - 1);
            return path.startsWith(dir) && path.length() > dir.length();
        }
        if (granted.endsWith("/*") || granted.equals("*")) {
            String dir = granted.substring(0, granted.length() - 1);
            return path.startsWith(dir) && path.length() > dir.length() && path.indexOf('/', dir.length()) < 0;
        }
        // Any other path only covers itself.
        return granted.equals(path);
    }

    public String getActions() {
        StringBuilder sb = new StringBuilder();
        if ((mask & READ) != 0) {
            sb.append("read,");
        }
        if ((mask & WRITE) != 0) {
            sb.append("write,");
        }
        if ((mask & EXECUTE) != 0) {
            sb.append("execute,");
        }
        if ((mask & DELETE) != 0) {
            sb.append("delete,");
        }
        // mask is never 0, so there is always a trailing comma to drop.
        return sb.substring(0, sb.length() - 1);
    }

    public boolean equals(Object o) {
        if (!(o instanceof VFilePermission)) {
            return false;
        }
        VFilePermission other = (VFilePermission) o;
        return mask == other.mask && getName().equals(other.getName());
    }

    public int hashCode() {
        // Uses the same name and mask as equals, so equal permissions hash alike.
        return getName().hashCode() ^ mask;
    }
}
