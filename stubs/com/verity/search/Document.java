// Stand-in for com.verity.search.Document of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// A document of a search result; only the engine makes one.
package com.verity.search;

public class Document {

    private Document() {
    }

    public String field(String name) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public String getScore() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public int getRank() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public String getTitle() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public String getURL() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public String getPassageBasedSummary() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
