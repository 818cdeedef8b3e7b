package coldfusion.document.pdf;

import coldfusion.document.spi.Bookmark;

import com.lowagie.text.pdf.PdfOutline;

/**
 * Implementation of Bookmark to contain PdfOutline
 */
public class PdfBookmark implements Bookmark {
    private PdfOutline outline;
    private String name;

    /**
     * Constructs a {@code PdfBookmark}.
     * @param outline the PDF outline
     */
    public PdfBookmark(PdfOutline outline) {
        this.outline = outline;
        // The title is read once here, so later changes to the outline title are not seen by
        // getName.
        this.name = outline.getTitle();
    }

    /**
     * Retrieves the pdf outline.
     * @return {@code PdfOutline} the retrieved pdf outline
     */
    public PdfOutline getPdfOutline() {
        return this.outline;
    }

    /**
     * Retrieves the bookmark name.
     * @return the bookmark name
     */
    public String getName() {
        return name;
    }
}
