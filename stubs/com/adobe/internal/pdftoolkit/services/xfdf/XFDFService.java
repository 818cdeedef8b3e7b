// Stand-in for com.adobe.internal.pdftoolkit.services.xfdf.XFDFService of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.xfdf;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import java.io.InputStream;
import java.io.OutputStream;


public class XFDFService {

    public static void importFormData(PDFDocument a0, InputStream a1) {
        throw PDFToolkit.notAvailable("XFDFService.importFormData");
    }

    public static void exportFormData(PDFDocument a0, OutputStream a1) {
        throw PDFToolkit.notAvailable("XFDFService.exportFormData");
    }
}
