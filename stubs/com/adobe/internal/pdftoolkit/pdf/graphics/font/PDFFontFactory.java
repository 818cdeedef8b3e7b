// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.font.PDFFontFactory of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.graphics.font;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.cos.CosDictionary;


public class PDFFontFactory {

    public static PDFFont getInstance(CosDictionary a0) {
        throw PDFToolkit.notAvailable("PDFFontFactory.getInstance");
    }
}
