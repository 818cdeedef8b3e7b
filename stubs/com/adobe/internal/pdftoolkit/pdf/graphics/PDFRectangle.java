// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.PDFRectangle of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.graphics;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASRectangle;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;


public class PDFRectangle {

    public static PDFRectangle newInstance(PDFDocument a0, double a1, double a2, double a3, double a4) {
        throw PDFToolkit.notAvailable("PDFRectangle.newInstance");
    }

    public double[] getValues() {
        throw PDFToolkit.notAvailable("PDFRectangle.getValues");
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
