// Stand-in for com.verity.search.VSuggestKeyword of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The suggestions for one word; only the engine makes one.
package com.verity.search;

public class VSuggestKeyword {

    private VSuggestKeyword() {
    }

    public String getOriginalKeyword() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public String[] getKeywords() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public int[] getKeywordWeights() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
