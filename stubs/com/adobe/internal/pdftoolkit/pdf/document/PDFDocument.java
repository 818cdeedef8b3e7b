// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFDocument of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.io.ByteReader;
import com.adobe.internal.io.ByteWriter;
import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.cos.CosDocument;
import com.adobe.internal.pdftoolkit.pdf.interactive.PDFViewerPreferences;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFInteractiveForm;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPageTree;
import com.adobe.internal.pdftoolkit.services.security.SecurityKeyPassword;


public class PDFDocument {

    public void close() {
        throw PDFToolkit.notAvailable("PDFDocument.close");
    }

    public CosDocument getCosDocument() {
        throw PDFToolkit.notAvailable("PDFDocument.getCosDocument");
    }

    public static PDFDocument newInstance(ByteReader a0, PDFOpenOptions a1) {
        throw PDFToolkit.notAvailable("PDFDocument.newInstance");
    }

    public PDFPageTree requirePages() {
        throw PDFToolkit.notAvailable("PDFDocument.requirePages");
    }

    public PDFCatalog requireCatalog() {
        throw PDFToolkit.notAvailable("PDFDocument.requireCatalog");
    }

    public void save(ByteWriter a0, PDFSaveOptions a1) {
        throw PDFToolkit.notAvailable("PDFDocument.save");
    }

    public PDFInteractiveForm getInteractiveForm() {
        throw PDFToolkit.notAvailable("PDFDocument.getInteractiveForm");
    }

    public static PDFDocument newInstance(PDFOpenOptions a0) {
        throw PDFToolkit.notAvailable("PDFDocument.newInstance");
    }

    public boolean isEncrypted() {
        throw PDFToolkit.notAvailable("PDFDocument.isEncrypted");
    }

    public void resetUnlock() {
        throw PDFToolkit.notAvailable("PDFDocument.resetUnlock");
    }

    public PDFEncryptionType getEncryptionType() {
        throw PDFToolkit.notAvailable("PDFDocument.getEncryptionType");
    }

    public void unlock(SecurityKeyPassword a0) {
        throw PDFToolkit.notAvailable("PDFDocument.unlock");
    }

    public boolean isUnlocked() {
        throw PDFToolkit.notAvailable("PDFDocument.isUnlocked");
    }

    public PDFDocumentInfo getDocumentInfo() {
        throw PDFToolkit.notAvailable("PDFDocument.getDocumentInfo");
    }

    public void setDocumentInfo(PDFDocumentInfo a0) {
        throw PDFToolkit.notAvailable("PDFDocument.setDocumentInfo");
    }

    public PDFViewerPreferences getViewerPreferences() {
        throw PDFToolkit.notAvailable("PDFDocument.getViewerPreferences");
    }

    public PDFVersion getOriginalVersion() {
        throw PDFToolkit.notAvailable("PDFDocument.getOriginalVersion");
    }

    public void setToSaveVersion(PDFVersion a0) {
        throw PDFToolkit.notAvailable("PDFDocument.setToSaveVersion");
    }
}
