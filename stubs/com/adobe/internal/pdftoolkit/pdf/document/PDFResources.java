// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFResources of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectMap;


public class PDFResources {

    public PDFXObjectMap getXObjectMap() {
        throw PDFToolkit.notAvailable("PDFResources.getXObjectMap");
    }
}
