// Stand-in for com.adobe.internal.pdftoolkit.services.textextraction.WordsIterator of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.textextraction;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class WordsIterator {

    public boolean hasNext() {
        throw PDFToolkit.notAvailable("WordsIterator.hasNext");
    }

    public Word next() {
        throw PDFToolkit.notAvailable("WordsIterator.next");
    }
}
