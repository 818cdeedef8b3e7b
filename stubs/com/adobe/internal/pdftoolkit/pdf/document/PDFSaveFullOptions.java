// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFSaveFullOptions of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.securityframework.SecurityLock;


public class PDFSaveFullOptions extends PDFSaveOptions {

    public static PDFSaveFullOptions newInstance() {
        throw PDFToolkit.notAvailable("PDFSaveFullOptions.newInstance");
    }

    public static PDFSaveFullOptions newInstance(SecurityLock a0) {
        throw PDFToolkit.notAvailable("PDFSaveFullOptions.newInstance");
    }
}
