// Stand-in for com.adobe.internal.pdftoolkit.services.security.SecurityKeyPassword of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.security;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;


public class SecurityKeyPassword {

    public static SecurityKeyPassword newInstance(PDFDocument a0) {
        throw PDFToolkit.notAvailable("SecurityKeyPassword.newInstance");
    }

    public byte[] getOwnerPassword() {
        throw PDFToolkit.notAvailable("SecurityKeyPassword.getOwnerPassword");
    }

    public static SecurityKeyPassword newInstance(PDFDocument a0, byte[] a1) {
        throw PDFToolkit.notAvailable("SecurityKeyPassword.newInstance");
    }

    public byte[] getUserPassword() {
        throw PDFToolkit.notAvailable("SecurityKeyPassword.getUserPassword");
    }
}
