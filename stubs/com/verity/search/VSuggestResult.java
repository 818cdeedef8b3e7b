// Stand-in for com.verity.search.VSuggestResult of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The result of a spelling suggestion request; only the engine makes one.
package com.verity.search;

public class VSuggestResult {

    private VSuggestResult() {
    }

    public FailedIndex[] getFailedIndexes() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public String getSuggestedQuery() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public VSuggestKeyword[] getSuggestKeywords() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
