// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFCollectionSort of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASName;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;


public class PDFCollectionSort {

    public static PDFCollectionSort newInstance(PDFDocument a0) {
        throw PDFToolkit.notAvailable("PDFCollectionSort.newInstance");
    }

    public void setNames(ASName[] a0) {
        throw PDFToolkit.notAvailable("PDFCollectionSort.setNames");
    }
}
