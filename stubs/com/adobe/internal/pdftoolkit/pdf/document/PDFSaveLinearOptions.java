// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFSaveLinearOptions of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class PDFSaveLinearOptions {

    public static PDFSaveLinearOptions newInstance() {
        throw PDFToolkit.notAvailable("PDFSaveLinearOptions.newInstance");
    }
}
