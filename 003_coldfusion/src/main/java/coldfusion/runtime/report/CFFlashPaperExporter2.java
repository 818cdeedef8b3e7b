/*
 * Renders a JasperReports print into FlashPaper output by drawing every element of every page onto
 * one FlexGraphics2D canvas. exportReport resolves the print and zoom from the exporter
 * parameters, creates the document and writer when none were supplied, sets the canvas transform
 * once, then draws each page in turn and saves its content. exportPage draws shapes and images
 * first, then text elements sorted top to bottom and left to right, and can finish with a
 * watermark. The draw methods share the mGraphics2D canvas, and each one sets its own colour and
 * stroke before drawing, because those settings carry over from one element to the next. Link
 * targets are recorded on the canvas next to the drawn content.
 */
package coldfusion.runtime.report;

import coldfusion.document.CFDocument;
import coldfusion.document.CFFontManager;
import coldfusion.document.DocumentFontException;
import coldfusion.document.DocumentInvalidWaterMarkFileException;
import coldfusion.document.FlashPaperWriter;
import coldfusion.document.FlexGraphics2D;
import coldfusion.document.RegisteredFonts;
import coldfusion.log.Logger;
import coldfusion.server.LicenseService;
import coldfusion.server.ServiceFactory;

import com.lowagie.text.FontFactory;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRFont;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintEllipse;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintLine;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintRectangle;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JRReportFont;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.design.JRDesignReportFont;
import net.sf.jasperreports.engine.export.JRGraphics2DExporterParameter;
import net.sf.jasperreports.engine.util.JRImageLoader;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.util.JRStringUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JPanel;

public class CFFlashPaperExporter2
        extends JRAbstractExporter
{
    /**
     * Report being exported. getPrintObject sets it, and every draw method reads the page size
     * from it, so it must be set before any page is drawn.
     */
    private JasperPrint mJasperPrint = null;
    /**
     * One canvas for the whole report, created in exportReport and drawn on by every export
     * method; colour, stroke, font and clip set by one element stay in effect for the next.
     */
    protected FlexGraphics2D  mGraphics2D = null;
    /**
     * Scale factor from the ZOOM_RATIO parameter. It stays 1 when the parameter is absent and is
     * always positive once getZoomRatio returns.
     */
    private float zoom = 1f;

    /**
     * Target document. If it is still null in exportReport it is created there as a CFDocument. It
     * must be a CFDocument, because exportReport casts it to set page counts and numbers.
     */
    private com.lowagie.text.Document document = null;
    /**
     * Writer whose direct content supplies the canvas; exportReport closes it after the last page.
     */
    private FlashPaperWriter writer = null;
    /**
     * Cache filled on first use by getDefaultFont and kept for the exporter's lifetime.
     */
    private JRReportFont defaultFont = null;

    /**
     * Ordinary method with a void return type, not a constructor, so it runs only when called and
     * changes nothing.
     */
    public void CFFlashpaperExporter()
    {
    }

    /**
     * Ordinary method with a void return type. Calling it before exportReport supplies the
     * document and writer, and exportReport then draws into them instead of creating its own. Only
     * when both fields are null does exportReport build new ones.
     */
    public void CFFlashpaperExporter(com.lowagie.text.Document document,
                                     FlashPaperWriter writer)
    {
        this.document = document;
        this.writer = writer;
    }

    /**
     * The served exporter base asks for a key to look up generic element handlers; this exporter
     * draws every element itself and registers none.
     */
    protected String getExporterKey()
    {
        return null;
    }

    /**
     * Resolves the font for text elements that carry none. It tries the print's default font
     * first, then an empty JRDesignReportFont. The first result is cached, so later calls return
     * it even after mJasperPrint changes.
     */
    private JRReportFont getDefaultFont()
    {
        if (defaultFont == null)
        {
            defaultFont = mJasperPrint.getDefaultFont();

            if (defaultFont == null)
            {
                defaultFont = new JRDesignReportFont();
            }
        }

        return defaultFont;
    }

    /**
     * Draws every page and closes the writer. The print must be loaded before zoom is read, and
     * both must be known before the canvas transform is built below.
     */
    public void exportReport() throws JRException
    {
        try
        {
            getPrintObject();
            getZoomRatio();
        }
        catch (JRException ex)
        {
        }

        // Builds a page-sized CFDocument with all four margins at zero. It binds a new writer to
        // the OUTPUT_STREAM parameter, but only when neither the document nor the writer was
        // supplied.
        if(writer == null && document == null)
        {
            document = new CFDocument(
                    new com.lowagie.text.Rectangle(mJasperPrint.getPageWidth(),
                                                   mJasperPrint.getPageHeight()),
                    0f, 0f, 0f, 0f);
            // The document is opened before the writer is attached and before any page is started.
            document.open();

            OutputStream os = (OutputStream)parameters.get(JRExporterParameter.OUTPUT_STREAM);
            writer = FlashPaperWriter.getInstance((CFDocument)document, os);
        }

        // One canvas sized to the report page is reused for all pages; exportPage repaints it
        // white for each page.
        mGraphics2D = writer.getDirectContent().createGraphics(mJasperPrint.getPageWidth(), mJasperPrint.getPageHeight());
        mGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        mGraphics2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        // The transform combines the zoom with a further 0.05 factor. For example, zoom 2 gives a
        // net scale of 2 × 0.05 = 0.1, so a 600-unit page width maps to 60. It is applied once, so
        // it holds for every page.
        AffineTransform atrans = new AffineTransform();
        atrans.scale(zoom, zoom);
        BasicStroke s = new BasicStroke();
        mGraphics2D.setStroke(s);
        atrans.scale(0.05, 0.05);
        mGraphics2D.transform(atrans);
        mGraphics2D.clippingOff();
        mGraphics2D.defineTextCacheOn();

        // The total page count is set on the document before the first page is started.
        List pages = mJasperPrint.getPages();
        ((CFDocument)document).setTotalPageCount(pages.size());

        // For each page the order is: start a new document page, set the current number, draw the
        // page, register its anchor, then save the content to the writer.
        for (int i = 0; i < pages.size(); i++)
        {
            try
            {
                // Failures while starting a page are caught here, and drawing of that page goes
                // ahead.
                document.newPage();
                ((CFDocument)document).setCurrentPageNumber(i);
            }
            catch (Exception ex)
            {
            }

            // The page anchor name uses the 1-based page number (index 0 gives JR_PAGE_ANCHOR_1).
            // Page links in exportImage and exportText build the same name from getHyperlinkPage.
            JRPrintPage page = (JRPrintPage)pages.get(i);
            exportPage(page);
            mGraphics2D.addLink("JR_PAGE_ANCHOR_" + (i+1), 1,
                                null, new Rectangle(0, 0, 0, 0));
            (writer.getDirectContent()).saveContent();
        }
        writer.close();
    }

    /**
     * Reads the ZOOM_RATIO parameter. If it is absent, zoom stays at its current value; a value of
     * zero or below throws JRException. For example, 0.5 halves the drawing size.
     */
    private void getZoomRatio() throws JRException
    {
        Float zoomRatio = (Float)parameters.get(JRGraphics2DExporterParameter.ZOOM_RATIO);
        if (zoomRatio != null)
        {
            zoom = zoomRatio.floatValue();
            if (zoom <= 0)
                throw new JRException("Invalid zoom ratio : " + zoom);
        }
    }

    /**
     * Loads the print from the first source set, in this order: JASPER_PRINT, INPUT_STREAM,
     * INPUT_URL, INPUT_FILE, then INPUT_FILE_NAME. Later sources are ignored once one is found. If
     * none is set, it throws JRException.
     */
    private void getPrintObject() throws JRException
    {
        mJasperPrint = (JasperPrint)parameters.get(JRExporterParameter.JASPER_PRINT);
        if(mJasperPrint != null)
            return;
        InputStream is = (InputStream)parameters.get(JRExporterParameter.INPUT_STREAM);
        if (is != null) {
            mJasperPrint = (JasperPrint)JRLoader.loadObject(is);
            return;
        }
        URL url = (URL)parameters.get(JRExporterParameter.INPUT_URL);
        if (url != null) {
            mJasperPrint = (JasperPrint)JRLoader.loadObject(url);
            return;
        }
        File file = (File)parameters.get(JRExporterParameter.INPUT_FILE);
        if (file != null) {
            mJasperPrint = (JasperPrint)JRLoader.loadObject(file);
            return;
        }
        String fileName = (String)parameters.get(JRExporterParameter.INPUT_FILE_NAME);
        if (fileName == null)
            throw new JRException("No input source supplied to the exporter.");

        mJasperPrint = (JasperPrint)JRLoader.loadObject(fileName);
    }


    /**
     * Sends each element to the draw method for its type. Text is handled too, but exportPage has
     * already removed text from the list it passes in. Elements of any other type are skipped
     * silently. A null or empty list draws nothing.
     */
    private void printElements(List elements) throws JRException
    {
        JRPrintElement element = null;
        if (elements != null && elements.size() > 0)
        {
            Iterator it = elements.iterator();
            while (it.hasNext())
            {
                element = (JRPrintElement)it.next();
                if (element instanceof JRPrintLine)
                    exportLine((JRPrintLine)element);
                else if (element instanceof JRPrintRectangle)
                    exportRectangle((JRPrintRectangle)element);
                else if (element instanceof JRPrintEllipse)
                    exportEllipse((JRPrintEllipse)element);
                else if (element instanceof JRPrintImage)
                    exportImage((JRPrintImage)element);
                else if (element instanceof JRPrintText)
                    exportText((JRPrintText)element);
            }
        }
    }

    /**
     * Draws elements in list order, so later ones paint over earlier ones. Every item is cast to
     * JRPrintText, so the list may hold only text elements.
     */
    private void printTextElements(List elements) throws JRException
    {
        JRPrintText element = null;
        if (elements != null && elements.size() > 0)
        {
            Iterator it = elements.iterator();
            while (it.hasNext())
            {
                element = (JRPrintText)it.next();
                exportText(element);
            }
        }
    }
    /**
     * Paints one page on the shared canvas. It clears the page to white, then resets colour and
     * stroke to black and 1 point so the page does not inherit the previous page's settings.
     */
    private void exportPage(JRPrintPage page) throws JRException
    {
        mGraphics2D.setColor(Color.white);
        mGraphics2D.fillRect(0, 0, mJasperPrint.getPageWidth(), mJasperPrint.getPageHeight());

        mGraphics2D.setColor(Color.black);
        mGraphics2D.setStroke(new BasicStroke(1.0f));

        JRPrintElement element = null;
        // Works on a copy, so removing text elements below leaves the page's own element list
        // unchanged.
        List elements = new ArrayList(page.getElements());
        List textElements = new ArrayList();
        Iterator it = elements.iterator();
        while (it.hasNext())
        {
            element = (JRPrintElement)it.next();
            if (element instanceof JRPrintText) // text is drawn afterwards, sorted by position
            {
                textElements.add(element);
                // Text elements are taken out of this copy of the page's element list, so
                // printElements below sees only shapes and images.
                it.remove();
            }
        }
        // Shapes and images are drawn first and text after them, so a shape or image never covers
        // text. The sort means that where text elements overlap, the lower one (or, on the same
        // row, the one further right) is drawn last.
        printElements(elements);
        Collections.sort(textElements, new printElementComparator());
        printTextElements(textElements);

        // When the license service reports developer mode, a watermark image from the document
        // service is scaled to the full page and drawn over the content. If no image is available,
        // DocumentInvalidWaterMarkFileException is thrown.
        LicenseService ls = ServiceFactory.getLicenseService();
        if (ls.isDeveloper())
        {
            Image image = null;
            // With a security manager installed, the image is fetched inside doPrivileged so that
            // this code's own permissions apply. Without one, it is fetched directly.
            if (System.getSecurityManager() == null) {
                image = ServiceFactory.getDocumentService().getWmimage();
            } else {
                image = (Image)AccessController.doPrivileged(new PrivilegedAction() {
                            public Object run() {
                                return ServiceFactory.getDocumentService().getWmimage();
                            }
                        });
            }

            if (image == null) {
                throw new DocumentInvalidWaterMarkFileException();
            }
            Image wmimage = image.getScaledInstance(mJasperPrint.getPageWidth(), mJasperPrint.getPageHeight(), Image.SCALE_DEFAULT);
            mGraphics2D.drawImage(wmimage, 0, 0, new JPanel());
        }
    }

    /**
     * Draws a line across the element's box. The foreground colour is set even when pen 0 leaves
     * the stroke null and nothing is drawn.
     */
    private void exportLine(JRPrintLine line) {

        mGraphics2D.setColor(line.getForecolor());

        // pen: 0 none, 1 one point, 2 two points, 3 four points, 4 dotted, 5 thin
        Stroke stroke = null;
        // Pen codes outside 0 to 5 fall back to a 1-point solid stroke. Pen 4 is a 1-point dash
        // pattern of 5 on and 3 off.
        switch (line.getPen()) {
            case 0 :
                break;
            case 5 :
                stroke = new BasicStroke(0.5f);
                break;
            case 1 :
                stroke = new BasicStroke(1f);
                break;
            case 2 :
                stroke = new BasicStroke(2f);
                break;
            case 3 :
                stroke = new BasicStroke(4f);
                break;
            case 4 :
                stroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
                        0, new float[]{5f, 3f}, 0);
                break;
            default : stroke = new BasicStroke(1f);
        }

        // End points are inset by 1 so the line stays inside the w×h box. For example, x=10, y=20,
        // w=30, h=1 draws from (10,20) to (39,20). Any direction other than 1 runs from
        // bottom-left to top-right.
        if(stroke != null) {
            mGraphics2D.setStroke(stroke);
            if (line.getDirection() == 1) // top-down
                mGraphics2D.drawLine(line.getX(), line.getY(), line.getX() + line.getWidth() - 1, line.getY() + line.getHeight() - 1);
            else
                mGraphics2D.drawLine(line.getX(), line.getY() + line.getHeight() - 1, line.getX() + line.getWidth() - 1, line.getY());
        }
    }

    /**
     * Draws a rounded rectangle: an optional background fill, then a border in the foreground
     * colour.
     */
    private void exportRectangle(JRPrintRectangle rectangle) {

        if (rectangle.getMode() == 1) { // opaque
            mGraphics2D.setColor(rectangle.getBackcolor());
            // The arc sizes are diameters, so radius 5 gives arcs of 10. The fill covers the full
            // width and height.
            mGraphics2D.fillRoundRect(rectangle.getX(), rectangle.getY(),
                    rectangle.getWidth(), rectangle.getHeight(),
                    2 * rectangle.getRadius(), 2 * rectangle.getRadius());
        }

        mGraphics2D.setColor(rectangle.getForecolor());

        Stroke stroke = null;
        switch (rectangle.getPen()) {
            case 0 :
                break;
            case 5 :
                stroke = new BasicStroke(0.5f);
                break;
            case 1 :
                stroke = new BasicStroke(1f);
                break;
            case 2 :
                stroke = new BasicStroke(2f);
                break;
            case 3 :
                stroke = new BasicStroke(4f);
                break;
            case 4 :
                stroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
                        0, new float[]{5f, 3f}, 0);
                break;
            default : stroke = new BasicStroke(1f);
        }

        // The border uses width−1 and height−1 so it ends on the last pixel inside the box; pen 0
        // draws no border.
        if(stroke != null) {
            mGraphics2D.setStroke(stroke);
            mGraphics2D.drawRoundRect(rectangle.getX(), rectangle.getY(),
                    rectangle.getWidth() - 1, rectangle.getHeight() - 1,
                    2 * rectangle.getRadius(), 2 * rectangle.getRadius());
        }
    }

    /**
     * Draws an ellipse the same way as a rectangle: an optional background fill, then an outline
     * inset by 1 pixel on the right and bottom.
     */
    private void exportEllipse(JRPrintEllipse ellipse) {

        if (ellipse.getMode() == 1) { // opaque
            mGraphics2D.setColor(ellipse.getBackcolor());
            mGraphics2D.fillOval(ellipse.getX(), ellipse.getY(),
                    ellipse.getWidth(), ellipse.getHeight());
        }

        mGraphics2D.setColor(ellipse.getForecolor());

        Stroke stroke = null;
        switch (ellipse.getPen()) {
            case 0 :
                break;
            case 5 :
                stroke = new BasicStroke(0.5f);
                break;
            case 1 :
                stroke = new BasicStroke(1f);
                break;
            case 2 :
                stroke = new BasicStroke(2f);
                break;
            case 3 :
                stroke = new BasicStroke(4f);
                break;
            case 4 :
                stroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
                        0, new float[]{5f, 3f}, 0);
                break;
            default : stroke = new BasicStroke(1f);
        }

        if(stroke != null) {
            mGraphics2D.setStroke(stroke);
            mGraphics2D.drawOval(ellipse.getX(), ellipse.getY(),
                    ellipse.getWidth() - 1, ellipse.getHeight() - 1);
        }
    }

    /**
     * Draws an image element. It fills an opaque background, fits the picture into the box inside
     * the border, draws the border, and then records a link over the image area.
     */
    private void exportImage(JRPrintImage printImage) throws JRException {

        if (printImage.getMode() == 1) { // opaque
            mGraphics2D.setColor(printImage.getBackcolor());
            mGraphics2D.fillRect(printImage.getX(), printImage.getY(),
                    printImage.getWidth(), printImage.getHeight());
        }

        // borderOffset is half the stroke width (2-point pen gives 1, 4-point pen gives 2), so the
        // picture sits inside the border. For example, width 100 with pen 3 leaves 100 − 2×2 = 96.
        int borderOffset = 0;
        Stroke stroke = null;
        switch (printImage.getPen()) {
            case 0 :
                borderOffset = 0;
                break;
            case 5 :
                borderOffset = 0;
                stroke = new BasicStroke(0.5f);
                break;
            case 1 :
                borderOffset = 0;
                stroke = new BasicStroke(1f);
                break;
            case 2 :
                borderOffset = 1;
                stroke = new BasicStroke(2f);
                break;
            case 3 :
                borderOffset = 2;
                stroke = new BasicStroke(4f);
                break;
            case 4 :
                borderOffset = 0;
                stroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
                        0, new float[]{5f, 3f}, 0);
                break;
            default :
                borderOffset = 0;
                stroke = new BasicStroke(1f);
                break;
        }

        int availableImageWidth = printImage.getWidth() - 2 * borderOffset;
        // Negative sizes are clamped to zero, and a zero size then skips drawing the picture.
        availableImageWidth = availableImageWidth < 0 ? 0 : availableImageWidth;
        int availableImageHeight = printImage.getHeight() - 2 * borderOffset;
        availableImageHeight = availableImageHeight < 0 ? 0 : availableImageHeight;

        // With no renderer or empty data, no picture is drawn and ImageRect stays null; the border
        // and links below still run.
        byte[] imageData = printImage.getRenderer() == null ? null : printImage.getRenderer().getImageData();

        Rectangle ImageRect = null;

        if (
            (availableImageWidth > 0)
            && (availableImageHeight > 0)
            && (imageData != null)
            && (imageData.length > 0)
        ) {
            Image awtImage = JRImageLoader.loadImage(imageData);

            // Native pixel size of the loaded image, used by the clip and retain-shape branches.
            int awtWidth = awtImage.getWidth(null);
            int awtHeight = awtImage.getHeight(null);

            // horizontal alignment: 2 center, 3 right, otherwise left
            float xalignFactor = 0f;
            switch (printImage.getHorizontalAlignment()) {
                case 2 :
                    xalignFactor = 0.5f;
                    break;
                case 3 :
                    xalignFactor = 1f;
                    break;
                default :
                    xalignFactor = 0f;
                    break;
            }

            // vertical alignment: 2 middle, 3 bottom, otherwise top
            float yalignFactor = 0f;
            switch (printImage.getVerticalAlignment()) {
                case 2 :
                    yalignFactor = 0.5f;
                    break;
                case 3 :
                    yalignFactor = 1f;
                    break;
                default :
                    yalignFactor = 0f;
                    break;
            }

            // scale: 1 clip, 2 fill frame, otherwise retain shape
            switch (printImage.getScaleImage()) {
                case 1:
                {
                    // In clip mode the offset is negative when the image is larger than the box.
                    // For example, a box of 100 with an image of 200, centred, gives 0.5×(100−200)
                    // = −50. The clip then trims the overflow.
                    int xoffset = (int)(xalignFactor * (availableImageWidth - awtWidth));
                    int yoffset = (int)(yalignFactor * (availableImageHeight - awtHeight));
                    mGraphics2D.setClip(printImage.getX() + borderOffset, printImage.getY() + borderOffset,
                                      availableImageWidth, availableImageHeight);

                    mGraphics2D.drawImage(
                        awtImage,
                        printImage.getX() + xoffset + borderOffset,
                        printImage.getY() + yoffset + borderOffset,
                        awtWidth,
                        awtHeight, null);

                    // The clip is reset to the whole page so that later elements are not trimmed
                    // to this image's box.
                    mGraphics2D.setClip(0, 0, mJasperPrint.getPageWidth(), mJasperPrint.getPageHeight()); // clip back to the whole page

                    // The alt-text area starts at the element's corner, not at the offset
                    // position, and has the image's native size.
                    ImageRect = new Rectangle(
                        printImage.getX(),
                        printImage.getY(),
                        awtWidth,
                        awtHeight);
                    mGraphics2D.addAltText(ImageRect, printImage.getHyperlinkTooltip());
                    break;
                }
                case 2:
                {
                    // Fill-frame mode stretches the image to the available box, ignoring its
                    // aspect ratio.
                    mGraphics2D.drawImage(
                        awtImage,
                        printImage.getX() + borderOffset,
                        printImage.getY() + borderOffset,
                        availableImageWidth,
                        availableImageHeight, null);

                    ImageRect = new Rectangle(
                        printImage.getX(),
                        printImage.getY(),
                        availableImageWidth,
                        availableImageHeight);
                    mGraphics2D.addAltText(ImageRect, printImage.getHyperlinkTooltip());
                    break;
                 }
                default:
                {
                    // Retain-shape mode scales to the limiting side. For example, a 200×100 image
                    // has ratio 2, and a 100×100 box has ratio 1. Since 2 > 1, the image is drawn
                    // 100 wide by 50 high, and middle alignment gives yoffset 0.5×(100−50) = 25.
                    if (printImage.getHeight() > 0) {
                        double ratio = awtWidth / (double) awtHeight;
                        if (ratio > availableImageWidth / (double) availableImageHeight) {
                            awtWidth = availableImageWidth;
                            awtHeight = (int)(availableImageWidth / ratio);
                        } else {
                            awtWidth = (int)(availableImageHeight * ratio);
                            awtHeight = availableImageHeight;
                        }

                        int xoffset = (int)(xalignFactor * (availableImageWidth - awtWidth));
                        int yoffset = (int)(yalignFactor * (availableImageHeight - awtHeight));

                        mGraphics2D.drawImage(
                            awtImage,
                            printImage.getX() + xoffset + borderOffset,
                            printImage.getY() + yoffset + borderOffset,
                            awtWidth,
                            awtHeight, null);

                        // Here the alt-text and link area is the scaled picture at its aligned
                        // position, not the whole box.
                        ImageRect = new Rectangle(
                            printImage.getX() + xoffset + borderOffset,
                            printImage.getY() + yoffset + borderOffset,
                            awtWidth,
                            awtHeight);
                        mGraphics2D.addAltText(ImageRect, printImage.getHyperlinkTooltip());
                    }
                    break;
                }
            }
        }

        // The border is drawn after the picture so the picture cannot cover it; pen 0 leaves
        // stroke null and draws none.
        if(stroke != null) {
            mGraphics2D.setColor(printImage.getForecolor());
            mGraphics2D.setStroke(stroke);
            mGraphics2D.drawRect(printImage.getX(), printImage.getY(),
                    printImage.getWidth() - 1, printImage.getHeight() - 1);
        }

        // link actions: 0 goto, 1 goto local, 2 goto remote
        switch (printImage.getHyperlinkType()) {
            // Each link covers ImageRect, which is null when no picture was drawn. Cases 1 to 5
            // add a link only when their target strings are present. Case 6 adds one from the
            // reference without checking it.
            case 1: {
              if (printImage.getAnchorName() != null) {
                AffineTransform trans = new AffineTransform();
                mGraphics2D.addLink(printImage.getAnchorName(), 1, trans, ImageRect);
              }
              break;
            }
            case 2: {
              if (printImage.getHyperlinkReference() != null) {
                  AffineTransform trans = new AffineTransform();
                  mGraphics2D.addLink(printImage.getHyperlinkReference(), 0, trans, ImageRect);
              }
              break;
            }
            case 3: {
              if (printImage.getHyperlinkAnchor() != null) {
                 AffineTransform trans = new AffineTransform();
                 mGraphics2D.addLink(printImage.getHyperlinkAnchor(), 2, trans, ImageRect);
              }
              break;
            }
            case 4: {
              if (printImage.getHyperlinkPage() != null) {
                 AffineTransform trans = new AffineTransform();
                 // The page link target matches the JR_PAGE_ANCHOR_ names that exportReport
                 // registers for each page.
                 mGraphics2D.addLink("JR_PAGE_ANCHOR_"+printImage.getHyperlinkPage().toString(), 2, trans, ImageRect);
              }
              break;
            }
            case 5: {
              if (printImage.getHyperlinkReference() != null && printImage.getHyperlinkAnchor() != null) {
                 AffineTransform trans = new AffineTransform();
                 mGraphics2D.addLink(printImage.getHyperlinkReference() + "#" + printImage.getHyperlinkAnchor(), 0, trans, ImageRect);
              }
              break;
            }
            case 6: {
              AffineTransform trans = new AffineTransform();
              mGraphics2D.addLink(printImage.getHyperlinkReference(), 0, trans, ImageRect);
              break;
            }
            default: {
              break;
            }
        }

    }

    /**
     * Draws a text element line by line. It wraps each paragraph to the element's width, aligns
     * it, and stops at the element's height. The first line is always drawn, even if it overflows.
     * A null text draws nothing at all; an empty text draws only the opaque background.
     */
    private void exportText(JRPrintText text) {

        String allText = text.getText();

        if (allText == null) {
            return;
        }

        if (text.getMode() == 1) { // opaque
            mGraphics2D.setColor(text.getBackcolor());
            mGraphics2D.fillRect(text.getX(), text.getY(), text.getWidth(), text.getHeight());
        }

        if (allText.length() == 0) {
            return;
        }
        mGraphics2D.setColor(text.getForecolor());

        // CR characters become LF, so a single delimiter splits paragraphs.
        allText = JRStringUtil.replaceCRwithLF(allText);

        float formatWidth = text.getWidth();

        // vertical alignment: 1 top, 2 middle, 3 bottom
        float verticalOffset = 0f;
        switch (text.getVerticalAlignment()) {
            case 1 :
                verticalOffset = 0f;
                break;
            case 2 :
                // Offsets the block by the unused height. For example, height 50 with text height
                // 20 gives 15 for middle alignment and 30 for bottom alignment.
                verticalOffset = (text.getHeight()  - text.getTextHeight()) / 2f;
                break;
            case 3 :
                verticalOffset = text.getHeight() - text.getTextHeight();
                break;
            default :
                verticalOffset = 0f;
                break;
        }

        // line spacing: 0 single, 1 one and a half, 2 double
        float lineSpacing = 1f;
        switch (text.getLineSpacing()) {
            case 0 :
                lineSpacing = 1f;
                break;
            case 1 :
                lineSpacing = 1.5f;
                break;
            case 2 :
                lineSpacing = 2f;
                break;
            default :
                lineSpacing = 1f;
                break;
        }

        int maxHeight = text.getHeight();

        FontRenderContext fontRenderContext = mGraphics2D.getFontRenderContext();
        JRFont font = text.getFont();
        if (font == null)
        {
          font = getDefaultFont();
        }
        String familyName = font.getPdfFontName();
        int style =
                (font.isBold() ? Font.BOLD : 0) +
                (font.isItalic() ? Font.ITALIC : 0);

        Font awtFont = null;
        // The registered path is cut at its first comma, keeping only the part before it. A comma
        // at index 0 leaves the path unchanged.
        String path = RegisteredFonts.getFontPath(familyName, style);
        if (path != null) {
            int index = path.indexOf(",");
            if (index > 0) {
               path = path.substring(0, index);
            }
        }
        // A family whose path CFFontManager reports unusable is replaced by Serif, with the same
        // style and size.
        if (!CFFontManager.isUsableFont(path)) {
            awtFont = new Font("Serif", style, font.getSize());
        } else {
            awtFont = new Font(familyName, style, font.getSize());
        }
        // If AWT did not resolve the requested family, load the font file directly.
        if (!familyName.equalsIgnoreCase(awtFont.getFamily()) && path != null) {
            try {
                File file = new File(path);
                if (file.canRead()) {
                    InputStream is = new FileInputStream(file);
                    try {
                        awtFont = Font.createFont(Font.TRUETYPE_FONT, is);
                    } finally {
                        is.close();
                    }
                    awtFont = awtFont.deriveFont(style, font.getSize());
                }
            } catch (Exception e) {
                Logger serverLog =
                        Logger.getLogger("coldfusion.server");
                serverLog.error(e);
                throw new DocumentFontException(path, e);
            }
        }
        mGraphics2D.setFont(awtFont);

        // Every paragraph is laid out with this one font; the text has no per-character styling.
        HashMap fontAttributes = new HashMap();
        fontAttributes.put(TextAttribute.FONT, awtFont);

        float drawPosY = 0;
        float drawPosX = 0;

        String paragr_text = "";
        boolean isMaxHeightReached = false;
        // Paragraphs are split at line breaks. StringTokenizer yields no empty tokens, so blank
        // lines add no vertical space.
        StringTokenizer tkzer = new StringTokenizer(allText, "\r\n");
        int lineCount = 0;

        // Both loops stop once a line has overflowed, provided at least one line has been drawn.
        // The remaining paragraphs are then dropped.
        while (tkzer.hasMoreTokens() &&
               !(isMaxHeightReached && lineCount != 0)) {
            paragr_text = tkzer.nextToken();

            AttributedString atext = new AttributedString(paragr_text, fontAttributes);

            AttributedCharacterIterator paragraph = atext.getIterator();
              int paragraphStart = paragraph.getBeginIndex();
              int paragraphEnd = paragraph.getEndIndex();
              // The measurer breaks the paragraph into lines no wider than formatWidth; its
              // position tracks how many characters have been consumed.
              LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, fontRenderContext);

              lineMeasurer.setPosition(paragraphStart);

              TextLayout layout = null;
              // initialPosition follows the measurer through paragr_text, so each drawn substring
              // matches the characters of the current layout.
              int initialPosition = 0;
              byte textAlign = text.getTextAlignment();

              byte hyperLinkType = text.getHyperlinkType();
              while (lineMeasurer.getPosition() < paragraphEnd &&
                     !(isMaxHeightReached && lineCount != 0)) {

                  layout = lineMeasurer.nextLayout(formatWidth);

                  // Moves down to the next baseline. For example, leading 1, ascent 10, descent 3
                  // and spacing 1.5 put the first baseline at 1+15 = 16. The line fits when 16+3 ≤
                  // maxHeight, y then becomes 19, and the next baseline is 19+16 = 35.
                  drawPosY += layout.getLeading() + lineSpacing * layout.getAscent();

                  // the first line is always drawn, later ones only while they fit
                  if (drawPosY + layout.getDescent() <= maxHeight ||
                      lineCount == 0) {
                      // text alignment: 2 center, 3 right, 4 justified, otherwise left
                      switch (textAlign)
                      {
                          case 2:
                              // Centres the line. For example, width 100 with an advance of 60
                              // gives x = 20.
                              drawPosX = (formatWidth - layout.getAdvance()) / 2f;
                              break;
                          case 3:
                              if (layout.isLeftToRight())
                              {
                                  drawPosX = formatWidth - layout.getAdvance();
                              }
                              else
                              {
                                  drawPosX = formatWidth;
                              }
                              break;
                          case 4:
                              if (layout.isLeftToRight()) {
                                  drawPosX = 0f;
                              } else {
                                  drawPosX = formatWidth - layout.getAdvance();
                              }
                              // the last line of a paragraph is not justified
                              if (lineMeasurer.getPosition() < paragraphEnd)
                              {
                                  // Justification is skipped when the measurer has reached the
                                  // paragraph end, so the last line of a paragraph keeps its
                                  // natural width.
                                  layout = layout.getJustifiedLayout(formatWidth);
                              }
                              break;
                          default:
                              if (layout.isLeftToRight())
                              {
                                  drawPosX = 0f;
                              }
                              else
                              {
                                  drawPosX = formatWidth - layout.getAdvance();
                              }
                          }
                        int count = layout.getCharacterCount();
                        String StringToDraw;
                        StringToDraw = paragr_text.substring(initialPosition, initialPosition + count);
                        initialPosition += count;

                        // The baseline position is relative to the element's box and shifted by
                        // the vertical alignment offset.
                        mGraphics2D.drawString(StringToDraw, drawPosX + text.getX(), drawPosY + text.getY() + verticalOffset);
                        lineCount++;

                        // link actions: 0 goto, 1 goto local, 2 goto remote
                        switch (hyperLinkType) {
                          case 1: {
                            String anchorName = text.getAnchorName();
                            if (anchorName != null) {
                              AffineTransform trans = new AffineTransform();
                              // The translate moves to the line's baseline origin, so the layout
                              // bounds, which are relative to that origin, land on the drawn line
                              // on the page.
                              trans.translate(drawPosX + text.getX(), drawPosY + text.getY() + verticalOffset);
                              mGraphics2D.addLink(anchorName, 1, trans, layout.getBounds());
                            }
                            break;
                          }
                          case 2: {
                              if (text.getHyperlinkReference() != null) {
                                  AffineTransform trans = new AffineTransform();
                                  trans.translate(drawPosX + text.getX(), drawPosY + text.getY() + verticalOffset);
                                  mGraphics2D.addLink(text.getHyperlinkReference(), 0, trans, layout.getBounds());
                              }
                              break;
                          }
                          case 3: {
                            if (text.getHyperlinkAnchor() != null) {
                               AffineTransform trans = new AffineTransform();
                               trans.translate(drawPosX + text.getX(), drawPosY + text.getY() + verticalOffset);
                               mGraphics2D.addLink(text.getHyperlinkAnchor(), 2, trans, layout.getBounds());
                            }
                            break;
                          }
                          case 4: {
                              if (text.getHyperlinkPage() != null) {
                                  AffineTransform trans = new AffineTransform();
                                  trans.translate(drawPosX + text.getX(), drawPosY + text.getY() + verticalOffset);
                                  mGraphics2D.addLink("JR_PAGE_ANCHOR_"+text.getHyperlinkPage().toString(), 2, trans, layout.getBounds());
                              }
                              break;
                          }
                          case 5: {
                            if (text.getHyperlinkReference() != null && text.getHyperlinkAnchor() != null) {
                               AffineTransform trans = new AffineTransform();
                               trans.translate(drawPosX + text.getX(), drawPosY + text.getY() + verticalOffset);
                               mGraphics2D.addLink(text.getHyperlinkReference() + "#" + text.getHyperlinkAnchor(), 0, trans, layout.getBounds());
                            }
                            break;
                          }
                          case 6: {
                              // Case 6 links to the reference alone, but only when a page number
                              // is also present.
                              if (text.getHyperlinkReference() != null && text.getHyperlinkPage() != null) {
                                  AffineTransform trans = new AffineTransform();
                                  trans.translate(drawPosX + text.getX(), drawPosY + text.getY() + verticalOffset);
                                  mGraphics2D.addLink(text.getHyperlinkReference(), 0, trans, layout.getBounds());
                              }
                              break;
                          }
                          default:
                          {
                            break;
                          }
                        }
                        // The descent is added after drawing, so the next line's leading and
                        // ascent start below this line.
                        drawPosY += layout.getDescent();

                    }
                    else
                    {
                        // The baseline advance for the overflowing line is undone and the stop
                        // flag is set; nothing is drawn for this line.
                        drawPosY -= (layout.getLeading() + lineSpacing * layout.getAscent());
                        isMaxHeightReached = true;
                        break;
                    }
                }
            }
    }

    /**
     * Orders elements by y, then by x, giving top-to-bottom, left-to-right reading order. Elements
     * at the same position compare as equal. Every argument must be a JRPrintElement.
     */
    static class printElementComparator implements Comparator
    {

        public int compare(Object first, Object second)
        {
            JRPrintElement firstElement = (JRPrintElement)first;
            JRPrintElement secondElement = (JRPrintElement)second;
            if (firstElement.getY() > secondElement.getY())
            {
                return 1;
            }
            else if (firstElement.getY() == secondElement.getY())
            {
                if (firstElement.getX() > secondElement.getX())
                    return 1;
                else if (firstElement.getX() == secondElement.getX())
                    return 0;
                else
                    return -1;
            }
            else
                return -1;
        }

    }

}
