// Stand-in for com.verity.coll.VIndexableDocument of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// A document to index (key and content).
package com.verity.coll;

public class VIndexableDocument {

    private final String key;
    private byte[] content;
    private final java.util.Map<String, String> fields = new java.util.LinkedHashMap<String, String>();

    public VIndexableDocument(String key) {
        this.key = key;
    }

    public void addContentData(byte[] data) {
        this.content = data;
    }

    public void setFieldValue(String name, String value) {
        fields.put(name, value);
    }

    public void removeField(String name) {
        fields.remove(name);
    }
}
