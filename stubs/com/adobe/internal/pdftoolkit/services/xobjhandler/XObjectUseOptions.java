// Stand-in for com.adobe.internal.pdftoolkit.services.xobjhandler.XObjectUseOptions of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.xobjhandler;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class XObjectUseOptions {

    public void makeForeground() {
        throw PDFToolkit.notAvailable("XObjectUseOptions.makeForeground");
    }

    public void makeBackground() {
        throw PDFToolkit.notAvailable("XObjectUseOptions.makeBackground");
    }

    public void setPrintOn(boolean a0) {
        throw PDFToolkit.notAvailable("XObjectUseOptions.setPrintOn");
    }

    public void setViewOn(boolean a0) {
        throw PDFToolkit.notAvailable("XObjectUseOptions.setViewOn");
    }

    public void setContentType(XObjectContentType a0) {
        throw PDFToolkit.notAvailable("XObjectUseOptions.setContentType");
    }
}
