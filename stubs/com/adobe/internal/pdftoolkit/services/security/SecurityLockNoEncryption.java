// Stand-in for com.adobe.internal.pdftoolkit.services.security.SecurityLockNoEncryption of the PDF toolkit (com.adobe.*, not served by any registry):
// saving under it removes the document's encryption.
package com.adobe.internal.pdftoolkit.services.security;

import com.adobe.internal.pdftoolkit.core.securityframework.SecurityLock;


public class SecurityLockNoEncryption extends SecurityLock {

    public static SecurityLockNoEncryption newInstance() {
        return new SecurityLockNoEncryption();
    }
}
