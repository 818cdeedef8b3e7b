// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFText of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class PDFText {

    public static PDFText newInstance(PDFDocument a0, String a1) {
        throw PDFToolkit.notAvailable("PDFText.newInstance");
    }
}
