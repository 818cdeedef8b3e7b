// Stand-in for com.adobe.internal.pdftoolkit.pdf.page.PDFPage of the PDF toolkit (com.adobe.*, not served by any registry).
// It hands on to PDFBox's PDPage for the crop box and rotation; other calls throw: they need the toolkit.
package com.adobe.internal.pdftoolkit.pdf.page;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.document.PDFResources;
import com.adobe.internal.pdftoolkit.pdf.graphics.PDFRectangle;
import com.adobe.internal.pdftoolkit.pdf.graphics.PDFRotation;
import com.adobe.internal.pdftoolkit.pdf.interactive.annotation.PDFAnnotationIterator;
import org.apache.pdfbox.pdmodel.PDPage;


public class PDFPage {

    private final PDPage page;

    public PDFPage(PDPage page) {
        this.page = page;
    }

    public PDPage getPDPage() {
        return page;
    }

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
        return new PDFRectangle(page.getCropBox());
    }

    public void setCropBox(PDFRectangle a0) {
        throw PDFToolkit.notAvailable("PDFPage.setCropBox");
    }

    public int getPageNumber() {
        throw PDFToolkit.notAvailable("PDFPage.getPageNumber");
    }

    public PDFRotation getRotation() {
        return PDFRotation.getInstance(page.getRotation());
    }

    public void setContents(Object a0) {
        throw PDFToolkit.notAvailable("PDFPage.setContents");
    }
}
