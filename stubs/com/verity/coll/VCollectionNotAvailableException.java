// Stand-in for com.verity.coll.VCollectionNotAvailableException of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// An error reported by the engine.
package com.verity.coll;

public class VCollectionNotAvailableException extends RuntimeException {

    public VCollectionNotAvailableException(String message) {
        super(message);
    }
}
