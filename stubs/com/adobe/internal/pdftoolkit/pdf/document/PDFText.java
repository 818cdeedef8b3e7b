// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFText of the PDF toolkit (com.adobe.*, not served by any registry): a text string of a document.
package com.adobe.internal.pdftoolkit.pdf.document;


public class PDFText {

    private final String text;

    private PDFText(String text) {
        this.text = text;
    }

    public static PDFText newInstance(PDFDocument a0, String a1) {
        return new PDFText(a1);
    }

    public String toString() {
        return text;
    }
}
