package com.icesoft.util.PageDecorator;

import coldfusion.document.CFDocument;
import coldfusion.document.StaticHeaderFooterContentProvider;
import coldfusion.document.spi.DocumentProperties;
import coldfusion.document.spi.HeaderFooterContentProvider;
import coldfusion.document.spi.PageNoCallbackHandler;

import com.icesoft.util.trackers.RenderDoneTracker;
import com.icesoft.util.trackers.RenderDoneTrackerListener;
import com.lowagie.text.pdf.PdfGraphics2D;

import ice.pilots.html4.DocPaneXml;
import ice.storm.CallbackAdapter;
import ice.storm.ContentLoader;
import ice.storm.ContentLoaderFactory;
import ice.storm.Pilot;
import ice.storm.StormBase;
import ice.storm.StormPrinter;
import ice.storm.Viewport;
import ice.storm.print.PageDecoration;
import ice.storm.print.StormPageFormat;
import ice.util.unit.PointUnit;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * A PageDecoration implementation that can be used for setting the header
 * footer portions for a page in a multi-page document.
 *
 */
public class HeaderFooterDecoration implements PageDecoration, RenderDoneTrackerListener {

    // the location of the header footer section on the page
    private int location = 0;

    // the <code>StormBase</code> object of the pilot that is creating the
    // PDF document
    private StormBase base = null;

    // the <code>URL</code> corresponding to the pilot that is creating the PDF
    private URL baseurl = null;

    // the scale computed for the header footer content; reused for static
    // header footer content
    private double calcScale = 0.0;

    /**
     * Supplies the HTML for each page; when it is a StaticHeaderFooterContentProvider, the scale
     * found on the first rendered page is reused.
     */
    private HeaderFooterContentProvider contentProvider;
    private DocumentProperties docProps;

    private PageNoCallbackHandler pageNoCallbackHandler;
    /**
     * Created once per decoration and registered with the base again on every paint, so the
     * viewport it records is always the one made by the latest render.
     */
    private MyCallbackViewString myCallbackViewString;

    /**
     * Guards the wait for rendering: paint blocks on it, and renderingDone, called from the
     * tracker thread, wakes it.
     */
    private final Object renderLock = new Object();

    // timeout in seconds to wait for rendering to be reported done
    private int renderTimeout = 60;

    /**
     * Constructor
     *
     * @param base       The base StormBase object
     * @param cp         The content provider
     * @param baseurl    The base URL
     * @param docProps   The document properties
     * @param location   The location of the section on the page - header or footer.
     * @throws Exception On error
     */
    public HeaderFooterDecoration(StormBase base, HeaderFooterContentProvider cp, URL baseurl,
                                  DocumentProperties docProps, int location) throws Exception {
        this.contentProvider = cp;
        this.docProps = docProps;
        this.location = location;
        this.base = base;
        this.baseurl = baseurl;


        // Passing this decoration lets every viewport the callback creates report completion back
        // to renderingDone.
        myCallbackViewString = new MyCallbackViewString(base, this);
    }

    /**
     * Creates a decoration for fixed header or footer HTML of a document; location 1 is the
     * header and 2 the footer.
     */
    public HeaderFooterDecoration(StormBase base, final String content, CFDocument document,
                                  final String charset, URL baseurl, double scale,
                                  boolean backgroundvisible, int location) throws Exception {
        this(base, new HeaderFooterContentProvider() {
            public String getContent(int currPageNo, int totalPageCount, int sectionPageNo,
                                     int totalSectionPageCount) {
                return content;
            }

            public String getCharset() {
                return charset;
            }
        }, baseurl, new DocumentProperties(document, backgroundvisible), location - 1);
    }

    public void setPageNoCallbackHandler(PageNoCallbackHandler handler) {
        pageNoCallbackHandler = handler;
    }

    /**
     * Renders the header or footer HTML content for the current page and
     * paints it, scaled to fit, into the corresponding margin area.
     */
    public void paint(Graphics g, int currentPageIndex, int pageCount, StormPageFormat pageFormat) {

        StormPrinter printer = null;
        Graphics2D g2d = (Graphics2D) g;
        try {
            CFDocument doc = docProps.getDocument();
            // The document's page number is zero based, while the content provider and page number
            // handler take one based numbers.
            int currPageNo = doc.getCurrentPageNumber() + 1;
            int currentSectionPageNumber = doc.getCurrentSectionPageNumber();
            int totalSectionPageCount = doc.getTotalSectionPageCount();

            if (pageNoCallbackHandler != null) {
                pageNoCallbackHandler.setCurrentPageNumber(currPageNo);
                // A zero section number or section count is not passed on, so the handler keeps
                // whatever value it held before.
                if (currentSectionPageNumber != 0) {
                    pageNoCallbackHandler.setCurrentSectionPageNumber(currentSectionPageNumber);
                }
                if (totalSectionPageCount != 0) {
                    pageNoCallbackHandler.setTotalSectionPageCount(totalSectionPageCount);
                }
                pageNoCallbackHandler.setTotalPageCount(doc.getTotalPageCount());
            }

            Pilot pilot = null;
            try {
                // callback for getting content
                String htmlContent = contentProvider.getContent(currPageNo,
                        doc.getTotalPageCount(), currentSectionPageNumber,
                        totalSectionPageCount);
                // Null or whitespace-only content leaves the margin unpainted, and no viewport or
                // printer is created.
                if (htmlContent == null || htmlContent.trim().length() == 0) {
                    return;
                }

                // load the content for the section in a new loader
                InputStream is = new ByteArrayInputStream(htmlContent.getBytes(contentProvider.getCharset()));
                // Must come before renderContent, because the viewport is created during rendering
                // and is caught in createTopLevelContainer.
                myCallbackViewString.registerWith(base);
                ContentLoaderFactory slf = base.getContentLoaderFactory();
                ContentLoader cl = slf.createContentLoader(baseurl, is, "text/html; charset=" + contentProvider.getCharset());

                synchronized (renderLock) {
                    // renderContent is started inside the lock, so a completion notice cannot
                    // arrive before wait begins and be lost.
                    base.renderContent(cl, "HeaderFooterDecoration_" + location);
                    // wait for rendering to be done
                    renderLock.wait(renderTimeout * 1000);
                }

                // MyCallbackViewString gives access to the pilot that is used for rendering this section.
                // This is needed to get the number of pixels in the vertical direction that is used
                // to configure the scale
                MyCallbackViewString mcvs = (MyCallbackViewString) base.getViewportCallback();
                Viewport vp = mcvs.getViewPort();
                // No viewport means rendering never created one, so nothing is painted.
                if (vp == null) {
                    return;
                }
                pilot = vp.getPilot();

                // create a printer and setup the page format. The
                // <code>StormPageFormat</code> object will be used for getting
                // other parameters like the scale etc... to be used in
                // decorating the page.
                printer = pilot.createPrinter();
            } catch (Throwable e) {
                // Every failure during loading or rendering, including an interrupted wait, is
                // rethrown unchecked with its cause attached.
                throw new RuntimeException(e.getMessage(), e);
            }
            AffineTransform trans = g2d.getTransform();
            Shape clip = g2d.getClip();
            StormPageFormat htmlPageFormat = printer.getStormPageFormat();

            htmlPageFormat.setBackgroundVisible(docProps.isBackGroundVisible());
            htmlPageFormat.setTextWrapping(true);
            htmlPageFormat.setHtmlSmartPaging(false);
            double height, x, y;
            // Location 0 means header; every other value is treated as footer. The header fills
            // margin 1, and the footer fills the space below the imageable area.
            if (location == 0) { // Header
                if (pageFormat.getMargin(1) <= 0) {
                    throw new InvalidHeaderFooterSizeException(1, pageFormat.getMargin(1));
                }
                height = (double) pageFormat.getMargin(1);
                // The HTML page is exactly as wide as the imageable area and as tall as the margin
                // band, and it has no margins of its own, so content fills the whole band.
                htmlPageFormat.setPageSize(new PointUnit(((double) pageFormat.getImageableWidth())), new PointUnit((double) pageFormat.getMargin(1)));
                htmlPageFormat.setMargin(new PointUnit(0.0), 2);
                htmlPageFormat.setMargin(new PointUnit(0.0), 4);
                htmlPageFormat.setMargin(new PointUnit(0.0), 1);
                htmlPageFormat.setMargin(new PointUnit(0.0), 3);
                x = pageFormat.getMargin(2);
                y = 0.0d;
            } else { // Footer
                if (pageFormat.getMargin(3) <= 0) {
                    throw new InvalidHeaderFooterSizeException(3, pageFormat.getMargin(3));
                }
                // Page height minus imageable height minus the top margin gives the bottom band.
                // For example, 792 - 648 - 72 = 72 points. The page height is cut to an int first.
                height = (double) ((int) pageFormat.getPageHeight() - pageFormat.getImageableHeight()
                        - pageFormat.getMargin(1));
                htmlPageFormat.setPageSize(new PointUnit(((double) pageFormat.getImageableWidth())), new PointUnit(height));
                htmlPageFormat.setMargin(new PointUnit(0.0), 2);
                htmlPageFormat.setMargin(new PointUnit(0.0), 4);
                htmlPageFormat.setMargin(new PointUnit(0.0), 1);
                htmlPageFormat.setMargin(new PointUnit(0.0), 3);
                x = pageFormat.getMargin(2);
                y = ((double) pageFormat.getMargin(1)
                        + pageFormat.getImageableHeight());
            }

            // Moves the origin to the band's top-left corner, which is the left margin in x, and 0
            // or top margin plus imageable height in y.
            g2d.translate(x, y);
            // Scale-to-fit is switched off so that setAppropriateScale controls the scale by
            // itself.
            htmlPageFormat.setScaleToFitEnabled(false);

            setAppropriateScale(printer, htmlPageFormat, height, pilot);

            // (iText's PdfGraphics2D has no header/footer mode to switch on here.)
            // Only the header is clipped to its band, which keeps its overflow from painting into
            // the body below.
            if (location == 0) {
                g.setClip(0, 0, (int) pageFormat.getPageWidth(), (int) htmlPageFormat.getImageableHeight());
            }
            printer.print(g2d);
            // The saved transform is put back so that later decorations and page content are not
            // shifted by the translate.
            g2d.setTransform(trans);
            g2d.setClip(clip);
        } catch (IllegalArgumentException e) {
            throw e;
        } finally {
            if (printer != null) {
                printer.dispose();
            }
        }
    }

    /**
     * Searches for the largest scale at which the rendered content fits on a single printer page,
     * then adjusts it so the content also fits the band width. The result is stored in calcScale.
     */
    private void setAppropriateScale(StormPrinter printer, StormPageFormat format,
                                     double height, Pilot pilot) {
        // for static HF just use the scale that was calculated for the first page
        if (calcScale != 0 && contentProvider instanceof StaticHeaderFooterContentProvider) {
            format.setScale(calcScale);
            printer.setStormPageFormat(format);
            return;
        }

        double docHeight = getDocHeight(pilot);

        // The ratio of the band height to the body height. For example, a 72 pt band and a 120 px
        // body give 0.6.
        double vscale = height / docHeight;

        // the scale in the x direction
        double hscale = (format.getImageableWidth() /
                ((double) printer.getDimension().getWidth()));

        // set the scale to the smaller of hscale and vscale
        double minScale = (hscale < vscale) ? hscale : vscale;
        // The estimate is capped at 1, so content is never enlarged.
        minScale = (minScale < 1) ? minScale : 1;
        minScale *= .9; // lower bound for the search, 10% below the estimate
        double scale = 1;
        // If everything already fits on one page, scale stays at 1 and no search is done.
        if (printer.getPageCount() > 1) {
            // binary search for the largest scale that fits on one page
            double ulimit = 1.0;
            double llimit = minScale;
            // Each halving step either lowers the upper limit when the content overflows or raises
            // the lower limit when it fits. The loop stops once the gap is 0.002 or less.
            while (ulimit - llimit > 0.002) {
                scale = (ulimit + llimit) / 2;
                format.setScale(scale);
                printer.setStormPageFormat(format);
                if (printer.getPageCount() > 1)
                    ulimit = scale;
                else // 1 page fits
                    llimit = scale;
            }

            // The midpoint tried last may have overflowed, so the lower limit is used instead. The
            // lower limit was only ever raised by a fit, unless it is still the starting estimate.
            if (printer.getPageCount() > 1) {
                scale = llimit;
                format.setScale(scale);
                printer.setStormPageFormat(format);
            }
        }

        // The width ratio is measured again at the chosen scale, because the rendered width can
        // change with the scale.
        hscale = (format.getImageableWidth() /
                ((double) printer.getDimension().getWidth()));
        if (hscale < 1) {
            // need to adjust for final scale
            scale *= hscale;
            // Truncated to three decimals. For example, 0.73456 becomes 0.734.
            scale = (int) (scale * 1000);
            scale = scale / 1000.0;
            format.setScale(scale);
            printer.setStormPageFormat(format);
        }
        calcScale = scale;
    }

    /**
     * gets the height of the document body from the pilot's document pane.
     *
     * @param pilot The Pilot object
     * @return Height of the document
     */
    private int getDocHeight(Pilot pilot) {
        DocPaneXml dPane = (DocPaneXml) pilot.getDocPane();
        int docHeight = dPane.getBodyHeight();
        return docHeight;
    }

    /**
     * callback that gets invoked by the Renderdone tracker when rendering
     * is done. This method clears the lock so that the blocked thread
     * can proceed when rendering is completed.
     *
     * @param viewportID     ID of the viewport object
     * @param resolutionType type
     * @param message        Message describing the rendering result
     */
    public void renderingDone(String viewportID, int resolutionType, String message) {
        // Wakes any paint call waiting in renderLock.wait. A notice sent while no call is waiting
        // has no effect.
        synchronized (renderLock) {
            renderLock.notifyAll();
        }
    }

    /**
     * the Callback view used for rendering the content.
     * the viewport that gets used is stored in this class so it can be
     * accessed later.
     */
    static class MyCallbackViewString extends CallbackAdapter {

        private Viewport viewport;
        private StormBase stormBase;
        private HeaderFooterDecoration decoration;

        public MyCallbackViewString(StormBase sb, HeaderFooterDecoration hfd) {
            stormBase = sb;
            decoration = hfd;
        }

        /**
         * Called by the engine when a viewport is created. It records the viewport and attaches a
         * tracker that reports completion without the paint pause.
         */
        public Container createTopLevelContainer(Viewport vp) {
            viewport = vp;
            RenderDoneTracker trackCallback = new RenderDoneTracker(vp.getId(), false);
            trackCallback.addTrackerListener(decoration);
            stormBase.addPropertyChangeListener(trackCallback, vp.getId());
            return new Panel();
        }

        public String getViewPortName() {
            // Throws NullPointerException if no viewport has been created yet.
            return viewport.getId();
        }

        public Viewport getViewPort() {
            return viewport;
        }
    }

    /**
     * Type is the margin index that was zero or negative: 1 for the header and 3 for the footer.
     * Size is that margin's value.
     */
    public static class InvalidHeaderFooterSizeException extends RuntimeException {
        private int type;
        private double size;

        public InvalidHeaderFooterSizeException(int type, double size) {
            this.type = type;
            this.size = size;
        }

        public int getType() {
            return type;
        }

        public double getSize() {
            return size;
        }
    }
}
