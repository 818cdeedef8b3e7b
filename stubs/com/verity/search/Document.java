// Stand-in for com.verity.search.Document of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// A document of a search result; only the engine makes one.
package com.verity.search;

public class Document {

    private Document() {
    }

    public Object field(String name) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
