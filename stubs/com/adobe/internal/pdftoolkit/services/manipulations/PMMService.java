// Stand-in for com.adobe.internal.pdftoolkit.services.manipulations.PMMService of the PDF toolkit (com.adobe.*, not served by any registry).
// Appending and inserting the pages of another document, and extracting pages, hand on to PDFBox's PDFMergerUtility, which copies the pages
// with their resources, form fields and (unless the options say none) bookmarks. Other calls throw: they need the toolkit.
package com.adobe.internal.pdftoolkit.services.manipulations;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFIOException;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.document.PDFOpenOptions;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;


public class PMMService {

    private final PDFDocument doc;

    public PMMService(PDFDocument a0) {
        doc = a0;
    }

    private void append(PDFDocument source, PMMOptions options) {
        PDDocument target = doc.getPDDocument();
        PDDocumentOutline outline = target.getDocumentCatalog().getDocumentOutline();
        try {
            new PDFMergerUtility().appendDocument(target, source.getPDDocument());
        } catch (IOException e) {
            throw new PDFIOException(e.getMessage(), e);
        }
        if (!options.keepsBookmarks())
            target.getDocumentCatalog().setDocumentOutline(outline);
    }

    public void deletePages(PDFPage a0, int a1) {
        throw PDFToolkit.notAvailable("PMMService.deletePages");
    }

    public void deleteBookmarks(PDFPage[] a0) {
        throw PDFToolkit.notAvailable("PMMService.deleteBookmarks");
    }

    /** Puts the pages of a0 before this document's pages. */
    public void insertPages(PDFDocument a0, Object a1, Object a2, PMMOptions a3) {
        PDPageTree pages = doc.getPDDocument().getPages();
        int own = pages.getCount();
        append(a0, a3);
        if (own == 0)
            return;
        PDPage first = pages.get(0);
        List<PDPage> inserted = new ArrayList<PDPage>();
        for (int i = own; i < pages.getCount(); i++)
            inserted.add(pages.get(i));
        for (PDPage page : inserted) {
            pages.remove(page);
            pages.insertBefore(page, first);
        }
    }

    public void appendPages(PDFDocument a0, Object a1, PMMOptions a2) {
        append(a0, a2);
    }

    public void insertPages(Object a0, PDFPage a1, int a2, Object a3, PMMOptions a4) {
        throw PDFToolkit.notAvailable("PMMService.insertPages");
    }

    /** A new document of the given pages: a copy of this one less the pages not given. */
    public PDFDocument extractPages(PDFPage[] a0, Object a1, Object a2) {
        PDFDocument out = PDFDocument.newInstance((PDFOpenOptions) a2);
        new PMMService(out).append(doc, (PMMOptions) a1);
        PDPageTree from = doc.getPDDocument().getPages(), pages = out.getPDDocument().getPages();
        List<PDPage> keep = new ArrayList<PDPage>();
        for (PDFPage page : a0)
            keep.add(pages.get(from.indexOf(page.getPDPage())));
        for (int i = pages.getCount() - 1; i >= 0; i--)
            if (!keep.contains(pages.get(i)))
                pages.remove(i);
        return out;
    }
}
