// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFVersion of the PDF toolkit (com.adobe.*, not served by any registry): a PDF version such as "1.4".
package com.adobe.internal.pdftoolkit.pdf.document;


public class PDFVersion {

    private final String version;

    public PDFVersion(String version) {
        this.version = version;
    }

    public static PDFVersion getSupportedInstance(String a0) {
        return new PDFVersion(a0);
    }

    public String toString() {
        return version;
    }
}
