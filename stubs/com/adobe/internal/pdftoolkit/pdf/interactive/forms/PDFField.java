// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFField of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.forms;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.interactive.annotation.PDFAnnotationIterator;


public class PDFField extends PDFFieldNode {

    public Object getAdditionalActions() {
        throw PDFToolkit.notAvailable("PDFField.getAdditionalActions");
    }

    public PDFAnnotationIterator getAnnotationsIterator() {
        throw PDFToolkit.notAvailable("PDFField.getAnnotationsIterator");
    }
}
