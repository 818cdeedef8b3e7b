// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFCatalog of the PDF toolkit (com.adobe.*, not served by any registry), handing on to PDFBox's
// PDDocumentCatalog. Calls off the paths of getinfo, merge, protect, read and form filling throw: they need the toolkit.
package com.adobe.internal.pdftoolkit.pdf.document;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFPortableCollection;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPageLabels;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPageTree;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;


public class PDFCatalog {

    private final PDFDocument document;
    private final PDDocumentCatalog catalog;

    PDFCatalog(PDFDocument document, PDDocumentCatalog catalog) {
        this.document = document;
        this.catalog = catalog;
    }

    public String getLang() {
        return catalog.getLanguage();
    }

    /** Null when the catalog names no PageLayout. */
    public PDFPageLayout getPageLayout() {
        String layout = catalog.getCOSObject().getNameAsString(COSName.PAGE_LAYOUT);
        return layout == null ? null : new PDFPageLayout(layout);
    }

    public void setCollection(PDFPortableCollection a0) {
        throw PDFToolkit.notAvailable("PDFCatalog.setCollection");
    }

    /** The Names dictionary, made when the catalog has none. */
    public PDFNameDictionary procureNameDictionary() {
        PDDocumentNameDictionary names = catalog.getNames();
        if (names == null) {
            names = new PDDocumentNameDictionary(catalog);
            catalog.setNames(names);
        }
        return new PDFNameDictionary(names);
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
