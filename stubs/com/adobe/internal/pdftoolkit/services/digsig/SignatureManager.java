// Stand-in for com.adobe.internal.pdftoolkit.services.digsig.SignatureManager of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.digsig;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;


public class SignatureManager {

    public static SignatureManager newInstance(PDFDocument a0) {
        throw PDFToolkit.notAvailable("SignatureManager.newInstance");
    }

    public boolean hasUsageRights() {
        throw PDFToolkit.notAvailable("SignatureManager.hasUsageRights");
    }

    public void removeUsageRights() {
        throw PDFToolkit.notAvailable("SignatureManager.removeUsageRights");
    }

    public boolean hasSignedSignatureFields() {
        throw PDFToolkit.notAvailable("SignatureManager.hasSignedSignatureFields");
    }

    public boolean hasSignatureFields() {
        throw PDFToolkit.notAvailable("SignatureManager.hasSignatureFields");
    }
}
