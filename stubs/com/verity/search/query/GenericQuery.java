// Stand-in for com.verity.search.query.GenericQuery of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// A query text with the name of the parser that reads it.
package com.verity.search.query;

public class GenericQuery extends Query {

    private final String parser;

    public GenericQuery(String text, String parser) {
        super(text);
        this.parser = parser;
    }

    public String getParser() {
        return parser;
    }
}
