// Stand-in for com.adobe.internal.pdftoolkit.services.security.StandardEncryptionPermissions of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.security;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.permissionprovider.PermissionProvider;


public class StandardEncryptionPermissions {

    public static StandardEncryptionPermissions newInstanceAll() {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.newInstanceAll");
    }

    public PermissionProvider getPermissionProvider() {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.getPermissionProvider");
    }

    public void allowPrintHigh(boolean a0) {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.allowPrintHigh");
    }

    public void allowPrintLow(boolean a0) {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.allowPrintLow");
    }

    public void allowModify(boolean a0) {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.allowModify");
    }

    public void allowCopy(boolean a0) {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.allowCopy");
    }

    public void allowAssemble(boolean a0) {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.allowAssemble");
    }

    public void allowFill(boolean a0) {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.allowFill");
    }

    public void allowExtract(boolean a0) {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.allowExtract");
    }

    public void allowAdd(boolean a0) {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.allowAdd");
    }

    public void allowSecure(boolean a0) {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.allowSecure");
    }

    public boolean mayPrintLow() {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.mayPrintLow");
    }

    public boolean mayModify() {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.mayModify");
    }

    public boolean mayAssemble() {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.mayAssemble");
    }

    public boolean mayCopy() {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.mayCopy");
    }

    public boolean mayExtract() {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.mayExtract");
    }

    public boolean mayAdd() {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.mayAdd");
    }

    public boolean mayFill() {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.mayFill");
    }

    public boolean maySecure() {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.maySecure");
    }

    public static StandardEncryptionPermissions newInstance(int a0) {
        throw PDFToolkit.notAvailable("StandardEncryptionPermissions.newInstance");
    }
}
