// Stand-in for com.verity.search.Collection of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// A collection the server knows; only the engine makes one.
package com.verity.search;

public class Collection {

    private Collection() {
    }

    public String getLocale() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
