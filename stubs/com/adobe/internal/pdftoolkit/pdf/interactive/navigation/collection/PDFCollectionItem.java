// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFCollectionItem of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASName;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;


public class PDFCollectionItem {

    public static PDFCollectionItem newInstance(PDFDocument a0) {
        throw PDFToolkit.notAvailable("PDFCollectionItem.newInstance");
    }

    public void setData(ASName a0, PDFCollectionItemData a1) {
        throw PDFToolkit.notAvailable("PDFCollectionItem.setData");
    }
}
