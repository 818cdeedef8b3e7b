// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFCollectionItemData of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.types.ASName;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;


public class PDFCollectionItemData {

    public static PDFCollectionItemData newInstance(PDFDocument a0, Object a1, ASName a2) {
        throw PDFToolkit.notAvailable("PDFCollectionItemData.newInstance");
    }
}
