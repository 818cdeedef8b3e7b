// Stand-in for com.verity.parametric.index.PIIndexContext of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The partitions of a parametric index; only the engine makes one.
package com.verity.parametric.index;

public class PIIndexContext {

    private PIIndexContext() {
    }

    public void mergePartitions() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void indexFromCollection() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
