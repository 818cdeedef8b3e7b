package coldfusion.document.spi;

import coldfusion.document.DocumentMargin;

import java.awt.Graphics2D;
import java.io.IOException;

/**
 * Writes the pages of a document in one output format: a graphics context for each page, and the
 * document's bookmarks.
 */
public interface DocumentWriter {

    void saveState();

    Graphics2D createGraphics(float pageWidth, float pageHeight, DocumentMargin margin);

    Graphics2D createGraphics(float pageWidth, float pageHeight, DocumentMargin margin,
                              boolean externalLinksOn);

    Bookmark addBookmark(String bookmarkName);

    /**
     * Places the bookmark under parent, for nested outline entries.
     */
    Bookmark addBookmark(String bookmarkName, Bookmark parent);

    /**
     * left and top give the point on the page that the bookmark refers to.
     */
    Bookmark addBookmark(String bookmarkName, float left, float top);

    Bookmark addBookmark(String bookmarkName, Bookmark parent, float left, float top);

    void flush() throws IOException;

    void close() throws IOException;
}
