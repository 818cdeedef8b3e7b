// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.PDFRotation of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.graphics;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class PDFRotation {

    public static PDFRotation getInstance(int a0) {
        throw PDFToolkit.notAvailable("PDFRotation.getInstance");
    }

    public int getValue() {
        throw PDFToolkit.notAvailable("PDFRotation.getValue");
    }
}
