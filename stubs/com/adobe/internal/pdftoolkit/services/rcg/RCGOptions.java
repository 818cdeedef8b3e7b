// Stand-in for com.adobe.internal.pdftoolkit.services.rcg.RCGOptions of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.rcg;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class RCGOptions {

    public RCGOptions(double a0, double a1) {}

    public void setDefaultStyle(String a0) {
        throw PDFToolkit.notAvailable("RCGOptions.setDefaultStyle");
    }

    public void setPaddingLeft(double a0) {
        throw PDFToolkit.notAvailable("RCGOptions.setPaddingLeft");
    }

    public void setPaddingRight(double a0) {
        throw PDFToolkit.notAvailable("RCGOptions.setPaddingRight");
    }

    public void setOverflow(RCGOverflowMode a0) {
        throw PDFToolkit.notAvailable("RCGOptions.setOverflow");
    }

    public void setVerticalAlignment(RCGAlignment a0) {
        throw PDFToolkit.notAvailable("RCGOptions.setVerticalAlignment");
    }

    public void setWrap(RCGWrapOption a0) {
        throw PDFToolkit.notAvailable("RCGOptions.setWrap");
    }
}
