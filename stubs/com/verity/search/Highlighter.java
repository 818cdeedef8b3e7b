// Stand-in for com.verity.search.Highlighter of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// The tags put around highlighted words.
package com.verity.search;

public class Highlighter {

    private String startTag = "";
    private String endTag = "";

    public Highlighter() {
    }

    public void setStartTag(String startTag) {
        this.startTag = startTag;
    }

    public void setEndTag(String endTag) {
        this.endTag = endTag;
    }
}
