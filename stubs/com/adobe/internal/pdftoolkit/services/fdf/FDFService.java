// Stand-in for com.adobe.internal.pdftoolkit.services.fdf.FDFService of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.fdf;

import com.adobe.agl.util.ULocale;
import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.fontset.PDFFontSet;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;


public class FDFService {

    public FDFService(PDFDocument a0) {}

    public FDFDocument exportForm(Object a0) {
        throw PDFToolkit.notAvailable("FDFService.exportForm");
    }

    public void importForm(FDFDocument a0, PDFFontSet a1, ULocale a2, boolean a3) {
        throw PDFToolkit.notAvailable("FDFService.importForm");
    }
}
