package coldfusion.document.spi;

import coldfusion.document.CFDocument;
import coldfusion.document.DocumentMargin;
import coldfusion.document.DocumentPageLayout;

import com.lowagie.text.DocumentException;

import com.lowagie.text.Rectangle;

import ice.storm.print.StormPageFormat;
import ice.util.unit.PointUnit;

/**
 * The properties of a document being exported: the document written to and whether page
 * backgrounds are printed; the page layout, its page format and the content scale; the format's
 * writer.
 */
public class DocumentProperties {

    protected CFDocument document;

    protected DocumentPageLayout pageLayout;

    protected StormPageFormat pageFormat;

    /**
     * 0 unless setScale is called, which means no scale was asked for.
     */
    private double scale;

    /**
     * Only the second constructor sets this; the layout constructor leaves it false.
     */
    private boolean backGroundVisible;

    /**
     * A new document of the layout's page size, with margins 0 (the page content is placed by
     * the writer's graphics).
     */
    public DocumentProperties(DocumentPageLayout pageLayout) {
        // getStormPageFormat needs a page layout, so it applies to properties made with this
        // constructor; the other leaves pageLayout null.
        this.pageLayout = pageLayout;
        this.document = new CFDocument(new Rectangle((float) pageLayout.getPagewidth(),
                (float) pageLayout.getPageheight()), 0f, 0f, 0f, 0f);
    }

    public DocumentProperties(CFDocument document, boolean backGroundVisible) {
        this.document = document;
        this.backGroundVisible = backGroundVisible;
    }

    public CFDocument getDocument() {
        return document;
    }

    public boolean isBackGroundVisible() {
        return backGroundVisible;
    }

    public DocumentPageLayout getPageLayout() {
        return pageLayout;
    }

    /**
     * The page format of the layout, set up on first use.
     */
    public StormPageFormat getStormPageFormat() {
        // Built once and reused, so the format does not follow later changes to the layout.
        if (pageFormat == null) {
            setupPageFormat();
        }
        return pageFormat;
    }

    /**
     * Sets pageFormat to the layout's page size and margins.
     */
    protected void setupPageFormat() {
        pageFormat = new StormPageFormat();
        pageFormat.setPageSize(new PointUnit(pageLayout.getPagewidth()), new PointUnit(pageLayout.getPageheight()));
        DocumentMargin margin = pageLayout.getMargin();
        // margin sides: 1 top, 3 bottom, 2 left, 4 right
        pageFormat.setMargin(new PointUnit(margin.getTop()), 1);
        pageFormat.setMargin(new PointUnit(margin.getBottom()), 3);
        pageFormat.setMargin(new PointUnit(margin.getLeft()), 2);
        pageFormat.setMargin(new PointUnit(margin.getRight()), 4);
    }

    /**
     * The scale of the content on the page; 0 or less when none was asked for.
     */
    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * The writer of the output format; the format's properties give it. Properties that only
     * describe an open document have none.
     */
    public DocumentWriter getWriter() throws DocumentException {
        // The base class always throws; properties of an output format override this to return
        // their writer.
        throw new DocumentException("These document properties have no writer.");
    }
}
