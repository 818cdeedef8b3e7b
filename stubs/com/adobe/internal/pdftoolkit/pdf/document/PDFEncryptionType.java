// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFEncryptionType of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.pdf.document;

public class PDFEncryptionType {

    public static final PDFEncryptionType Other = new PDFEncryptionType();

    public static final PDFEncryptionType PKI = new PDFEncryptionType();

    public static final PDFEncryptionType Password = new PDFEncryptionType();

    public PDFEncryptionType() {}
}
