// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFEmbeddedFile of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.io.ByteReader;
import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class PDFEmbeddedFile {

    public static PDFEmbeddedFile newInstance(PDFDocument a0, Object a1, ByteReader a2, boolean a3) {
        throw PDFToolkit.notAvailable("PDFEmbeddedFile.newInstance");
    }
}
