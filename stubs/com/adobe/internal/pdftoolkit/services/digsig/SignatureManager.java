// Stand-in for com.adobe.internal.pdftoolkit.services.digsig.SignatureManager of the PDF toolkit (com.adobe.*, not served by any registry): whether a document has
// usage rights (the catalog's Perms UR/UR3) or signature fields (signed ones: with a value), through PDFBox. Other calls throw: they need the toolkit.
package com.adobe.internal.pdftoolkit.services.digsig;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;


public class SignatureManager {

    private final PDDocument pd;

    private SignatureManager(PDDocument pd) {
        this.pd = pd;
    }

    public static SignatureManager newInstance(PDFDocument a0) {
        return new SignatureManager(a0.getPDDocument());
    }

    public boolean hasUsageRights() {
        COSDictionary perms = pd.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.PERMS);
        return perms != null && (perms.containsKey(COSName.getPDFName("UR")) || perms.containsKey(COSName.getPDFName("UR3")));
    }

    public void removeUsageRights() {
        throw PDFToolkit.notAvailable("SignatureManager.removeUsageRights");
    }

    public boolean hasSignedSignatureFields() {
        PDAcroForm form = pd.getDocumentCatalog().getAcroForm();
        if (form != null)
            for (PDField field : form.getFieldTree())
                if (field instanceof PDSignatureField && ((PDSignatureField) field).getSignature() != null)
                    return true;
        return false;
    }

    public boolean hasSignatureFields() {
        PDAcroForm form = pd.getDocumentCatalog().getAcroForm();
        if (form != null)
            for (PDField field : form.getFieldTree())
                if (field instanceof PDSignatureField)
                    return true;
        return false;
    }
}
