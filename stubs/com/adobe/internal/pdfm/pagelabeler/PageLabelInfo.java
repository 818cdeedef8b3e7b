// Stand-in for com.adobe.internal.pdfm.pagelabeler.PageLabelInfo of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdfm.pagelabeler;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPageLabelStyle;


public class PageLabelInfo {

    public PageLabelInfo(int a0, PDFPageLabelStyle a1, String a2) {}

    public PDFPageLabelStyle getStyle() {
        throw PDFToolkit.notAvailable("PageLabelInfo.getStyle");
    }

    public int getPageLabelNumber() {
        throw PDFToolkit.notAvailable("PageLabelInfo.getPageLabelNumber");
    }

    public String getPrefix() {
        throw PDFToolkit.notAvailable("PageLabelInfo.getPrefix");
    }
}
