package coldfusion.document.spi;

import coldfusion.document.CFDocument;
import coldfusion.document.DocumentPageLayout;

import com.lowagie.text.Rectangle;

/**
 * The properties of a document being exported: the document written to and whether page
 * backgrounds are printed.
 */
public class DocumentProperties {

    protected CFDocument document;

    private boolean backGroundVisible;

    /**
     * A new document of the layout's page size, with margins 0 (the page content is placed by
     * the writer's graphics).
     */
    public DocumentProperties(DocumentPageLayout pageLayout) {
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
}
