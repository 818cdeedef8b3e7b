// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.font.PDFFontDescriptor of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.graphics.font;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASName;


public class PDFFontDescriptor {

    public Object getFontFile() {
        throw PDFToolkit.notAvailable("PDFFontDescriptor.getFontFile");
    }

    public Object getFontFile2() {
        throw PDFToolkit.notAvailable("PDFFontDescriptor.getFontFile2");
    }

    public Object getFontFile3() {
        throw PDFToolkit.notAvailable("PDFFontDescriptor.getFontFile3");
    }

    public int getFlags() {
        throw PDFToolkit.notAvailable("PDFFontDescriptor.getFlags");
    }

    public void setFontName(ASName a0) {
        throw PDFToolkit.notAvailable("PDFFontDescriptor.setFontName");
    }

    public PDFCosDescriptor getPDFCosDescriptor() {
        throw PDFToolkit.notAvailable("PDFFontDescriptor.getPDFCosDescriptor");
    }
}
