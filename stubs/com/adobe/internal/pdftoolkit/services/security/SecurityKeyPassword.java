// Stand-in for com.adobe.internal.pdftoolkit.services.security.SecurityKeyPassword of the PDF toolkit (com.adobe.*, not served by any registry):
// a password to unlock an encrypted document with (PDFDocument.unlock). The key of a document (newInstance(doc))
// unlocks with the empty password, and tells the password the document was opened with: as owner password when it
// gave owner access, else as user password.
package com.adobe.internal.pdftoolkit.services.security;

import com.adobe.internal.pdftoolkit.core.exceptions.PDFSecurityException;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import java.nio.charset.StandardCharsets;


public class SecurityKeyPassword {

    private final String password;
    private final byte[] owner;
    private final byte[] user;

    private SecurityKeyPassword(String password, byte[] owner, byte[] user) {
        this.password = password;
        this.owner = owner;
        this.user = user;
    }

    public static SecurityKeyPassword newInstance(PDFDocument a0) {
        if (!a0.isEncrypted())
            throw new PDFSecurityException("The document is not encrypted");
        String opened = a0.getOpenPassword();
        if (opened == null)
            return new SecurityKeyPassword("", null, null);
        byte[] pw = opened.getBytes(StandardCharsets.ISO_8859_1);
        boolean isOwner = a0.getCurrentAccessPermission().isOwnerPermission();
        return new SecurityKeyPassword("", isOwner ? pw : null, isOwner ? null : pw);
    }

    public static SecurityKeyPassword newInstance(PDFDocument a0, byte[] a1) {
        return new SecurityKeyPassword(new String(a1, StandardCharsets.ISO_8859_1), null, null);
    }

    /** The password this key unlocks with. */
    public String getPassword() {
        return password;
    }

    public byte[] getOwnerPassword() {
        return owner;
    }

    public byte[] getUserPassword() {
        return user;
    }
}
