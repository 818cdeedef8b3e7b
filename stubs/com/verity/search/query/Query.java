// Stand-in for com.verity.search.query.Query of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The text of a query.
package com.verity.search.query;

public class Query {

    private final String text;

    protected Query(String text) {
        this.text = text;
    }

    public static Query buildQuery(String text) {
        return new Query(text);
    }

    public String getText() {
        return text;
    }
}
