// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.PDFViewerPreferences of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class PDFViewerPreferences {

    public Object getPageMode() {
        throw PDFToolkit.notAvailable("PDFViewerPreferences.getPageMode");
    }

    public boolean getFitWindow() {
        throw PDFToolkit.notAvailable("PDFViewerPreferences.getFitWindow");
    }

    public boolean getHideMenubar() {
        throw PDFToolkit.notAvailable("PDFViewerPreferences.getHideMenubar");
    }

    public boolean getHideToolbar() {
        throw PDFToolkit.notAvailable("PDFViewerPreferences.getHideToolbar");
    }

    public boolean getHideWindowUI() {
        throw PDFToolkit.notAvailable("PDFViewerPreferences.getHideWindowUI");
    }

    public boolean getDisplayDocTitle() {
        throw PDFToolkit.notAvailable("PDFViewerPreferences.getDisplayDocTitle");
    }

    public boolean getCenterWindow() {
        throw PDFToolkit.notAvailable("PDFViewerPreferences.getCenterWindow");
    }
}
