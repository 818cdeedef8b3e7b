// Stand-in for com.verity.search.document.Field of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// A field of a result document; only the engine makes one.
package com.verity.search.document;

public class Field {

    private Field() {
    }

    public String getValue() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
