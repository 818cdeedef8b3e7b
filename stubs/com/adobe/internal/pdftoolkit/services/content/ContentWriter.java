// Stand-in for com.adobe.internal.pdftoolkit.services.content.ContentWriter of the PDF toolkit (com.adobe.*, not served by any registry).
// Calls that need the toolkit itself throw: it is not installed.
package com.adobe.internal.pdftoolkit.services.content;

import com.adobe.internal.pdftoolkit.core.PDFToolkit;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;


public class ContentWriter {

    public static ContentWriter newInstance(PDFDocument a0) {
        throw PDFToolkit.notAvailable("ContentWriter.newInstance");
    }

    public void write(Instruction a0) {
        throw PDFToolkit.notAvailable("ContentWriter.write");
    }

    public Content close() {
        throw PDFToolkit.notAvailable("ContentWriter.close");
    }
}
