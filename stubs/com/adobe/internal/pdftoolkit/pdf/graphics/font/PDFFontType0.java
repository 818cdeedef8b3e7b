// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.font.PDFFontType0 of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.graphics.font;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class PDFFontType0 extends PDFFont {

    public PDFCIDFont getDescendantFont() {
        throw PDFToolkit.notAvailable("PDFFontType0.getDescendantFont");
    }
}
