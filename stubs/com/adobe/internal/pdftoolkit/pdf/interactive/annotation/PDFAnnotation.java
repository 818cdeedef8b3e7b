// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.annotation.PDFAnnotation of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.annotation;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.interactive.action.PDFAction;


public class PDFAnnotation {

    public Object getAdditionalActions() {
        throw PDFToolkit.notAvailable("PDFAnnotation.getAdditionalActions");
    }

    public PDFAction getAction() {
        throw PDFToolkit.notAvailable("PDFAnnotation.getAction");
    }
}
