// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFPortableCollection of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASString;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;


public class PDFPortableCollection {

    public static PDFPortableCollection newInstance(PDFDocument a0) {
        throw PDFToolkit.notAvailable("PDFPortableCollection.newInstance");
    }

    public void setSchema(PDFCollectionSchema a0) {
        throw PDFToolkit.notAvailable("PDFPortableCollection.setSchema");
    }

    public void setSort(PDFCollectionSort a0) {
        throw PDFToolkit.notAvailable("PDFPortableCollection.setSort");
    }

    public void setInitialDocumentName(ASString a0) {
        throw PDFToolkit.notAvailable("PDFPortableCollection.setInitialDocumentName");
    }
}
