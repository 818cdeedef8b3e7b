// Stand-in for com.adobe.internal.pdftoolkit.services.security.SecurityLockNoEncryption of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.security;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class SecurityLockNoEncryption {

    public static SecurityLockNoEncryption newInstance() {
        throw PDFToolkit.notAvailable("SecurityLockNoEncryption.newInstance");
    }
}
