// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFSaveFullOptions of the PDF toolkit (com.adobe.*, not served by any registry): a full save, under a new lock if given.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.securityframework.SecurityLock;


public class PDFSaveFullOptions extends PDFSaveOptions {

    public static PDFSaveFullOptions newInstance() {
        return new PDFSaveFullOptions();
    }

    public static PDFSaveFullOptions newInstance(SecurityLock a0) {
        PDFSaveFullOptions options = new PDFSaveFullOptions();
        options.setSecurityLock(a0);
        return options;
    }
}
