// Stand-in for com.verity.search.VSuggestException of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// A suggestion request the engine could not run.
package com.verity.search;

public class VSuggestException extends Exception {

    public VSuggestException(String message) {
        super(message);
    }
}
