// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.PDFExtGState of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.graphics;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;


public class PDFExtGState {

    public static PDFExtGState newInstance(PDFDocument a0) {
        throw PDFToolkit.notAvailable("PDFExtGState.newInstance");
    }
}
