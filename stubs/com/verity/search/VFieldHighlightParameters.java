// Stand-in for com.verity.search.VFieldHighlightParameters of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// Highlighting of result fields; only the engine makes one.
package com.verity.search;

public class VFieldHighlightParameters {

    private VFieldHighlightParameters() {
    }

    public void addFieldHighlight(String field, String startTag, String endTag) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
