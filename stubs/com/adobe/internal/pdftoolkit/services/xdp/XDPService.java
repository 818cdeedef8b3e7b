// Stand-in for com.adobe.internal.pdftoolkit.services.xdp.XDPService of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.xdp;

import com.adobe.internal.io.ByteWriter;
import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;


public class XDPService {

    public static void convert(PDFDocument a0, XDPOptionsSet a1, ByteWriter a2) {
        throw PDFToolkit.notAvailable("XDPService.convert");
    }
}
