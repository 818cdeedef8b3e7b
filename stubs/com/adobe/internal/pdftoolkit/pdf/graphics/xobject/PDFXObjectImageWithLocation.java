// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectImageWithLocation of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.graphics.xobject;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class PDFXObjectImageWithLocation {

    public PDFXObjectImage getXImage() {
        throw PDFToolkit.notAvailable("PDFXObjectImageWithLocation.getXImage");
    }
}
