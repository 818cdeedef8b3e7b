// Stand-in for com.adobe.internal.pdftoolkit.services.readingorder.ReadingOrderTextExtractor of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.readingorder;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.fontset.PDFFontSet;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPage;
import com.adobe.internal.pdftoolkit.services.textextraction.WordsIterator;


public class ReadingOrderTextExtractor {

    public static ReadingOrderTextExtractor newInstance(PDFDocument a0, PDFFontSet a1, boolean a2) {
        throw PDFToolkit.notAvailable("ReadingOrderTextExtractor.newInstance");
    }

    public WordsIterator getWordsIterator() {
        throw PDFToolkit.notAvailable("ReadingOrderTextExtractor.getWordsIterator");
    }

    public WordsIterator getWordsIterator(PDFPage a0, int a1) {
        throw PDFToolkit.notAvailable("ReadingOrderTextExtractor.getWordsIterator");
    }
}
