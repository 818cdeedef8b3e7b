// Stand-in for com.adobe.internal.pdftoolkit.core.types.ASQuad of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.core.types;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class ASQuad {

    public ASCoordinate p1() {
        throw PDFToolkit.notAvailable("ASQuad.p1");
    }

    public ASCoordinate p2() {
        throw PDFToolkit.notAvailable("ASQuad.p2");
    }

    public ASCoordinate p3() {
        throw PDFToolkit.notAvailable("ASQuad.p3");
    }

    public ASCoordinate p4() {
        throw PDFToolkit.notAvailable("ASQuad.p4");
    }
}
