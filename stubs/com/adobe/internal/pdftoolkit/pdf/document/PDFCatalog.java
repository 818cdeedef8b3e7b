// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFCatalog of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFPortableCollection;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPageLabels;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPageTree;


public class PDFCatalog {

    public String getLang() {
        throw PDFToolkit.notAvailable("PDFCatalog.getLang");
    }

    public PDFPageLayout getPageLayout() {
        throw PDFToolkit.notAvailable("PDFCatalog.getPageLayout");
    }

    public void setCollection(PDFPortableCollection a0) {
        throw PDFToolkit.notAvailable("PDFCatalog.setCollection");
    }

    public PDFNameDictionary procureNameDictionary() {
        throw PDFToolkit.notAvailable("PDFCatalog.procureNameDictionary");
    }

    public PDFNameDictionary getNameDictionary() {
        throw PDFToolkit.notAvailable("PDFCatalog.getNameDictionary");
    }

    public PDFPageTree getPages() {
        throw PDFToolkit.notAvailable("PDFCatalog.getPages");
    }

    public PDFPageLabels getPageLabels() {
        throw PDFToolkit.notAvailable("PDFCatalog.getPageLabels");
    }

    public void setOpenAction(Object a0) {
        throw PDFToolkit.notAvailable("PDFCatalog.setOpenAction");
    }
}
