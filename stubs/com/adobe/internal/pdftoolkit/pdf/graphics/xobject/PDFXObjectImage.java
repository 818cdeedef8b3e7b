// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectImage of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.graphics.xobject;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.cos.CosObject;


public class PDFXObjectImage {

    public int getPredictor() {
        throw PDFToolkit.notAvailable("PDFXObjectImage.getPredictor");
    }

    public static Object getInstance(CosObject a0) {
        throw PDFToolkit.notAvailable("PDFXObjectImage.getInstance");
    }
}
