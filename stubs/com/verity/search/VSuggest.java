// Stand-in for com.verity.search.VSuggest of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// A spelling suggestion request; only the engine makes one.
package com.verity.search;

import com.verity.search.query.Query;
import java.rmi.RemoteException;

public class VSuggest {

    private VSuggest() {
    }

    public void setQuery(Query q) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setSourceQuery(Query q) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setSuggestMode(short mode) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setSuggestKeywordCount(short count) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setSuggestThreshold(int threshold) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void addIndex(String index) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public VSuggestResult suggest() throws RemoteException, VSuggestException {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
