// Stand-in for com.adobe.internal.pdftoolkit.core.types.ASCoordinate of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.core.types;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class ASCoordinate {

    public double x() {
        throw PDFToolkit.notAvailable("ASCoordinate.x");
    }

    public double y() {
        throw PDFToolkit.notAvailable("ASCoordinate.y");
    }
}
