// Stand-in for com.verity.search.document.AbstractDocument of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// A document of a parametric result; only the engine makes one.
package com.verity.search.document;

public class AbstractDocument {

    private AbstractDocument() {
    }

    public Field getField(String name) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public Field[] getFields(String name) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
