// Stand-in for the printing side of JPedal 4.92's PdfDecoder (java.awt.print.Pageable/Printable), which the
// served fork (com.github.kwart.jsign:jsign-jpedal) leaves out: page count, page formats, print range and
// scaling mode come from the decoder's own print settings, each page is drawn from the decoder's page image.
package org.jpedal;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.PdfPageData;
import org.jpedal.objects.PrinterOptions;
import org.jpedal.parser.SwingPrinter;

public class PdfDecoderPageable implements Pageable, Printable {

    private final PdfDecoder decoder;

    public PdfDecoderPageable(PdfDecoder decoder) {
        this.decoder = decoder;
    }

    public int getNumberOfPages() {
        return decoder.getNumberOfPages();
    }

    public PageFormat getPageFormat(int p) {
        return decoder.getPageFormat(p);
    }

    public Printable getPrintable(int p) {
        return this;
    }

    public int print(Graphics g, PageFormat pf, int p) throws PrinterException {
        int count = getNumberOfPages();
        if (p < 0 || p >= count)
            return NO_SUCH_PAGE;
        SwingPrinter printer = decoder.swingPrinter;
        if (printer.pagesPrintedInReverse)
            p = count - 1 - p;
        // the page number as the decoder's getPageFormat maps it
        if (printer.listOfPages != null && p < printer.listOfPages.length)
            p = printer.listOfPages[p];
        int page = printer.end == -1 ? p + 1 : printer.end > printer.start ? printer.start + p : printer.start - p;

        BufferedImage image;
        try {
            image = decoder.getPageAsImage(page);
        } catch (PdfException e) {
            throw new PrinterException(e.getMessage());
        }
        if (image == null)
            return NO_SUCH_PAGE;
        PdfPageData data = decoder.getPdfPageData();
        double w = data.getCropBoxWidth2D(page), h = data.getCropBoxHeight2D(page);
        double scale = Math.min(pf.getImageableWidth() / w, pf.getImageableHeight() / h);
        if (printer.pageScalingMode == PrinterOptions.PAGE_SCALING_NONE
                || printer.pageScalingMode == PrinterOptions.PAGE_SCALING_REDUCE_TO_PRINTER_MARGINS && scale > 1)
            scale = 1;
        g.drawImage(image, (int) pf.getImageableX(), (int) pf.getImageableY(), (int) Math.round(w * scale),
                (int) Math.round(h * scale), null);
        return PAGE_EXISTS;
    }
}
