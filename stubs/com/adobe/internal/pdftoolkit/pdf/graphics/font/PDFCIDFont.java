// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.font.PDFCIDFont of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.graphics.font;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.cos.CosDictionary;
import com.adobe.internal.pdftoolkit.core.types.ASName;


public class PDFCIDFont {

    public PDFCIDSystemInfo getCIDSystemInfo() {
        throw PDFToolkit.notAvailable("PDFCIDFont.getCIDSystemInfo");
    }

    public void setBaseFont(ASName a0) {
        throw PDFToolkit.notAvailable("PDFCIDFont.setBaseFont");
    }

    public CosDictionary getCosDictionary() {
        throw PDFToolkit.notAvailable("PDFCIDFont.getCosDictionary");
    }
}
