// Stand-in for com.verity.parametric.entity.PI of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// An open parametric index; only the engine makes one.
package com.verity.parametric.entity;

import com.verity.parametric.index.PIIndexContext;

public class PI {

    private PI() {
    }

    public PIIndexContext getPIIndexContext() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void close() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void purgeDocuments() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
