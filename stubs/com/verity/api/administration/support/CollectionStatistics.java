// Stand-in for com.verity.api.administration.support.CollectionStatistics of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// Statistics the engine reports; there are none without it.
package com.verity.api.administration.support;

public class CollectionStatistics {

    // Statistics come only from a running engine, so no instance is made without it.
    private CollectionStatistics() {
    }

    public String getAlias() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public String getPath() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public String getLocale() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public java.util.Date getLastModified() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public long getNumberLiveDocuments() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public long getTotalPartitionSizeInKb() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public java.util.Date getCreated() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public String getCharacterMap() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
