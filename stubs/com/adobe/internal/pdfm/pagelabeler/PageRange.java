// Stand-in for com.adobe.internal.pdfm.pagelabeler.PageRange of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdfm.pagelabeler;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class PageRange {

    public int getStartPage() {
        throw PDFToolkit.notAvailable("PageRange.getStartPage");
    }

    public int getEndPage() {
        throw PDFToolkit.notAvailable("PageRange.getEndPage");
    }
}
