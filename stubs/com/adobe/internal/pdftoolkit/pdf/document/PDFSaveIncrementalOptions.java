// Stand-in for com.adobe.internal.pdftoolkit.pdf.document.PDFSaveIncrementalOptions of the PDF toolkit (com.adobe.*, not served by any registry).
// PDFBox appends only the objects marked as changed, which the callers do not mark: the document is saved in full.
package com.adobe.internal.pdftoolkit.pdf.document;


public class PDFSaveIncrementalOptions extends PDFSaveOptions {

    public static PDFSaveOptions newInstance() {
        return new PDFSaveIncrementalOptions();
    }
}
