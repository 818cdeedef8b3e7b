// Stand-in for com.gp.api.styles.primitives.MxText of the chart engine (com.gp, not served by any registry).
// A text of a style; CData holds literal text.
package com.gp.api.styles.primitives;

public class MxText {

    private final String text;

    protected MxText(String text) {
        this.text = text;
    }

    public static class CData extends MxText {

        public CData(String text) {
            super(text);
        }
    }
}
