// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.PDFViewerPreferences of the PDF toolkit (com.adobe.*, not served by any registry), handing on to PDFBox's
// PDViewerPreferences; the page mode is the catalog's PageMode.
package com.adobe.internal.pdftoolkit.pdf.interactive;

import com.adobe.internal.pdftoolkit.core.types.ASName;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.viewerpreferences.PDViewerPreferences;


public class PDFViewerPreferences {

    private final PDViewerPreferences prefs;
    private final COSDictionary catalog;

    public PDFViewerPreferences(PDViewerPreferences prefs, COSDictionary catalog) {
        this.prefs = prefs;
        this.catalog = catalog;
    }

    public Object getPageMode() {
        return ASName.create(catalog.getNameAsString(COSName.PAGE_MODE, "UseNone"));
    }

    public boolean getFitWindow() {
        return prefs.fitWindow();
    }

    public boolean getHideMenubar() {
        return prefs.hideMenubar();
    }

    public boolean getHideToolbar() {
        return prefs.hideToolbar();
    }

    public boolean getHideWindowUI() {
        return prefs.hideWindowUI();
    }

    public boolean getDisplayDocTitle() {
        return prefs.displayDocTitle();
    }

    public boolean getCenterWindow() {
        return prefs.centerWindow();
    }
}
