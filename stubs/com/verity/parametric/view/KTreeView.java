// Stand-in for com.verity.parametric.view.KTreeView of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The category tree of a field after a search; only the engine makes one.
package com.verity.parametric.view;

import com.verity.parametric.entity.TreePath;

public class KTreeView {

    private KTreeView() {
    }

    public void setSortSpec(short sort) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setDepth(int depth) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void showStricts(boolean strict) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public TreePath[] getAvailPaths() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setStart(String start) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
