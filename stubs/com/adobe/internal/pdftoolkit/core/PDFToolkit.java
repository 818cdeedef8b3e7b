// Stand-in helper for the PDF toolkit (com.adobe.*, not served by any registry): what the stand-in
// answers where the toolkit itself is needed to read, write or change a PDF. It is not installed.
package com.adobe.internal.pdftoolkit.core;

public class PDFToolkit {

    private PDFToolkit() {
    }

    public static UnsupportedOperationException notAvailable(String what) {
        return new UnsupportedOperationException("The PDF toolkit is not available in this installation: cannot run " + what);
    }
}
