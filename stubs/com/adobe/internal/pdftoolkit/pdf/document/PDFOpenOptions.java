// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFOpenOptions of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import java.util.ArrayList;


public class PDFOpenOptions {

    public static PDFOpenOptions newInstance() {
        throw PDFToolkit.notAvailable("PDFOpenOptions.newInstance");
    }

    public void registerCustomFilters(ArrayList a0) {
        throw PDFToolkit.notAvailable("PDFOpenOptions.registerCustomFilters");
    }
}
