// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.font.PDFFont of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.graphics.font;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASName;


public class PDFFont {

    public PDFFontDescriptor getFontDescriptor() {
        throw PDFToolkit.notAvailable("PDFFont.getFontDescriptor");
    }

    public ASName getBaseFont() {
        throw PDFToolkit.notAvailable("PDFFont.getBaseFont");
    }

    public void setBaseFont(ASName a0) {
        throw PDFToolkit.notAvailable("PDFFont.setBaseFont");
    }
}
