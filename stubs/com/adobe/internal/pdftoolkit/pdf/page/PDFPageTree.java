// Stand-in for com.adobe.internal.pdftoolkit.pdf.page.PDFPageTree of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.page;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.interactive.annotation.PDFAnnotationIterator;
import java.util.Iterator;


public class PDFPageTree {

    public Iterator iterator() {
        throw PDFToolkit.notAvailable("PDFPageTree.iterator");
    }

    public static void newInstance(PDFDocument a0, PDFPage a1) {
        throw PDFToolkit.notAvailable("PDFPageTree.newInstance");
    }

    public int getNumPages() {
        throw PDFToolkit.notAvailable("PDFPageTree.getNumPages");
    }

    public PDFPage getPage(int a0) {
        throw PDFToolkit.notAvailable("PDFPageTree.getPage");
    }

    public Object[] toArray() {
        throw PDFToolkit.notAvailable("PDFPageTree.toArray");
    }

    public int size() {
        throw PDFToolkit.notAvailable("PDFPageTree.size");
    }

    public Object get(int a0) {
        throw PDFToolkit.notAvailable("PDFPageTree.get");
    }

    public PDFAnnotationIterator getAnnotationsIterator() {
        throw PDFToolkit.notAvailable("PDFPageTree.getAnnotationsIterator");
    }
}
