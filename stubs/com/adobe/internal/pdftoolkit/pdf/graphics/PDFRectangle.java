// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.PDFRectangle of the PDF toolkit (com.adobe.*, not served by any registry).
// It holds a PDFBox PDRectangle for its values; other calls throw: they need the toolkit.
package com.adobe.internal.pdftoolkit.pdf.graphics;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASRectangle;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;


public class PDFRectangle {

    private final PDRectangle rect;

    public PDFRectangle(PDRectangle rect) {
        this.rect = rect;
    }


    public static PDFRectangle newInstance(PDFDocument a0, double a1, double a2, double a3, double a4) {
        throw PDFToolkit.notAvailable("PDFRectangle.newInstance");
    }

    /** Lower-left x and y, upper-right x and y. */
    public double[] getValues() {
        return new double[] {rect.getLowerLeftX(), rect.getLowerLeftY(), rect.getUpperRightX(), rect.getUpperRightY()};
    }

    public ASRectangle getRectangle() {
        throw PDFToolkit.notAvailable("PDFRectangle.getRectangle");
    }

    public PDFDocument getPDFDocument() {
        throw PDFToolkit.notAvailable("PDFRectangle.getPDFDocument");
    }

    public static PDFRectangle newInstance(PDFDocument a0, ASRectangle a1) {
        throw PDFToolkit.notAvailable("PDFRectangle.newInstance");
    }
}
