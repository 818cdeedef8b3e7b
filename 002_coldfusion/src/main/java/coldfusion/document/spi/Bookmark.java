package coldfusion.document.spi;

/**
 * A bookmark (outline entry) added to a document by a DocumentWriter; a writer hands it back as
 * the parent of nested bookmarks.
 */
public interface Bookmark {
}
