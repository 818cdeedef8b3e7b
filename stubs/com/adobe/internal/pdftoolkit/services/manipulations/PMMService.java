// Stand-in for com.adobe.internal.pdftoolkit.services.manipulations.PMMService of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.manipulations;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPage;


public class PMMService {

    public PMMService(PDFDocument a0) {}

    public void deletePages(PDFPage a0, int a1) {
        throw PDFToolkit.notAvailable("PMMService.deletePages");
    }

    public void deleteBookmarks(PDFPage[] a0) {
        throw PDFToolkit.notAvailable("PMMService.deleteBookmarks");
    }

    public void insertPages(PDFDocument a0, Object a1, Object a2, PMMOptions a3) {
        throw PDFToolkit.notAvailable("PMMService.insertPages");
    }

    public void appendPages(PDFDocument a0, Object a1, PMMOptions a2) {
        throw PDFToolkit.notAvailable("PMMService.appendPages");
    }

    public void insertPages(Object a0, PDFPage a1, int a2, Object a3, PMMOptions a4) {
        throw PDFToolkit.notAvailable("PMMService.insertPages");
    }

    public PDFDocument extractPages(PDFPage[] a0, Object a1, Object a2) {
        throw PDFToolkit.notAvailable("PMMService.extractPages");
    }
}
