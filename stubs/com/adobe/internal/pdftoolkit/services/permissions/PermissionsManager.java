// Stand-in for com.adobe.internal.pdftoolkit.services.permissions.PermissionsManager of the PDF toolkit (com.adobe.*, not served by any registry):
// isPermitted answers from the access the document was opened with (PDFBox's current access permission: all for an
// unencrypted document or the owner password); the "Security" provider holds the permissions the encryption grants
// users (its P entry).
package com.adobe.internal.pdftoolkit.services.permissions;

import com.adobe.internal.pdftoolkit.core.permissionprovider.ObjectOperations;
import com.adobe.internal.pdftoolkit.core.permissionprovider.PermissionProvider;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;


public class PermissionsManager {

    private final PDFDocument doc;

    private PermissionsManager(PDFDocument doc) {
        this.doc = doc;
    }

    public static PermissionsManager newInstance(PDFDocument doc) {
        return new PermissionsManager(doc);
    }

    public PermissionProvider getPermissionProvider(String name) {
        PDDocument pd = doc.getPDDocument();
        if (!pd.isEncrypted())
            return new PermissionProvider(AccessPermission.getOwnerAccessPermission(), true);
        return new PermissionProvider(new AccessPermission(pd.getEncryption().getPermissions()), false);
    }

    public boolean isPermitted(ObjectOperations operation) {
        AccessPermission p = doc.getCurrentAccessPermission();
        if (operation == ObjectOperations.ANNOT_CREATE)
            return p.canModifyAnnotations();
        if (operation == ObjectOperations.DOC_COPY)
            return p.canExtractContent();
        if (operation == ObjectOperations.DOC_EXPORT)
            return p.canExtractForAccessibility();
        if (operation == ObjectOperations.DOC_MODIFY || operation == ObjectOperations.PAGE_MODIFY)
            return p.canModify();
        if (operation == ObjectOperations.DOC_PRINT_HIGH)
            return p.canPrint() && p.canPrintFaithful();
        if (operation == ObjectOperations.DOC_PRINT_LOW)
            return p.canPrint();
        if (operation == ObjectOperations.FORM_FILLIN || operation == ObjectOperations.FORM_IMPORT
                || operation == ObjectOperations.SIGNATURE_FILLIN)
            return p.canFillInForm();
        if (operation == ObjectOperations.PAGE_DELETE || operation == ObjectOperations.PAGE_EXPORT)
            return p.canAssembleDocument();
        // DOC_SECURE: changing the security needs owner access
        return p.isOwnerPermission();
    }
}
