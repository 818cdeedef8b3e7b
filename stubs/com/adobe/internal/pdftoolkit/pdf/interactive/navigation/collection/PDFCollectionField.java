// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFCollectionField of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import java.util.List;


public class PDFCollectionField {

    public static PDFCollectionField newInstance(PDFDocument a0) {
        throw PDFToolkit.notAvailable("PDFCollectionField.newInstance");
    }

    public void setName(String a0) {
        throw PDFToolkit.notAvailable("PDFCollectionField.setName");
    }

    public void setOrder(int a0) {
        throw PDFToolkit.notAvailable("PDFCollectionField.setOrder");
    }

    public void setVisibility(boolean a0) {
        throw PDFToolkit.notAvailable("PDFCollectionField.setVisibility");
    }

    public void setFieldType(PDFCollectionFieldType a0) {
        throw PDFToolkit.notAvailable("PDFCollectionField.setFieldType");
    }

    public List getValueList() {
        throw PDFToolkit.notAvailable("PDFCollectionField.getValueList");
    }
}
