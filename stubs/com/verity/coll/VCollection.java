// Stand-in for com.verity.coll.VCollection of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// An open collection; only the engine makes one.
package com.verity.coll;

public class VCollection {

    private VCollection() {
    }

    public void optimize(int mask) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void insertDocument(VIndexableDocument doc, boolean replace) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void deleteDocument(String key) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void close() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
