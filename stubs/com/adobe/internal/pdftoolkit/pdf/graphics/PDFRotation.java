// Stand-in for com.adobe.internal.pdftoolkit.pdf.graphics.PDFRotation of the PDF toolkit (com.adobe.*, not served by any registry):
// a page rotation in degrees.
package com.adobe.internal.pdftoolkit.pdf.graphics;


public class PDFRotation {

    private final int value;

    private PDFRotation(int value) {
        this.value = value;
    }

    public static PDFRotation getInstance(int a0) {
        return new PDFRotation(a0);
    }

    public int getValue() {
        return value;
    }
}
