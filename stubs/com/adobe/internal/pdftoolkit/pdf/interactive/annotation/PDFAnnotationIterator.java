// Stand-in for com.adobe.internal.pdftoolkit.pdf.interactive.annotation.PDFAnnotationIterator of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.interactive.annotation;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class PDFAnnotationIterator {

    public boolean hasNext() {
        throw PDFToolkit.notAvailable("PDFAnnotationIterator.hasNext");
    }

    public PDFAnnotation next() {
        throw PDFToolkit.notAvailable("PDFAnnotationIterator.next");
    }

    public void remove() {
        throw PDFToolkit.notAvailable("PDFAnnotationIterator.remove");
    }
}
