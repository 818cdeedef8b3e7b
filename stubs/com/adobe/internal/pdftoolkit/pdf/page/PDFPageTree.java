// Stand-in for com.adobe.internal.pdftoolkit.pdf.page.PDFPageTree of the PDF toolkit (com.adobe.*, not served by any registry), handing on to PDFBox's PDPageTree.
// Calls off the paths of getinfo, merge, protect, read and form filling throw: they need the toolkit.
package com.adobe.internal.pdftoolkit.pdf.page;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.interactive.annotation.PDFAnnotationIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;


public class PDFPageTree {

    private final PDPageTree pages;

    public PDFPageTree(PDPageTree pages) {
        this.pages = pages;
    }

    /** The pages in order, as PDFPage. */
    public Iterator iterator() {
        List<PDFPage> list = new ArrayList<PDFPage>();
        for (PDPage page : pages)
            list.add(new PDFPage(page));
        return list.iterator();
    }

    public static void newInstance(PDFDocument a0, PDFPage a1) {
        throw PDFToolkit.notAvailable("PDFPageTree.newInstance");
    }

    public int getNumPages() {
        return pages.getCount();
    }

    /** The page at the 0-based index. */
    public PDFPage getPage(int a0) {
        return new PDFPage(pages.get(a0));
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
