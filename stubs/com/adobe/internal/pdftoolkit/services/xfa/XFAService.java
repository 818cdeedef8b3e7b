// Stand-in for com.adobe.internal.pdftoolkit.services.xfa.XFAService of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.xfa;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import java.io.InputStream;
import java.io.OutputStream;


public class XFAService {

    public static void importDataset(PDFDocument a0, InputStream a1) {
        throw PDFToolkit.notAvailable("XFAService.importDataset");
    }

    public static void exportDataset(PDFDocument a0, OutputStream a1) {
        throw PDFToolkit.notAvailable("XFAService.exportDataset");
    }
}
