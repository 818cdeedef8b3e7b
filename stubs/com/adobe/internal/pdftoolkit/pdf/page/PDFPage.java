// Stand-in for com.adobe.internal.pdftoolkit.pdf.page.PDFPage of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.page;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.document.PDFResources;
import com.adobe.internal.pdftoolkit.pdf.graphics.PDFRectangle;
import com.adobe.internal.pdftoolkit.pdf.graphics.PDFRotation;
import com.adobe.internal.pdftoolkit.pdf.interactive.annotation.PDFAnnotationIterator;


public class PDFPage extends PDFDocument {

    public static PDFPage newInstance(PDFDocument a0, PDFRectangle a1) {
        throw PDFToolkit.notAvailable("PDFPage.newInstance");
    }

    public PDFResources getResources() {
        throw PDFToolkit.notAvailable("PDFPage.getResources");
    }

    public void removeThumbnail() {
        throw PDFToolkit.notAvailable("PDFPage.removeThumbnail");
    }

    public PDFAnnotationIterator getAnnotationsIterator() {
        throw PDFToolkit.notAvailable("PDFPage.getAnnotationsIterator");
    }

    public PDFRectangle getMediaBox() {
        throw PDFToolkit.notAvailable("PDFPage.getMediaBox");
    }

    public void setMediaBox(PDFRectangle a0) {
        throw PDFToolkit.notAvailable("PDFPage.setMediaBox");
    }

    public PDFRectangle getCropBox() {
        throw PDFToolkit.notAvailable("PDFPage.getCropBox");
    }

    public void setCropBox(PDFRectangle a0) {
        throw PDFToolkit.notAvailable("PDFPage.setCropBox");
    }

    public int getPageNumber() {
        throw PDFToolkit.notAvailable("PDFPage.getPageNumber");
    }

    public PDFRotation getRotation() {
        throw PDFToolkit.notAvailable("PDFPage.getRotation");
    }

    public void setContents(Object a0) {
        throw PDFToolkit.notAvailable("PDFPage.setContents");
    }
}
