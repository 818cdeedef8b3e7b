// Stand-in for com.adobe.internal.pdftoolkit.services.xmp.XMPService of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.xmp;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;


public class XMPService {

    public static Metadata getDocumentMetadata(PDFDocument a0) {
        throw PDFToolkit.notAvailable("XMPService.getDocumentMetadata");
    }
}
