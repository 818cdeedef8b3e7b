/*
 * Prints the pages held by a StormPrinter into an open PDF or FlashPaper document, continuing the
 * page numbering kept on the CFDocument. For each page it opens a new document page (except for
 * the very first page of the document) and saves the writer's state. It then builds a Graphics2D
 * over the page through the writer's direct content and lets the printer draw that page.
 * Afterwards it restores the state, or saves the content for FlashPaper, disposes the graphics and
 * flushes the writer. The printer is disposed when the loop ends or fails. The engine and viewport
 * kept by an instance are released separately through releaseStormBase.
 */
package coldfusion.document;

import coldfusion.server.DocumentService;

import com.lowagie.text.DocWriter;
import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import ice.storm.StormBase;
import ice.storm.StormPrinter;
import ice.storm.Viewport;
import ice.storm.print.StormPageFormat;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

public class DocumentSection {

    private StormPrinter _stormPrinter = null;

    private StormPageFormat stormPageFormat = null;

    private CFDocument document = null;

    private DocWriter writer = null;

    private Integer format = DocumentService.PDF_FORMAT;

    /**
     * Only stored and returned; the printing code neither reads nor updates it.
     */
    private int sectiontotalpagecount = 0;

    private StormBase base = null;

    private Viewport viewport = null;

    private String fontembed = null;

    public DocumentSection(StormBase base, Viewport viewport,
            StormPrinter _stormPrinter, StormPageFormat stormPageFormat,
            CFDocument document, DocWriter writer, Integer format,
            String fontembed) {

        this.base = base;
        this.viewport = viewport;
        this._stormPrinter = _stormPrinter;
        this.stormPageFormat = stormPageFormat;
        this.document = document;
        this.writer = writer;
        this.format = format;
        this.fontembed = fontembed;

    }

    /**
     * Prints with the values given to the constructor; base and viewport play no part here.
     */
    public void print() throws Exception {

        process(_stormPrinter, stormPageFormat, document, writer, format,
                fontembed);

    }

    public static void print(StormPrinter _stormPrinter,
            StormPageFormat stormPageFormat, CFDocument document,
            DocWriter writer, Integer format, String fontembed)
            throws Exception {

        process(_stormPrinter, stormPageFormat, document, writer, format,
                fontembed);

    }

    private static void process(StormPrinter _stormPrinter,
            StormPageFormat stormPageFormat, CFDocument document,
            DocWriter writer, Integer format, String fontembed)
            throws Exception {
        Graphics2D g = null;
        Object cb = null;

        // Numbering runs across sections: at 0 the first page reuses the page already open, while
        // a section starting at 3 opens a new page before each of its pages.
        int pageIndex = document.getCurrentPageNumber();

        // The writer must be the PdfWriter or FlashPaperWriter that matches the format, or the
        // cast fails.
        if (format == DocumentService.PDF_FORMAT) {
            cb = ((PdfWriter) writer).getDirectContent();
        } else if (format == DocumentService.FLASHPAPER_FORMAT) {
            cb = ((FlashPaperWriter) writer).getDirectContent();
        }

        try {

            // Print the section

            for (int j = 0; j < _stormPrinter.getPageCount(); j++) {

                if (pageIndex > 0)
                    ((Document) document).newPage();

                if (format == DocumentService.PDF_FORMAT) {
                    ((PdfContentByte) cb).saveState();
                } else if (format == DocumentService.FLASHPAPER_FORMAT) {
                    ((FlashPaperContentByte) cb).saveState();
                }

                if (format == DocumentService.PDF_FORMAT) {

                    // A font mapper is built for each page from the fontembed setting.
                    DocumentFontMapper documentFontMapper = new DocumentFontMapper(
                            fontembed);

                    // Obtain a Graphics2D instance covering the page area.

                    g = ((PdfContentByte) cb).createGraphics((float) stormPageFormat.getPageWidth(), // width
                            (float) stormPageFormat.getPageHeight(), // height
                            documentFontMapper);
                    // The origin is moved by margin 1 horizontally and margin 3 vertically, so the
                    // printer's drawing starts at that corner of the page.
                    g.translate(stormPageFormat.getMargin(1), // x offset
                            stormPageFormat.getMargin(3)); // y offset

                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
                    g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                            RenderingHints.VALUE_FRACTIONALMETRICS_ON);

                } else if (format == DocumentService.FLASHPAPER_FORMAT) {
                    g = ((FlashPaperContentByte) cb).createGraphics((float) stormPageFormat.getPageWidth(),
                            (float) stormPageFormat.getPageHeight());

                    g
                            .setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                    RenderingHints.VALUE_ANTIALIAS_ON);
                    g
                            .setRenderingHint(
                                    RenderingHints.KEY_FRACTIONALMETRICS,
                                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);

                    AffineTransform atrans = new AffineTransform();
                    BasicStroke s = new java.awt.BasicStroke();
                    g.setStroke(s);
                    // Everything drawn afterwards, including the printer's page, is scaled by
                    // 0.05, so a length of 100 ends up as 5.
                    atrans.scale(0.05, 0.05);
                    AffineTransform affTransform = g.getTransform();
                    affTransform.concatenate(atrans);
                    g.transform(atrans);

                    Rectangle rect = new Rectangle(0, 0,
                            (int) stormPageFormat.getPageWidth(),
                            (int) stormPageFormat.getPageHeight());
                    g.setColor(new Color(255, 255, 255));
                    g.fill(rect);

                }

                try {

                    // The printer draws page j into g; the finally below disposes g and flushes
                    // the writer even when this throws.
                    _stormPrinter.printPage(g, j);

                } catch (Exception e) {
                    throw e;
                } finally {
                    // PDF restores the state saved before drawing, while FlashPaper calls
                    // saveContent instead.
                    if (format == DocumentService.PDF_FORMAT) {
                        ((PdfContentByte) cb).restoreState();
                        g.dispose();
                        g = null;
                    } else if (format == DocumentService.FLASHPAPER_FORMAT) {
                        ((FlashPaperContentByte) cb).saveContent();
                        g.dispose();
                        g = null;
                    }
                    writer.flush();
                }

                // The counter is written back after each page, so the next section continues the
                // numbering.
                pageIndex++;
                document.setCurrentPageNumber(pageIndex);
            }

        }

        finally {

            // The printer is disposed whether the pages succeed or not, which ends its use by this
            // section.
            _stormPrinter.dispose();
        }
    }

    public int getSectiontotalpagecount() {
        return sectiontotalpagecount;
    }

    public void setSectiontotalpagecount(int sectiontotalpagecount) {
        this.sectiontotalpagecount = sectiontotalpagecount;
    }

    public void releaseStormBase() {
        // Hides the viewport's container through the engine's callback, then disposes the engine;
        // nulling base makes later calls do nothing.
        if (base != null) {
            base.getViewportCallback().disposeTopLevelContainer(viewport);
            base.dispose();
            base = null;
        }
    }

}
