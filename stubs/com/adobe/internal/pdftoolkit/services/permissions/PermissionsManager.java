// Stand-in for com.adobe.internal.pdftoolkit.services.permissions.PermissionsManager of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.permissions;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.permissionprovider.ObjectOperations;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;


public class PermissionsManager {

    public static PermissionsManager newInstance(PDFDocument a0) {
        throw PDFToolkit.notAvailable("PermissionsManager.newInstance");
    }

    public int getPermissionProvider(String a0) {
        throw PDFToolkit.notAvailable("PermissionsManager.getPermissionProvider");
    }

    public boolean isPermitted(ObjectOperations a0) {
        throw PDFToolkit.notAvailable("PermissionsManager.isPermitted");
    }
}
