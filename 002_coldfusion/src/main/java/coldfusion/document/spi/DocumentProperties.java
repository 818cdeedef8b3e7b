package coldfusion.document.spi;

import coldfusion.document.CFDocument;
import coldfusion.document.DocumentMargin;
import coldfusion.document.DocumentPageLayout;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;

/**
 * The output format of a document and the document it writes: the page size and margins of the
 * page layout (in inches) make the document, in points; a subclass gives the format's writer.
 */
public abstract class DocumentProperties {

    private static final float POINTS_PER_INCH = 72f;

    protected CFDocument document;
    protected DocumentPageLayout pageLayout;

    protected DocumentProperties(DocumentPageLayout pageLayout) {
        this.pageLayout = pageLayout;
        Rectangle pageSize = new Rectangle((float) pageLayout.getPagewidth() * POINTS_PER_INCH,
                (float) pageLayout.getPageheight() * POINTS_PER_INCH);
        if (DocumentPageLayout.LANDSCAPE.equalsIgnoreCase(pageLayout.getOrientation()))
            pageSize = pageSize.rotate();
        DocumentMargin margin = pageLayout.getMargin();
        if (margin == null)
            margin = new DocumentMargin();
        this.document = new CFDocument(pageSize, (float) margin.getLeft() * POINTS_PER_INCH,
                (float) margin.getRight() * POINTS_PER_INCH, (float) margin.getTop() * POINTS_PER_INCH,
                (float) margin.getBottom() * POINTS_PER_INCH);
    }

    public abstract DocumentWriter getWriter() throws DocumentException;

    public abstract String getFormat();
}
