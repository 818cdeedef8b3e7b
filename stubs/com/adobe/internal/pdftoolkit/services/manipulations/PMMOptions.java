// Stand-in for com.adobe.internal.pdftoolkit.services.manipulations.PMMOptions of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.manipulations;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class PMMOptions {

    public static PMMOptions newInstanceAll() {
        throw PDFToolkit.notAvailable("PMMOptions.newInstanceAll");
    }

    public static PMMOptions newInstanceNone() {
        throw PDFToolkit.notAvailable("PMMOptions.newInstanceNone");
    }
}
