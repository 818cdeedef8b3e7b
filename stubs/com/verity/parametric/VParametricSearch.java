// Stand-in for com.verity.parametric.VParametricSearch of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// A parametric search on the K2 server; without the engine none runs.
package com.verity.parametric;

import com.verity.parametric.entity.PI;
import com.verity.rpc.RemoteContext;

public class VParametricSearch {

    /**
     * Always throws, unlike the SDK, whatever context is passed.
     */
    public VParametricSearch(RemoteContext ctx) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public PI openPI(String name) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void loadPI(PI pi) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void useDefaultFields() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void addField(String field) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public ParaDocumentSearcher getDocumentSearcher() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
