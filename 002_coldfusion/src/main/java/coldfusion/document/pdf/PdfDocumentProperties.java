package coldfusion.document.pdf;

import coldfusion.document.DocumentPageLayout;
import coldfusion.document.spi.DocumentProperties;
import coldfusion.document.spi.DocumentWriter;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;

/**
 * Configures pdf document properties
 */
public class PdfDocumentProperties extends DocumentProperties {
    /**
     * Format name returned by getFormat.
     */
    public static final String FORMAT = "pdf";

    public static final String ENCRYPT_128_BIT = "128-bit";
    public static final String ENCRYPT_40_BIT = "40-bit";
    public static final String ENCRYPT_NONE = "none";

    private String userPassword;

    private String ownerPassword;

    private PdfViewerPreferences preference;

    private PdfPermissions pdfPermissions;

    private String encryption;
    private PdfDocumentWriter writer;
    private FontMapper fontMapper;
  private PdfWriter pdfWriter;
    /**
     * Constructs an {@link PdfDocumentProperties}.
     * @param out the OutputStream
     * @throws DocumentException if creation of writer fails
     */
    public PdfDocumentProperties(DocumentPageLayout pageLayout,OutputStream out)  throws DocumentException {
      super(pageLayout);
      // The PdfWriter is attached to the document at construction, so setEncryption and viewer
      // preferences can act before getWriter opens it.
      this.pdfWriter = PdfWriter.getInstance(document, out);
    }

    /**
     * @see DocumentProperties#getFormat()
     */
    public String getFormat() {
        return FORMAT;
    }

    /**
     * Sets the user password.
     * @param userPassword the user password
     */
    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    /**
     * Sets the owner password.
     * @param ownerPassword the owner password
     */
    public void  setOwnerPassword(String ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    /**
     * Set pdf preference.
     * @param preference the pdf preference
     */
    public void setPreference(PdfViewerPreferences preference) {
        this.preference = preference;
    }

    /**
     * Set PDF permission.
     * @param pdfPermissions the PDF permission
     */
    public void setPdfPermission(PdfPermissions pdfPermissions) {
        this.pdfPermissions = pdfPermissions;
    }

	public void setFontMapper(FontMapper mapper) {
		this.fontMapper = mapper;
	}
    public String getEncryption() {
        return this.encryption;
    }
    /**
     * Sets the Encryption.
     * @param encryption valid Encryption is one of 128-bit , 40-bit , none
     * @throws InvalidEncryptionPermission if a wrong combination of Permissions and encryption type are set
     * @throws DocumentException if setting the encryption on the writer fails
     */
    public void setEncryption(String encryption) throws InvalidEncryptionPermission,
        DocumentException {

    // Only the three named values are accepted, with case ignored; any other value throws
    // IllegalArgumentException before the field changes.
    if (!encryption.equalsIgnoreCase(ENCRYPT_128_BIT)
        && !encryption.equalsIgnoreCase(ENCRYPT_40_BIT)
        && !encryption.equalsIgnoreCase(ENCRYPT_NONE)) {
        throw new IllegalArgumentException(encryption);
    }

    this.encryption = encryption;

    // Permissions must be set before encryption, because the bits are read only at this moment;
    // with no permissions, 0 grants nothing.
    int permissionBits = (pdfPermissions == null) ? 0 : pdfPermissions.getPermissionBits();
        if (encryption.equalsIgnoreCase(ENCRYPT_128_BIT)) {
            pdfWriter.setEncryption(true, userPassword, ownerPassword, permissionBits);
        } else if (encryption.equalsIgnoreCase(ENCRYPT_40_BIT)) {
            // 40-bit encryption rejects fill-in, screen-reader and assembly permissions, and
            // degraded printing unless full printing is also set.
            if ((permissionBits & PdfWriter.ALLOW_FILL_IN) == PdfWriter.ALLOW_FILL_IN
                    || (permissionBits & PdfWriter.ALLOW_SCREENREADERS) == PdfWriter.ALLOW_SCREENREADERS
                    || (permissionBits & PdfWriter.ALLOW_ASSEMBLY) == PdfWriter.ALLOW_ASSEMBLY
                    || ((permissionBits & PdfWriter.ALLOW_DEGRADED_PRINTING) == PdfWriter.ALLOW_DEGRADED_PRINTING
                        && (permissionBits
                            & (PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_DEGRADED_PRINTING)) != (PdfWriter.ALLOW_PRINTING
                                | PdfWriter.ALLOW_DEGRADED_PRINTING))) {
                throw new InvalidEncryptionPermission();
            }
            // Passing false chooses 40-bit strength; the value none sets no encryption at all.
            pdfWriter.setEncryption(false, userPassword, ownerPassword, permissionBits);
        }
    }

    /**
     * @throws DocumentException
     * @see DocumentProperties#getWriter()
     */
    public synchronized DocumentWriter getWriter() throws DocumentException {
        // The document opens only on the first call, so viewer preferences and the font mapper
        // must be set before it.
        if (writer == null) {
            document.open();
            if (preference != null) {
                pdfWriter.setViewerPreferences(preference.getPreferences());
            }

            writer = new PdfDocumentWriter(pdfWriter,this.fontMapper);
        }

        return writer;
    }
}
