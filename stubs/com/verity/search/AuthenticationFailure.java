// Stand-in for com.verity.search.AuthenticationFailure of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// A collection a search could not open; only the engine makes one.
package com.verity.search;

public class AuthenticationFailure {

    private AuthenticationFailure() {
    }

    public String getName() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public int getErrorCode() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
