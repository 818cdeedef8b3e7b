// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.action.PDFActionJavaScript of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.action;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.document.PDFText;


public class PDFActionJavaScript {

    public void removeJavaScript() {
        throw PDFToolkit.notAvailable("PDFActionJavaScript.removeJavaScript");
    }

    public static PDFActionJavaScript newInstance(PDFDocument a0, PDFText a1) {
        throw PDFToolkit.notAvailable("PDFActionJavaScript.newInstance");
    }
}
