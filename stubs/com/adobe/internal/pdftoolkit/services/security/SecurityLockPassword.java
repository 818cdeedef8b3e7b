// Stand-in for com.adobe.internal.pdftoolkit.services.security.SecurityLockPassword of the PDF toolkit (com.adobe.*, not served by any registry):
// password security, as a PDFBox StandardProtectionPolicy (RC4 of 40 or 128 bits, or AES of 128 bits). With no owner
// password the owner password is a random one, so that the user password opens the document with the permissions only.
package com.adobe.internal.pdftoolkit.services.security;

import com.adobe.internal.pdftoolkit.core.permissionprovider.PermissionProvider;
import com.adobe.internal.pdftoolkit.core.securityframework.SecurityLock;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;


public class SecurityLockPassword extends SecurityLock {

    private final StandardProtectionPolicy policy;

    private SecurityLockPassword(byte[] owner, byte[] user, PermissionProvider perms, int keyLength, boolean aes) {
        String ownerText = text(owner);
        if (ownerText.isEmpty())
            ownerText = UUID.randomUUID().toString();
        policy = new StandardProtectionPolicy(ownerText, text(user), perms.getAccessPermission());
        policy.setEncryptionKeyLength(keyLength);
        policy.setPreferAES(aes);
    }

    private static String text(byte[] password) {
        return password == null ? "" : new String(password, StandardCharsets.ISO_8859_1);
    }

    public StandardProtectionPolicy getPolicy() {
        return policy;
    }

    public static SecurityLock newRC4_128bit(byte[] a0, byte[] a1, PermissionProvider a2) {
        return new SecurityLockPassword(a0, a1, a2, 128, false);
    }

    public static SecurityLock newRC4_40bit(byte[] a0, byte[] a1, PermissionProvider a2) {
        return new SecurityLockPassword(a0, a1, a2, 40, false);
    }

    // the flag (whether the metadata is encrypted too) has no PDFBox setting: metadata is encrypted
    public static SecurityLock newRC4_128bit(byte[] a0, byte[] a1, PermissionProvider a2, boolean a3) {
        return new SecurityLockPassword(a0, a1, a2, 128, false);
    }

    public static SecurityLockPassword newAES_128bit(byte[] a0, byte[] a1, PermissionProvider a2, boolean a3) {
        return new SecurityLockPassword(a0, a1, a2, 128, true);
    }
}
