// Stand-in for com.adobe.internal.pdfm.pagelabeler.PageLabelRange of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdfm.pagelabeler;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class PageLabelRange {

    public PageLabelRange(PageLabelInfo a0, int a1, int a2) {}

    public PageLabelInfo labelInfo() {
        throw PDFToolkit.notAvailable("PageLabelRange.labelInfo");
    }

    public PageRange getPageRange() {
        throw PDFToolkit.notAvailable("PageLabelRange.getPageRange");
    }
}
