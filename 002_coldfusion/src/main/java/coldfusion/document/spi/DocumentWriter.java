package coldfusion.document.spi;

import coldfusion.document.DocumentMargin;

import java.awt.Graphics2D;

/**
 * Writes the pages of one document in an output format: each page is drawn through a Graphics2D,
 * bookmarks may be added, and close finishes the output.
 */
public interface DocumentWriter {

    void saveState();

    Graphics2D createGraphics(float pageWidth, float pageHeight, DocumentMargin margin);

    Graphics2D createGraphics(float pageWidth, float pageHeight, DocumentMargin margin, boolean externalLinksOn);

    Bookmark addBookmark(String name);

    Bookmark addBookmark(String name, Bookmark parentBookmark);

    Bookmark addBookmark(String name, float left, float top);

    Bookmark addBookmark(String name, Bookmark parentBookmark, float left, float top);

    void flush();

    void close();
}
