// Stand-in for com.verity.parametric.VParaResultSet of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The result of a parametric search; only the engine makes one.
package com.verity.parametric;

import com.verity.search.Highlighter;
import com.verity.search.document.AbstractDocument;

public class VParaResultSet {

    private VParaResultSet() {
    }

    public void setSummaryMaxPassageBytes(int bytes) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setSummaryMaxPassageCount(int count) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void highlightField(String field, Highlighter highlighter) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public long getNumHits() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public long getNumProcessed() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public AbstractDocument[] fetch(long start, long count) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
