// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFDocumentInfo of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASDate;


public class PDFDocumentInfo {

    public static PDFDocumentInfo newInstance(PDFDocument a0) {
        throw PDFToolkit.notAvailable("PDFDocumentInfo.newInstance");
    }

    public void setCreationDate(ASDate a0) {
        throw PDFToolkit.notAvailable("PDFDocumentInfo.setCreationDate");
    }

    public void setModificationDate(ASDate a0) {
        throw PDFToolkit.notAvailable("PDFDocumentInfo.setModificationDate");
    }

    public String getTitle() {
        throw PDFToolkit.notAvailable("PDFDocumentInfo.getTitle");
    }

    public String getAuthor() {
        throw PDFToolkit.notAvailable("PDFDocumentInfo.getAuthor");
    }

    public String getSubject() {
        throw PDFToolkit.notAvailable("PDFDocumentInfo.getSubject");
    }

    public String getKeywords() {
        throw PDFToolkit.notAvailable("PDFDocumentInfo.getKeywords");
    }

    public Object getCreationDate() {
        throw PDFToolkit.notAvailable("PDFDocumentInfo.getCreationDate");
    }

    public Object getModificationDate() {
        throw PDFToolkit.notAvailable("PDFDocumentInfo.getModificationDate");
    }

    public String getCreator() {
        throw PDFToolkit.notAvailable("PDFDocumentInfo.getCreator");
    }

    public String getProducer() {
        throw PDFToolkit.notAvailable("PDFDocumentInfo.getProducer");
    }

    public Object getCustomProperties() {
        throw PDFToolkit.notAvailable("PDFDocumentInfo.getCustomProperties");
    }

    public Object getTrapped() {
        throw PDFToolkit.notAvailable("PDFDocumentInfo.getTrapped");
    }
}
