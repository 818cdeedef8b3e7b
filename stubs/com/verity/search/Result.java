// Stand-in for com.verity.search.Result of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The result of a search; only the engine makes one.
package com.verity.search;

public class Result {

    public int docsStart;
    public int docsEnd;
    public int docsFound;
    public int docsSearched;

    private Result() {
    }

    public Document docAtPos(int pos) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public AuthenticationFailures failedCollections() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public int getSearchTime() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
