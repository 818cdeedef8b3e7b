// Stand-in for com.verity.coll.VCollectionException of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// An error reported by the engine.
package com.verity.coll;

public class VCollectionException extends RuntimeException {

    public VCollectionException(String message) {
        super(message);
    }
}
