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

    public void addStatusListener(com.verity.coll.event.VCollectionStatusListener listener) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void beginDocumentBatch(short mode, int flags) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void submitDocumentBatch() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void submitBulkData(byte[] data, short mode) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void submitBulkFile(java.io.File file, short mode) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void purgeDocuments() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
