package coldfusion.ant.tasks;

import java.io.File;
import java.io.IOException;

/**
 * The nested &lt;replace absolute="..." relative="..."/&gt; element of NeoRelativize: paths under
 * the absolute directory are written under the relative prefix. Replaces sort with the deepest
 * absolute directory first, so the most specific one wins for a path under several.
 */
public class Replace implements Comparable<Replace> {

    private String absolute;
    private String relative;

    public String getAbsolute() {
        return absolute;
    }

    public void setAbsolute(String absolute) {
        this.absolute = absolute;
    }

    public String getRelative() {
        return relative;
    }

    public void setRelative(String relative) {
        this.relative = relative;
    }

    /**
     * Counts the name elements of the canonical path, so links and ".." do not change the depth.
     * If canonicalizing fails, the plain absolute path is counted instead. A null absolute counts
     * 0 and sorts last.
     */
    private int depth() {
        if (absolute == null) {
            return 0;
        }
        try {
            return new File(absolute).getCanonicalFile().toPath().getNameCount();
        } catch (IOException e) {
            return new File(absolute).getAbsoluteFile().toPath().getNameCount();
        }
    }

    /**
     * Deepest first: other's depth is compared before this one's, so /a/b/c (3) sorts before /a/b
     * (2). Each comparison resolves both paths on disk again.
     */
    public int compareTo(Replace other) {
        return Integer.compare(other.depth(), depth());
    }
}
