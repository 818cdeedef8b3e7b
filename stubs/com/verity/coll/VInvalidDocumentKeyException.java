// Stand-in for com.verity.coll.VInvalidDocumentKeyException of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// A document key the engine refused.
package com.verity.coll;

public class VInvalidDocumentKeyException extends Exception {

    private final String invalidKey;

    public VInvalidDocumentKeyException(String invalidKey, String message) {
        super(message);
        this.invalidKey = invalidKey;
    }

    public String getInvalidKey() {
        return invalidKey;
    }
}
