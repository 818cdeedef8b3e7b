package coldfusion.document.pdf;

import com.lowagie.text.pdf.PdfWriter;

/**
 * Controls the access permission to pdf document
 */
public class PdfPermissions {
    /**
     * Starts with no permissions; the allow methods only add bits and none removes them.
     */
    private int permissionBits = 0;

    /**
     * Allows printing of the document
     */
    public void allowPrinting() {
        // Full printing also sets degraded printing, which satisfies the 40-bit rule in
        // PdfDocumentProperties.
        this.permissionBits |= PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_DEGRADED_PRINTING;
    }

    /**
     * Allows modification of the contents of the document
     */
    public void allowModifyContents() {
        this.permissionBits |= PdfWriter.ALLOW_MODIFY_CONTENTS;
    }

    /**
     * Allows copy of contents
     */
    public void allowCopy() {
        this.permissionBits |= PdfWriter.ALLOW_COPY;
    }

    /**
     * Allows the modification of annotations
     */
    public void allowModifyAnnotations() {
        this.permissionBits |= PdfWriter.ALLOW_MODIFY_ANNOTATIONS;
    }

    /**
     * Allows the filling in of interactive forms
     */
    public void allowFillIn() {
        // This bit, and the assembly and screen-reader bits, cause setEncryption to reject 40-bit
        // encryption.
        this.permissionBits |= PdfWriter.ALLOW_FILL_IN;
    }

    /**
     * Allows the document assembly
     */
    public void allowAssembly() {
        this.permissionBits |= PdfWriter.ALLOW_ASSEMBLY;
    }

    /**
     * Allows printing of the document in low resolution
     */
    public void allowDegradePrinting() {
        // Used alone, without allowPrinting, this bit also causes setEncryption to reject 40-bit
        // encryption.
        this.permissionBits |= PdfWriter.ALLOW_DEGRADED_PRINTING;
    }

    /**
     * Allows text extraction from document
     */
    public void allowScreenReaders() {
        // Allows text extraction for accessibility tools.
        this.permissionBits |= PdfWriter.ALLOW_SCREENREADERS;
    }

    /**
     * Retrieves PDF permission
     * @return int the permission bits
     */
    public int getPermissionBits() {
        return this.permissionBits;
    }
}
