// Stand-in for com.verity.search.AuthenticationFailures of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The collections a search could not open; only the engine makes one.
package com.verity.search;

public class AuthenticationFailures {

    private AuthenticationFailures() {
    }

    public int getCount() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public AuthenticationFailure At(int i) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
