// Stand-in for com.verity.organize.K2IndexerContext of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The indexing connection; without the engine no workspace can be opened.
package com.verity.organize;

import java.io.IOException;

public class K2IndexerContext {

    /**
     * Always throws IOException, unlike the SDK, so no workspace opens.
     */
    public K2IndexerContext() throws IOException {
        throw new IOException("The Verity K2 search engine is not available");
    }

    public void setServerSpec(String host, int port) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setCharSet(String charSet) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public WorkSpace openWorkSpace(String name, String locale, boolean readOnly, boolean exclusive) throws IOException {
        throw new IOException("The Verity K2 search engine is not available");
    }

    public WorkSpace createWorkSpace(String name, String locale, boolean exclusive) throws IOException {
        throw new IOException("The Verity K2 search engine is not available");
    }
}
