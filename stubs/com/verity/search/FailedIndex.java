// Stand-in for com.verity.search.FailedIndex of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// An index a suggestion request could not use; only the engine makes one.
package com.verity.search;

public class FailedIndex {

    private FailedIndex() {
    }

    public String getName() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public String getErrorMessage() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
