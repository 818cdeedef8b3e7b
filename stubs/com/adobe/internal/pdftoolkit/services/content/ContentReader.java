// Stand-in for com.adobe.internal.pdftoolkit.services.content.ContentReader of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.content;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class ContentReader {

    public static ContentReader newInstance(Content a0) {
        throw PDFToolkit.notAvailable("ContentReader.newInstance");
    }

    public boolean hasNext() {
        throw PDFToolkit.notAvailable("ContentReader.hasNext");
    }

    public Instruction next() {
        throw PDFToolkit.notAvailable("ContentReader.next");
    }
}
