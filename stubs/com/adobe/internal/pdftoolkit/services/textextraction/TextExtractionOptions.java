// Stand-in for com.adobe.internal.pdftoolkit.services.textextraction.TextExtractionOptions of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.textextraction;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;


public class TextExtractionOptions {

    public static TextExtractionOptions newInstance() {
        throw PDFToolkit.notAvailable("TextExtractionOptions.newInstance");
    }

    public void setHonourSpaces(boolean a0) {
        throw PDFToolkit.notAvailable("TextExtractionOptions.setHonourSpaces");
    }

    public void setUseStructure(boolean a0) {
        throw PDFToolkit.notAvailable("TextExtractionOptions.setUseStructure");
    }
}
