// Stand-in for com.adobe.internal.pdftoolkit.services.security.SecurityLockPassword of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.security;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.permissionprovider.PermissionProvider;
import com.adobe.internal.pdftoolkit.core.securityframework.SecurityLock;


public class SecurityLockPassword {

    public static SecurityLock newRC4_128bit(byte[] a0, byte[] a1, PermissionProvider a2) {
        throw PDFToolkit.notAvailable("SecurityLockPassword.newRC4_128bit");
    }

    public static SecurityLock newRC4_40bit(byte[] a0, byte[] a1, PermissionProvider a2) {
        throw PDFToolkit.notAvailable("SecurityLockPassword.newRC4_40bit");
    }

    public static SecurityLock newRC4_128bit(byte[] a0, byte[] a1, PermissionProvider a2, boolean a3) {
        throw PDFToolkit.notAvailable("SecurityLockPassword.newRC4_128bit");
    }

    public static SecurityLockPassword newAES_128bit(byte[] a0, byte[] a1, PermissionProvider a2, boolean a3) {
        throw PDFToolkit.notAvailable("SecurityLockPassword.newAES_128bit");
    }
}
