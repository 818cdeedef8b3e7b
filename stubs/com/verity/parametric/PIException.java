// Stand-in for com.verity.parametric.PIException of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// An error reported by the engine.
package com.verity.parametric;

public class PIException extends RuntimeException {

    public PIException(String message) {
        super(message);
    }
}
