// Stand-in for com.adobe.internal.pdftoolkit.services.manipulations.PMMOptions of the PDF toolkit (com.adobe.*, not served by any registry):
// whether pages carry their document's bookmarks along when they are moved between documents.
package com.adobe.internal.pdftoolkit.services.manipulations;


public class PMMOptions {

    private final boolean bookmarks;

    private PMMOptions(boolean bookmarks) {
        this.bookmarks = bookmarks;
    }

    public static PMMOptions newInstanceAll() {
        return new PMMOptions(true);
    }

    public static PMMOptions newInstanceNone() {
        return new PMMOptions(false);
    }

    public boolean keepsBookmarks() {
        return bookmarks;
    }
}
