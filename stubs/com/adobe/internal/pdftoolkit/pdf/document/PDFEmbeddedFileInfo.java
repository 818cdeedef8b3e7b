// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFEmbeddedFileInfo of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASDate;


public class PDFEmbeddedFileInfo {

    public static PDFEmbeddedFileInfo newInstance(PDFDocument a0, int a1, ASDate a2, ASDate a3) {
        throw PDFToolkit.notAvailable("PDFEmbeddedFileInfo.newInstance");
    }
}
