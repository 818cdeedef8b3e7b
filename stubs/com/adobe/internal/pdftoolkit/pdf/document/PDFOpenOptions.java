// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFOpenOptions of the PDF toolkit (com.adobe.*, not served by any registry).
// PDFBox decodes the filters itself, so the custom filters registered here are not needed.
package com.adobe.internal.pdftoolkit.pdf.document;

import java.util.ArrayList;


public class PDFOpenOptions {

    public static PDFOpenOptions newInstance() {
        return new PDFOpenOptions();
    }

    public void registerCustomFilters(ArrayList a0) {
    }
}
