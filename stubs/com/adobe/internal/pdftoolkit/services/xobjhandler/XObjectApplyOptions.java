// Stand-in for com.adobe.internal.pdftoolkit.services.xobjhandler.XObjectApplyOptions of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.xobjhandler;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectForm;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPage;


public class XObjectApplyOptions {

    public void setOpacity(double a0) {
        throw PDFToolkit.notAvailable("XObjectApplyOptions.setOpacity");
    }

    public void setRotation(int a0) {
        throw PDFToolkit.notAvailable("XObjectApplyOptions.setRotation");
    }

    public void setPosition(double a0, double a1) {
        throw PDFToolkit.notAvailable("XObjectApplyOptions.setPosition");
    }

    public void applyXObjectForm(PDFPage a0, PDFXObjectForm a1, XObjectUseOptions a2) {
        throw PDFToolkit.notAvailable("XObjectApplyOptions.applyXObjectForm");
    }
}
