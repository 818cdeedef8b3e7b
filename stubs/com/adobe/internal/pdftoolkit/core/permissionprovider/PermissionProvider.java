// Stand-in for com.adobe.internal.pdftoolkit.core.permissionprovider.PermissionProvider of the PDF toolkit (com.adobe.*, not served by any registry):
// a set of document permissions, as PDFBox's AccessPermission, and whether changing the security is allowed.
package com.adobe.internal.pdftoolkit.core.permissionprovider;

import org.apache.pdfbox.pdmodel.encryption.AccessPermission;


public class PermissionProvider {

    private final AccessPermission permission;
    private final boolean secure;

    public PermissionProvider(AccessPermission permission, boolean secure) {
        this.permission = new AccessPermission(permission.getPermissionBytes());
        this.secure = secure;
    }

    public AccessPermission getAccessPermission() {
        return new AccessPermission(permission.getPermissionBytes());
    }

    public boolean isSecure() {
        return secure;
    }
}
