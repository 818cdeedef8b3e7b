// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectForm of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.graphics.xobject;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.graphics.PDFRectangle;


public class PDFXObjectForm {

    public PDFRectangle getBBox() {
        throw PDFToolkit.notAvailable("PDFXObjectForm.getBBox");
    }
}
