// Stand-in for com.adobe.internal.pdftoolkit.pdf.page.PDFPageLabel of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.page;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class PDFPageLabel {

    public int getStartingNumber() {
        throw PDFToolkit.notAvailable("PDFPageLabel.getStartingNumber");
    }

    public PDFPageLabelStyle getStyle() {
        throw PDFToolkit.notAvailable("PDFPageLabel.getStyle");
    }

    public String getPrefix() {
        throw PDFToolkit.notAvailable("PDFPageLabel.getPrefix");
    }
}
