package coldfusion.document.pdf;

import coldfusion.document.DocumentMargin;
import coldfusion.document.spi.Bookmark;
import coldfusion.document.spi.DocumentWriter;

import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;

/**
 * Implementation for DocumentWriter
 */
public class PdfDocumentWriter implements DocumentWriter {
    private PdfWriter writer;
    private FontMapper fontMapper;
    /**
     * Every graphics context and the root outline come from this one direct content.
     */
    private PdfContentByte contentByte;

    /**
     * Constructs a {@link PdfDocumentWriter}.
     * @param writer the PdfWriter
     */
    public PdfDocumentWriter(PdfWriter writer, FontMapper fontMapper) {
        this.writer = writer;
        this.fontMapper = fontMapper;
        this.contentByte = writer.getDirectContent();
    }

    /**
     * Retrieves the pdf writer
     * @return {@link PdfWriter} the PdfWriter
     */
    public PdfWriter getPdfWriter() {
        return this.writer;
    }

    /**
     * @see DocumentWriter#saveState()
     */
    public void saveState() {
        // Restores the state saved in createGraphics, so each call must follow exactly one
        // createGraphics.
        contentByte.restoreState();
    }

    /**
     * @see DocumentWriter#createGraphics(float, float, DocumentMargin)
     */
    public Graphics2D createGraphics(float pageWidth, float pageHeight,
                                     DocumentMargin margin) {
        return createGraphics(pageWidth, pageHeight, margin, true);

    }

    /**
     * @see DocumentWriter#createGraphics(float, float, DocumentMargin, boolean)
     */
    public Graphics2D createGraphics(float pageWidth, float pageHeight,
                                     DocumentMargin margin, boolean externalLinksOn) {
        // Saves content state, which saveState later restores; the two calls must stay paired.
        contentByte.saveState();
        // iText's PdfContentByte has no form taking the margins and the link switch; the graphics
        // cover the page and are moved down by the top margin.
        Graphics2D g = contentByte.createGraphics(pageWidth, pageHeight, fontMapper);
        g.translate(0, margin.getTop().doubleValue());
        return g;
    }

    /**
     * @see DocumentWriter#addBookmark(String)
     */
    public Bookmark addBookmark(String bookmarkName) {
        return addBookmark(bookmarkName, (Bookmark) null);
    }

    /**
     * @see DocumentWriter#addBookmark(String, Bookmark)
     */
    public Bookmark addBookmark(String bookmarkName, Bookmark parent) {
        // An XYZ destination with no coordinates.
        PdfDestination destination = new PdfDestination(PdfDestination.XYZ);
        return addBookmark(bookmarkName, destination, parent);
    }

    /**
     * @see DocumentWriter#addBookmark(String, float, float)
     */
    public Bookmark addBookmark(String bookmarkName, float left, float top) {
        return addBookmark(bookmarkName, (Bookmark) null, left, top);
    }

    /**
     * @see DocumentWriter#addBookmark(String, Bookmark, float, float)
     */
    public Bookmark addBookmark(String bookmarkName, Bookmark parent,
                                float left, float top) {
        // Zoom 0 in an XYZ destination keeps the viewer's current zoom.
        PdfDestination destination = new PdfDestination(PdfDestination.XYZ,
                                                        left, top, 0);
        return addBookmark(bookmarkName, destination, parent);
    }

    /**
     * Adds a bookmark.
     * @param name the bookmark name
     * @param destination the pdf destination
     * @param parent the pdf bookmark instance
     * @return {@link Bookmark} added bookmark
     */
    private Bookmark addBookmark(String name, PdfDestination destination,
                                 Bookmark parent) {
        // A null parent puts the bookmark at the top level; any other parent must be a PdfBookmark
        // or the cast fails.
        PdfOutline parentOutline = (parent == null) ? contentByte.getRootOutline()
                                                    : ((PdfBookmark) parent).getPdfOutline();
        // Creating the outline with a parent links it into the bookmark tree.
        PdfOutline pdfOutline = new PdfOutline(parentOutline, destination,
                                               name);

        return new PdfBookmark(pdfOutline);
    }

    /**
     * @see DocumentWriter#flush()
     */
    public void flush() {
        writer.flush();
    }

    /**
     * @see DocumentWriter#close()
     */
    public void close() {
        writer.close();
    }
}
