// Stand-in for com.adobe.internal.pdftoolkit.core.types.ASRectangle of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.core.types;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class ASRectangle {

    public ASRectangle transform(ASMatrix a0) {
        throw PDFToolkit.notAvailable("ASRectangle.transform");
    }

    public double top() {
        throw PDFToolkit.notAvailable("ASRectangle.top");
    }

    public double bottom() {
        throw PDFToolkit.notAvailable("ASRectangle.bottom");
    }

    public double right() {
        throw PDFToolkit.notAvailable("ASRectangle.right");
    }

    public double left() {
        throw PDFToolkit.notAvailable("ASRectangle.left");
    }
}
