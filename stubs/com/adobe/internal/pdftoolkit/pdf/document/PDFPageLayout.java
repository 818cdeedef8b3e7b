// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFPageLayout of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASName;


public class PDFPageLayout {

    public ASName getName() {
        throw PDFToolkit.notAvailable("PDFPageLayout.getName");
    }
}
