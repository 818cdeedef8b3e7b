// Stand-in for com.verity.coll.VIndexableDocument of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// A document to index (key and content).
package com.verity.coll;

public class VIndexableDocument {

    private final String key;
    private byte[] content;

    public VIndexableDocument(String key) {
        this.key = key;
    }

    public void addContentData(byte[] data) {
        this.content = data;
    }
}
