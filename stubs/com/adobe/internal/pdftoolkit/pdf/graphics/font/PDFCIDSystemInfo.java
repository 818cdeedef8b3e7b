// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.font.PDFCIDSystemInfo of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.graphics.font;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASString;


public class PDFCIDSystemInfo {

    public ASString getOrdering() {
        throw PDFToolkit.notAvailable("PDFCIDSystemInfo.getOrdering");
    }
}
