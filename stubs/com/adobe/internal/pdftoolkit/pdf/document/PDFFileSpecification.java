// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFFileSpecification of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFCollectionItem;


public class PDFFileSpecification {

    public static PDFFileSpecification newInstance(PDFDocument a0, byte[] a1, PDFEmbeddedFile a2) {
        throw PDFToolkit.notAvailable("PDFFileSpecification.newInstance");
    }

    public void setCollectionItem(PDFCollectionItem a0) {
        throw PDFToolkit.notAvailable("PDFFileSpecification.setCollectionItem");
    }
}
