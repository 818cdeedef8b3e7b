// Stand-in for com.verity.search.SearchException of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// A search the engine could not run.
package com.verity.search;

public class SearchException extends Exception {

    public SearchException(String message) {
        super(message);
    }
}
