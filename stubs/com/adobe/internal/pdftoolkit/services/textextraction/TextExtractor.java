// Stand-in for com.adobe.internal.pdftoolkit.services.textextraction.TextExtractor of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.textextraction;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.core.fontset.PDFFontSet;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPage;


public class TextExtractor {

    public static TextExtractor newInstance(PDFDocument a0, PDFFontSet a1, TextExtractionOptions a2) {
        throw PDFToolkit.notAvailable("TextExtractor.newInstance");
    }

    public WordsIterator getWordsIterator() {
        throw PDFToolkit.notAvailable("TextExtractor.getWordsIterator");
    }

    public WordsIterator getWordsIterator(PDFPage a0, int a1) {
        throw PDFToolkit.notAvailable("TextExtractor.getWordsIterator");
    }
}
