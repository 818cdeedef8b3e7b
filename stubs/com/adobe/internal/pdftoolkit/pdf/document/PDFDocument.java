// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFDocument of the PDF toolkit (com.adobe.*, not served by any
// registry), handing on to an Apache PDFBox PDDocument. A document that opens only with a password stays locked (it has
// no PDDocument) until unlock opens it again, with the key's password, from the bytes its reader kept.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.io.ByteReader;
import com.adobe.internal.io.ByteWriter;
import com.adobe.internal.pdftoolkit.core.cos.CosDocument;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFIOException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFInvalidDocumentException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFSecurityAuthorizationException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFSecurityException;
import com.adobe.internal.pdftoolkit.core.securityframework.SecurityLock;
import com.adobe.internal.pdftoolkit.pdf.interactive.PDFViewerPreferences;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFInteractiveForm;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPageTree;
import com.adobe.internal.pdftoolkit.services.security.SecurityKeyPassword;
import com.adobe.internal.pdftoolkit.services.security.SecurityLockNoEncryption;
import com.adobe.internal.pdftoolkit.services.security.SecurityLockPassword;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.PDEncryption;
import org.apache.pdfbox.pdmodel.encryption.SecurityHandler;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.encryption.DecryptionMaterial;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.viewerpreferences.PDViewerPreferences;


public class PDFDocument {

    private final ByteReader reader;
    private final byte[] source;
    private PDDocument pd;
    /** The password the PDDocument was opened with. */
    private String password;
    private boolean encrypted;
    private boolean unlocked;
    private boolean closed;
    private float saveVersion;

    private PDFDocument(ByteReader reader, byte[] source) {
        this.reader = reader;
        this.source = source;
    }

    public static PDFDocument newInstance(ByteReader reader, PDFOpenOptions options) {
        if (reader == null)
            throw new PDFIOException("No PDF source to read");
        byte[] bytes;
        try {
            bytes = reader.bytes();
        } catch (UncheckedIOException e) {
            throw new PDFIOException(e.getMessage(), e.getCause());
        }
        PDFDocument doc = new PDFDocument(reader, bytes);
        try {
            doc.pd = PDDocument.load(bytes, "");
            doc.password = "";
            doc.encrypted = doc.pd.isEncrypted();
        } catch (InvalidPasswordException e) {
            doc.encrypted = true;
        } catch (IOException e) {
            throw new PDFInvalidDocumentException(e.getMessage(), e);
        }
        return doc;
    }

    public static PDFDocument newInstance(PDFOpenOptions options) {
        PDFDocument doc = new PDFDocument(null, null);
        doc.pd = new PDDocument();
        doc.password = "";
        return doc;
    }

    /** The PDFBox document behind this one; a closed or locked document has none. */
    public PDDocument getPDDocument() {
        if (closed)
            throw new PDFInvalidDocumentException("The document is closed");
        if (pd == null)
            throw new PDFSecurityAuthorizationException("The document is locked: it opens only with its password");
        return pd;
    }

    /** The password the document was opened with, or null while it is locked. */
    public String getOpenPassword() {
        return pd == null ? null : password;
    }

    public void close() {
        closed = true;
        try {
            if (pd != null)
                pd.close();
            if (reader != null)
                reader.close();
        } catch (IOException | RuntimeException e) {
            // nothing is left to release
        }
    }

    /** Null once the document is closed, as the callers test. */
    public CosDocument getCosDocument() {
        return closed ? null : new CosDocument();
    }

    public PDFPageTree requirePages() {
        return new PDFPageTree(getPDDocument().getPages());
    }

    public PDFCatalog requireCatalog() {
        return new PDFCatalog(this, getPDDocument().getDocumentCatalog());
    }

    public void save(ByteWriter writer, PDFSaveOptions options) {
        PDDocument d = getPDDocument();
        SecurityLock lock = options == null ? null : options.getSecurityLock();
        try {
            if (lock instanceof SecurityLockNoEncryption) {
                d.setAllSecurityToBeRemoved(true);
            } else if (lock instanceof SecurityLockPassword) {
                d.protect(((SecurityLockPassword) lock).getPolicy());
            } else if (d.isEncrypted() && !d.isAllSecurityToBeRemoved()) {
                PDEncryption encryption = d.getEncryption();
                encryption.setSecurityHandler(new KeptSecurity(encryption.getSecurityHandler()));
            }
            if (saveVersion > 0)
                d.setVersion(saveVersion);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            d.save(out);
            writer.write(out.toByteArray());
        } catch (IOException e) {
            throw new PDFIOException(e.getMessage(), e);
        } catch (UncheckedIOException e) {
            throw new PDFIOException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Saves a document that was opened with its password under the security it had: same encryption dictionary,
     * same key.
     */
    private static final class KeptSecurity extends SecurityHandler {

        KeptSecurity(SecurityHandler opened) {
            setProtectionPolicy(new StandardProtectionPolicy("", "", new AccessPermission()));
            setEncryptionKey(opened.getEncryptionKey());
            setKeyLength(opened.getKeyLength());
            setAES(opened.isAES());
        }

        @Override
        public void prepareDocumentForEncryption(PDDocument doc) {
        }

        @Override
        public void prepareForDecryption(PDEncryption encryption, COSArray documentIDArray,
                DecryptionMaterial decryptionMaterial) throws IOException {
            throw new IOException("Only for saving");
        }
    }

    public PDFInteractiveForm getInteractiveForm() {
        PDAcroForm form = getPDDocument().getDocumentCatalog().getAcroForm();
        return form == null ? null : new PDFInteractiveForm(form);
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void resetUnlock() {
        unlocked = false;
    }

    public PDFEncryptionType getEncryptionType() {
        if (!encrypted)
            return null;
        if (pd == null)
            return PDFEncryptionType.Password;
        String filter = pd.getEncryption().getFilter();
        if ("Standard".equals(filter))
            return PDFEncryptionType.Password;
        return "Adobe.PubSec".equals(filter) ? PDFEncryptionType.PKI : PDFEncryptionType.Other;
    }

    /** Opens the document again with the key's password, unless it is already open with it. */
    public void unlock(SecurityKeyPassword key) {
        if (closed)
            throw new PDFInvalidDocumentException("The document is closed");
        String pw = key.getPassword();
        if (pd == null || !pw.equals(password)) {
            try {
                PDDocument opened = PDDocument.load(source, pw);
                if (pd != null)
                    pd.close();
                pd = opened;
                password = pw;
            } catch (InvalidPasswordException e) {
                throw new PDFSecurityAuthorizationException("The password does not open the document", e);
            } catch (IOException e) {
                throw new PDFIOException(e.getMessage(), e);
            }
        }
        unlocked = true;
    }

    public boolean isUnlocked() {
        return !encrypted || unlocked;
    }

    /** Null when the trailer has no Info dictionary. */
    public PDFDocumentInfo getDocumentInfo() {
        PDDocument d = getPDDocument();
        COSDictionary info = d.getDocument().getTrailer().getCOSDictionary(COSName.INFO);
        return info == null ? null : new PDFDocumentInfo(new PDDocumentInformation(info));
    }

    public void setDocumentInfo(PDFDocumentInfo info) {
        getPDDocument().setDocumentInformation(info.getInformation());
    }

    /** Null when the catalog has no ViewerPreferences. */
    public PDFViewerPreferences getViewerPreferences() {
        PDViewerPreferences prefs = getPDDocument().getDocumentCatalog().getViewerPreferences();
        return prefs == null ? null : new PDFViewerPreferences(prefs, getPDDocument().getDocumentCatalog().getCOSObject());
    }

    public PDFVersion getOriginalVersion() {
        return new PDFVersion(String.valueOf(getPDDocument().getVersion()));
    }

    public void setToSaveVersion(PDFVersion version) {
        saveVersion = Float.parseFloat(version.toString());
    }

    /** The access the document was opened with: all for an unencrypted one, none while locked. */
    public AccessPermission getCurrentAccessPermission() {
        if (closed || pd == null)
            return new AccessPermission(0);
        return pd.getCurrentAccessPermission();
    }
}
