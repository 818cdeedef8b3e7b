// Stand-in for com.adobe.internal.pdftoolkit.pdf.page.PDFPageLabels of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.pdf.page;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import java.util.Iterator;


public class PDFPageLabels {

    /** One page label: the zero-based page it starts on and the label. */
    public static class Entry {

        private final int key;
        private final PDFPageLabel value;

        public Entry(int key, PDFPageLabel value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public PDFPageLabel getValue() {
            return value;
        }
    }

    public Iterator iterator() {
        throw PDFToolkit.notAvailable("PDFPageLabels.iterator");
    }
}
