// Stand-in for com.verity.parametric.entity.TreePath of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// One path of a category tree with its hit count; only the engine makes one.
package com.verity.parametric.entity;

public class TreePath {

    private final String path;
    private final long hitCount;

    private TreePath(String path, long hitCount) {
        this.path = path;
        this.hitCount = hitCount;
    }

    public String toStringForm() {
        return path;
    }

    public long getHitCount() {
        return hitCount;
    }
}
