// Stand-in for com.verity.search.VSearch of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// A search request; without the engine no search runs.
package com.verity.search;

public class VSearch {

    /**
     * Always throws, unlike the SDK, so no search can be built or run here.
     */
    public VSearch() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setCharMap(String charMap) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setServerSpec(String spec) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void addCollection(String collection) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setQueryParser(String parser) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setQueryText(String text) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setDocsStart(int start) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setDocsCount(int count) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setMaxDocCount(int count) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void addField(String field) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public Result getResult() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setSourceQuery(String text) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setSummaryMaxPassageCount(int count) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public void setSummaryMaxPassageBytes(int bytes) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public VFieldHighlightParameters getFieldHighlightParameters() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public Collection collectionByAlias(String alias) {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }

    public VSuggest getSuggest() {
        throw new IllegalStateException("The Verity K2 search engine is not available");
    }
}
