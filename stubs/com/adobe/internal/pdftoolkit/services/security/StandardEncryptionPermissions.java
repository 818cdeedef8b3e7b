// Stand-in for com.adobe.internal.pdftoolkit.services.security.StandardEncryptionPermissions of the PDF toolkit (com.adobe.*, not served by any registry):
// the permission bits of password security, on PDFBox's AccessPermission. Printing is bit 3 (low) with bit 12
// (high); "secure" (changing the security) has no bit and is kept beside them.
package com.adobe.internal.pdftoolkit.services.security;

import com.adobe.internal.pdftoolkit.core.permissionprovider.PermissionProvider;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;


public class StandardEncryptionPermissions {

    private final AccessPermission p;
    private boolean secure;

    private StandardEncryptionPermissions(AccessPermission p, boolean secure) {
        this.p = p;
        this.secure = secure;
    }

    public static StandardEncryptionPermissions newInstanceAll() {
        return new StandardEncryptionPermissions(new AccessPermission(), true);
    }

    public static StandardEncryptionPermissions newInstance(PermissionProvider a0) {
        return new StandardEncryptionPermissions(a0.getAccessPermission(), a0.isSecure());
    }

    public PermissionProvider getPermissionProvider() {
        return new PermissionProvider(p, secure);
    }

    public void allowPrintHigh(boolean a0) {
        p.setCanPrintFaithful(a0);
    }

    public void allowPrintLow(boolean a0) {
        p.setCanPrint(a0);
    }

    public void allowModify(boolean a0) {
        p.setCanModify(a0);
    }

    public void allowCopy(boolean a0) {
        p.setCanExtractContent(a0);
    }

    public void allowAssemble(boolean a0) {
        p.setCanAssembleDocument(a0);
    }

    public void allowFill(boolean a0) {
        p.setCanFillInForm(a0);
    }

    public void allowExtract(boolean a0) {
        p.setCanExtractForAccessibility(a0);
    }

    public void allowAdd(boolean a0) {
        p.setCanModifyAnnotations(a0);
    }

    public void allowSecure(boolean a0) {
        secure = a0;
    }

    public boolean mayPrintLow() {
        return p.canPrint();
    }

    public boolean mayModify() {
        return p.canModify();
    }

    public boolean mayAssemble() {
        return p.canAssembleDocument();
    }

    public boolean mayCopy() {
        return p.canExtractContent();
    }

    public boolean mayExtract() {
        return p.canExtractForAccessibility();
    }

    public boolean mayAdd() {
        return p.canModifyAnnotations();
    }

    public boolean mayFill() {
        return p.canFillInForm();
    }

    public boolean maySecure() {
        return secure;
    }

    public static StandardEncryptionPermissions newInstance(int a0) {
        return new StandardEncryptionPermissions(new AccessPermission(a0), false);
    }
}
