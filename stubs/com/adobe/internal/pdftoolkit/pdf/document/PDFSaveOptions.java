// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFSaveOptions of the PDF toolkit (com.adobe.*, not served by any registry):
// how PDFDocument.save writes, and the security lock it applies.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.securityframework.SecurityLock;


public class PDFSaveOptions {

    private boolean forceCompress;
    private SecurityLock securityLock;

    // PDFBox compresses the streams it writes as they were; the setting is kept
    public void setForceCompress(boolean a0) {
        forceCompress = a0;
    }

    void setSecurityLock(SecurityLock lock) {
        securityLock = lock;
    }

    /** The lock to save under, or null to keep the document's security. */
    public SecurityLock getSecurityLock() {
        return securityLock;
    }
}
