/*
 * Prints one rendered section of a document, page by page, through the writer taken from the
 * document properties. print advances the document's page counters and creates a Graphics2D from
 * the writer for each page, sized to the page format. The StormPrinter draws page j into that
 * graphics, and then the writer is flushed. The printer is disposed when the loop ends or fails.
 * Callers set the section name, bookmark flag, page shift and total page count before print, and
 * call releaseStormBase afterwards to drop the base and viewport when the section was built with
 * them.
 */
package coldfusion.document;

import coldfusion.document.spi.DocumentProperties;
import coldfusion.document.spi.DocumentWriter;
import coldfusion.document.spi.PageNoCallbackHandler;

import ice.storm.StormBase;
import ice.storm.StormPrinter;
import ice.storm.Viewport;
import ice.storm.print.StormPageFormat;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class DocumentSection{
    private StormPrinter _stormPrinter = null;
    private StormPageFormat stormPageFormat = null;
    private DocumentProperties docProps;
    /**
     * Copied to the document at the start of print; it stays 0 unless setSectiontotalpagecount is
     * called first.
     */
    private int sectiontotalpagecount = 0;
    private StormBase base = null;
    private Viewport viewport = null;
    private String sectionName;
    private boolean bookmarksEnabled;
    /**
     * Added to the document's current page number when print starts; zero or a negative value
     * leaves it unchanged.
     */
    private int shiftPageCount;
    private PageNoCallbackHandler pageNoCallbackHandler;

    // For real DocumentSection instances
    DocumentSection(StormBase base, Viewport viewport, StormPrinter _stormPrinter, StormPageFormat stormPageFormat, DocumentProperties docProps) {
        this.base = base;
        this.viewport = viewport;
        this._stormPrinter = _stormPrinter;
        this.stormPageFormat = stormPageFormat;
        this.docProps = docProps;
    }

    // For DocumentSection instances without a StormBase or viewport
    DocumentSection(StormPrinter printer, StormPageFormat pageFormat, DocumentProperties docProps) {
        // Sections built this way have no base, so releaseStormBase does nothing for them.
        this(null, null, printer, pageFormat, docProps);
    }

    public void setDocumentSectionName(String sectionName){
        this.sectionName = sectionName;
    }

    public void setBookmarksEnabled(boolean enabled){
        this.bookmarksEnabled = enabled;
    }

    public void shiftPageCount(int pdfFormPageCount) {
        this.shiftPageCount = pdfFormPageCount;
    }

    public void setPageNoCallbackHandler(PageNoCallbackHandler pcbh) {
        this.pageNoCallbackHandler = pcbh;
    }

    //start printing the pages in render queue
    public void print() throws Exception {
        CFDocument document = docProps.getDocument();
        DocumentWriter writer = docProps.getWriter();

        // Set the current page number of the document, shifted by the given page count.
        if (shiftPageCount > 0) {
            // Example: if the document is at page 4 and the shift is 2, this section's pages are
            // numbered from 6.
            document.setCurrentPageNumber(document.getCurrentPageNumber() + shiftPageCount);
        }
        document.setTotalSectionPageCount(sectiontotalpagecount);

        // pageIndex follows the document page number, so only a document still at 0 skips newPage
        // for its first printed page.
        int pageIndex = document.getCurrentPageNumber();
        try{
            for(int j = 0 ; j < _stormPrinter.getPageCount() ; j++){
                if(pageIndex > 0){
                    document.newPage();
                }

                // Set the current page number of the document, in the current section
                document.setCurrentSectionPageNumber(j + 1);

                //add bookmarks only if bookmark is enabled for the section,
                //and only on the first page of the section.
                if(bookmarksEnabled && j == 0
                ){

                    // A blank or whitespace-only name adds no bookmark, even when bookmarks are
                    // enabled.
                    if ( sectionName != null && sectionName.trim().length() > 0 ) {
                	writer.addBookmark( sectionName );
                    }
                }

                DocumentMargin margin = new DocumentMargin();
                // Only the top and bottom margins, read from indexes 1 and 3 of the page format,
                // are passed to the writer.
                margin.setTop(stormPageFormat.getMargin(1));
                margin.setBottom(stormPageFormat.getMargin(3));

                // A fresh graphics is created for each page; whether it keeps external links
                // follows the document properties.
                Graphics2D g = writer.createGraphics((float)stormPageFormat.getPageWidth(),
                                                    (float)stormPageFormat.getPageHeight(), margin, docProps.isExternalLinksOn());
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                   RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                                   RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                try{
                    // The printing is happening here
                    _stormPrinter.printPage(g, j);
                }catch(Exception e){
                    throw e;
                }
                finally{
                    // Runs even when printPage fails, so for every page started the writer's state
                    // is saved, the graphics released and the writer flushed.
                    writer.saveState();
                    g.dispose();
                    writer.flush();
                }
                // Advanced only after a page prints, so on failure the document keeps the number
                // reached by the last finished page.
                pageIndex++;
                // Set the current page number of the document.
                document.setCurrentPageNumber(pageIndex);
            }
        }
        finally{
            // The printer is disposed after the last page or on the first failure, so print is
            // meant to run once per section.
            _stormPrinter.dispose();
        }
    }

    public int getSectiontotalpagecount() {
        return sectiontotalpagecount;
    }

    void setSectiontotalpagecount(int sectiontotalpagecount) {
        this.sectiontotalpagecount = sectiontotalpagecount;
    }

    public void releaseStormBase() {
        if (base != null) {
            // Asks the base's own viewport callback to drop the container for this viewport before
            // the base is disposed; clearing base makes a second call do nothing.
            base.getViewportCallback().disposeTopLevelContainer(viewport);
            base.dispose();
            base = null;
        }
    }
}
